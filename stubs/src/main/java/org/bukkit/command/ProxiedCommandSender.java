// Stand-in for the Bukkit API: org.bukkit.command.ProxiedCommandSender.
package org.bukkit.command;

public interface ProxiedCommandSender extends CommandSender {
    CommandSender getCaller();

    CommandSender getCallee();
}
