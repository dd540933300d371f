// Stand-in for the Bukkit API: org.bukkit.World, only the members that the plug-in and Adventure call.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public interface World {
    String getName();

    List<Player> getPlayers();

    Location getSpawnLocation();

    <T extends Entity> T spawn(Location location, Class<T> clazz) throws IllegalArgumentException;
}
