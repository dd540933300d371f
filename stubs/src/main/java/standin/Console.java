// Part of the stand-in server: the host's console. Reads one line at a time and prints what each player receives as "[NAME] kind: text"
// and each plugin message sent through a player as "[NAME] proxy: CHANNEL: F1|F2|...".
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.metadata.FixedMetadataValue;

public final class Console {
    public static final String PROXY_CHANNEL = "alonsobungee:main";

    private Console() {
    }

    public static void main(String[] args) throws IOException {
        String version = null;
        List<String> with = new ArrayList<String>();
        List<File> jars = new ArrayList<File>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--with") && i + 1 < args.length) {
                for (String name : args[++i].split(",")) {
                    with.add(name.trim());
                }
            } else if (args[i].equals("--version") && i + 1 < args.length) {
                version = args[++i];
            } else {
                jars.add(new File(args[i]));
            }
        }
        StandInServer server = StandInServer.start(new File("."), version);
        server.setEcho(true);
        for (String name : with) {
            server.loadStandIn(name);
        }
        for (File jar : jars) {
            server.loadPlugin(jar);
        }
        server.enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Here "stop" is caught before dispatch and only ends the loop, while on a Bukkit server
        // it is a command that goes through dispatch.
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                run(server, line.trim());
            } catch (RuntimeException e) {
                server.getConsoleSender().print("Error: " + e.getMessage());
            }
        }
        server.stop();
    }

    private static void run(StandInServer server, String line) throws IOException {
        String[] parts = line.split(" ", 3);
        if (line.isEmpty()) {
            return;
        } else if (parts[0].equals("join") && parts.length > 1) {
            server.join(parts[1], parts.length > 2 && parts[2].equals("op"));
        } else if (parts[0].equals("quit") && parts.length == 2) {
            server.quit(parts[1]);
        } else if (parts[0].equals("perm") && parts.length == 3) {
            server.grantsOf(parts[1]).add(parts[2].toLowerCase(java.util.Locale.ROOT));
        } else if (parts[0].equals("meta") && parts.length == 3) {
            player(server, parts[1]).setMetadata(parts[2], new FixedMetadataValue(server.getPluginManager().plugins().get(0), true));
        } else if (parts[0].equals("as") && parts.length == 3) {
            player(server, parts[1]).chat(parts[2]);
        } else if (parts[0].equals("wait") && parts.length == 2) {
            server.tick(Integer.parseInt(parts[1]));
        } else if (parts[0].equals("proxy") && parts.length == 3) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (String field : parts[2].split("\\|", -1)) {
                out.writeUTF(field);
            }
            server.proxyMessage(parts[1], PROXY_CHANNEL, bytes.toByteArray());
        } else {
            server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private static StandInPlayer player(StandInServer server, String name) {
        StandInPlayer player = (StandInPlayer) server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }
}
