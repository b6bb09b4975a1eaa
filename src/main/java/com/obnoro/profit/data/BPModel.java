package com.obnoro.profit.data;

/**
 * One blood-pressure reading. Each private field maps by name to a column of table bpmodel;
 * renaming or adding one needs a DBVERSION change.
 */
public class BPModel extends BaseData{
    private int systolic;
    private int diastolic;
    private String mac;
    private long recvTime;

    public int getSystolic() {
        return systolic;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }
}
