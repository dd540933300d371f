package com.selnebex.alonsojoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.selnebex.alonsojoin.enums.CommandType;
import com.selnebex.alonsojoin.others.CommandData;
import com.selnebex.alonsojoin.utils.LocalUtils;
import com.selnebex.alonsolib.libraries.adventure.text.serializer.gson.GsonComponentSerializer;

import standin.StandInPlayer;

class RulesTest extends PluginTest {

	private static void assertPrefixes(CommandData data, CommandType.VanishType vanish, CommandType.ConnectionType connection, CommandType type) {
		assertEquals(Arrays.asList(vanish, connection, type), Arrays.asList(data.getVanishType(), data.getConnectionType(), data.getCommandType()));
	}

	@Test
	void actionsReadTheVanishThenTheConnectionThenTheTypePrefix() {
		start("AlonsoLib", "NBTAPI");
		assertPrefixes(new CommandData("[ONLY_VANISH][KNOWN_PLAYER][MESSAGE] hi"), CommandType.VanishType.ONLY_VANISH,
				CommandType.ConnectionType.KNOWN_PLAYER, CommandType.MESSAGE);
		// With KNOWN_PLAYER first, the vanish prefix is no longer looked for. The remainder then
		// starts with no type prefix the parser accepts at that place, so the line becomes a
		// PLAYER command with vanish ALWAYS.
		assertPrefixes(new CommandData("[KNOWN_PLAYER][ONLY_VANISH][MESSAGE] hi"), CommandType.VanishType.ALWAYS,
				CommandType.ConnectionType.KNOWN_PLAYER, CommandType.PLAYER);
		// Without any prefix the defaults are ALWAYS, NORMAL and PLAYER.
		assertPrefixes(new CommandData("spawn"), CommandType.VanishType.ALWAYS, CommandType.ConnectionType.NORMAL, CommandType.PLAYER);
	}

	@Test
	void soundFireworkAndProxyBroadcastSpecsKeepTheirDefaultsAndLimits() {
		start("AlonsoLib", "NBTAPI");
		StandInPlayer steve = server.join("Steve", false);
		// An unknown sound name and an unreadable pitch fall back to ENTITY_PLAYER_LEVELUP with
		// pitch 1.0, keeping the volume 0.5.
		new CommandData("[SOUND] nosuch,0.5,loud").performCommand(steve);
		new CommandData("[CUSTOM_SOUND] my.sound,2,0.5,PLAYERS").performCommand(steve);
		// An upper-case category is kept as PLAYERS. In lower case it is dropped and the sound
		// plays without a category.
		new CommandData("[CUSTOM_SOUND] my.sound,2,0.5,players").performCommand(steve);
		assertEquals(Arrays.asList("ENTITY_PLAYER_LEVELUP 0.5 1.0", "my.sound PLAYERS 2.0 0.5", "my.sound 2.0 0.5"), only(steve, "sound"));

		// Unknown type and colours come out as a white CREEPER. Nothing has detonated after 99
		// ticks, and at 100 it has, so delay=500 ends up as 100 ticks.
		new CommandData("[FIREWORK] NOPE:NOCOLOR:NOCOLOR:false:false|power=99|delay=500").performCommand(steve);
		server.tick(99);
		assertFalse(consoleText().contains("detonated"));
		server.tick(1);
		assertTrue(consoleText().contains("colors=[Color:[rgb0xFFFFFF]], fade-colors=[Color:[rgb0xFFFFFF]], type=CREEPER}] detonated"), consoleText());

		// The brackets around lobby are stripped and the worlds are joined with commas. once=yes
		// is not true, so false is sent. The unknown sound X keeps volume 0.5 and gets pitch 1.0.
		new CommandData("[BUNGEE_BROADCAST] servers=[lobby](world,world_nether)<SEPARATOR>once=yes<SEPARATOR>sound=X,0.5<SEPARATOR>hi").performCommand(steve);
		// all() is sent as all and the servers after it are dropped. once=True reads as true, and
		// with no sound part the sound field is empty.
		new CommandData("[BUNGEE_BROADCAST] servers=all(),lobby<SEPARATOR>once=True<SEPARATOR>bye").performCommand(steve);
		// An unclosed bracket sends nothing: only two messages are expected below.
		new CommandData("[BUNGEE_BROADCAST] servers=lobby(world<SEPARATOR>lost").performCommand(steve);
		assertEquals(Arrays.asList("alonsobungee:main: AlonsoJoin|BUNGEE_BROADCAST|Steve|false|lobby=world,world_nether|X,0.5,1.0|hi",
				"alonsobungee:main: AlonsoJoin|BUNGEE_BROADCAST|Steve|true|all||bye"), steve.sentPluginMessages());
	}

	@Test
	void formatsDropPartsWithoutTextAndClicksWithoutAValueOrAKnownType() throws Exception {
		// Four parts: a has no Text, b has an unknown click type, c has a click without Value, and
		// d is complete.
		write("formats.yml", "Formats:\n  Parts:\n    Permission: NONE\n    Join-messages:\n"
				+"      a:\n        Hover: ['lost']\n"
				+"      b:\n        Text: 'b'\n        Click:\n          Type: NOPE\n          Value: x\n"
				+"      c:\n        Text: 'c'\n        Click:\n          Type: OPEN_URL\n"
				+"      d:\n        Text: 'd'\n        Hover: ['&7hi {PLAYER}']\n        Click:\n          Type: SUGGEST_COMMAND\n          Value: '/msg {PLAYER} '\n");
		start("AlonsoLib", "NBTAPI");
		assertTrue(consoleText().contains("Format 'Parts' part 'a' doesn't have 'Text' specified. Skipping.."));
		assertTrue(consoleText().contains("Format 'Parts' part 'b' doesn't have a valid 'Action' specified (NOPE). Skipping action.."));
		assertTrue(consoleText().contains("Format 'Parts' part 'c' doesn't have a 'Value' specified. Skipping action.."));
		StandInPlayer steve = server.join("Steve", false);
		String json = GsonComponentSerializer.gson().serialize(AlonsoJoin.getInstance().joinMessagesMap.get("Parts").buildJoinMessage(steve));
		// a is absent. b and c keep their text without a click. d keeps its click and hover, with
		// {PLAYER} replaced and &7 turned into gray.
		assertEquals("{\"extra\":[\"b\",\"c\",{\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/msg Steve \"},"
				+"\"hoverEvent\":{\"action\":\"show_text\",\"contents\":{\"color\":\"gray\",\"text\":\"hi Steve\"}},\"text\":\"d\"}],\"text\":\"\"}", json);
	}

	@Test
	void hexColoursAreFixedOnlyWhileSwitchedOnAndRestoredForPlaceholders() {
		LocalUtils.setFixColors(true);
		// With the switch on, a bare #rrggbb and the &x&r&r&g&g&b&b form both become &#rrggbb.
		// colorize turns &# into the section-sign hex form.
		assertEquals(Collections.singletonList("&#00ff00a &#ff0000b"), LocalUtils.fixHexColorCodes(Collections.singletonList("#00ff00a &x&f&f&0&0&0&0b")));
		assertEquals("§x§f§f§8§8§0§0x §ay", LocalUtils.colorize("&#ff8800x &ay"));
		LocalUtils.setFixColors(false);
		// Switched off, the text passes through unchanged.
		assertEquals("#00ff00a &x&f&f&0&0&0&0b", LocalUtils.fixHexColorCodes("#00ff00a &x&f&f&0&0&0&0b"));

		// {COLOR} is where the six hex digits go in the restored form. The boolean decides whether
		// §a also goes back to &a.
		LocalUtils.setPlaceholderHexFormat("<#{COLOR}>");
		assertEquals("<#ff0000>R §aG", LocalUtils.restoreColorNodesFromString("§x§f§f§0§0§0§0R §aG", false));
		assertEquals("<#ff0000>R &aG", LocalUtils.restoreColorNodesFromString("§x§f§f§0§0§0§0R §aG", true));
	}
}
