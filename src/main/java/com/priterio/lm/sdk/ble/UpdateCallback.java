/*
 * Receives image-update progress as a fraction from 0 to 1 and a final success flag.
 */
package com.priterio.lm.sdk.ble;

public abstract class UpdateCallback{
    public abstract void percent(float value);
    public abstract void updateEnd(boolean isSuccess);
}
