/*
 * Gives each model save and delete methods that pass the object itself to the shared DataBase.
 */
package com.obnoro.profit.data;

public class BaseData {
    public void save(){
        DataBase.db.save(this);
    }

    public void delete(String contitions){
        DataBase.db.delete(this,contitions);
    }
}
