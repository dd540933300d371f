/*
 * Plays a fixed Sound at a player's own location, with the volume and pitch given at construction;
 * Player.playSound sends it to that player alone.
 */
package com.selnebex.alonsojoin.others;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * A server sound played at the player's location.
 */
public class BukkitSoundData implements SoundData {
    private Sound sound;
    private float volume, pitch;

    public BukkitSoundData(Sound sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public void playSound(Player player) {
        player.playSound(player.getLocation(), sound, volume, pitch);
    }
}
