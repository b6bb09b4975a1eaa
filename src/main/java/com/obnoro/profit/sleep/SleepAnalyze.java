/*
 * Turns the stored step records for one night into sleep totals. queryByDate loads the records
 * with recvTime between 22:00 of the previous day and 09:00 of the given day, sorted by time.
 * querySleepData passes them to analyze, which first uses filter to drop the awake records before
 * sleep begins. analyze then gives each gap between neighbouring records to the state of the
 * earlier record.
 */
package com.obnoro.profit.sleep;

import com.obnoro.profit.data.DataBase;
import com.obnoro.profit.data.StepsModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SleepAnalyze {
    private static final String TAG = SleepAnalyze.class.getSimpleName();
    // 查询的最小状态值
    public static final int SLEEP_FILTER = 0;
    // 深睡
    public static final int DEEP = 3;
    // 浅睡
    public static final int LIGHT = 5;
    // 清醒
    public static final int AWAKE = 4;

    // 开始睡眠时间
    public static final int START_SLEEP = 22;
    // 结束睡眠时间
    public static final int END_SLEEP = 9;
    /**
     * Milliseconds in one hour, used to shift the query window away from midnight.
     */
    private static final int HOUR_OF_MILLIS = 60 * 60 * 1000;

    /**
     * 分析睡眠数据
     */
    private static SleepData analyze(final List<StepsModel> list) {
        SleepData sleepData = new SleepData();
        List<StepsModel> analyzeList = filter(list);
        if (analyzeList.isEmpty()) {
            return sleepData;
        }
        int state = analyzeList.get(0).getState();
        for (int i = 1; i < analyzeList.size(); i++) {
            int seconds = (int) ((analyzeList.get(i).getRecvTime() - analyzeList.get(i - 1).getRecvTime()) / 1000);
            if (state == DEEP) {
                sleepData.addDeep(seconds);
            } else if (state == LIGHT) {
                sleepData.addLight(seconds);
            } else {
                sleepData.addAwake(seconds);
            }
            state = analyzeList.get(i).getState();
        }
        return sleepData;
    }

    /**
     * 过滤：去掉第一次深睡或浅睡之前的清醒记录
     */
    private static List<StepsModel> filter(final List<StepsModel> list) {
        List<StepsModel> analyzeList = new ArrayList<>();
        boolean sleepFound = false;
        for (int i = 0; i < list.size(); i++) {
            int state = list.get(i).getState();
            if (AWAKE != state || sleepFound) {
                if (DEEP == state || LIGHT == state) {
                    sleepFound = true;
                }
                analyzeList.add(list.get(i));
            }
        }
        // If every record is awake, the unfiltered list is returned, so that night is counted
        // entirely as awake time.
        if (list.size() > 0 && analyzeList.isEmpty()) {
            return list;
        }
        return analyzeList;
    }

    public static List<StepsModel> queryByDate(final int year, final int month, final int day) {
        Calendar calendar = Calendar.getInstance();
        // Starting from epoch zero clears the minutes, seconds and milliseconds before the fields
        // are set. month is zero-based, following Calendar.
        calendar.setTimeInMillis(0);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // Midnight minus two hours is 22:00 of the previous day; midnight plus nine hours is 09:00
        // of the given day.
        long startRecvTime = calendar.getTimeInMillis() - (24 - START_SLEEP) * HOUR_OF_MILLIS;
        long endRecvTime = calendar.getTimeInMillis() + END_SLEEP * HOUR_OF_MILLIS;
        String where = "where recvTime >= " + startRecvTime + " and recvTime <= " + endRecvTime + " and state >=" + SLEEP_FILTER + " order by recvTime";
        return DataBase.query(StepsModel.class, where);
    }

    /**
     * 指定日期睡眠数据
     *
     * @return 返回当天睡眠数据，没有时返回 null
     */
    public static SleepData querySleepData(final int year, final int month, final int day) {
        List<StepsModel> list = queryByDate(year, month, day);
        if (list.size() == 0) {
            return null;
        }
        SleepData sleepData = analyze(list);
        // Adds one because Calendar months start at 0; for example, month 2 and day 5 become
        // "3.5".
        sleepData.setDate((month + 1) + "." + day);
        sleepData.setList(list);
        return sleepData;
    }
}
