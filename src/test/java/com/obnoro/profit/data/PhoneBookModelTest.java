/*
 * Checks the contact record toBytes builds. The name sits at offset 0 as a two-byte length then
 * two bytes a character, high byte first. The number sits at offset 32 as a length then one byte a
 * character.
 */
package com.obnoro.profit.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/**
 * PhoneBookModel.toBytes: the 64-byte record, its lengths low byte first, its fields cut.
 */
public class PhoneBookModelTest {

    private static PhoneBookModel contact(String name, String number) {
        PhoneBookModel model = new PhoneBookModel();
        model.setName(name);
        model.setPhoneNumber(number);
        return model;
    }

    @Test
    public void theRecordHoldsTheNameAndNumberWithTheirLengthsAndCutsLongOnes() {
        // "Ann" has length 6, the bytes of 3 characters at two each, and "555-01" has length 6 at
        // offset 32.
        byte[] record = contact("Ann", "555-01").toBytes();
        assertEquals(64, record.length);
        assertArrayEquals(new byte[]{6, 0, 0, 'A', 0, 'n', 0, 'n', 0}, Arrays.copyOf(record, 9));
        assertArrayEquals(new byte[]{6, 0, '5', '5', '5', '-', '0', '1', 0}, Arrays.copyOfRange(record, 32, 41));

        PhoneBookModel longer = contact("Bartholomew Smith", "00441234567890123");
        record = longer.toBytes();
        // toBytes also cuts the model's own fields to 15 characters, so the name's length is 30
        // and the number's 15.
        assertEquals("Bartholomew Smi", longer.getName());
        assertEquals("004412345678901", longer.getPhoneNumber());
        assertArrayEquals(new byte[]{30, 0}, Arrays.copyOf(record, 2));
        assertArrayEquals(new byte[]{15, 0}, Arrays.copyOfRange(record, 32, 34));

        // a missing field leaves the record zero
        assertArrayEquals(new byte[64], contact(null, "1").toBytes());
    }
}
