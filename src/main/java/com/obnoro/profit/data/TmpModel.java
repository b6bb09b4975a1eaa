package com.obnoro.profit.data;

/**
 * One body temperature reading in °C. Each private field maps by name to a column of table
 * tmpmodel; renaming or adding one needs a DBVERSION change.
 */
public class TmpModel extends BaseData{
    private float tmp;
    private long recvTime;

    public float getTmp() {
        return tmp;
    }

    public void setTmp(float tmp) {
        this.tmp = tmp;
    }

    /**
     * The reading in °F to two decimals, e.g. 36.5 gives 97.7 and 36.6 gives 97.88.
     */
    public float getTmpF() {
        return Math.round((tmp * 1.8f + 32) * 100) / 100f;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }
}
