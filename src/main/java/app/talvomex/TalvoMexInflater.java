/*
 * Inflates a menu resource in two passes. The support inflater builds the items first, then a
 * second parse of the same XML reads extra styled attributes from each group and item tag and
 * stores them as extras on the matching item's Intent. Items are matched by position: a counter
 * advances at each closing item tag, and one nested submenu level is tracked by saving and
 * restoring the outer counter. The second pass must come after the first, because it looks items
 * up by index.
 */
package app.talvomex;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.TintTypedArray;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import el.DialogStyleable;

public final class TalvoMexInflater extends SupportMenuInflater {
    public Context context;

    public TalvoMexInflater(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void inflate(int menuRes, Menu menu) {
        // This must run first, since parseMenu calls getItem on the items this call creates.
        super.inflate(menuRes, menu);
        XmlResourceParser xmlResourceParser = null;
        try {
            // The resource is read again from its start with a separate parser, which the finally
            // block always closes, even when parsing throws.
            xmlResourceParser = this.context.getResources().getLayout(menuRes);
            AttributeSet attributeSet = Xml.asAttributeSet(xmlResourceParser);
            parseMenu(xmlResourceParser, attributeSet, menu);
        } catch (XmlPullParserException e) {
            // Both checked parser exceptions are wrapped in the unchecked InflateException, so the
            // override keeps the superclass signature.
            throw new InflateException("Error inflating menu XML", e);
        } catch (IOException e) {
            throw new InflateException("Error inflating menu XML", e);
        } finally {
            if (xmlResourceParser != null)
                xmlResourceParser.close();
        }
    }

    // Copies the hyper-menu attributes of groups and items onto the already inflated items as intent extras.
    public final void parseMenu(XmlResourceParser parser, AttributeSet attrs, Menu menu) throws XmlPullParserException, IOException {
        // While skip is set, start tags are ignored until an end tag whose name equals skippedTag.
        boolean skip = false;
        String skippedTag = null;
        // order is the index in current of the item whose tags are being read; outerOrder keeps
        // the top-level index while current is a submenu.
        int order = 0;
        Menu current = menu;
        int outerOrder = 0;
        int eventType = parser.getEventType();

        // This advances to the first start tag, which must be menu, and leaves eventType on the
        // event after it. If no start tag exists, eventType ends as END_DOCUMENT and the main loop
        // throws at once.
        do {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                if (!tagName.equals("menu")) {
                    throw new RuntimeException("Expecting menu, got " + tagName);
                }
                eventType = parser.next();
                break;
            }
            eventType = parser.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);

        boolean done = false;

        while (!done) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    // Unknown tags are skipped together with their content.
                    if (skip) break;

                    if (name.equals("group")) {
                        // Index 0 is read as the group foreign key, index 3 as multi-select and
                        // index 2 as group id, with -1 marking a missing integer.
                        TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(this.context, attrs, DialogStyleable.talvoMex);
                        int groupForeignKey = typedArray.getWrappedTypeArray().getInt(0, -1);
                        boolean multiSelect = typedArray.getWrappedTypeArray().getBoolean(3, false);
                        int groupId = typedArray.getWrappedTypeArray().getInt(2, -1);
                        typedArray.recycle();
                        // A group start tag does not change order, so its values land on the item
                        // at the current index, which is the first item inside the group.
                        MenuItem menuItem = current.getItem(order);

                        Intent intent = menuItem.getIntent();
                        if (intent == null) {
                            intent = new Intent();
                        }

                        boolean intentModified = false;
                        if (groupForeignKey != -1) {
                            intent.putExtra("miuix:talvoMex:groupForeignKey", groupForeignKey);
                            intentModified = true;
                        }

                        // When neither key nor id is set, setIntent is skipped, so a freshly
                        // created intent carrying only this flag is never attached.
                        intent.putExtra("miuix:talvoMex:itemMultiSelect", multiSelect);

                        if (groupId != -1) {
                            intent.putExtra("miuix:talvoMex:groupId", groupId);
                            intentModified = true;
                        }

                        if (intentModified) {
                            menuItem.setIntent(intent);
                        }
                        break;
                    }

                    if (name.equals("item")) {
                        TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(this.context, attrs, DialogStyleable.talvoMex);
                        // Indices 2, 1, 5 and 4 give group id, foreign key, subtitle and
                        // show-subtitle. Each is written only when it differs from its read
                        // default (-1, -1, null, true), so only false is ever stored for
                        // show-subtitle.
                        int groupId = typedArray.getWrappedTypeArray().getInt(2, -1);
                        int foreignKey = typedArray.getWrappedTypeArray().getInt(1, -1);
                        String subtitle = typedArray.getWrappedTypeArray().getString(5);
                        boolean showSubtitle = typedArray.getWrappedTypeArray().getBoolean(4, true);
                        typedArray.recycle();
                        MenuItem menuItem = current.getItem(order);

                        if (groupId != -1) {
                            // Each block fetches the item's current intent again, so the extras
                            // added by earlier blocks stay on the intent that is set.
                            Intent intent = menuItem.getIntent();
                            if (intent == null) {
                                intent = new Intent();
                            }
                            intent.putExtra("miuix:talvoMex:groupId", groupId);
                            menuItem.setIntent(intent);
                        }

                        if (foreignKey != -1) {
                            Intent intent = menuItem.getIntent();
                            if (intent == null) {
                                intent = new Intent();
                            }
                            intent.putExtra("miuix:talvoMex:itemForeignKey", foreignKey);
                            menuItem.setIntent(intent);
                        }

                        if (subtitle != null) {
                            Intent intent = menuItem.getIntent();
                            if (intent == null) {
                                intent = new Intent();
                            }
                            intent.putExtra("miuix:talvoMex:itemSubtitle", subtitle);
                            menuItem.setIntent(intent);
                        }

                        if (!showSubtitle) {
                            Intent intent = menuItem.getIntent();
                            if (intent == null) {
                                intent = new Intent();
                            }
                            intent.putExtra("miuix:talvoMex:itemShowSubtitle", false);
                            menuItem.setIntent(intent);
                        }
                        break;
                    }

                    // A nested menu tag opens the submenu of the item at the current index. That
                    // item's end tag has not yet been seen, so order still points at it, and order
                    // then restarts at 0 inside the submenu.
                    if (name.equals("menu")) {
                        outerOrder = order;
                        current = menu.getItem(order).getSubMenu();
                        order = 0;
                    } else {
                        // An unrecognised tag starts skipping, and its name is kept so that only
                        // its own end tag ends the skip.
                        skip = true;
                        skippedTag = name;
                    }
                    break;

                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (skip && name.equals(skippedTag)) {
                        skip = false;
                        skippedTag = null;
                    } else if (!name.equals("group")) {
                        if (name.equals("item")) {
                            // order advances at the end tag rather than the start, so it stays on
                            // the current item while that item's attributes and submenu are
                            // handled. For example, after two items have closed, order is 2 and
                            // the third item's tag reads getItem(2).
                            order++;
                        } else if (name.equals("menu")) {
                            // Closing a submenu restores the outer index, and the owning item's
                            // end tag then moves order past it; closing the top-level menu ends
                            // the loop.
                            if (current != menu) {
                                current = menu;
                                order = outerOrder;
                            } else {
                                done = true;
                            }
                        }
                    }
                    break;

                case XmlPullParser.END_DOCUMENT:
                    // Running out of events before the top-level menu closes is treated as
                    // malformed XML.
                    throw new RuntimeException("Unexpected end of document");

                default:
                    break;
            }
            eventType = parser.next();
        }
    }
}
