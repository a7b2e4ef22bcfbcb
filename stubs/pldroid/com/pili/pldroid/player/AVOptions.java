// Stand-in for the PLDroid player SDK (com.pili.pldroid.player), which no registry serves:
// the player options, kept as named integers.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> values = new HashMap<>();

    public void setInteger(String key, int value) {
        values.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
