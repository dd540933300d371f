// Stand-in for the Bukkit API: org.bukkit.plugin.messaging.PluginMessageListenerRegistration.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

/**
 * Unlike Bukkit's class, this stub has no isValid(), which reports whether the channel is still
 * registered.
 */
public final class PluginMessageListenerRegistration {
    private final Messenger messenger;
    private final Plugin plugin;
    private final String channel;
    private final PluginMessageListener listener;

    public PluginMessageListenerRegistration(Messenger messenger, Plugin plugin, String channel,
            PluginMessageListener listener) {
        if (messenger == null || plugin == null || channel == null || listener == null) {
            throw new IllegalArgumentException("Messenger, plugin, channel and listener cannot be null");
        }
        this.messenger = messenger;
        this.plugin = plugin;
        this.channel = channel;
        this.listener = listener;
    }

    public String getChannel() {
        return channel;
    }

    public PluginMessageListener getListener() {
        return listener;
    }

    public Plugin getPlugin() {
        return plugin;
    }
}
