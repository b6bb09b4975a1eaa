/*
 * Gives subclasses a toString that renders the object's fields as JSON via Gson.
 */
package com.obnoro.profit.model;

import com.google.gson.Gson;

public class BaseModel {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
