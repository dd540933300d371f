// Stand-in for the Bukkit API: org.bukkit.command.CommandException, thrown when a command fails unexpectedly.
package org.bukkit.command;

public class CommandException extends RuntimeException {
    public CommandException() {
    }

    public CommandException(String msg) {
        super(msg);
    }

    public CommandException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
