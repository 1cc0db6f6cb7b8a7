/*
 * Reads the "intents" classpath resource once, at class initialization, into a static map from
 * intent name to parsed ActionName, and answers lookups from that map. Intention uses
 * findActionName to decide whether its raw slots can be turned into a typed action.
 */
package com.xiaomi.ai.api.intent;

import com.xiaomi.common.Optional;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ConcurrentHashMap;

public class ActionFormatRegistry {
    public static ConcurrentHashMap<String, action.ActionName> intentFormatCache =
            new ConcurrentHashMap<String, action.ActionName>();

    static {
        try {
            ClassLoader classLoader = ActionFormatRegistry.class.getClassLoader();
            InputStream stream = classLoader.getResourceAsStream("intents");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line = reader.readLine();
            while (line != null) {
                // Blank lines and lines starting with # are skipped.
                if (!line.isEmpty() && !line.startsWith("#")) {
                    String[] items = line.split("\t");
                    // Only the first tab-separated column is used, and the map key is the
                    // intentName() of the parsed name rather than the raw column text.
                    String intentName = items[0];
                    action.ActionName name = action.ActionName.newInstance(intentName);
                    intentFormatCache.put(name.intentName(), name);
                }
                line = reader.readLine();
            }
        }   catch(Exception e){
            // Any exception while opening, reading or parsing the resource prints its stack trace
            // and ends the JVM with status -1.
            e.printStackTrace();
            System.exit(-1);
        }
    }

    public static Optional<action.ActionName> findActionName(String intentName) {
        return Optional.of(intentFormatCache.get(intentName));
    }
}
