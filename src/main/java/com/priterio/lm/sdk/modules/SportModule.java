/*
 * Turns step counts into distance and calorie strings, with or without height and weight. Negative
 * input gives "-1". Decimal results are formatted with at most two decimals and any comma replaced
 * by a dot, so the output uses dots whatever the locale.
 */
package com.priterio.lm.sdk.modules;

import com.priterio.lm.sdk.definitions.MSDefinition;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class SportModule {

    /**
     * Shared by every method; three of them set rounding to DOWN, and nothing resets it, so
     * getCalorie uses the last mode set, which is HALF_EVEN before any other call.
     */
    private DecimalFormat twoDecimalFormat = new DecimalFormat("#.##");//定义数字保留两位小数

    public String getDistance(int steps,int unit) {
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        if(steps<0){
            return "-1";
        }
        String distanceStr = "-1";

        float stepsF= steps;


        if (unit == MSDefinition.UNIT_KILOMETERS) { //为公里算法
            // Uses 0.6 m per step: 1234 steps give 0.7404, truncated to "0.74", and in miles
            // 0.7404 × 0.62 gives "0.45".
            distanceStr = twoDecimalFormat.format(stepsF*0.6*0.001).replace(",", ".");
        } else if (unit == MSDefinition.UNIT_MILES) { //为英里算法
            //英里*1.6 = 公里
            distanceStr = twoDecimalFormat.format(stepsF*0.6*0.001*0.62).replace(",", ".");
        }
        return distanceStr;
    }
    public String getDistanceWithHeight(int steps,int height,int unit) {
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        if(steps<0||height<0){
            return "-1";
        }
        String distanceStr = "-1";
        float stepsF=steps;
        if (unit == MSDefinition.UNIT_KILOMETERS) { //为公里算法
            // Height scales the stride: 1000 steps at height 165 give 165000 × 41 / 100 / 1000 /
            // 100 = 0.6765, shown as "0.67".
            distanceStr = twoDecimalFormat.format(stepsF*height*41f/100f/1000f/100f).replace(",", ".");
        } else if (unit == MSDefinition.UNIT_MILES) { //为英里算法
            //英里*1.6 = 公里
            distanceStr = twoDecimalFormat.format(stepsF*height*41f/100f/1000f/100f*0.62).replace(",", ".");
        }
        return distanceStr;
    }

    public String getCalorie(int steps) {
        if(steps<0){
            return "-1";
        }
        // At 0.04 per step, 1000 steps give "40".
        return twoDecimalFormat.format((float) steps  * 0.04).replace(",", ".");//保留两位小数并将逗号替换为点
    }
    public String getCalorieWithHeightAndWeight(int steps,int height,int weight){
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        if(steps<0||height<0||weight<0){
            return "-1";
        }
        // Uses whole-number arithmetic, widened to long by 41L, and each division truncates. With
        // weight 55, 10000 steps and height 165: 676500 × 55 / 100000 = 372, then × 1036 / 1000 =
        // 385.
        return String.valueOf((weight* (steps * height * 41L /100))/100000*1036/1000);
    }



}
