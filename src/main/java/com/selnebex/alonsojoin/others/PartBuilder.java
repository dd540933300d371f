/*
 * Builds one chat component from a text, optional hover lines and an optional click action with
 * its value. The constructor passes the inputs through fixHexColorCodes and normalizes the action
 * in processData. Placeholders are filled on each build call for the given player, so one builder
 * can serve many players. The text is then deserialized from legacy ampersand codes, and hover and
 * click events are attached to it.
 */
package com.selnebex.alonsojoin.others;

import com.selnebex.alonsojoin.AlonsoJoin;
import com.selnebex.alonsojoin.enums.ActionType;
import com.selnebex.alonsolib.libraries.adventure.text.Component;
import com.selnebex.alonsolib.libraries.adventure.text.event.ClickEvent;
import com.selnebex.alonsolib.libraries.adventure.text.event.HoverEvent;
import com.selnebex.alonsolib.libraries.adventure.text.serializer.legacy.LegacyComponentSerializer;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

import static com.selnebex.alonsojoin.utils.LocalUtils.colorize;
import static com.selnebex.alonsojoin.utils.LocalUtils.fixHexColorCodes;

public class PartBuilder {
    private AlonsoJoin plugin;
    private String text;
    private List<String> hover;
    private ActionType actionType;
    private String value;

    public PartBuilder(AlonsoJoin plugin, String text, List<String> hover, ActionType actionType, String value) {
        this.plugin = plugin;
        this.text = fixHexColorCodes(text);
        // A null or empty hover list is stored as null, which is how both build methods know to
        // skip the hover event.
        this.hover = hover == null || hover.isEmpty() ? null : fixHexColorCodes(hover);
        this.actionType = actionType;
        // A null value stays null, so processData can then clear the action.
        this.value = value == null ? value : fixHexColorCodes(value);
        processData();
    }

    /**
     * An action without a value, or a value without an action, clears both, so build attaches no
     * click event. Only the two command actions get a leading slash: "spawn" becomes "/spawn",
     * while "/spawn" is left as it is. The switch has no cases for the other actions, so their
     * values pass unchanged.
     */
    private void processData(){
        if(actionType == null || value == null) {
            actionType = null;
            value = null;
            return;
        }
        switch (actionType) {
            case RUN_COMMAND:
            case SUGGEST_COMMAND: {
                if(!value.startsWith("/")) {
                    value = "/" + value;
                }
                break;
            }
        }
    }

    /**
     * Fills placeholders with the relational resolver, with target as the viewer, for the text,
     * the hover and the click value, then deserializes the result using ampersand color codes.
     */
    public Component build(Player player, Player target) {
        Component message = LegacyComponentSerializer.legacyAmpersand().deserialize(setPlaceholders(player, target, text));
        if(hover != null) {
            // The hover lines are joined with "\n" before placeholders are filled, so ["a","b"]
            // becomes a two-line tooltip.
            message = message.hoverEvent(HoverEvent.showText(LegacyComponentSerializer.legacyAmpersand().deserialize(setPlaceholders(player, target, String.join("\n", hover)))));
        }
        if(actionType != null) {
            switch (actionType) {
                case RUN_COMMAND: {
                    message = message.clickEvent(ClickEvent.runCommand(setPlaceholders(player, target, value)));
                    break;
                }
                case SUGGEST_COMMAND: {
                    message = message.clickEvent(ClickEvent.suggestCommand(setPlaceholders(player, target, value)));
                    break;
                }
                case OPEN_URL: {
                    message = message.clickEvent(ClickEvent.openUrl(setPlaceholders(player, target, value)));
                    break;
                }
                // SUGGEST_CHAT also uses suggestCommand, but processData gave its value no slash,
                // so plain text is suggested as typed.
                case SUGGEST_CHAT: {
                    message = message.clickEvent(ClickEvent.suggestCommand(setPlaceholders(player, target, value)));
                    break;
                }
                // CHAT uses runCommand with a value that processData did not prefix with a slash,
                // unlike RUN_COMMAND.
                case CHAT: {
                    message = message.clickEvent(ClickEvent.runCommand(setPlaceholders(player, target, value)));
                    break;
                }
                case COPY_TO_CLIPBOARD: {
                    message = message.clickEvent(ClickEvent.copyToClipboard(setPlaceholders(player, target, value)));
                    break;
                }
            }
        }
        return message;
    }

    /**
     * Same steps as the two-player build, but with the single-player resolver, which only calls
     * PlaceholderAPI when the plugin reports it as supported.
     */
    public Component build(Player player) {
        Component message = LegacyComponentSerializer.legacyAmpersand().deserialize(setPlaceholders(player, text));
        if(hover != null) {
            message = message.hoverEvent(HoverEvent.showText(LegacyComponentSerializer.legacyAmpersand().deserialize(setPlaceholders(player, String.join("\n", hover)))));
        }
        if(actionType != null) {
            switch (actionType) {
                case RUN_COMMAND: {
                    message = message.clickEvent(ClickEvent.runCommand(setPlaceholders(player, value)));
                    break;
                }
                case SUGGEST_COMMAND: {
                    message = message.clickEvent(ClickEvent.suggestCommand(setPlaceholders(player, value)));
                    break;
                }
                case OPEN_URL: {
                    message = message.clickEvent(ClickEvent.openUrl(setPlaceholders(player, value)));
                    break;
                }
                case SUGGEST_CHAT: {
                    message = message.clickEvent(ClickEvent.suggestCommand(setPlaceholders(player, value)));
                    break;
                }
                case CHAT: {
                    message = message.clickEvent(ClickEvent.runCommand(setPlaceholders(player, value)));
                    break;
                }
                case COPY_TO_CLIPBOARD: {
                    message = message.clickEvent(ClickEvent.copyToClipboard(setPlaceholders(player, value)));
                    break;
                }
            }
        }
        return message;
    }

    /**
     * Runs PlaceholderAPI when supported, then replaces {PLAYER} with the player's name. With
     * fixes set, colorize runs before the name is inserted, so codes inside a name are not turned
     * into colors.
     */
    private String setPlaceholders(Player player, String toSet, boolean fixes) {
        if(fixes) {
            return colorize(plugin.getPluginUtils().isPlaceholderApiSupported() ? PlaceholderAPI.setPlaceholders(player, toSet) : toSet).replace("{PLAYER}", player.getName());
        }else {
            return (plugin.getPluginUtils().isPlaceholderApiSupported() ? PlaceholderAPI.setPlaceholders(player, toSet) : toSet).replace("{PLAYER}", player.getName());
        }
    }

    private String setPlaceholders(Player player, String toSet) {
        return setPlaceholders(player, toSet, false);
    }

    /**
     * Fills relational placeholders for player and viewer first, then the ordinary ones for
     * player, then {PLAYER}. With fixes set, colorize runs last and covers the inserted name as
     * well.
     */
    private String setPlaceholders(Player player, Player viewer, String toSet, boolean fixes) {
        if(fixes) {
            return colorize(PlaceholderAPI.setPlaceholders(player, PlaceholderAPI.setRelationalPlaceholders(player, viewer, toSet)).replace("{PLAYER}", player.getName()));
        }else {
            return PlaceholderAPI.setPlaceholders(player, PlaceholderAPI.setRelationalPlaceholders(player, viewer, toSet)).replace("{PLAYER}", player.getName());
        }
    }

    private String setPlaceholders(Player player, Player viewer, String toSet) {
        return setPlaceholders(player, viewer, toSet, false);
    }
}
