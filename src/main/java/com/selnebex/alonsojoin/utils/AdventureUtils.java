/*
 * Keeps one shared Adventure audience set for the plugin, builds it from the plugin instance on
 * first need, closes it on stop, and hands out audiences for one player or all players.
 */
package com.selnebex.alonsojoin.utils;

import com.selnebex.alonsojoin.AlonsoJoin;
import com.selnebex.alonsolib.libraries.adventure.audience.Audience;
import com.selnebex.alonsolib.libraries.adventure.platform.bukkit.BukkitAudiences;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class AdventureUtils {
    /**
     * Null until first creation and again after stopAudience, so a later call builds a fresh one.
     */
    private static BukkitAudiences audience = null;

    public static void createAudience() {
        if(audience == null) audience = BukkitAudiences.create(AlonsoJoin.getInstance());
    }

    public static BukkitAudiences getAudience() {
        if(audience==null) createAudience();
        return audience;
    }

    public static void stopAudience() {
        if(audience != null) {
            audience.close();
            audience = null;
        }
    }

    @NotNull
    public static Audience player(Player player) {
        // Reads the field without creating it, so createAudience or getAudience must have run
        // since the last stop.
        return audience.player(player);
    }

    @NotNull
    public static Audience players() {
        return audience.players();
    }
}
