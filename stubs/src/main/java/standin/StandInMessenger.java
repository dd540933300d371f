// Part of the stand-in server: stands in for Bukkit's StandardMessenger: plugin channels, incoming messages handed to their listeners.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.bukkit.plugin.messaging.PluginMessageListenerRegistration;

public class StandInMessenger implements Messenger {
    private final List<PluginMessageListenerRegistration> incoming = new ArrayList<PluginMessageListenerRegistration>();
    private final List<Object[]> outgoing = new ArrayList<Object[]>();

    @Override
    public synchronized void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        // Channel names are not checked here, while Bukkit's StandardMessenger rejects invalid or
        // reserved ones.
        if (!isOutgoingChannelRegistered(plugin, channel)) {
            outgoing.add(new Object[] {plugin, channel});
        }
    }

    @Override
    public synchronized void unregisterOutgoingPluginChannel(Plugin plugin) {
        for (Object[] entry : new ArrayList<Object[]>(outgoing)) {
            if (entry[0] == plugin) {
                outgoing.remove(entry);
            }
        }
    }

    @Override
    public synchronized PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin plugin, String channel,
            PluginMessageListener listener) {
        // A duplicate registration is added again rather than rejected as in Bukkit, so one
        // listener can receive a message twice.
        PluginMessageListenerRegistration registration = new PluginMessageListenerRegistration(this, plugin, channel, listener);
        incoming.add(registration);
        return registration;
    }

    @Override
    public synchronized void unregisterIncomingPluginChannel(Plugin plugin) {
        for (PluginMessageListenerRegistration registration : new ArrayList<PluginMessageListenerRegistration>(incoming)) {
            if (registration.getPlugin() == plugin) {
                incoming.remove(registration);
            }
        }
    }

    @Override
    public synchronized boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        for (Object[] entry : outgoing) {
            if (entry[0] == plugin && entry[1].equals(channel)) {
                return true;
            }
        }
        return false;
    }

    // A message that came in from the proxy through this player, handed to the listeners of its channel.
    void deliver(String channel, Player player, byte[] data) {
        List<PluginMessageListenerRegistration> listeners;
        synchronized (this) {
            listeners = new ArrayList<PluginMessageListenerRegistration>(incoming);
        }
        for (PluginMessageListenerRegistration registration : listeners) {
            if (registration.getChannel().equals(channel) && registration.getPlugin().isEnabled()) {
                // A listener's exception is not caught here and reaches the caller, while Bukkit
                // logs it and goes on to the next listener.
                registration.getListener().onPluginMessageReceived(channel, player, data);
            }
        }
    }
}
