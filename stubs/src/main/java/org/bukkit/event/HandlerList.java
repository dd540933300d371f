// Stand-in for the Bukkit API: org.bukkit.event.HandlerList, the registered handlers of one event class, by priority.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> allLists = new ArrayList<HandlerList>();

    private final Map<EventPriority, List<RegisteredListener>> handlerslots =
            new EnumMap<EventPriority, List<RegisteredListener>>(EventPriority.class);
    private volatile RegisteredListener[] handlers = null;

    public HandlerList() {
        for (EventPriority priority : EventPriority.values()) {
            handlerslots.put(priority, new ArrayList<RegisteredListener>());
        }
        synchronized (allLists) {
            allLists.add(this);
        }
    }

    public static void unregisterAll() {
        synchronized (allLists) {
            for (HandlerList h : allLists) {
                synchronized (h) {
                    for (List<RegisteredListener> list : h.handlerslots.values()) {
                        list.clear();
                    }
                    h.handlers = null;
                }
            }
        }
    }

    public static void unregisterAll(Plugin plugin) {
        synchronized (allLists) {
            for (HandlerList h : allLists) {
                h.unregister(plugin);
            }
        }
    }

    public static void unregisterAll(Listener listener) {
        synchronized (allLists) {
            for (HandlerList h : allLists) {
                h.unregister(listener);
            }
        }
    }

    public synchronized void register(RegisteredListener listener) {
        List<RegisteredListener> slot = handlerslots.get(listener.getPriority());
        if (slot.contains(listener)) {
            throw new IllegalStateException("This listener is already registered to priority " + listener.getPriority());
        }
        handlers = null;
        slot.add(listener);
    }

    public synchronized void unregister(RegisteredListener listener) {
        if (handlerslots.get(listener.getPriority()).remove(listener)) {
            handlers = null;
        }
    }

    public synchronized void unregister(Plugin plugin) {
        for (List<RegisteredListener> list : handlerslots.values()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getPlugin().equals(plugin)) {
                    list.remove(i);
                    handlers = null;
                }
            }
        }
    }

    public synchronized void unregister(Listener listener) {
        for (List<RegisteredListener> list : handlerslots.values()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getListener().equals(listener)) {
                    list.remove(i);
                    handlers = null;
                }
            }
        }
    }

    private synchronized void bake() {
        if (handlers != null) {
            return;
        }
        List<RegisteredListener> entries = new ArrayList<RegisteredListener>();
        for (List<RegisteredListener> list : handlerslots.values()) {
            entries.addAll(list);
        }
        handlers = entries.toArray(new RegisteredListener[0]);
    }

    public RegisteredListener[] getRegisteredListeners() {
        RegisteredListener[] baked;
        while ((baked = this.handlers) == null) {
            bake();
        }
        return baked;
    }
}
