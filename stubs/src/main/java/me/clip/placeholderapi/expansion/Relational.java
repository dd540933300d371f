// Stand-in for PlaceholderAPI: an expansion that also answers %rel_identifier_params% for a pair of players.
package me.clip.placeholderapi.expansion;

import org.bukkit.entity.Player;

public interface Relational {
    String onPlaceholderRequest(Player one, Player two, String identifier);
}
