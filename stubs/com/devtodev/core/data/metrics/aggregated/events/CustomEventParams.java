package com.devtodev.core.data.metrics.aggregated.events;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the DevToDev analytics SDK: the parameters of a custom event, listed by toString.
 */
public class CustomEventParams {
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public void putInteger(String key, int value) {
        params.put(key, value);
    }

    public void putString(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
