/*
 * Accumulates one night's sleep totals by stage, in seconds, alongside its date text and the step
 * records they came from.
 */
package com.obnoro.profit.sleep;

import com.obnoro.profit.data.StepsModel;

import java.util.List;

/**
 * One night: deep, light and awake seconds, its date text and the step records it came from.
 */
public class SleepData {
    /**
     * The three totals start at zero and only grow through the add methods; there is no setter or
     * reset.
     */
    private int deep;
    private int light;
    private int awake;
    private String date;
    /**
     * Null until setList is called; the list is stored as given, not copied.
     */
    private List<StepsModel> list;

    public void addDeep(int seconds) {
        deep += seconds;
    }

    public void addLight(int seconds) {
        light += seconds;
    }

    public void addAwake(int seconds) {
        awake += seconds;
    }

    public int getDeep() {
        return deep;
    }

    public int getLight() {
        return light;
    }

    public int getAwake() {
        return awake;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<StepsModel> getList() {
        return list;
    }

    public void setList(List<StepsModel> list) {
        this.list = list;
    }
}
