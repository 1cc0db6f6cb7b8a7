package startup

import android.content.Context
import com.miui.personalassistant.core.cta.CtaDialogManager

/**
 * Startup work that PAApplication posts to the task scheduler before consent is given. [kind] 0
 * takes over a consent already given while the device was set up ([target] is the context).
 */
class AesCipher(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> CtaDialogManager.syncProvisionCtaIfNeeded(target as Context)
        }
    }
}
