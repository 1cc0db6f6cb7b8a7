// Stand-in for android.provider.MiuiSettings (vendor platform addition): typed access to Settings values and cloud settings.
package android.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MiuiSettings {

    public static class System {
        public static boolean getBoolean(ContentResolver resolver, String name, boolean def) {
            return Settings.System.getInt(resolver, name, def ? 1 : 0) != 0;
        }

        public static boolean putBoolean(ContentResolver resolver, String name, boolean value) {
            return Settings.System.putInt(resolver, name, value ? 1 : 0);
        }

        public static String getString(ContentResolver resolver, String name) {
            return Settings.System.getString(resolver, name);
        }

        /** The name the user gave the phone, else its model. */
        public static String getDeviceName(Context context) {
            String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
            return name != null ? name : android.os.Build.MODEL;
        }
    }

    public static class Secure {
        public static boolean getBoolean(ContentResolver resolver, String name, boolean def) {
            return Settings.Secure.getInt(resolver, name, def ? 1 : 0) != 0;
        }

        public static boolean putBoolean(ContentResolver resolver, String name, boolean value) {
            return Settings.Secure.putInt(resolver, name, value ? 1 : 0);
        }

        /** Whether the current user is the second (secure) space. */
        public static boolean isSecureSpace(ContentResolver resolver) {
            return Settings.Secure.getInt(resolver, "is_second_space", 0) != 0;
        }
    }

    public static class Global {
        public static boolean getBoolean(ContentResolver resolver, String name) {
            return Settings.Global.getInt(resolver, name, 0) != 0;
        }
    }

    public static class Ad {
        /** Whether the user allows personalized ads (secure setting, on unless turned off). */
        public static boolean isPersonalizedAdEnabled(ContentResolver resolver) {
            return Settings.Secure.getInt(resolver, "personalized_ad_enabled", 1) != 0;
        }
    }

    public static class SettingsCloudData {
        private static final Uri CLOUD_URI = Uri.parse("content://com.android.settings.cloud.CloudSettings/cloud_all_data");

        /** Cloud configurations of one module (JSON rows of the settings cloud provider); null without a provider. */
        public static List<CloudData> getCloudDataList(ContentResolver resolver, String moduleName) {
            try (Cursor c = resolver.query(CLOUD_URI, new String[]{"data"}, "module_name=?", new String[]{moduleName}, null)) {
                if (c == null) {
                    return null;
                }
                List<CloudData> list = new ArrayList<>();
                while (c.moveToNext()) {
                    try {
                        list.add(new CloudData(new JSONObject(c.getString(0))));
                    } catch (JSONException e) {
                        // a row that is not JSON is skipped
                    }
                }
                return list;
            } catch (RuntimeException e) {
                return null;
            }
        }

        public static class CloudData {
            private final JSONObject mJson;

            public CloudData(JSONObject json) {
                mJson = json;
            }

            public JSONObject json() {
                return mJson;
            }

            public String getString(String key, String def) {
                return mJson.optString(key, def);
            }

            public int getInt(String key, int def) {
                return mJson.optInt(key, def);
            }

            @Override
            public String toString() {
                return mJson.toString();
            }
        }
    }
}
