// Part of the stand-in server: stands in for CraftFirework; detonate() hurts the players within 5 blocks unless the damage event is cancelled.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class StandInFirework extends StandInEntity implements Firework {
    public static final double DAMAGE = 5.0;
    private FireworkMeta meta = (FireworkMeta) new ItemStack(Material.FIREWORK_ROCKET).getItemMeta();

    StandInFirework(StandInServer server, Location location) {
        super(server, UUID.randomUUID(), location, new HashMap<String, Map<Plugin, MetadataValue>>());
    }

    @Override
    public FireworkMeta getFireworkMeta() {
        return meta.clone();
    }

    @Override
    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = meta.clone();
    }

    @Override
    public void detonate() {
        // The firework explodes at once, during the call, while Bukkit's detonate() only makes it
        // explode at its earliest chance. Each player within 5 blocks gets the fixed DAMAGE,
        // whatever the effects.
        if (dead) {
            return;
        }
        dead = true;
        server.getConsoleSender().print("Firework " + meta.getEffects() + " detonated in " + getWorld().getName());
        for (Player player : getWorld().getPlayers()) {
            if (player.getLocation().distance(location) > 5) {
                continue;
            }
            EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(this, player, DamageCause.ENTITY_EXPLOSION, DAMAGE);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                server.getConsoleSender().print("Firework damage to " + player.getName() + " cancelled");
            } else {
                player.damage(event.getDamage());
                server.getConsoleSender().print(player.getName() + " took " + event.getDamage() + " firework damage, health " + player.getHealth());
            }
        }
    }

    @Override
    public String getName() {
        return "Firework Rocket";
    }
}
