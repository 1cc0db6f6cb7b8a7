// Stand-in for the AI voice engine SDK (outside code no registry serves): the client's event cache. Events
// are kept by id unless their full name is excluded; the allowed set names events passed on even while
// the client is idle.
package engine;

import com.xiaomi.ai.api.common.Event;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class EventCache {
    public String tag;
    public ConcurrentHashMap<Object, Object> handlers;
    public Map<Object, Object> eventMap;
    public Set<String> excludedEvents;
    public Set<String> allowedEvents;
    public String lastEventId;
    /** Ids of the events dropped by clear(): instructions answering them come from a failed session. */
    public final Set<String> droppedIds = ConcurrentHashMap.newKeySet();

    /** False for an instruction whose dialog is an event dropped by clear(); true otherwise. */
    public boolean accepts(com.xiaomi.ai.api.common.Instruction instruction) {
        com.xiaomi.common.Optional dialogId = instruction.getDialogId();
        return dialogId == null || !dialogId.b() || !droppedIds.contains((String) dialogId.a());
    }

    /** Forgets the cached events on a restart; instructions still arriving for them are discarded. */
    public void clear() {
        if (eventMap != null) {
            for (Object id : eventMap.keySet()) {
                droppedIds.add(String.valueOf(id));
            }
            eventMap.clear();
        }
        lastEventId = null;
    }

    /** The requests a perf log is kept for: recognition (plain or duplex), NLP and synthesis. */
    public static boolean isTrackable(Event event) {
        String name = event.getFullName();
        return "SpeechRecognizer.Recognize".equals(name) || "SpeechRecognizer.DuplexRecognizeStarted".equals(name)
                || "Nlp.Request".equals(name) || "SpeechSynthesizer.Synthesize".equals(name);
    }
}
