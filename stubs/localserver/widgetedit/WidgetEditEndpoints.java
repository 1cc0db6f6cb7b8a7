/*
 * Part of the stand-in for the app's servers (see LocalServer): the widget store's edit settings of
 * a placed widget (com.miui.personalassistant.widget.edit.AppWidgetEditConfigApi,
 * /component/store/impl/editConfig).
 */
package localserver.widgetedit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import localserver.DataFiles;
import localserver.LocalServer;

/**
 * Data: data/widgetedit/edit_configs.json lists, per widget (implUniqueCode, appPackage), the edit
 * items the edit page shows (intentConfig, switchConfig). The answer is the asked widget's items as
 * {@code editConfig}; a widget the store knows no items for gets an empty list.
 */
public final class WidgetEditEndpoints {
    private WidgetEditEndpoints() {
    }

    public static void register(LocalServer server) {
        server.route("POST", "/component/store/impl/editConfig", request -> {
            String code = request.param("implUniqueCode");
            String pkg = request.param("appPackage");
            JsonObject widget = code == null ? null
                    : DataFiles.find(server.data.array("widgetedit/edit_configs.json"), "implUniqueCode", code);
            JsonObject answer = new JsonObject();
            if (widget == null || (pkg != null && !pkg.equals(widget.get("appPackage").getAsString()))) {
                answer.add("editConfig", new JsonArray());
            } else {
                answer.add("editConfig", widget.getAsJsonArray("editConfig").deepCopy());
            }
            return answer;
        });
    }
}
