package com.obnoro.profit.model;

/**
 * The sedentary reminder, kept as Gson JSON by UserData: the interval in minutes and the start
 * and end of the reminded hours in minutes after midnight.
 */
public class SedentaryModel {
    private boolean enable;
    private int sedentary = 60;
    private int start;
    private int end;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getSedentary() {
        return sedentary;
    }

    public void setSedentary(int sedentary) {
        this.sedentary = sedentary;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
