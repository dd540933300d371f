package com.selnebex.alonsojoin.others;

import org.bukkit.entity.Player;

/**
 * A resource pack sound, by its key, played at the player's location.
 */
public class CustomSoundData implements SoundData {
    private String sound;
    private float volume, pitch;

    public CustomSoundData(String sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public void playSound(Player player) {
        // The String overload takes any key, so a resource pack sound can play.
        player.playSound(player.getLocation(), sound, volume, pitch);
    }
}
