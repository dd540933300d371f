// Part of the stand-in server: stands in for CraftWorld: its players and spawning fireworks.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;

/**
 * Spawn is fixed at 0, 64, 0 and only fireworks spawn, while a real world keeps a settable spawn
 * and spawns other entity types.
 */
public class StandInWorld implements World {
    private final StandInServer server;
    private final String name;

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<Player>();
        for (StandInPlayer player : server.players()) {
            if (player.getWorld() == this) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        if (clazz != Firework.class) {
            throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        }
        return clazz.cast(new StandInFirework(server, location));
    }
}
