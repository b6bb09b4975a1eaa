package com.priterio.lm.sdk.modules;

import static org.junit.Assert.assertEquals;

import com.priterio.lm.sdk.definitions.MSDefinition;

import org.junit.Test;

import java.util.Locale;

/**
 * SportModule's distance and calories from steps.
 */
public class SportModuleTest {

    @Test
    public void distanceFromStepsAndHeight() {
        Locale locale = Locale.getDefault();
        // a decimal comma is written as a point
        Locale.setDefault(Locale.GERMANY);
        try {
            SportModule sport = new SportModule();
            // 0.6 m a step; decimals beyond two are cut off
            assertEquals("6", sport.getDistance(10000, MSDefinition.UNIT_KILOMETERS));
            assertEquals("2.97", sport.getDistance(8000, MSDefinition.UNIT_MILES));
            assertEquals("0.59", sport.getDistance(999, MSDefinition.UNIT_KILOMETERS));
            assertEquals("-1", sport.getDistance(-1, MSDefinition.UNIT_KILOMETERS));
            // a step 0.41 of the height: 6.806 km, 4.21972 miles
            assertEquals("6.8", sport.getDistanceWithHeight(10000, 166, MSDefinition.UNIT_KILOMETERS));
            assertEquals("4.21", sport.getDistanceWithHeight(10000, 166, MSDefinition.UNIT_MILES));
            assertEquals("-1", sport.getDistanceWithHeight(10000, -165, MSDefinition.UNIT_KILOMETERS));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void caloriesFromStepsHeightAndWeight() {
        SportModule sport = new SportModule();
        assertEquals("320", sport.getCalorie(8000));
        assertEquals("0.04", sport.getCalorie(1));
        assertEquals("-1", sport.getCalorie(-1));
        // whole numbers at each step: 8000 steps at 168 cm are 551040 cm, 319 at 58 kg, then 330
        assertEquals("330", sport.getCalorieWithHeightAndWeight(8000, 168, 58));
        // a month's steps: 300000 steps at 185 cm are more centimetres than an int holds
        assertEquals("18859", sport.getCalorieWithHeightAndWeight(300000, 185, 80));
        assertEquals("-1", sport.getCalorieWithHeightAndWeight(10000, 165, -55));
    }
}
