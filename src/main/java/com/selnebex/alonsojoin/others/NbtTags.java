/*
 * Holds constant tag-name strings shared by other classes of the plugin.
 */
package com.selnebex.alonsojoin.others;

public class NbtTags {
    public static final String ALREADY_ANNOUNCED = "alonsojoin-player-already-announced";
    public static final String JOIN_FIREWORK = "alonsojoin-firework-no-damage";
}
