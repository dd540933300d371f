package com.selnebex.alonsojoin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.clip.placeholderapi.expansion.Relational;
import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Runs AlonsoJoin as the server joins it: the stand-in server in this JVM, the plug-in loaded from
 * target/classes by its plugin.yml, in a new server folder for each test.
 */
abstract class PluginTest {
	/**
	 * A new folder for each test, so files written by one test never reach another.
	 */
	@TempDir
	File folder;
	StandInServer server;

	StandInServer start(String... standIns) {
		// A null version leaves the choice to StandInServer.start.
		return startOn(null, standIns);
	}

	StandInServer startOn(String bukkitVersion, String... standIns) {
		server = StandInServer.start(folder, bukkitVersion);
		// The other plug-ins are loaded ahead of AlonsoJoin, so they are present when it enables.
		for(String standIn : standIns) server.loadStandIn(standIn);
		// Needs the compiled main classes and plugin.yml under target/classes.
		server.loadPlugin(new File("target/classes"));
		server.enablePlugins();
		return server;
	}

	@AfterEach
	void stopServer() {
		// Null when a test never started a server.
		if(server != null) server.stop();
	}

	/** Writes a file of the plug-in's data folder, as a server owner would before the start. */
	File write(String name, String text) throws IOException {
		File file = new File(folder, "plugins/AlonsoJoin/"+name);
		// Also creates plugins/AlonsoJoin and subfolders, which do not exist before the first
		// start.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** The shipped config.yml with the given paths changed: path, value, path, value... */
	void config(Object... pathsAndValues) throws IOException {
		// Starts from the shipped resource, so a test changes only the paths it names.
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("src/main/resources/config.yml"));
		// Read in pairs; an odd count fails on the missing value at i+1.
		for(int i = 0; i < pathsAndValues.length; i += 2) config.set((String) pathsAndValues[i], pathsAndValues[i+1]);
		write("config.yml", config.saveToString());
	}

	/** A formats.yml with one format, "Test", that everyone has: one join part, one quit part and the given actions. */
	void testFormat(String joinActions, String quitActions) throws IOException {
		// Two-space YAML indentation; the actions are inserted as written, so callers pass a YAML
		// list such as "[]".
		write("formats.yml", "Formats:\n  Test:\n    Permission: none\n    Join-messages:\n      a:\n        Text: '&e{PLAYER} joined'\n"
				+"    Quit-messages:\n      a:\n        Text: '&e{PLAYER} left'\n    Actions:\n      Join: "+joinActions+"\n      Quit: "+quitActions+"\n");
	}

	static List<String> only(StandInPlayer player, String kind) {
		// Recorded lines look like "message: text"; kind "message" with "message: hi" gives "hi".
		return player.received().stream().filter(line -> line.startsWith(kind+": "))
				.map(line -> line.substring(kind.length()+2)).collect(Collectors.toList());
	}

	static String last(List<String> list) {
		// Throws on an empty list.
		return list.get(list.size()-1);
	}

	String consoleText() {
		return String.join("\n", server.console());
	}

	/** %test_...% gives a red and a green word; %rel_test_...% gives "one+two". */
	static class TestExpansion extends PlaceholderExpansion implements Relational {
		@Override
		public String getIdentifier() {
			return "test";
		}

		@Override
		public String getAuthor() {
			return "test";
		}

		@Override
		public String getVersion() {
			return "1";
		}

		@Override
		public String onPlaceholderRequest(Player player, String params) {
			// Ignores params: every %test_...% gives red hex ff0000 "Red" in §x form, then green
			// "Green".
			return "§x§f§f§0§0§0§0Red §aGreen";
		}

		@Override
		public String onPlaceholderRequest(Player one, Player two, String params) {
			return one.getName()+"+"+two.getName();
		}
	}
}
