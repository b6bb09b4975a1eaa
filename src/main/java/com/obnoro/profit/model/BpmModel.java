/*
 * Holds one received reading: a receive time plus four integer values, with plain getters and
 * setters. Two readings count as equal when their classes share a simple name and their recvTime
 * matches, so the other fields are ignored and a hash set keeps one reading per timestamp.
 */
package com.obnoro.profit.model;

public class BpmModel {

    private long recvTime;
    private int rate;
    private int dy;
    private int sy;
    private int spo2;

    public long getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getDy() {
        return dy;
    }

    public void setDy(int dy) {
        this.dy = dy;
    }

    public int getSy() {
        return sy;
    }

    public void setSy(int sy) {
        this.sy = sy;
    }

    public int getSpo2() {
        return spo2;
    }

    public void setSpo2(int spo2) {
        this.spo2 = spo2;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument or a class with a different simple name gives false before the cast is
        // reached, so the cast only runs for matching names.
        return obj != null && obj.getClass()
                .getSimpleName()
                .equals(getClass().getSimpleName()) && this.recvTime == ((BpmModel) obj).getRecvTime();
    }

    @Override
    public int hashCode() {
        // Equal readings share recvTime, so they share this hash.
        return Long.valueOf(recvTime).hashCode();
    }
}
