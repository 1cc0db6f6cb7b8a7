/*
 * Builds and sends one click event for a shortcut item inside a widget. The constructor captures
 * the item and its placement. run gathers common widget params, adds item details from
 * ShortcutTracker, picks an event id from the widget type and reports the event through
 * TrackReporter.
 */
package app.shortcut;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem;
import com.miui.personalassistant.utils.WidgetTypeUtils;

import java.util.HashMap;

import app.track2.TrackHelper;
import app.track2.TrackReporter;

public final class ShortcutClickReporter implements Runnable {
    public final int cardType;
    public final ShortcutItem item;
    public final int position;
    public final int location;

    public ShortcutClickReporter(ShortcutItem shortcutItem, int cardType, int position, int location) {
        this.item = shortcutItem;
        this.cardType = cardType;
        this.position = position;
        this.location = location;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ShortcutItem shortcutItem = this.item;
        PAApplication application = PAApplication.instance;
        int cardType = this.cardType;
        int position = this.position;
        // A cardType of -1 means no card is set, so position serves as the widget id here and in
        // the type lookup below.
        HashMap map = TrackHelper.buildWidgetCommonParams(cardType != -1 ? cardType : position, application);
        // If there are no common params, no event is sent.
        if (map == null) {
            return;
        }
        // Stored one-based, so location 0 is reported as 1.
        map.put("self_component_item_location", Integer.valueOf(this.location + 1));
        map.put("click_element_type", "item");
        map.putAll(ShortcutTracker.buildTrackParams(shortcutItem));
        map.put("recom_type", ShortcutTracker.getCategoryName(shortcutItem));
        map.put("self_component_item_quantity", ShortcutTracker.getWidgetItemQuantity(position));
        ShortcutTracker.fillTrackParams(map, shortcutItem);
        if (cardType != -1) {
            map.put("self_component_click_type", "应用建议");
            map.put("self_component_staus", "纯应用建议");
            map.put("widget_provider_name", "com.miui.personalassistant.widget.SmallServiceDeliveryProvider");
            map.put("component_name", "智能提醒");
            int widgetType = WidgetTypeUtils.getWidgetType(cardType);
            String tip = "";
            // Widget type 1 maps to one event id and type 2 to another; any other type sends an
            // empty id.
            if (widgetType != 1) {
                if (widgetType == 2) {
                    tip = "603.2.4.1.34819";
                }
            } else {
                tip = "603.1.6.1.34818";
            }
            TrackReporter.trackClick(tip, map);
            return;
        }
        int widgetType = WidgetTypeUtils.getWidgetType(position);
        // On the position path, types 0 and 2 each have their own id, and every other type shares
        // a third.
        TrackReporter.trackClick(widgetType != 0 ? widgetType != 2 ? "603.1.6.1.15454" : "603.2.4.1.15456" : "603.1.4.1.15455", map);
    }
}
