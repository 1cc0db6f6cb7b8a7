// Stand-in for the AI voice engine SDK (outside code no registry serves): the client's event cache. Events
// are kept by id unless their full name is excluded; the allowed set names events passed on even while
// the client is idle.
package engine;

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
}
