/*
 * Stand-in for com.xiaomi.ai.api.intent.AIApiNameMapping of the AI engine's API library (not
 * served by any registry), which IntentUtils loads by name. It finds classes by the names intent
 * JSON uses, following how the API's classes are laid out:
 *   "general"                  -> intent.general
 *   "IntentionEntity.AlarmClock" -> intent.domain.AlarmClock
 *   "AlarmClock.ringtone"      -> intent.domain.AlarmClock.ringtone (an entity type)
 *   "Miai.Datetime"            -> intent.slots.Miai.Datetime
 *   "Enum.AlarmCircle"         -> intent.domain.AlarmCircle, only when it is an enum
 *   "PlayAction"               -> intent.actions.PlayAction
 * Anything else gives null. An enum nested in a domain class is not found by its simple name.
 */
package com.xiaomi.ai.api.intent;

public class AIApiNameMapping implements ApiNameMapping {
    private static final String PACKAGE = "com.xiaomi.ai.api.intent.";

    @Override
    public Class<?> findClass(String name) {
        if ("general".equals(name)) {
            return general.class;
        }
        int dot = name.indexOf('.');
        if (dot < 0) {
            return load(PACKAGE + "actions$" + name);
        }
        String head = name.substring(0, dot);
        String rest = name.substring(dot + 1);
        switch (head) {
            case "IntentionEntity":
                return load(PACKAGE + "domain." + rest);
            case "Miai":
                return load(PACKAGE + "slots.Miai$" + rest);
            case "Enum": {
                Class<?> cls = load(PACKAGE + "domain." + rest);
                return cls != null && cls.isEnum() ? cls : null;
            }
            default:
                return load(PACKAGE + "domain." + name.replace('.', '$'));
        }
    }

    private static Class<?> load(String className) {
        try {
            return Class.forName(className, false, AIApiNameMapping.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
