package com.priterio.lm.sdk.modules;

import org.json.JSONObject;

/**
 * One medicine of a MedicineModel: its name and its dose.
 */
public class QualityModel {
    String name;
    float quality;

    /**
     * The JSON object that the MedicineModel JSON constructor reads back, e.g.
     * {"name":"A","quality":0.5}.
     */
    @Override
    public String toString() {
        return String.format("{\"name\":%s,\"quality\":%s}", JSONObject.quote(name), quality);
    }
}
