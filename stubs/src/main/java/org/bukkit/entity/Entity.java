// Stand-in for the Bukkit API: org.bukkit.entity.Entity, only the members that the plug-in, Adventure and the stand-ins call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;

public interface Entity extends Metadatable {
    Location getLocation();

    World getWorld();

    int getEntityId();

    UUID getUniqueId();

    boolean isDead();

    boolean isValid();

    void remove();

    Server getServer();

    String getName();

    boolean isInsideVehicle();

    boolean leaveVehicle();

    Entity getVehicle();
}
