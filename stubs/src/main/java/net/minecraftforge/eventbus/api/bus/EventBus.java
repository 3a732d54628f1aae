// Stand-in for Forge (not its code): the listeners of one event type, each event's static BUS.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventBus<E> {
    private static final List<EventBus<?>> ALL = new ArrayList<>();

    private final List<Consumer<E>> listeners = new ArrayList<>();

    public EventBus() {
        ALL.add(this);
    }

    public void addListener(Consumer<E> listener) {
        listeners.add(listener);
    }

    /**
     * Runs the listeners in the order they were added, while Forge's bus also orders them by
     * priority.
     */
    public void post(E event) {
        List.copyOf(listeners).forEach(listener -> listener.accept(event));
    }

    /** Drops every listener of every bus, so that a new start of the host loads the mod afresh. */
    public static void clearAll() {
        ALL.forEach(bus -> bus.listeners.clear());
    }
}
