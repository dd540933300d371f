/*
 * Contract for anything that can play a sound to one given player.
 */
package com.selnebex.alonsojoin.others;

import org.bukkit.entity.Player;

public interface SoundData {
    void playSound(Player player);
}
