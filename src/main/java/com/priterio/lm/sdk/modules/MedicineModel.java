/*
 * Holds one medicine reminder: a date and time, a repeat value, an id and a list of name and dose
 * entries. It can be read from a JSONObject whose keys match those toString writes, encoded by
 * toBytes into a fixed frame, or summarised as text by toModel.
 */
package com.priterio.lm.sdk.modules;

import com.priterio.lm.sdk.utils.Func;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicineModel {
    /**
     * Caps the entries toBytes encodes; entries past the fifth stay in the list but are left out
     * of the frame.
     */
    private final static int MAX_MEDICINE = 5;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * These defaults apply only to the no-argument constructor; the JSON constructor uses optInt,
     * which gives 0 for a missing key, so repeat becomes 0 there.
     */
    private int repeat=1;
    private int id=0;
    ArrayList<QualityModel> list;

    public MedicineModel() {
        list = new ArrayList<>();
    }

    /**
     * Expects a "list" array in the JSON; each element supplies name through optString and quality
     * through optDouble.
     */
    public MedicineModel(JSONObject jsonObject) {
        list = new ArrayList<>();
        year = jsonObject.optInt("year");
        month = jsonObject.optInt("month");
        day = jsonObject.optInt("day");
        hour = jsonObject.optInt("hour");
        minute = jsonObject.optInt("minute");
        repeat = jsonObject.optInt("repeat");
        id = jsonObject.optInt("id");
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject dataJson = jsonArray.optJSONObject(i);
            QualityModel qualityModel = new QualityModel();
            qualityModel.name = dataJson.optString("name");
            qualityModel.quality = (float) dataJson.optDouble("quality");
            list.add(qualityModel);
        }
    }
    public void setId(int id){
        this.id=id;
    }
    public int getId(){
        return id;
    }
    /**
     * Builds a 68-byte frame pre-filled with 0xff. Byte 0 holds the index, bytes 1 to 5 the date
     * and time, with the year stored as an offset from 2000 (2024 becomes 24). Byte 6 holds repeat
     * and byte 7 the entry count, at most five. Entries follow at 12 bytes each from offset 8, so
     * five entries fill the frame exactly: 8 + 12 × 5 = 68.
     */
    public byte[] toBytes(int index) {
        int datalen =68;
        byte data[] = new byte[68];//序列+时间 + 内容

        // Unused bytes keep 0xff, so a frame with two entries leaves the last three 12-byte slots
        // entirely 0xff.
        for (int i = 0; i < datalen; i++) {
            data[i] = (byte) 0xff;
        }
        data[0] = (byte)index;
        data[1] = (byte) (year - 2000);
        data[2] = (byte) month;
        data[3] = (byte) day;
        data[4] = (byte) hour;

        data[5] = (byte) minute;

        data[6] = (byte) repeat;
        // Caps the count byte at five entries even when the list holds more.
        int count = Math.min(list.size(), MAX_MEDICINE);
        data[7] = (byte) count;

        for (int i = 0; i < count; i++) {
            try {
                QualityModel qualityModel = list.get(i);
                //药名
                byte bytes[] = qualityModel.name.getBytes("Unicode");
                bytes = Func.chkTextByteOrder(bytes);
                // The first two bytes of the converted name are left out. Name bytes start at
                // offset 8 + 12 × i, at most 10 of them, and the dose takes offsets 18 and 19.
                System.arraycopy(bytes, 2, data, 8 + 12 * i, Math.min(bytes.length - 2, 10));

                //剂量
                short dosage = (short) (qualityModel.quality >= 1f ? (int) qualityModel.quality : (int) (-1.0f / qualityModel.quality));

                // Little-endian: the low byte comes first, so -2, which is 0xFFFE, is written as
                // FE then FF.
                data[18 + 12 * i] = (byte) (dosage & 0x00ff);
                data[19 + 12 * i] = (byte) ((dosage >> 8) & 0x00ff);

            } catch (Exception e) {
                // A failing entry, such as one with a null name, is printed and its slot stays
                // 0xff, while data[7] still counts it.
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Adds a separator only once dos exceeds two characters, so entries after the first are joined
     * with ", ". An entry A of 1.0 and an entry B of 0.5 give "A 1.0, B 0.5", and an empty list
     * gives "".
     */
    public String toModel() {
        if (list.size() == 0) {
            return "";
        }
        String dos = "";
        for (int i = 0; i < list.size(); i++) {
            if (dos.length() > 2) {
                dos += ", ";
            }
            dos += list.get(i).name + " ";
            dos += list.get(i).quality;
        }
        return dos;
    }

    @Override
    public String toString() {
        // The list part is whatever list.toString() yields, and no field value is escaped.
        return String.format("{\"year\":%d,\"month\":%d,\"day\":%d,\"hour\":%d,\"minute\":%d,\"repeat\":%d,\"id\":%d,\"list\":%s}", year, month, day, hour, minute, repeat, id,list.toString());

    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /**
     * Returns the list itself, so changes made through it show up in toBytes and toModel.
     */
    public ArrayList<QualityModel> getList() {
        return list;
    }

    public void setList(ArrayList<QualityModel> list) {
        this.list = list;
    }
}
