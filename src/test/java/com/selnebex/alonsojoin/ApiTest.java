package com.selnebex.alonsojoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.selnebex.alonsojoin.api.AlonsoJoinAPI;

import standin.StandInPlayer;

/** Alone in its class: the API keeps the plug-in instance of its first use. */
class ApiTest extends PluginTest {

	@Test
	void letsOtherPluginsFindFormatsAnnouncePlayersAndAskWhoIsInvisible() throws Exception {
		// The config is written before start so the plug-in reads it on enable. The exceptions map
		// ties the format placeholder's result Staff to the Staff format.
		config("Options.Exceptions.Enabled", true, "Options.Exceptions.Placeholders", Collections.singletonMap("%alonsojoin_format_identifier%", "Staff"));
		start("AlonsoLib", "NBTAPI", "PlaceholderAPI");
		StandInPlayer admin = server.join("Admin", true);
		StandInPlayer mod = server.join("Mod", false);
		mod.grant("alonsojoin.staff");

		assertEquals("Staff", AlonsoJoinAPI.getJoinMessage(admin).getIdentifier());
		assertEquals("Default", AlonsoJoinAPI.getJoinMessage("DEFAULT", true).getIdentifier());
		// With true, DEFAULT matches Default whatever its case. Without the flag, the exact-case
		// lookup finds nothing.
		assertNull(AlonsoJoinAPI.getJoinMessage("DEFAULT"));
		assertTrue(AlonsoJoinAPI.isInvisible(admin));
		assertFalse(AlonsoJoinAPI.isInvisible(mod));

		AlonsoJoinAPI.sendJoinMessage(mod, false);
		assertEquals("§aMod §7joined the server.", only(admin, "message").get(0));
		AlonsoJoinAPI.sendJoinMessage(mod, false, 5);
		// With a delay of 5, after 4 ticks Admin still has only the first message. The fifth tick
		// delivers the second.
		server.tick(4);
		assertEquals(1, only(admin, "message").size());
		server.tick(1);
		assertEquals("§aMod §7joined the server.", only(admin, "message").get(1));
		AlonsoJoinAPI.sendQuitMessage(mod, false);
		assertEquals("§cMod §7left the server.", only(admin, "message").get(2));
	}
}
