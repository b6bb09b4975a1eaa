/*
 * Checks the frame MedicineModel.toBytes builds from a JSON reminder. It is 68 bytes: an 8-byte
 * header holding the id passed to toBytes, the year as two digits (2025 gives 25), month, day,
 * hour, minute, repeat and entry count. Five 12-byte entries follow, each a 10-byte UTF-16LE name
 * and a 2-byte little-endian dose, and every unused byte stays 0xFF.
 */
package com.priterio.lm.sdk.modules;

import static org.junit.Assert.assertArrayEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * MedicineModel.toBytes: the frame the watch reads, its text little-endian.
 */
public class MedicineModelTest {

    @Test
    public void namesGoLittleEndianEachBeforeItsDose() throws Exception {
        MedicineModel model = new MedicineModel(new JSONObject("{year:2025,month:3,day:4,hour:8,minute:30,repeat:2,"
                + "list:[{name:'Ab',quality:2},{name:'维',quality:0.25}]}"));
        byte[] frame = model.toBytes(5);

        byte[] expected = new byte[68];
        Arrays.fill(expected, (byte) 0xFF);
        System.arraycopy(new byte[]{5, 25, 3, 4, 8, 30, 2, 2, 'A', 0, 'b', 0}, 0, expected, 0, 12);
        // Entry 0 starts at byte 8, so its dose 2 sits at bytes 18 and 19 and entry 1's name
        // begins at byte 20, which is why this one copy spans both.
        System.arraycopy(new byte[]{2, 0, (byte) 0xF4, 0x7E}, 0, expected, 18, 4);
        // a dose under 1 is sent as minus its reciprocal: 0.25 as -4
        System.arraycopy(new byte[]{(byte) 0xFC, (byte) 0xFF}, 0, expected, 30, 2);
        assertArrayEquals(expected, frame);
    }

    /** A name is cut to its ten bytes; a sixth entry, which the frame cannot hold, is not counted. */
    @Test
    public void longNamesKeepToTheirFieldAndTheFrameHoldsFiveEntries() throws Exception {
        MedicineModel model = new MedicineModel(new JSONObject("{year:2025,month:3,day:4,hour:8,minute:30,repeat:2,list:["
                + "{name:'Aspirins',quality:1},{name:'B',quality:2},{name:'C',quality:3},{name:'D',quality:4},"
                + "{name:'Vitamin',quality:5},{name:'F',quality:6}]}"));
        byte[] expected = new byte[68];
        Arrays.fill(expected, (byte) 0xFF);
        // The count byte is 5 although the list has six entries.
        System.arraycopy(new byte[]{0, 25, 3, 4, 8, 30, 2, 5}, 0, expected, 0, 8);
        String[] names = {"Aspir", "B", "C", "D", "Vitam"};
        for (int i = 0; i < names.length; i++) {
            byte[] name = names[i].getBytes(StandardCharsets.UTF_16LE);
            // Entry i's name starts at 8 + 12i and its dose at 18 + 12i; each dose i + 1 is under
            // 256, so its high byte is 0.
            System.arraycopy(name, 0, expected, 8 + 12 * i, name.length);
            expected[18 + 12 * i] = (byte) (i + 1);
            expected[19 + 12 * i] = 0;
        }
        assertArrayEquals(expected, model.toBytes(0));
    }
}
