/*
 * Points the update check at a local file through a system property and checks three outcomes. A
 * newer version is logged and told on join to players with alonsojoin.updates. An equal version is
 * logged and told to no one. An unreadable source produces one console line.
 */
package com.selnebex.alonsojoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class UpdaterTest extends PluginTest {

	@AfterEach
	void forgetTheUrl() {
		// System properties are JVM-wide, so the property is cleared to keep it out of other
		// tests.
		System.clearProperty("alonsojoin.updates.url");
	}

	private void latestVersion(String version) throws Exception {
		File file = new File(folder, "latest.txt");
		Files.write(file.toPath(), (version+"\n").getBytes(StandardCharsets.UTF_8));
		System.setProperty("alonsojoin.updates.url", file.toURI().toString());
	}

	@Test
	void tellsTheConsoleAndPermittedPlayersOfANewerVersion() throws Exception {
		latestVersion("99.0");
		start("AlonsoLib", "NBTAPI");
		// The check's console line is read after one tick.
		server.tick(1);
		assertTrue(consoleText().contains("A new version is available: 99.0 (current: 1.0.0)."));
		StandInPlayer steve = server.join("Steve", false);
		steve.grant("alonsojoin.updates");
		server.quit("Steve");
		// The notice is given at join, so Steve rejoins after the permission is granted. Alex,
		// without it, gets nothing.
		steve = server.join("Steve", false);
		StandInPlayer alex = server.join("Alex", false);
		assertEquals(Collections.singletonList("§eAlonsoJoin 99.0 is available! You are running 1.0.0."), only(steve, "message"));
		assertEquals(Collections.emptyList(), only(alex, "message"));
	}

	@Test
	void staysQuietWhenUpToDateAndLogsOneLineWhenTheCheckFails() throws Exception {
		latestVersion("1.0.0");
		start("AlonsoLib", "NBTAPI");
		server.tick(1);
		assertTrue(consoleText().contains("You are running the latest version (1.0.0)."));
		assertEquals(Collections.emptyList(), only(server.join("Steve", true), "message"));
		server.stop();

		System.setProperty("alonsojoin.updates.url", new File(folder, "missing.txt").toURI().toString());
		start("AlonsoLib", "NBTAPI");
		server.tick(1);
		// A missing file makes the check fail, and exactly one console line may report it.
		assertEquals(1, server.console().stream().filter(line -> line.contains("Couldn't check for updates")).count());
	}
}
