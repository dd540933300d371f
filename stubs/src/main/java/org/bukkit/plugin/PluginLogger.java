// Stand-in for the Bukkit API: org.bukkit.plugin.PluginLogger, a logger that prefixes a plug-in's name.
package org.bukkit.plugin;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class PluginLogger extends Logger {
    private final String pluginName;

    public PluginLogger(Plugin context) {
        super(context.getClass().getCanonicalName(), null);
        // Always uses the plug-in name, unlike Bukkit, which uses the plugin.yml prefix when one
        // is set.
        pluginName = "[" + context.getDescription().getName() + "] ";
        if (context.getServer() != null && context.getServer().getLogger() != null) {
            setParent(context.getServer().getLogger());
        }
        setLevel(Level.ALL);
    }

    @Override
    public void log(LogRecord logRecord) {
        logRecord.setMessage(pluginName + logRecord.getMessage());
        super.log(logRecord);
    }
}
