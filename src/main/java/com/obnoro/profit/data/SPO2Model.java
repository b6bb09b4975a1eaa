/*
 * One SpO2 reading, with recvTime and device mac, stored by DataBase in table spo2model; the field
 * names are the column names, and the private fields are what query fills.
 */
package com.obnoro.profit.data;

public class SPO2Model extends BaseData{
    private long recvTime;
    private int spo2;
    private String mac;

    public long getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public int getSpo2() {
        return spo2;
    }

    public void setSpo2(int spo2) {
        this.spo2 = spo2;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }


}
