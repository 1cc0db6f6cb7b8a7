/*
 * Carries the intent of a resumed activity, stamped with its creation time.
 */
package app.widget.click

import android.content.Intent

class ActivityResumedEvent(val intent: Intent?) : ClickEventBase()
