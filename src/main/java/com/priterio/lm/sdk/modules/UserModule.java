/*
 * Checks and corrects wristband settings, keeps the accepted values in static MSSDK fields, then
 * hands them to the BLEManager and returns its boolean. Most range-checked setters replace each
 * bad argument with a default and still send, logging only when D.DEUBG is set. The vast-alarm,
 * SMS and other-app setters instead return false and send nothing. MSSDK fields are written before
 * the BLE call, so they hold the new values even when the send returns false. Two helpers build
 * the weekday repeat bytes that the alarm setters take.
 */
package com.priterio.lm.sdk.modules;

import android.util.Log;

import com.priterio.lm.sdk.MSSDK;
import com.priterio.lm.sdk.ble.BLEManager;
import com.priterio.lm.sdk.debugging.D;
import com.priterio.lm.sdk.definitions.MSDefinition;
import com.priterio.lm.sdk.utils.Func;

import java.util.ArrayList;
import java.util.HashMap;

public class UserModule {
	
	/**
	 * Every public method except the two repeat helpers calls through this reference, which is
	 * never null-checked, so a null here fails on the first such call.
	 */
	private BLEManager bleManager;
	
	public UserModule(BLEManager bleManager) {
		this.bleManager = bleManager;
	}
	
	/**
	 * The MSSDK flag is set before sending, so it reflects the request even if the BLE write
	 * returns false.
	 */
	public boolean setVibrate(boolean enable) {
		MSSDK.Device_Vibrate = enable;
		return bleManager.setVibrate(enable);
	}
	
	public boolean setSedentary(boolean enable, int minutes) {
		
		int setMinutes = minutes;
		
		// Only 60, 90 or 120 pass; any other value, such as 45, becomes SEDENTARY_DEFAULT_MINS,
		// and that replacement is both stored and sent.
		if(minutes != 60 && minutes != 90 && minutes != 120) {
			setMinutes = MSDefinition.SEDENTARY_DEFAULT_MINS;
			if(D.DEUBG)
				Log.i("LIMI BLE", "setSedentary() - parameters error.");
		}
		
		MSSDK.Device_Sedentary_Notify = enable;
		MSSDK.Device_Sedentary_Minutes = setMinutes;
		return bleManager.setSedentary(enable, setMinutes);
	}
	
	public boolean setLostProtect(boolean enable) {
		MSSDK.Device_Lost_Protect = enable;
		return bleManager.setLostProtect(enable);
	}
	
	/**
	 * Each argument is checked on its own inclusive range and only the bad ones are replaced:
	 * gender, posture and unit 0..1, age 1..100, height 60..250, weight 8..250, target
	 * 1000..30000. For example age 0 with height 170 sends the default age and 170.
	 */
	public boolean setProfile(int gender, int age, int height, int weight, int posture, int unit, int target) {
		
		boolean judgeProfile = false;
		int setGender = gender;
		int setAge = age;
		int setHeight = height;
		int setWeight = weight;
		int setPosture = posture;
		int setUnit = unit;
		int setTarget = target;
		
		if(gender > 1 || gender < 0) {
			judgeProfile = true;
			setGender = 0;
		}
		
		if(age > 100 || age < 1) {
			judgeProfile = true;
			setAge = MSDefinition.AGE_DEFAULT_VALUE;
		}
		
		if(height > 250 || height < 60) {
			judgeProfile = true;
			setHeight = MSDefinition.HEIGHT_DEFAULT_VALUE;
		}
		
		if(weight > 250 || weight < 8) {
			judgeProfile = true;
			setWeight = MSDefinition.WEIGHT_DEFAULT_VALUE;
		}
		
		if(posture > 1 || posture < 0) {
			judgeProfile = true;
			setPosture = 0;
		}
		
		if(unit > 1 || unit < 0) {
			judgeProfile = true;
			setUnit = 0;
		}
		
		if(target > 30000 || target < 1000) {
			judgeProfile = true;
			setTarget = MSDefinition.TARGET_STEPS_DEFAULT;
		}
		
		// The flag only drives the log line; the send below still goes ahead with the corrected
		// values.
		if(judgeProfile) {
			if(D.DEUBG) {
				Log.i("LIMI BLE", "setProfile() - parameters error.");
			}
		}
		
		MSSDK.Profile_Gender = setGender;
		MSSDK.Profile_Age = setAge;
		MSSDK.Profile_Height = setHeight;
		MSSDK.Profile_Weight = setWeight;
		MSSDK.Profile_Posture = setPosture;
		MSSDK.Profile_Unit = setUnit;
		MSSDK.Profile_Target_Steps = setTarget;
		
		return bleManager.setProfile(setGender, setAge, setHeight, setWeight, setPosture, setUnit, setTarget);
	}
	
	/**
	 * All ten arguments must be 0 or 1; any other value is replaced and the rest are kept as
	 * given.
	 */
	public boolean setDisplay(int timeFormat, int step, int distance, int calorie, int heartrate, int battery, int lift, int rotate, int language, int blood_pressure) {

		boolean judgeDisplay = false;
		
		int settimeFormat = timeFormat;
		int setstep = step;
		int setdistance = distance;
		int setcalorie = calorie;
		int setheartrate = heartrate;
		int setbattery = battery;
		int setlift = lift;
		int setrotate = rotate;
		int setlanguage = language;
		int setbloodp = blood_pressure;
		
		if(timeFormat > 1 || timeFormat < 0) {
			judgeDisplay = true;
			settimeFormat = 0;
		}

		if(step > 1 || step < 0) {
			judgeDisplay = true;
			setstep = 0;
		}
		
		if(distance > 1 || distance < 0) {
			judgeDisplay = true;
			setdistance = 0;
		}
		
		if(calorie > 1 || calorie < 0) {
			judgeDisplay = true;
			setcalorie = 0;
		}
		
		if(heartrate > 1 || heartrate < 0) {
			judgeDisplay = true;
			setheartrate = 0;
		}
		
		if(battery > 1 || battery < 0) {
			judgeDisplay = true;
			setbattery = 0;
		}
		
		if(lift > 1 || lift < 0) {
			judgeDisplay = true;
			setlift = 0;
		}
		
		if(rotate > 1 || rotate < 0) {
			judgeDisplay = true;
			setrotate = 0;
		}
		
		// Unlike the other display flags, an invalid language falls back to 1 rather than 0.
		if(language > 1 || language < 0) {
			judgeDisplay = true;
			setlanguage = 1;
		}
		
		if(blood_pressure > 1 || blood_pressure < 0) {
			judgeDisplay = true;
			setbloodp = 0;
		}
		
		if(judgeDisplay) {
			if(D.DEUBG) {
				Log.i("LIMI BLE", "setDisplay() - parameters error.");
			}
		}
		
		MSSDK.Display_Time_Format = settimeFormat;
		MSSDK.Display_Step = setstep;
		MSSDK.Display_Distance = setdistance;
		MSSDK.Display_Calorie = setcalorie;
		MSSDK.Display_Heart_Rate = setheartrate;
		MSSDK.Display_Battery = setbattery;
		MSSDK.Display_Lift = setlift;
		MSSDK.Display_Rotate = setrotate;
		MSSDK.Display_LANGUAGE = setlanguage;
		MSSDK.Display_Blood_Pressure = setbloodp;
		
		return bleManager.setDisplay(settimeFormat, setstep, setdistance, setcalorie, setheartrate, setbattery, setlift, setrotate, setlanguage, setbloodp);
	}
	
	public boolean setSmartAlarm(boolean enable1, int hour1, int minute1, byte repeat1,
								 boolean enable2, int hour2, int minute2, byte repeat2,
								 boolean enable3, int hour3, int minute3, byte repeat3) {
		
		boolean judgeAlarm = false;
		
		boolean setenable1 = enable1;
		int sethour1 = hour1;
		int setminute1 = minute1;
		byte setrepeat1 = repeat1;
		
		boolean setenable2 = enable2;
		int sethour2 = hour2;
		int setminute2 = minute2;
		byte setrepeat2 = repeat2;
		
		boolean setenable3 = enable3;
		int sethour3 = hour3;
		int setminute3 = minute3;
		byte setrepeat3 = repeat3;
		
		// A bad hour, minute or repeat disables this whole alarm and zeroes all its fields, while
		// the other two alarms are sent unchanged. Because repeat is a signed byte, a mask with
		// bit 7 set, such as one from getVastAlarmRepeat with only_once, is negative and lands
		// here.
		if(hour1 > 23 || hour1 < 0 || minute1 > 59 || minute1 < 0 || repeat1 > 127 || repeat1 < 0) {
			judgeAlarm = true;
			setenable1 = false;
			sethour1 = 0;
			setminute1 = 0;
			setrepeat1 = 0;
		}
		
		if(hour2 > 23 || hour2 < 0 || minute2 > 59 || minute2 < 0 || repeat2 > 127 || repeat2 < 0) {
			judgeAlarm = true;
			setenable2 = false;
			sethour2 = 0;
			setminute2 = 0;
			setrepeat2 = 0;
		}
		
		if(hour3 > 23 || hour3 < 0 || minute3 > 59 || minute3 < 0 || repeat3 > 127 || repeat3 < 0) {
			judgeAlarm = true;
			setenable3 = false;
			sethour3 = 0;
			setminute3 = 0;
			setrepeat3 = 0;
		}
		
		if(judgeAlarm) {
			if(D.DEUBG) {
				Log.i("LIMI BLE", "setSmartAlarm() - parameters error.");
			}
		}
		
		MSSDK.SMART_ALARM_1ST_ENABLE = setenable1;
		MSSDK.SMART_ALARM_1ST_HOUR = sethour1;
		MSSDK.SMART_ALARM_1ST_MINUTE = setminute1;
		MSSDK.SMART_ALARM_1ST_REPEAT = setrepeat1;
		
		MSSDK.SMART_ALARM_2ND_ENABLE = setenable2;
		MSSDK.SMART_ALARM_2ND_HOUR = sethour2;
		MSSDK.SMART_ALARM_2ND_MINUTE = setminute2;
		MSSDK.SMART_ALARM_2ND_REPEAT = setrepeat2;
		
		MSSDK.SMART_ALARM_3RD_ENABLE = setenable3;
		MSSDK.SMART_ALARM_3RD_HOUR = sethour3;
		MSSDK.SMART_ALARM_3RD_MINUTE = setminute3;
		MSSDK.SMART_ALARM_3RD_REPEAT = setrepeat3;
		
		return bleManager.setSmartAlarm(setenable1, sethour1, setminute1, setrepeat1, setenable2, sethour2, setminute2, setrepeat2, setenable3, sethour3, setminute3, setrepeat3);
	}

	/**
	 * Rejects the whole list on the first bad entry. It also rejects an empty list. Each map needs
	 * both keys, an Integer number 0..39 and a String name of at most 8 characters.
	 */
	public boolean setVastAlarmName(ArrayList<HashMap<String, Object>> alarmNames) {
		boolean judgeVastName = false;
		if(alarmNames.size() == 0)
			judgeVastName = true;

		try {
			for(int i=0; i<alarmNames.size(); i++) {
				if(!alarmNames.get(i).containsKey(MSDefinition.VAST_ALARM_NUMBER) || !alarmNames.get(i).containsKey(MSDefinition.VAST_ALARM_NAME)) {
					judgeVastName = true;
					break;
				}

				if((Integer) (alarmNames.get(i).get(MSDefinition.VAST_ALARM_NUMBER)) < 0 || (Integer) (alarmNames.get(i).get(MSDefinition.VAST_ALARM_NUMBER)) > 39) {
					judgeVastName = true;
					break;
				}

				if(((String)alarmNames.get(i).get(MSDefinition.VAST_ALARM_NAME)).length() > 8) {
					judgeVastName = true;
					break;
				}
			}
		} catch(ClassCastException exception) {
			judgeVastName = true;
		}

		if(judgeVastName) {
			if(D.DEUBG) {
				Log.i("LIMI BLE", "setVastAlarmName() - parameters error.");
			}
			return false;
		}
		return bleManager.setVastAlarmName(alarmNames);
	}

	/**
	 * Validates every entry before anything is sent. The list must be non-empty, and each map
	 * needs all five keys with exactly these boxed types. A repeat stored as an Integer instead of
	 * a Byte, for example, fails the cast and the method returns false.
	 */
	public boolean setVastAlarmTime(ArrayList<HashMap<String, Object>> alarmArray) {
		boolean judgeVastTime = false;
		if(alarmArray.size() == 0)
			judgeVastTime = true;

		try {
			for(int i=0; i<alarmArray.size(); i++) {
				if(!alarmArray.get(i).containsKey(MSDefinition.VAST_ALARM_NUMBER) || !alarmArray.get(i).containsKey(MSDefinition.VAST_ALARM_ENABLED)
						|| !alarmArray.get(i).containsKey(MSDefinition.VAST_ALARM_HOUR) || !alarmArray.get(i).containsKey(MSDefinition.VAST_ALARM_MINUTE)
						|| !alarmArray.get(i).containsKey(MSDefinition.VAST_ALARM_REPEAT)) {
					judgeVastTime = true;
					break;
				}

				// enabled and repeat are only read to check their types
				int number = (Integer) alarmArray.get(i).get(MSDefinition.VAST_ALARM_NUMBER);
				boolean enabled = (Boolean)alarmArray.get(i).get(MSDefinition.VAST_ALARM_ENABLED);
				int hour = (Integer) alarmArray.get(i).get(MSDefinition.VAST_ALARM_HOUR);
				int minute = (Integer) alarmArray.get(i).get(MSDefinition.VAST_ALARM_MINUTE);
				byte repeat = (Byte) alarmArray.get(i).get(MSDefinition.VAST_ALARM_REPEAT);

				// Only number (0..39), hour (0..23) and minute (0..59) are range-checked; any byte
				// value is accepted for repeat.
				if(number < 0 || number > 39) {
					judgeVastTime = true;
					break;
				}

				if(hour < 0 || hour > 23) {
					judgeVastTime = true;
					break;
				}

				if(minute < 0 || minute > 59) {
					judgeVastTime = true;
					break;
				}
			}
		} catch(ClassCastException exception) {
			judgeVastTime = true;
		}

		if(judgeVastTime) {
			if(D.DEUBG) {
				Log.i("LIMI BLE", "setVastAlarmTime() - parameters error.");
			}
			return false;
		}
		
		return bleManager.setVastAlarmTime(alarmArray);
	}
	
	public boolean setTime() {
		return bleManager.setTime();
	}
	
	public boolean setTmpTest(boolean enable) {
		return bleManager.setTmpTest(enable);
	}
	
	public boolean setHeartRateTest(boolean enable) {
		return bleManager.setHeartRateTest(enable);
	}
	
	public boolean setBloodPressureTest(boolean enable) {
		return bleManager.setBloodPressureTest(enable);
	}
	
	public boolean setSelfieDetection(boolean enable) {
		return bleManager.setSelfieDetection(enable);
	}
	
	public boolean setBloodOxygen(boolean enable) {
		return bleManager.setOxygen(enable);
	}

	/**
	 * Sends the caller's bytes as given, with no length or content check.
	 */
	public boolean setMedicineAlarm(byte[] medicine) {
		return bleManager.setMedicineRemind(medicine);
	}

	/**
	 * Returns false without sending for a null or empty list.
	 */
	public boolean setMedicineAlarm(ArrayList<MedicineModel> list) {
		if(list == null || list.size() == 0) {
			return false;
		}else {
			int size = list.size();
			// The entry count goes first as two bytes, low byte first: 3 models give 03 00, 300
			// give 2C 01.
			byte[] sizebytes = new byte[2];
			sizebytes[0] = (byte)(size & 0xff);
			sizebytes[1] = (byte)((size >> 8) & 0xff);
			byte[] temp = sizebytes;
			// Each model's bytes are appended in list order, and its list position is passed to
			// toBytes as its index.
			for(int i=0; i<list.size(); i++) {
				MedicineModel model = list.get(i);
				temp = Func.concatByteArrays(temp, model.toBytes(i));
			}

			// The full payload is logged as uppercase hex under the "medicine" tag, whether or not
			// D.DEUBG is set.
			String debugString = "";
			for(int i=0; i<temp.length; i++) {
				debugString += String.format("%02X", temp[i]);
			}
			Log.i("medicine", debugString);
			return bleManager.setMedicineRemind(temp);
		}
	}

	public boolean findWristband() {
		return bleManager.findWristband();
	}
	
	public boolean setIncomingOn(String phone, int incomingIcon) {
		
		if(phone == null) {
			if(D.DEUBG) {
				Log.i("LIMI BLE", "setIncomingOn() - parameters error.");
			}
			return false;
		}
		
		// An empty number is only logged, not rejected; it is still sent below.
		if(phone.length() == 0) {
			if(D.DEUBG) {
				Log.i("LIMI BLE", "setIncomingOn() - parameters error.");
			}
		}
		
		// An icon outside 0..1 is replaced by 0 rather than rejecting the call.
		if(incomingIcon > 1 || incomingIcon < 0) {
			if(D.DEUBG) {
				Log.i("LIMI BLE", "setIncomingOn() - parameters error.");
			}
			return bleManager.setIncomingOn(phone, 0);
		}else {
			return bleManager.setIncomingOn(phone, incomingIcon);
		}
	}

	public boolean setIncomingOff() {
		return bleManager.setIncomingOff();
	}

	/**
	 * Both null and empty text return false without sending.
	 */
	public boolean setSMSNotify(String notify) {
		
		if(notify == null) {
			if(D.DEUBG) {
				Log.i("LIMI BLE", "setSMSNotify() - parameters error.");
			}
			return false;
		}
		
		if(notify.length() == 0) {
			if(D.DEUBG) {
				Log.i("LIMI BLE", "setSMSNotify() - parameters error.");
			}
			return false;
		}
		
		return bleManager.setSMSNotify(notify);
	}

	public boolean setOtherAppNotify(int appIndex, String notify) {
		
		// Only app indexes 1..7 are accepted. Null text is rejected, but empty text is sent.
		if(appIndex > 7 || appIndex < 1) {
			if(D.DEUBG) {
				Log.i("LIMI BLE", "setOtherAppNotify() - parameters error.");
			}
			return false;
		}
		
		if(notify == null) {
			if(D.DEUBG) {
				Log.i("LIMI BLE", "setOtherAppNotify() - parameters error.");
			}
			return false;
		}
		
		return bleManager.setOtherAppNotify(appIndex, notify);
	}
	
	/**
	 * Password calls pass their arguments straight to BLEManager without checking them here.
	 */
	public boolean setInitialPwd(String pwd) {
		return bleManager.setInitialPwd(pwd);
	}

	public boolean setModifyPwd(String old_pwd, String new_pwd) {
		return bleManager.setModifyPwd(old_pwd, new_pwd);
	}

	public boolean setCancelPwd(String pwd) {
		return bleManager.setCancelPWD(pwd);
	}

	public boolean setResetPwd() {
		return bleManager.setResetPWD();
	}
	
	/**
	 * Sets bit 0 for Sunday up to bit 6 for Saturday. Monday plus Friday gives 0x02 | 0x20 = 0x22.
	 * The largest result, 0x7F, is a positive byte and passes the repeat check in setSmartAlarm.
	 */
	public byte getSmartAlarmRepeat(boolean sunday, boolean monday, boolean tuesday, boolean wednesday, 
			boolean thursday, boolean friday, boolean saturday) {
		byte repeat = 0x00;
		if(sunday) {
			repeat |= 0x01 << 0;
		}
		
		if(monday) {
			repeat |= 0x01 << 1;
		}
		
		if(tuesday) {
			repeat |= 0x01 << 2;
		}
		
		if(wednesday) {
			repeat |= 0x01 << 3;
		}
		
		if(thursday) {
			repeat |= 0x01 << 4;
		}
		
		if(friday) {
			repeat |= 0x01 << 5;
		}
		
		if(saturday) {
			repeat |= 0x01 << 6;
		}
		
		return repeat;
	}
	
	/**
	 * Uses the same weekday bits as getSmartAlarmRepeat plus bit 7 for only_once. With only_once
	 * the byte is negative: only_once plus Sunday is 0x81, which is -127. setVastAlarmTime does
	 * not range-check repeat and accepts it, but setSmartAlarm would disable that alarm.
	 */
	public byte getVastAlarmRepeat(boolean only_once, boolean sunday, boolean monday, boolean tuesday, boolean wednesday, 
			boolean thursday, boolean friday, boolean saturday) {
		byte repeat = 0x00;
		if(sunday) {
			repeat |= 0x01 << 0;
		}
		
		if(monday) {
			repeat |= 0x01 << 1;
		}
		
		if(tuesday) {
			repeat |= 0x01 << 2;
		}
		
		if(wednesday) {
			repeat |= 0x01 << 3;
		}
		
		if(thursday) {
			repeat |= 0x01 << 4;
		}
		
		if(friday) {
			repeat |= 0x01 << 5;
		}
		
		if(saturday) {
			repeat |= 0x01 << 6;
		}
		
		if(only_once) {
			repeat |= 0x01 << 7;
		}
		
		return repeat;
	}
}
