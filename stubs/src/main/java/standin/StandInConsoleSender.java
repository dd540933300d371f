// Part of the stand-in server: stands in for the server console (ConsoleCommandSender and the server log), printing to standard output.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public class StandInConsoleSender implements ConsoleCommandSender {
    private final StandInServer server;
    private final List<String> lines = new ArrayList<String>();
    private final CommandSender.Spigot spigot = new CommandSender.Spigot() {
        @Override
        public void sendMessage(BaseComponent component) {
            StandInConsoleSender.this.sendMessage(component.toLegacyText());
        }

        @Override
        public void sendMessage(BaseComponent... components) {
            StandInConsoleSender.this.sendMessage(BaseComponent.toLegacyText(components));
        }
    };

    StandInConsoleSender(StandInServer server) {
        this.server = server;
    }

    // Prints one or more lines (colour codes stripped) to standard output and keeps them for console().
    public void print(String text) {
        String plain = ChatColor.stripColor(String.valueOf(text));
        synchronized (lines) {
            for (String line : plain.split("\n", -1)) {
                lines.add(line);
                System.out.println(line);
            }
        }
    }

    public List<String> lines() {
        synchronized (lines) {
            return new ArrayList<String>(lines);
        }
    }

    // The server's logger writes through the console too: "[WARNING] text" for levels other than INFO.
    Logger createLogger() {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.ALL);
        final Formatter formatter = new Formatter() {
            @Override
            public String format(LogRecord record) {
                return formatMessage(record);
            }
        };
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getLevel().intValue() < Level.INFO.intValue()) {
                    return;
                }
                String prefix = record.getLevel() == Level.INFO ? "" : "[" + record.getLevel().getName() + "] ";
                Throwable thrown = record.getThrown();
                print(prefix + formatter.format(record) + (thrown == null ? "" : "\n" + thrown));
                if (thrown != null) {
                    thrown.printStackTrace();
                }
            }

            @Override
            public void flush() {
                System.out.flush();
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    @Override
    public void sendMessage(String message) {
        print(message);
    }

    @Override
    public void sendMessage(String... messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public CommandSender.Spigot spigot() {
        return spigot;
    }

    /**
     * Always false in this stub, while Bukkit's console answers from its permission attachments,
     * so a node set there would report true.
     */
    @Override
    public boolean isPermissionSet(String name) {
        return false;
    }

    @Override
    public boolean hasPermission(String name) {
        return server.hasPermission(name, true, java.util.Collections.<String>emptySet());
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }
}
