/*
 * Drives the /alonsojoin command from the console and from players. The first test covers the help
 * text, a reload after formats.yml is edited on disk, broadcasting and testing another player's
 * join or quit, and testformat, which shows the join at once and the quit 3 seconds later. The
 * second test gathers every refusal and error one player receives, in order, to pin down the
 * permission checks, an unknown player or identifier, and the guard against starting a second test
 * while one is running.
 */
package com.selnebex.alonsojoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class CommandTest extends PluginTest {

	@Test
	void helpsReloadsTestsAndBroadcastsFormats() throws Exception {
		start("AlonsoLib", "NBTAPI");
		StandInPlayer steve = server.join("Steve", false);
		StandInPlayer alex = server.join("Alex", false);
		server.grantsOf("Steve").add("alonsojoin.admin");
		// Ticks past the shipped Options.Delay of 60, so the join announcements are out of the way
		// before the commands' messages are checked.
		server.tick(61);
		server.dispatchCommand(server.getConsoleSender(), "alonsojoin help");
		assertTrue(consoleText().contains("/alonsojoin testformat <identifier> - shows a format's join and quit to everyone"));

		File formats = new File(folder, "plugins/AlonsoJoin/formats.yml");
		// Changes the default join text on disk. Only a reload picks it up, which the broadcast
		// below shows with "is here".
		Files.write(formats.toPath(), new String(Files.readAllBytes(formats.toPath()), StandardCharsets.UTF_8)
				.replace("&a{PLAYER} &7joined the server.", "&a{PLAYER} is here").getBytes(StandardCharsets.UTF_8));
		// /aj is an alias of /alonsojoin here.
		steve.chat("/aj reload");
		assertEquals("§aAlonsoJoin has been reloaded!", last(only(steve, "message")));

		server.dispatchCommand(server.getConsoleSender(), "alonsojoin broadcast join Alex");
		assertEquals("§aAlex is here", last(only(steve, "message")));
		server.dispatchCommand(server.getConsoleSender(), "alonsojoin test quit Alex");
		assertEquals("§cAlex §7left the server.", last(only(steve, "message")));
		assertTrue(consoleText().contains("Testing the quit of Alex (Default).."));

		steve.chat("/alonsojoin testformat default");
		// Compares only the last four messages Steve received, so earlier join lines don't matter.
		assertEquals(Arrays.asList("§aTesting join 'Default' for 'Steve'..", "§aSteve is here", "§eWelcome to the server, Steve!",
				"§aTesting quit 'Default' for 'Steve' in 3 seconds.."), only(steve, "message").subList(only(steve, "message").size()-4, only(steve, "message").size()));
		// 3 seconds are 60 ticks. After them, the quit half of the test reaches Alex.
		server.tick(60);
		assertEquals("§cSteve §7left the server.", last(only(alex, "message")));
	}

	@Test
	void answersWhatCannotBeDone() {
		start("AlonsoLib", "NBTAPI");
		StandInPlayer steve = server.join("Steve", false);
		// Before the admin permission is granted, reload and testformat are refused, but bare
		// /alonsojoin still shows the help.
		steve.chat("/alonsojoin reload");
		steve.chat("/alonsojoin testformat default");
		steve.chat("/alonsojoin");
		server.grantsOf("Steve").add("alonsojoin.admin");
		steve.chat("/alonsojoin test join Nobody");
		steve.chat("/alonsojoin testformat nosuch");
		steve.chat("/alonsojoin testformat default");
		// Runs within the 3 seconds of the test above with no tick in between, so it is refused as
		// already testing.
		steve.chat("/alonsojoin testformat staff");
		server.dispatchCommand(server.getConsoleSender(), "alonsojoin testformat default");
		server.dispatchCommand(server.getConsoleSender(), "alonsojoin broadcast join");
		assertEquals(Arrays.asList("§cYou don't have permission to do that.", "§cYou don't have permission to do that.",
				"§5§lAlonsoJoin §7- commands", "§d/alonsojoin help §7- shows this help", "§d/alonsojoin broadcast <join|quit> [player] §7- fakes a join or quit",
				"§cThat player is not online.", "§cProvided identifier is not valid.", "§aTesting join 'Default' for 'Steve'..", "§aSteve §7joined the server.",
				"§eWelcome to the server, Steve!", "§aTesting quit 'Default' for 'Steve' in 3 seconds..",
				"§cYou are already testing a format, wait some seconds.."), only(steve, "message"));
		// The console gets this reply without colour codes, twice. The exact list above shows that
		// none of the console's replies reached Steve.
		assertEquals(2, server.console().stream().filter(line -> line.equals("That player is not online.")).count());
	}
}
