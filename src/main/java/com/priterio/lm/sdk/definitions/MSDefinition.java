/*
 * Gathers the constant codes the SDK shares. Most are integer pairs where 0 means off and 1 means
 * on, or boolean pairs where true starts or enables. Also here are default profile values, unit,
 * language and password-action codes, string names for alarm fields, and app identifiers. The unit
 * codes choose the branch taken in SportModule's distance methods, and a unit matching neither
 * code gives "-1".
 */
package com.priterio.lm.sdk.definitions;

public class MSDefinition {
    public static final String PACKAGE_NAME = "com.priterio.lm.sdk";



    /**
     * Gender codes use the same 0/1 numbering as the switch pairs below.
     */
    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;
    /**
     * Height in this scale suits SportModule.getDistanceWithHeight, where 1000 steps at 165 give
     * "0.67".
     */
    public static final int HEIGHT_DEFAULT_VALUE = 165;  //1.65m
    public static final int WEIGHT_DEFAULT_VALUE = 55;
    public static final int AGE_DEFAULT_VALUE = 20;
    public static final int SEDENTARY_DEFAULT_MINS = 60;

    public static final int TARGET_STEPS_DEFAULT = 8000;

    /**
     * Only these two values produce a distance in SportModule; any other unit leaves the result at
     * "-1".
     */
    public static final int UNIT_KILOMETERS = 0; //公里
    public static final int UNIT_MILES = 1; //英里


    public static final int POSTURE_LEFT = 0;
    public static final int POSTURE_RIGHT = 1;

    /**
     * Each feature switch from here to the assistant pair encodes disabled as 0 and enabled as 1.
     */
    public static final int LIFT_DISABLE = 0;
    public static final int LIFT_ENABLE = 1;

    public static final int ROTATE_DISABLE = 0;
    public static final int ROTATE_ENABLE = 1;

    public static final int DISTANCE_DISABLE = 0;
    public static final int DISTANCE_ENABLE = 1;

    public static final int BLOOD_PRESSURE_DISABLE = 0;
    public static final int BLOOD_PRESSURE_ENABLE = 1;

    public static final int HEART_RATE_DISABLE = 0;
    public static final int HEART_RATE_ENABLE = 1;

    public static final int CALORIE_DISABLE = 0;
    public static final int CALORIE_ENABLE = 1;

    public static final int STEPS_DISABLE = 0;
    public static final int STEPS_ENABLE = 1;

    public static final int BATTERY_DISABLE = 0;
    public static final int BATTERY_ENABLE = 1;

    public static final int ASSISTANT_DISABLE = 0;
    public static final int ASSISTANT_ENABLE = 1;

    /**
     * Language codes follow the same 0-based numbering as the switches.
     */
    public static final int LANGUAGE_ENGLISH = 0;
    public static final int LANGUAGE_CHINESE = 1;

    /**
     * Four password actions, numbered 0 to 3 in the order initial, modify, cancel, reset.
     */
    public static final int PWD_ACTION_INITIAL = 0;
    public static final int PWD_ACTION_MODIFY = 1;
    public static final int PWD_ACTION_CANCEL = 2;
    public static final int PWD_ACTION_RESET = 3;

    /**
     * Incoming-call display mode: 0 shows only the number, 1 puts the name first.
     */
    public static final int INCOMING_ONLY_NUMBER = 0;
    public static final int INCOMING_NAME_FIRST = 1;

    /**
     * Declared long to match the long period parameter of BLEModule.scan.
     */
    public static final long SCAN_PERIOD_DEFAULT = 12;

    /**
     * Display format codes: 0 for time alone, 1 for time with date.
     */
    public static final int FORMAT_ONLY_TIME = 0;
    public static final int FORMAT_TIME_AND_DATA = 1;






    /**
     * From here the pairs are booleans rather than ints: true starts or enables, false stops or
     * disables.
     */
    public static final boolean SELFIE_DETECTION_START = true;
    public static final boolean SELFIE_DETECTION_STOP = false;

    public static final boolean BLOOD_PRESSURE_TEST_START = true;
    public static final boolean BLOOD_PRESSURE_TEST_STOP = false;

    public static final boolean HEART_RATE_TEST_START = true;
    public static final boolean HEART_RATE_TEST_STOP = false;

    public static final boolean ECG_START = true;
    public static final boolean ECG_STOP = false;

    public static final boolean BLOOD_OXYGEN_START = true;
    public static final boolean BLOOD_OXYGEN_STOP = false;


    public static final boolean VIBRATE_ENABLE = true;
    public static final boolean VIBRATE_DISABLE = false;

    public static final boolean SMART_ALARM_ENABLE = true;
    public static final boolean SMART_ALARM_DISABLE = false;

    public static final boolean SEDENTARY_ENABLE = true;
    public static final boolean SEDENTARY_DISABLE = false;

    public static final boolean NOTIFICAION_BATTERY_ENABLE = true;
    public static final boolean NOTIFICATION_BATTERY_DISABLE = false;

    public static final boolean LOST_PROTECT_ENABLE = true;
    public static final boolean LOST_PROTECT_DISABLE = false;



    /**
     * Result flags using the same true/false split as the pairs above.
     */
    public static final boolean WERUN_SUCCESS = true;
    public static final boolean WERUN_FAIL = false;




    /**
     * Fixed string names for the fields of one alarm: enabled flag, repeat, hour, minute, number
     * and name.
     */
    public static final String VAST_ALARM_ENABLED = "vast_alarm_enabled";
    public static final String VAST_ALARM_REPEAT = "vast_alarm_repeat";
    public static final String VAST_ALARM_HOUR = "vast_alarm_hour";
    public static final String VAST_ALARM_MINUTE = "vast_alarm_minute";
    public static final String VAST_ALARM_NUMBER = "vast_alarm_number";
    public static final String VAST_ALARM_NAME = "vast_alarm_name";

    /**
     * App identifiers run from 0x01 to 0x07, so 0 is not one of them.
     */
    public static final int OTHER_APP_WECHAT = 0x01;
    public static final int OTHER_APP_QQ = 0x02;
    public static final int OTHER_APP_FACEBOOK = 0x03;
    public static final int OTHER_APP_TWITTER = 0x04;
    public static final int OTHER_APP_WHATSAPP = 0x05;
    public static final int OTHER_APP_INSTAGRAM = 0x06;
    public static final int OTHER_APP_LINE = 0x07;

}
