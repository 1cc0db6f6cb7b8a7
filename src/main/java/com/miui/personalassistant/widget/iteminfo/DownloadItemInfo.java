/*
 * Marks download entries as an ItemInfo subtype with no added members.
 */
package com.miui.personalassistant.widget.iteminfo;

import com.miui.personalassistant.widget.entity.ItemInfo;

public class DownloadItemInfo extends ItemInfo {

}
