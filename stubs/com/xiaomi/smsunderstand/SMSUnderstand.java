// Stand-in for the SMS-understanding SDK's com.xiaomi.smsunderstand.SMSUnderstand: the native
// engine that reads tickets and codes out of messages with its dictionary. The engine is not
// here: a dictionary folder is accepted when it exists, and a message is understood as nothing
// (an empty list), so no card is made; no kind has an action configuration.
package com.xiaomi.smsunderstand;

import com.xiaomi.nlp.OntologyAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SMSUnderstand {
    /** A reader for the messages of one sender. */
    public SMSUnderstand(String address, String extra) {
    }

    public static boolean initialWithDicPath(String dicPath) {
        return dicPath != null && new File(dicPath).isDirectory();
    }

    /** Keeps the resources for the sender key resident; nothing to load without the engine. */
    public static void loadResourceForResident(String key, String extra) {
    }

    public List<OntologyResults> understand(String body, long time) {
        return new ArrayList<>();
    }

    public static String getOntologyActionConfig(int cardId, int level, String key) {
        return null;
    }

    public static String getOntologyActionConfig(int actionId, String key) {
        return null;
    }

    public static OntologyAction getActionOntology(int cardId, int level) {
        return null;
    }
}
