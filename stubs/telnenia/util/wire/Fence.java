/* Stand-in for the engine's event fence: delivers a fired event to the registered listeners. */
package telnenia.util.wire;

import java.util.EventObject;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Delivers events synchronously in registration order; listeners may change mid-delivery.
 */
public final class Fence {
    public static final Fence DEFAULT = new Fence();

    private final CopyOnWriteArrayList<Consumer<EventObject>> listeners =
            new CopyOnWriteArrayList<Consumer<EventObject>>();

    public void addListener(Consumer<EventObject> listener) {
        listeners.add(listener);
    }

    public void removeListener(Consumer<EventObject> listener) {
        listeners.remove(listener);
    }

    public void fireEvent(EventObject event) throws InterruptedException {
        for (Consumer<EventObject> listener : listeners)
            listener.accept(event);
    }
}
