package event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The bus the stack, drag and picker code talk over: a message stops at the first handler that
 * takes it, unless it is posted to all; a handler that left hears nothing more.
 */
public class EventBusTest {

    private final List<String> heard = new ArrayList<>();
    private final MessageHandler taker = message -> heard.add("taker:" + message.what) && message.what == 114;
    private final MessageHandler listener = message -> heard.add("listener:" + message.what) && false;

    @After
    public void tearDown() {
        EventBus.unregister(taker);
        EventBus.unregister(listener);
    }

    @Test
    public void handledMessageStopsUnlessPostedToAll() {
        EventBus.register(taker);
        EventBus.register(listener);

        assertTrue(EventBus.post(1, 114, "stack"));
        assertEquals(List.of("taker:114"), heard);

        heard.clear();
        assertTrue(EventBus.post(1, 114, "stack", true));
        assertEquals(List.of("taker:114", "listener:114"), heard);

        heard.clear();
        assertFalse(EventBus.post(1, 7, null));
        assertEquals(List.of("taker:7", "listener:7"), heard);
    }

    @Test
    public void unregisteredHandlerHearsNothing() {
        EventBus.register(listener);
        EventBus.unregister(listener);
        assertFalse(EventBus.post(new EventMessage(1, 114, null, null)));
        assertTrue(heard.isEmpty());
    }
}
