package activity.monitor

import android.content.ComponentName

/**
 * Posted on the ZalneZa event bus when the activity on top of the screen changes. current is the
 * component now on top, null when it is not known.
 */
class TopActivityChangeEvent(val current: ComponentName?)
