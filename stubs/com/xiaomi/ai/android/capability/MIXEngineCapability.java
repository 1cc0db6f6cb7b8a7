// Stand-in for the AI voice engine SDK (outside code no registry serves): the mixed online/offline engine
// capability and the decision the speech client's offline check returns. The app registers none, so the
// client takes the online engine; a registered one is told when the engine starts and when a channel was
// chosen.
package com.xiaomi.ai.android.capability;

import capability.Capability;

public abstract class MIXEngineCapability extends Capability {

    /** Which engine a request goes to. */
    public enum EngineLink {
        ONLINE,
        OFFLINE
    }

    /** Why the offline engine was or was not taken. */
    public enum ReasonCategory {
        OFFLINE_SELECTED
    }

    /** The offline check's result: the link and the reason text (e.g. "use_offline"). */
    public static final class EngineDecision {
        public final EngineLink link;
        public final String reason;

        public EngineDecision(EngineLink link, String reason) {
            this.link = link;
            this.reason = reason;
        }

        @Override
        public String toString() {
            return "EngineDecision(" + link + ", " + reason + ")";
        }
    }

    /** Called once while the engine is created. */
    public void onInitMixEngine() {
    }

    /** False when the offline engine's app is known to have crashed. */
    public boolean isHealthy() {
        return true;
    }

    /** Called after the client chose its channel. */
    public void onChannelChecked() {
    }
}
