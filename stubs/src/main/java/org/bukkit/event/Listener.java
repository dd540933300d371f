// Stand-in for the Bukkit API: org.bukkit.event.Listener, the marker of event listeners.
package org.bukkit.event;

public interface Listener {
}
