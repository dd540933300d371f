/*
 * Integration tests that write a format, start the plugin on a test server with the listed
 * dependency plugins, join players, advance ticks and compare what each player received. Join
 * actions wait for the join delay, so tests tick 61 before checking. They cover each action kind,
 * the async hand-off, the firework damage switch across a reload, and book loading.
 */
package com.selnebex.alonsojoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class ActionsTest extends PluginTest {

	@Test
	void runsEveryKindOfJoinActionForTheJoiningPlayer() throws Exception {
		// The first list holds join actions and the second quit actions; [FIRST_JOIN] and
		// [KNOWN_PLAYER] gate an action on whether the player joined before.
		testFormat("['[MESSAGE] &aHi {PLAYER}', '[MESSAGE_WORLD_BROADCAST] world hi', '[TITLE] &eHi {PLAYER}<separator>&7sub',"
				+" '[ACTION_BAR] &bBar', '[SOUND] ENTITY_PLAYER_LEVELUP,0.5,2', '[CUSTOM_SOUND] my.sound,1,1,PLAYERS',"
				+" '[CONSOLE] say console {PLAYER}', '[PLAYER] alonsojoin testexceptions', '[OP] alonsojoin testexceptions',"
				+" '[CHAT] hello', '[CLOSE_INVENTORY]', '[LEAVE_VEHICLE]', '[JSON] {\"text\":\"hi\",\"color\":\"gold\"}',"
				+" '[FIRST_JOIN][MESSAGE] first', '[KNOWN_PLAYER][MESSAGE] again']", "[]");
		start("AlonsoLib", "NBTAPI", "ProtocolLib");
		StandInPlayer steve = server.join("Steve", false);
		server.tick(61);
		// Actions arrive in list order after the join announcement. [PLAYER] runs testexceptions
		// as Steve and is refused, while [OP] runs it with op rights and gets the real reply; the
		// console line shows {PLAYER} filled into the console command.
		assertEquals(Arrays.asList("message: §eSteve joined", "message: §aHi Steve", "message: world hi", "title: §eHi Steve | §7sub",
				"actionbar: {\"text\":\"§bBar\"}", "sound: ENTITY_PLAYER_LEVELUP 0.5 2.0", "sound: my.sound PLAYERS 1.0 1.0",
				"message: [CONSOLE] console Steve", "message: §cYou don't have permission to do that.",
				"message: §eYou are not vanished: you are announced.", "message: <Steve> hello", "inventory: closed", "vehicle: left",
				"chat: {\"text\":\"hi\",\"color\":\"gold\"}", "message: first"), steve.received());
		// [OP] must not leave the player an operator after the command.
		assertFalse(steve.isOp());

		server.quit("Steve");
		// Rejoining makes Steve a known player, so the last action is "again" and "first" never
		// comes.
		steve = server.join("Steve", false);
		server.tick(61);
		assertEquals("message: again", steve.received().get(steve.received().size()-1));
		assertFalse(steve.received().contains("message: first"));
	}

	@Test
	void inAsyncModeTheDelayedJoinHandsItsActionsToTheMainThread() throws Exception {
		config("Options.Async-mode", true);
		testFormat("['[MESSAGE] hi {PLAYER}']", "[]");
		start("AlonsoLib", "NBTAPI");
		StandInPlayer steve = server.join("Steve", false);
		// At 60 ticks only the announcement has arrived; handing the actions to the main thread
		// costs one more tick.
		server.tick(60);
		assertEquals(Arrays.asList("message: §eSteve joined"), steve.received());
		server.tick(1);
		assertEquals("message: hi Steve", last(steve.received()));
	}

	@Test
	void joinFireworksDoNoDamageUnlessTheConfigAllowsIt() throws Exception {
		testFormat("['[FIREWORK] BALL:RED:WHITE:true:true|power=1|delay=0']", "[]");
		start("AlonsoLib", "NBTAPI");
		StandInPlayer steve = server.join("Steve", false);
		StandInPlayer alex = server.join("Alex", false);
		server.tick(61);
		assertEquals(20, steve.getHealth());
		assertEquals(20, alex.getHealth());
		// The firework is logged with its effect type, and the damage to Alex is cancelled, so
		// both players keep 20 health.
		assertTrue(consoleText().contains("type=BALL"));
		assertTrue(consoleText().contains("Firework damage to Alex cancelled"));

		File configFile = new File(folder, "plugins/AlonsoJoin/config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
		config.set("Options.Firework-damage", true);
		config.save(configFile);
		// The console reload rereads config.yml; Bob's join fires again, and with damage allowed
		// both players fall from 20 to 15.
		server.dispatchCommand(server.getConsoleSender(), "alonsojoin reload");
		server.join("Bob", false);
		server.tick(61);
		assertEquals(15, steve.getHealth());
		assertEquals(15, alex.getHealth());
	}

	@Test
	void opensTheBooksOfTheBooksFolder() throws Exception {
		testFormat("['[BOOK] defaultbook']", "[]");
		start("AlonsoLib", "NBTAPI");
		StandInPlayer steve = server.join("Steve", false);
		server.tick(61);
		String book = only(steve, "book").get(0);
		// only(steve, "book") keeps just the book entries; the default book has a title, a link
		// and JSON pages with a run_command click.
		assertTrue(book.startsWith("§6§lNews! | http://author.example/discord | [\"\",{\"text\":\"Thanks for downloading my plugin!"), book);
		assertTrue(book.contains("\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/gamemode creative\"}"), book);
	}

	@Test
	void loadsOnlyTextFilesThatHoldABookAndAdaptsTheDefaultBookOnOldServers() throws Exception {
		testFormat("['[BOOK] DefaultBook', '[BOOK] mine']", "[]");
		// A .txt file counts even with text before the brace; notes.md is skipped for its
		// extension and empty.txt for holding no book.
		write("books/mine.txt", "my book: {pages:['\"one\"','\"two\"'],title:\"Mine\",author:\"Me\"}\n");
		write("books/notes.md", "{pages:['\"x\"']}");
		write("books/empty.txt", "no book here");
		Files.copy(new File("src/main/resources/books/defaultbook.txt").toPath(), new File(folder, "plugins/AlonsoJoin/books/defaultbook.txt").toPath());
		// Starting on 1.14.4 triggers the default book's adaptation; the two loaded books are the
		// default one and mine.
		startOn("1.14.4-R0.1-SNAPSHOT", "AlonsoLib", "NBTAPI");
		assertTrue(consoleText().contains("File AlonsoJoin/books/notes.md is not valid book file. Skipping.."));
		assertTrue(consoleText().contains("Error loading file AlonsoJoin/books/empty.txt. File doesn't contain valid book!"));
		assertTrue(consoleText().contains("Default book detected. Attempting to adapt it to your current server version.."));
		assertTrue(consoleText().contains("Successfully loaded 2 books!"));
		StandInPlayer steve = server.join("Steve", false);
		server.tick(61);
		// The adapted default book carries a show_text hover with a plain "value".
		assertTrue(only(steve, "book").get(0).contains("\"hoverEvent\":{\"action\":\"show_text\",\"value\":\"§2Yes\"}"));
		// Books open in the order the format lists them, with title, author and pages joined by "
		// | ".
		assertEquals("Mine | Me | \"one\" | \"two\"", only(steve, "book").get(1));
	}
}
