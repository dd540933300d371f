// Stand-in for AuthMe: the base class of its events.
package fr.xephi.authme.events;

import org.bukkit.event.Event;

public abstract class CustomEvent extends Event {
    public CustomEvent() {
        super();
    }
}
