/*
 * A step count with a state value, recvTime and device mac, saved by DataBase in table stepsmodel.
 */
package com.obnoro.profit.data;

/**
 *  user beans for database
 *  saving steps time and mac addr;
 */
public class StepsModel extends BaseData{
    private int state;
    private int steps;
    private String mac;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(long sysTime) {
        this.recvTime = sysTime;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Declared after the accessors but still a private declared field, so makeSQL, save and query
     * treat it as the recvTime column like the others.
     */
    private long recvTime;

}
