package app.garmelor.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide store of fragment values, keyed by fragment and key.
 */
public class FragCache {

    private static final Map<String, String> mCache = new HashMap<>();

    public static synchronized void put(String fragment, String key, String value) {
        mCache.put(fragment + "." + key, value);
    }
}
