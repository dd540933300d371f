// Part of the stand-in server: stands in for CraftEntity, the base of its players and fireworks (place, world, id, metadata).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

abstract class StandInEntity implements Entity {
    protected final StandInServer server;
    private final int id;
    private final UUID uuid;
    private final Map<String, Map<Plugin, MetadataValue>> metadata;
    protected Location location;
    protected boolean dead;

    StandInEntity(StandInServer server, UUID uuid, Location location, Map<String, Map<Plugin, MetadataValue>> metadata) {
        this.server = server;
        this.id = server.nextEntityId();
        this.uuid = uuid;
        this.location = location.clone();
        this.metadata = metadata;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public boolean isValid() {
        return !dead;
    }

    /**
     * This only sets the dead flag, while a real server also takes the entity out of its world.
     */
    @Override
    public void remove() {
        dead = true;
    }

    @Override
    public StandInServer getServer() {
        return server;
    }

    /**
     * The three vehicle methods give fixed values in this stub, so no entity ever rides anything,
     * unlike a real server.
     */
    @Override
    public boolean isInsideVehicle() {
        return false;
    }

    @Override
    public boolean leaveVehicle() {
        return false;
    }

    @Override
    public Entity getVehicle() {
        return null;
    }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        synchronized (metadata) {
            if (!metadata.containsKey(key)) {
                metadata.put(key, new HashMap<Plugin, MetadataValue>());
            }
            metadata.get(key).put(value.getOwningPlugin(), value);
        }
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        synchronized (metadata) {
            Map<Plugin, MetadataValue> values = metadata.get(key);
            return values == null ? new ArrayList<MetadataValue>() : new ArrayList<MetadataValue>(values.values());
        }
    }

    @Override
    public boolean hasMetadata(String key) {
        synchronized (metadata) {
            return metadata.containsKey(key) && !metadata.get(key).isEmpty();
        }
    }

    @Override
    public void removeMetadata(String key, Plugin plugin) {
        synchronized (metadata) {
            if (metadata.containsKey(key)) {
                metadata.get(key).remove(plugin);
            }
        }
    }
}
