package com.selnebex.alonsojoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

import com.selnebex.alonsojoin.utils.NPCUtils;

import me.clip.placeholderapi.PlaceholderAPI;
import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.trait.SkinTrait;
import standin.StandInPlayer;

class HooksTest extends PluginTest {

	@Test
	void withAuthMeTheJoinWaitsForTheLoginAndIsNotAnnouncedTwice() {
		start("AlonsoLib", "NBTAPI", "AuthMe");
		StandInPlayer alex = server.join("Alex", false);
		alex.chat("/login secret");
		StandInPlayer steve = server.join("Steve", false);
		// After 100 ticks without a login, nothing about Steve has reached Alex, so the
		// announcement waits for the login, not just the delay.
		server.tick(100);
		assertFalse(alex.received().toString().contains("Steve"));
		steve.chat("/login secret");
		server.tick(61);
		assertEquals("§aSteve §7joined the server.", last(only(alex, "message")));

		server.quit("Steve");
		steve = server.join("Steve", false);
		steve.chat("/login secret");
		server.tick(61);
		// Counts Steve's join lines across both sessions; exactly one is allowed.
		assertEquals(1, only(alex, "message").stream().filter(line -> line.contains("Steve §7joined")).count());
	}

	@Test
	void sendsActionsToTheProxyAndBroadcastsWhatTheProxySends() throws Exception {
		// Join actions: a proxy console command, a server connect, a kick, and a broadcast whose
		// spec has servers, once and sound parts split by <SEPARATOR>.
		testFormat("['[BUNGEE_CONSOLE] alert {PLAYER}', '[BUNGEE_CONNECT] lobby', '[BUNGEE_KICK] bye {PLAYER}',"
				+" '[BUNGEE_BROADCAST] servers=lobby(world)<SEPARATOR>once=TRUE<SEPARATOR>sound=ENTITY_PLAYER_LEVELUP,0.5<SEPARATOR>&aHi {PLAYER}']", "[]");
		start("AlonsoLib", "NBTAPI");
		StandInPlayer steve = server.join("Steve", false);
		server.tick(61);
		// Connect and KickPlayer go on the BungeeCord channel. The others go on alonsobungee:main,
		// led by the plug-in name, action and player. servers=lobby(world) becomes lobby=world,
		// and the sound gains pitch 1.0.
		assertEquals(Arrays.asList("alonsobungee:main: AlonsoJoin|BUNGEE_CONSOLE|Steve|alert Steve", "BungeeCord: Connect|lobby",
				"BungeeCord: KickPlayer|Steve|bye Steve",
				"alonsobungee:main: AlonsoJoin|BUNGEE_BROADCAST|Steve|true|lobby=world|ENTITY_PLAYER_LEVELUP,0.5,1.0|&aHi Steve"),
				steve.sentPluginMessages());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// One writeUTF field per value. Steve then gets the text coloured and the custom sound
		// with pitch 1.0 added.
		for(String field : new String[] {"AlonsoJoin", "BUNGEE_BROADCAST", "lobby", "", "custom=my.sound,0.5", "&bWelcome back"}) out.writeUTF(field);
		server.proxyMessage("Steve", "alonsobungee:main", bytes.toByteArray());
		assertEquals("§bWelcome back", last(only(steve, "message")));
		assertEquals("my.sound 0.5 1.0", last(only(steve, "sound")));
	}

	@Test
	void offersItsPlaceholdersThroughPlaceholderApi() throws Exception {
		start("AlonsoLib", "NBTAPI", "PlaceholderAPI");
		// Registered so the inner %test_x% of the restore placeholders resolves to a hex-coloured
		// text.
		new TestExpansion().register();
		StandInPlayer steve = server.join("Steve", true);
		StandInPlayer alex = server.join("Alex", false);
		// With the shipped formats, Steve resolves to Staff and Alex to Default, and the version
		// reads 1.0.0.
		assertEquals("Staff Default 1.0.0", PlaceholderAPI.setPlaceholders(steve, "%alonsojoin_format_identifier% ")
				+PlaceholderAPI.setPlaceholders(alex, "%alonsojoin_format_identifier% %alonsojoin_version%"));
		// restorehex turns the section-sign hex back into &# and keeps §a. restoreall also turns
		// §a into &a. An unknown alonsojoin placeholder is left unreplaced.
		assertEquals("&#ff0000Red §aGreen | &#ff0000Red &aGreen | %alonsojoin_nothing%",
				PlaceholderAPI.setPlaceholders(alex, "%alonsojoin_restorehex_test_x% | %alonsojoin_restoreall_test_x% | %alonsojoin_nothing%"));
	}

	@Test
	void setsTheNameplateAndSkinOfCitizensNpcs() {
		start("AlonsoLib", "NBTAPI", "Citizens");
		NPC npc = CitizensAPI.getNPCRegistry().createNPC(EntityType.PLAYER, "Guide");
		NPCUtils.setVisibleName(npc, false);
		assertEquals("false", npc.data().get("nameplate-visible"));
		NPCUtils.setSkin(npc, "Notch");
		NPCUtils.setSkin(npc, "NOTCH");
		// A name that differs only in case leaves the skin as Notch. Passing true with a new name
		// then sets Alex.
		assertEquals("Notch", npc.getOrAddTrait(SkinTrait.class).getSkinName());
		NPCUtils.setSkin(npc, "Alex", true);
		assertEquals("Alex", npc.getOrAddTrait(SkinTrait.class).getSkinName());
	}
}
