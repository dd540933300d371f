/*
 * Starts the plug-in twice on one folder. The first start checks that the default files are copied
 * and the config is reported up to date. After one path is removed and another changed by hand,
 * the second start checks that the auto-update adds the removed path back with its default, keeps
 * the owner's value and header, and fills other paths as shipped.
 */
package com.selnebex.alonsojoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class ConfigTest extends PluginTest {

	@Test
	void copiesTheDefaultFilesAndAddsMissingPathsWithoutTouchingTheOthers() throws Exception {
		start("AlonsoLib", "NBTAPI");
		File config = new File(folder, "plugins/AlonsoJoin/config.yml");
		assertTrue(new File(folder, "plugins/AlonsoJoin/formats.yml").isFile());
		assertTrue(new File(folder, "plugins/AlonsoJoin/books/defaultbook.txt").isFile());
		assertTrue(consoleText().contains("Configuration config.yml is up-to-date!"));
		// Stopped so the config can be edited between runs, as an owner would.
		server.stop();

		String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		// Removing the line drops Updates.Auto-update-configuration. Delay 5 is the owner's value
		// that must survive the update.
		Files.write(config.toPath(), text.replace("  Auto-update-configuration: true\n", "").replace("Delay: 60", "Delay: 5")
				.getBytes(StandardCharsets.UTF_8));
		start("AlonsoLib", "NBTAPI");
		assertTrue(consoleText().contains("[Auto-update] Adding default configuration in path: Updates.Auto-update-configuration"));
		String written = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		assertTrue(written.startsWith("# ") && written.contains("by ExampleMaker"), written);
		YamlConfiguration updated = YamlConfiguration.loadConfiguration(config);
		assertEquals(true, updated.get("Updates.Auto-update-configuration"));
		assertEquals(5, updated.getInt("Options.Delay"));
		assertEquals("&aAlonsoJoin has been reloaded!", updated.getString("Messages.Reloaded"));
	}
}
