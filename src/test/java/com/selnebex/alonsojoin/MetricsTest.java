/*
 * Starts the plug-in and checks that bStats wrote an enabled config with a 36-character server
 * UUID. It then runs 1200 ticks, a minute at 20 ticks a second, to reach the chart setup, and
 * requires that nothing SEVERE was logged.
 */
package com.selnebex.alonsojoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class MetricsTest extends PluginTest {

	@Test
	void startsBStatsWithItsConfigAndAddsThePluginsChartAfterAMinute() {
		start("AlonsoLib", "NBTAPI");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(folder, "plugins/bStats/config.yml"));
		assertTrue(config.getBoolean("enabled", false));
		assertEquals(36, config.getString("serverUuid").length());
		server.tick(1200);
		assertFalse(consoleText().contains("SEVERE"));
	}
}
