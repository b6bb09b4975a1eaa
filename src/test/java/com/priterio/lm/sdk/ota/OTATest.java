package com.priterio.lm.sdk.ota;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OTATest {

    /**
     * Blocks are index (2, low byte first), 16 bytes, CRC-16 (0xA001, from 0xFFFF) of both, low
     * byte first; the last block is padded with FF; the end command carries the last index and
     * its complement.
     */
    @Test
    public void blocksPaddingCrcAndEndCommand() {
        OTA ota = new OTA();
        ota.setFile(ramp(33));
        assertEquals(3, ota.getBlockCount());
        assertEquals("0000000102030405060708090A0B0C0D0E0F7BF3", hex(ota.getBlock(0)));
        assertEquals("020020FFFFFFFFFFFFFFFFFFFFFFFFFFFFFF8844", hex(ota.getBlock(2)));
        assertEquals("02FF0200FDFF", hex(ota.getEndCmd()));

        // a whole last block is not padded; indexes past 255 take two bytes
        ota.setFile(ramp(16 * 301));
        assertEquals("2C01C0C1C2C3C4C5C6C7C8C9CACBCCCDCECFA861", hex(ota.getBlock(300)));
        assertEquals("02FF2C01D3FE", hex(ota.getEndCmd()));
    }

    /** A new file after an update that stopped partway is sent from its first block. */
    @Test
    public void aNewFileStartsAtItsFirstBlock() {
        OTA ota = new OTA();
        ota.setFile(ramp(33));
        ota.currentCountPlus();
        ota.currentCountPlus();
        ota.setFile(ramp(33));
        assertEquals("0000000102030405060708090A0B0C0D0E0F7BF3", hex(ota.getBlock(ota.getCurrentCount())));
    }

    /** n bytes counting up from 0. */
    private static byte[] ramp(int n) {
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            bytes[i] = (byte) i;
        }
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b));
        }
        return s.toString();
    }
}
