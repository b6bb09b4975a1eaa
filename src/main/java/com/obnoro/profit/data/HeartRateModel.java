/*
 * One heart-rate reading, with rate, recvTime and device mac, stored by DataBase as a row of table
 * heartratemodel; the fields must stay private for query to fill them.
 */
package com.obnoro.profit.data;

public class HeartRateModel extends BaseData{
    private int rate;
    private long recvTime;
    private String mac;

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

}
