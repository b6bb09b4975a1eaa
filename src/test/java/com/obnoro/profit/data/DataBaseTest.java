/*
 * Checks DataBase's mapping of models to tables. A saved model read back must match field for
 * field. Queries take a raw SQL tail, delete removes the rows that share one field's value, and a
 * query closes its cursor. Each size assertion relies on the tables being empty when the test
 * begins.
 */
package com.obnoro.profit.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * DataBase's tables (one a model, a column a field) and queries, on the database ProfitApp opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    /**
     * The time is past Integer.MAX_VALUE and carries milliseconds, so recvTime must round-trip as
     * a full long.
     */
    private static final long TIME = 1750000000123L;
    private static final String MAC = "C0:FF:EE:00:00:01";

    @Test
    public void eachReadingSavedIsTheReadingQueried() throws Exception {
        StepsModel steps = new StepsModel();
        steps.setState(3);
        // 70000 is above 65535, so the count must not be kept in 16 bits.
        steps.setSteps(70000);
        steps.setMac(MAC);
        steps.setRecvTime(TIME);
        HeartRateModel heart = new HeartRateModel();
        heart.setRate(72);
        heart.setMac(MAC);
        heart.setRecvTime(TIME);
        SPO2Model oxygen = new SPO2Model();
        oxygen.setSpo2(97);
        oxygen.setMac(MAC);
        oxygen.setRecvTime(TIME);
        BPModel pressure = new BPModel();
        pressure.setSystolic(121);
        pressure.setDiastolic(79);
        pressure.setMac(MAC);
        pressure.setRecvTime(TIME);
        TmpModel temperature = new TmpModel();
        temperature.setTmp(36.6f);
        temperature.setRecvTime(TIME);
        PhoneBookModel contact = new PhoneBookModel();
        // The name has an apostrophe and double quotes, which must come back unchanged.
        contact.setName("O'Neil \"Jo\"");
        contact.setPhoneNumber("+49 30 1234567");
        contact.setNumberID(7);
        // Each model is saved and its table queried. Exactly one row must return, and every field
        // declared by the model's own class must equal the saved value.
        for (BaseData reading : new BaseData[]{steps, heart, oxygen, pressure, temperature, contact}) {
            reading.save();
            List<? extends BaseData> rows = DataBase.query(reading.getClass());
            assertEquals(1, rows.size());
            for (Field field : reading.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                assertEquals(field.getName(), field.get(reading), field.get(rows.get(0)));
            }
        }
    }

    @Test
    public void queriesTakeTheirClauseAndDeleteTheRowsOfAFieldsValue() {
        // Three readings a minute apart with systolic 111 to 113, and three contacts whose
        // numberID runs 3, 2, 1 against their names.
        for (int i = 1; i <= 3; i++) {
            BPModel pressure = new BPModel();
            pressure.setSystolic(110 + i);
            pressure.setRecvTime(TIME + i * 60000L);
            pressure.save();
            PhoneBookModel contact = new PhoneBookModel();
            contact.setName("Contact " + i);
            contact.setPhoneNumber("555000" + i);
            contact.setNumberID(4 - i);
            contact.save();
        }
        // Home's query: the newest reading
        List<BPModel> newest = DataBase.query(BPModel.class, " order by recvTime desc limit 1");
        assertEquals(1, newest.size());
        assertEquals(113, newest.get(0).getSystolic());
        // The clause is appended as written: the readings at TIME plus 2 and 3 minutes lie after
        // TIME plus 1 minute, giving 2.
        assertEquals(2, DataBase.query(BPModel.class, "where recvTime > " + (TIME + 60000L)).size());
        // a reading deleted by its time
        newest.get(0).delete("recvTime");
        // Deleting by recvTime removes only the 113 reading.
        assertEquals(2, DataBase.query(BPModel.class).size());

        List<PhoneBookModel> contacts = DataBase.query(PhoneBookModel.class, "order by numberID");
        // Ordered by numberID, Contact 3 (id 1) comes first. Deleting the second row by numberID
        // removes id 2, which leaves ids 1 and 3.
        assertEquals("Contact 3", contacts.get(0).getName());
        contacts.get(1).delete("numberID");
        contacts = DataBase.query(PhoneBookModel.class, "order by numberID");
        assertEquals(2, contacts.size());
        assertEquals(1, contacts.get(0).getNumberID());
        assertEquals(3, contacts.get(1).getNumberID());
    }

    @Test
    public void eachQueryClosesItsCursor() {
        List<Cursor> cursors = new ArrayList<>();
        // The cursor factory builds each cursor itself and records it, so the test can see whether
        // DataBase closed it.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(DataBase.db.database.getPath(), (db, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        }, SQLiteDatabase.OPEN_READWRITE);
        // DataBase's handle is replaced, so the query runs on the recorded database.
        DataBase.db.database = database;
        DataBase.query(BPModel.class);
        assertEquals(1, cursors.size());
        assertTrue(cursors.get(0).isClosed());
        database.close();
    }
}
