package com.obnoro.profit.model;

/**
 * One watch alarm, kept as Gson JSON by UserData, which reads back the keys repeat, time and
 * enable. A new alarm is switched off until it is set.
 */
public class AlarmModel {
    /**
     * Bit 0 is Sunday through bit 6 Saturday.
     */
    private byte repeat;
    /**
     * Minutes after midnight, e.g. 450 is 07:30.
     */
    private int time;
    private boolean enable;

    public byte getRepeat() {
        return repeat;
    }

    public void setRepeat(byte repeat) {
        this.repeat = repeat;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getHour() {
        return time / 60;
    }

    public int getMinute() {
        return time % 60;
    }
}
