/*
 * One phone-book contact whose name, phoneNumber and numberID DataBase stores in table
 * phonebookmodel; toBytes packs the name and number into a fixed 64-byte record.
 */
package com.obnoro.profit.data;

public class PhoneBookModel extends BaseData{
    private String name;
    private String phoneNumber;
    private int numberID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberID(int id) {
        this.numberID = id;
    }

    public int getNumberID() {
        return this.numberID;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Bytes 0–1 hold the encoded name length, low byte first, and the name starts at byte 2. Bytes
     * 32–33 hold the phone length and the phone starts at byte 34; unused bytes stay zero.
     * Truncation rewrites the name and phoneNumber fields themselves.
     */
    public byte[] toBytes() {
        byte[] values = new byte[16*4];
        try {
            if (name.length() > 15){
                name = name.substring(0, 15);
            }
            if (isContainChinese(name) == true && name.length() > 10)
                name = name.substring(0, 10);
            if (phoneNumber.length() > 15) {
                phoneNumber = phoneNumber.substring(0, 15);
            }
            byte [] name_temp = name.getBytes("unicode");
            byte [] phone_temp = phoneNumber.getBytes();
            // The first two bytes of the encoded name are left out of both the length and the
            // copy.
            int length_temp = name_temp.length - 2;
            values[0] = (byte)(length_temp);
            values[1] = (byte)(length_temp >> 8);
            values[32] = (byte)(phone_temp.length);
            values[33] = (byte)(phone_temp.length >> 8);

            System.arraycopy(name_temp, 2, values, 2, name_temp.length - 2);
            System.arraycopy(phone_temp, 0, values, 2 + 32, phone_temp.length);

        } catch (Exception e) {
            // A null name or phoneNumber throws, and the array comes back all zero or partly
            // filled.
            e.printStackTrace();
        }
        return values;
    }

    /**
     * True when any character takes more than one byte in the default charset, UTF-8 on Android,
     * so any non-ASCII character counts.
     */
    public boolean isContainChinese(String str) {
        int byteLength = str.getBytes().length;
        int length = str.length();
        return byteLength > length;
    }
}
