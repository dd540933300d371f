/*
 * Tests the announcements end to end: enabling and disabling with dependencies, the join delay,
 * quits cancelling a pending join, keeping the server's own quit message, silent vanished staff,
 * and format choice by permission, whitelisted worlds and relational placeholders. Each test
 * configures, starts, joins players, ticks, then checks received messages or console text.
 */
package com.selnebex.alonsojoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.metadata.FixedMetadataValue;
import org.junit.jupiter.api.Test;

import me.clip.placeholderapi.PlaceholderAPI;
import standin.StandInPlayer;

class AnnouncementTest extends PluginTest {

	@Test
	void startsAndStopsWithItsDependenciesAndRefusesToRunWithoutThem() {
		// The defaults load two join formats and one book.
		start("AlonsoLib", "NBTAPI");
		assertTrue(server.getPluginManager().isPluginEnabled("AlonsoJoin"));
		assertTrue(consoleText().contains("Successfully loaded 2 join formats!"));
		assertTrue(consoleText().contains("Successfully loaded 1 books!"));
		server.stop();
		assertTrue(consoleText().contains("AlonsoJoin v1.0.0 by ExampleMaker is disabled!"));

		// Without NBTAPI the plugin refuses to enable and says why.
		start("AlonsoLib");
		assertFalse(server.getPluginManager().isPluginEnabled("AlonsoJoin"));
		assertTrue(consoleText().contains("Please install NBTAPI to use this plugin"));
	}

	@Test
	void announcesAJoinAfterTheDelayWithTheFormatThePlayerQualifiesFor() {
		start("AlonsoLib", "NBTAPI");
		StandInPlayer alex = server.join("Alex", false);
		server.join("Steve", true);
		// At 59 ticks nothing has been announced; by 61 Alex has his own join, his welcome line,
		// then Steve's message in a different format.
		server.tick(59);
		assertEquals(Collections.emptyList(), only(alex, "message"));
		server.tick(2);
		assertEquals(Arrays.asList("§aAlex §7joined the server.", "§eWelcome to the server, Alex!",
				"§8[§a+§8] §x§f§f§8§8§0§0Steve§r §7joined the server. §9[Discord]"), only(alex, "message"));
		assertTrue(only(alex, "sound").contains("ENTITY_PLAYER_LEVELUP 1.0 1.0"));
	}

	@Test
	void announcesAQuitAndCancelsAJoinThatWasNotAnnouncedYet() {
		start("AlonsoLib", "NBTAPI");
		StandInPlayer alex = server.join("Alex", false);
		server.join("Steve", false);
		server.tick(61);
		server.quit("Steve");
		assertEquals("§cSteve §7left the server.", last(only(alex, "message")));

		server.join("Bob", false);
		// Bob quits at tick 10, before his join delay ends; even 60 ticks later nothing mentioning
		// Bob reaches Alex, neither the join nor a quit.
		server.tick(10);
		server.quit("Bob");
		server.tick(60);
		assertFalse(alex.received().toString().contains("Bob"));
	}

	@Test
	void keepsTheServersOwnQuitMessageWhenDefaultsAreNotRemoved() throws Exception {
		// With Remove-default off, the server's own "left the game" line stays.
		config("Options.Remove-default", false);
		start("AlonsoLib", "NBTAPI");
		StandInPlayer alex = server.join("Alex", false);
		server.join("Steve", false);
		server.quit("Steve");
		assertEquals("§eSteve left the game", last(only(alex, "message")));
	}

	@Test
	void vanishedStaffComeAndGoInSilence() throws Exception {
		config("Options.Exceptions.Enabled", true);
		testFormat("['[ONLY_VANISH][MESSAGE] hidden join', '[NOT_IN_VANISH][MESSAGE] seen join']",
				"['[ALWAYS][CONSOLE] say always', '[ONLY_VANISH][CONSOLE] say hidden quit', '[NOT_IN_VANISH][CONSOLE] say seen quit']");
		start("AlonsoLib", "NBTAPI");
		StandInPlayer alex = server.join("Alex", false);
		StandInPlayer mod = server.join("Mod", false);
		// The staff permission together with "vanished" metadata makes Mod count as vanished.
		mod.grant("alonsojoin.staff");
		mod.setMetadata("vanished", new FixedMetadataValue(server.getPluginManager().getPlugin("AlonsoJoin"), true));
		server.tick(61);
		assertTrue(only(mod, "message").contains("§4✪ §eWelcome Mod, you just joined in silence. You won't be announced!"));
		assertTrue(only(mod, "message").contains("hidden join"));
		assertFalse(alex.received().toString().contains("Mod joined"));
		server.quit("Mod");
		assertFalse(alex.received().toString().contains("Mod left"));
		// [ALWAYS] runs regardless, [ONLY_VANISH] runs for the vanished Mod, and [NOT_IN_VANISH]
		// does not.
		assertTrue(consoleText().contains("[CONSOLE] always"));
		assertTrue(consoleText().contains("[CONSOLE] hidden quit"));
		assertFalse(consoleText().contains("seen quit"));
	}

	@Test
	void theFirstPermittedFormatWinsOnlyWhitelistedWorldsHearAndRelationalPartsAreFilledPerViewer() throws Exception {
		config("Options.Whitelist.Enabled", true, "Options.Whitelist.Worlds", Arrays.asList("world"));
		// VIP Plus comes first, and its permission is built from the lowercased name with a hyphen
		// for the space; "Permission: none" lets every player qualify for Everyone.
		write("formats.yml", "Formats:\n"
				+"  VIP Plus:\n    Join-messages:\n      a:\n        Text: 'vip {PLAYER}'\n"
				+"  Rel:\n    Permission: alonsojoin.rel\n    Relational: true\n    Join-messages:\n      a:\n        Text: '%rel_test_pair% rel'\n"
				+"  Everyone:\n    Permission: none\n    Join-messages:\n      a:\n        Text: 'plain {PLAYER}'\n");
		start("AlonsoLib", "NBTAPI", "PlaceholderAPI");
		new TestExpansion().register();
		server.grantsOf("Vip").add("alonsojoin.format.vip-plus");
		server.grantsOf("Vip").add("alonsojoin.rel");
		server.grantsOf("Rel").add("alonsojoin.rel");
		StandInPlayer nether = server.join("Nether", false);
		// Nether stands in world_nether, outside the whitelist, so it hears nothing, yet its own
		// join is still announced to Alex.
		nether.setLocation(new Location(server.getWorld("world_nether"), 0, 64, 0));
		StandInPlayer alex = server.join("Alex", false);
		StandInPlayer vip = server.join("Vip", false);
		StandInPlayer rel = server.join("Rel", false);
		server.tick(61);

		// Vip holds both VIP Plus and Rel but gets "vip", the first match; the relational line is
		// filled per viewer, Rel+Alex for Alex and Rel+Rel for Rel.
		assertEquals(Arrays.asList("plain Nether", "plain Alex", "vip Vip", "Rel+Alex rel"), only(alex, "message"));
		assertEquals("Rel+Rel rel", last(only(rel, "message")));
		assertEquals(Collections.emptyList(), only(nether, "message"));
		// The registered expansion pairs the two players' names, checked directly for a pair that
		// no announcement used.
		assertEquals("Rel+Vip rel", PlaceholderAPI.setRelationalPlaceholders(rel, vip, "%rel_test_pair% rel"));
	}
}
