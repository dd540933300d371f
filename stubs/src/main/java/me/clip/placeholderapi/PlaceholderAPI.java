// Stand-in for PlaceholderAPI: replaces %identifier_params% and %rel_identifier_params% through the registered expansions.
package me.clip.placeholderapi;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.clip.placeholderapi.expansion.Relational;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private PlaceholderAPI() {
    }

    public static String setPlaceholders(Player player, String text) {
        return setPlaceholders((OfflinePlayer) player, text);
    }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        return replace(text, false, player, null);
    }

    public static String setRelationalPlaceholders(Player one, Player two, String text) {
        return replace(text, true, one, two);
    }

    /**
     * Scans for %...% pairs. A pair whose identifier (before the first '_') names a registered
     * expansion that answers is replaced by that answer;
     * anything else stays as written, and its closing '%' may open the next placeholder.
     */
    private static String replace(String text, boolean relational, OfflinePlayer one, Player two) {
        PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.getInstance();
        if (text == null || papi == null || text.indexOf('%') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = c == '%' ? text.indexOf('%', i + 1) : -1;
            String answer = end < 0 ? null : answer(papi, text.substring(i + 1, end), relational, one, two);
            if (answer == null) {
                out.append(c);
                i++;
            } else {
                out.append(answer);
                i = end + 1;
            }
        }
        return out.toString();
    }

    private static String answer(PlaceholderAPIPlugin papi, String inside, boolean relational, OfflinePlayer one, Player two) {
        if (relational) {
            if (!inside.startsWith("rel_")) {
                return null;
            }
            inside = inside.substring(4);
        }
        int split = inside.indexOf('_');
        if (split <= 0) {
            return null;
        }
        PlaceholderExpansion expansion = papi.getExpansion(inside.substring(0, split));
        String params = inside.substring(split + 1);
        if (expansion == null) {
            return null;
        }
        if (relational) {
            return expansion instanceof Relational ? ((Relational) expansion).onPlaceholderRequest((Player) one, two, params) : null;
        }
        return expansion.onRequest(one, params);
    }
}
