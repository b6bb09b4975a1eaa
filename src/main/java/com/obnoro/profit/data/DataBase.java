/*
 * Stores model objects in a private SQLite database by reflection. Each class maps to a table
 * named by its lowercased simple name, and each declared field maps to a column of the same name.
 * createDatabase must run first, because BaseData and the static query and clear methods all go
 * through the shared db instance. The constructor drops the health tables when the stored version
 * differs, then creates any missing tables. save, delete, query, clear and drop print and swallow
 * their errors, so callers see a missing row or a shorter list rather than an exception.
 */
package com.obnoro.profit.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 主要用来保存一些和用户相关的一些数据
 * 不是sp
 */
public  class DataBase{
    /**
     * Changing this value makes the next construction drop the five health tables and rebuild them
     * empty.
     */
    private static final String DBVERSION = "1.0";
    /**
     * Set by createDatabase and null until then, so BaseData and the static helpers throw
     * NullPointerException if they are called earlier.
     */
    static DataBase db;
    public static void createDatabase(Context context, String file){
        db = new DataBase(context,file);
    }
    SQLiteDatabase database;

    private DataBase(Context context,String file){
        database =  context.openOrCreateDatabase(file, Context.MODE_PRIVATE, null);
        //upgrade database
        SharedPreferences sp = context.getSharedPreferences("dbversion",Context.MODE_PRIVATE);
        String version = sp.getString("dbversion","");
        if(!DBVERSION.equals(version)){
            // PhoneBookModel is not in this list, so its table and rows survive a version change;
            // a missing version, as on first run, also takes this branch.
            drop(StepsModel.class);
            drop(HeartRateModel.class);
            drop(SPO2Model.class);
            drop(BPModel.class);
            drop(TmpModel.class);
            // The version is stored only after the drops, and initTable then recreates the tables
            // that were dropped.
            sp.edit().putString("dbversion",DBVERSION).apply();
        }
        initTable();
    }
    private void initTable(){
        database.execSQL(makeSQL(StepsModel.class));
        database.execSQL(makeSQL(HeartRateModel.class));
        database.execSQL(makeSQL(SPO2Model.class));
        database.execSQL(makeSQL(BPModel.class));
        database.execSQL(makeSQL(TmpModel.class));
        database.execSQL(makeSQL(PhoneBookModel.class));
    }
    /**
     * A String field becomes varchar(30), float becomes float, int and boolean become int, and
     * long becomes integer. A field named id is skipped because id is the autoincrement key, and a
     * field of any other type gets no column. For HeartRateModel this gives rate int, recvTime
     * integer and mac varchar(30) after id.
     */
    private String makeSQL(Class clazz){
        String sql = "create table  if not exists "+clazz.getSimpleName().toLowerCase()+"(id INTEGER primary key AUTOINCREMENT";
        Field[] fields = clazz.getDeclaredFields();
        try {
        for(int i=0; i< fields.length; i++){
                // For primitives Class.toString gives int, long, float or boolean, and for strings
                // it gives class java.lang.String, which is why these tests use contains.
                String val = fields[i].getType().toString() ;
                String name = fields[i].getName();
                if(name.equals("id")) continue;
                if(val.contains("String")){
                    sql += ","+name+" varchar(30)";
                }else if(val.contains("float")){
                    sql += ","+name+" float";
                }else if(val.contains("integer")){
                    sql += ","+name+" int";
                }else if(val.contains("int"))
                    sql += ","+name+" int";
                else if(val.contains("long"))
                    sql += ","+name+" integer";
                else if(val.contains("boolean"))
                    sql += ","+name+" int";
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        sql += ")";
        return sql;
    }
    /**
     * Inserts one row that names every declared field as a column. The models declare no id, so
     * SQLite fills the autoincrement key.
     */
    public void save(Object obj){
        try {

            String sql = "insert into " + obj.getClass().getSimpleName().toLowerCase() + "(";
            String values = "values(";
            // string values are passed as bind arguments
            List<Object> args = new ArrayList<>();
            Field[] fields = obj.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                String val = fields[i].getType().toString();
                fields[i].setAccessible(true);
                Object temp = fields[i].get(obj);
                // The comma goes before every field except the first, which keeps the column list
                // and the values list aligned.
                String vdot = i == 0?"":",";
                // Strings are passed as ? bind arguments, and String.valueOf turns a null field
                // into the text null. For rate 72, recvTime 1000 and mac AA the statement is
                // insert into heartratemodel(rate,recvTime,mac) values(72,1000,?) with args [AA].
                if(val.contains("String")){
                    values += (vdot +"?");
                    args.add(String.valueOf(temp));
                }else if(val.contains("boolean")){
                    // Booleans are written as 1 or 0 to suit the int column makeSQL gives them;
                    // other types are inlined with toString.
                    values += vdot+((boolean)temp?1:0);
                }else values += (vdot+ temp.toString());

                sql += vdot+fields[i].getName();
            }
            values+=")";
            sql+=") "+values;
            database.execSQL(sql, args.toArray());

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * condition must be a declared field name, and that field's current value selects the rows.
     * Non-String values go through Long.parseLong, so int and long fields such as recvTime select
     * their rows.
     */
    public void delete(Object obj, String condition){
        String sql = "delete from "+obj.getClass().getSimpleName().toLowerCase()+" where "+condition+" =";
        try {
            // getDeclaredField throws for a name the class does not declare, and the catch then
            // skips the delete.
            Field field = obj.getClass().getDeclaredField(condition);
            String val = field.getType().toString() ;

            field.setAccessible(true);
            Object[] args = new Object[0];
            if(val.contains("String")){
                sql += "?";
                args = new Object[]{String.valueOf(field.get(obj))};
            }else {
                // A float or boolean value fails Long.parseLong, so the exception is printed and
                // no row is deleted.
                sql += Long.parseLong(field.get(obj).toString());
            }
            database.execSQL(sql, args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //query all
    public static<T> List<T> query(Class<T> clazz){
        return db.query_(clazz);
    }
    //query model with an extra clause
    public static<T> List<T> query(Class<T> clazz,String condition){
        return  db.query_(clazz,condition);
    }
    protected <T> List<T> query_(Class<T> clazz){
        return query_(clazz,null);
    }
    /**
     * condition is appended raw after the table name, so callers pass a whole clause such as a
     * where or order by; null selects every row.
     */
    protected <T> List<T> query_(Class<T> clazz, String condition){
        List<T> list = new ArrayList<>();
        String sql =  "select * from "+clazz.getSimpleName().toLowerCase();
        if(condition!=null)
            sql+=(" "+condition);
        // try-with-resources closes the cursor; any exception stops the reading and returns the
        // rows collected so far.
        try (Cursor cursor = database.rawQuery(sql,null)) {
            while(cursor.moveToNext()){
                // newInstance needs a no-argument constructor on the model.
                T object =  clazz.newInstance();
                Field[] all_fields = clazz.getDeclaredFields();
                for(int i=0; i< all_fields.length; i++){
                    // Only private fields are filled, and each is read from the column with the
                    // same name.
                    if(Modifier.isPrivate(all_fields[i].getModifiers())){
                        all_fields[i].setAccessible(true);
                        int index = cursor.getColumnIndex(all_fields[i].getName());
                        String val = all_fields[i].getType().toString();
                        if(val.contains("String")){
                            all_fields[i].set(object,cursor.getString(index));
                        }else if(val.contains("float")){
                            all_fields[i].set(object,cursor.getFloat(index));
                        }else if(val.contains("int")){
                            all_fields[i].set(object,cursor.getInt(index));
                        }else if(val.contains("long")){
                            all_fields[i].set(object,cursor.getLong(index));
                        }else if(val.contains("boolean")){
                            // A nonzero value reads back as true, which matches the 1 or 0 that
                            // save writes.
                            all_fields[i].set(object,cursor.getInt(index)==0?false:true);
                        }
                    }
                }
                list.add(object);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    public static void clear(Class clazz){
        db.clear_(clazz);
    }
    protected void clear_(Class clazz){
        try {
            // SQLite table names are case-insensitive, so this simple name, which is not
            // lowercased, still reaches the lowercase table makeSQL created.
            String sql = "delete from " + clazz.getSimpleName();
            database.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void drop(Class clazz){
        try {
            // Without if exists, dropping a table that is not there throws; the catch prints the
            // error and the constructor carries on.
            String sql = "drop table " + clazz.getSimpleName();
            database.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
