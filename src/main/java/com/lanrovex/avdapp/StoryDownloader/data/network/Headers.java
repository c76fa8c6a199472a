package com.lanrovex.avdapp.StoryDownloader.data.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers that DataManager sends with each request.
 */
public class Headers {

    public static class Client {
        private static final Map<String, String> headers = new LinkedHashMap<>();

        /**
         * Sets one header, after dropping the earlier ones when clear is true, and gives all that
         * are set.
         */
        public static synchronized Map<String, String> add(boolean clear, String name, String value) {
            if (clear) {
                headers.clear();
            }
            headers.put(name, value);
            return new LinkedHashMap<>(headers);
        }
    }
}
