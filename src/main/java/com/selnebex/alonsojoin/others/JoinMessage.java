/*
 * Holds one configured join/quit format: ordered message parts for joining and for quitting,
 * optional sounds, a permission, lists of command actions and a relational flag. The build methods
 * join the parts into a single Adventure component, for one player or for a pair of players. The
 * remaining getters let callers decide whether the format applies and what to play or run.
 */
package com.selnebex.alonsojoin.others;

import com.selnebex.alonsojoin.AlonsoJoin;
import com.selnebex.alonsojoin.utils.LocalUtils;
import com.selnebex.alonsolib.libraries.adventure.text.Component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class JoinMessage {

    /**
     * The keys serve only to keep order. LinkedHashMap iterates in insertion order, so parts are
     * appended in the order they were added.
     */
    private LinkedHashMap<String, PartBuilder> joinParts, quitParts;
    private Sound joinSound = null, quitSound = null;
    private boolean hasJoinSound = false, hasQuitSound = false;
    private String identifier, permission;

    private List<CommandData> joinActions, quitActions;

    private boolean relational;

    public JoinMessage(LinkedHashMap<String, PartBuilder> joinParts, LinkedHashMap<String, PartBuilder> quitParts, String identifier, String permission, Sound joinSound, Sound quitSound, List<CommandData> joinActions, List<CommandData> quitActions, boolean relational) {
        this.joinParts = joinParts;
        this.quitParts = quitParts;
        this.joinSound = joinSound;
        this.quitSound = quitSound;
        this.identifier = identifier;
        this.permission = permission;
        // Null action lists are replaced with empty lists, so the getters never return null for
        // them.
        this.joinActions = joinActions == null ? new ArrayList<>() : joinActions;
        this.quitActions = quitActions == null ? new ArrayList<>() : quitActions;
        // The sound flags are fixed here from whether a sound was passed, and nothing later
        // changes them.
        this.hasJoinSound = joinSound != null;
        this.hasQuitSound = quitSound != null;
        this.relational = relational;
    }

    public boolean isRelational() {
        return relational;
    }

    public Component buildJoinMessage(Player player) {
        // Returns null rather than an empty component when there are no parts, matching
        // hasJoinMessage, so callers have to check for null. Components are immutable, so each
        // append returns a new one that must be reassigned.
        if(joinParts.isEmpty()) return null;
        Component component = Component.empty();
        for(PartBuilder componentData : joinParts.values()) {
            component = component.append(componentData.build(player));
        }
        return component;
    }

    /**
     * Same assembly as the single-player form, except that both players are handed to each part's
     * build.
     */
    public Component buildJoinMessage(Player player1, Player player2) {
        if(joinParts.isEmpty()) return null;
        Component component = Component.empty();
        for(PartBuilder componentData : joinParts.values()) {
            component = component.append(componentData.build(player1, player2));
        }
        return component;
    }

    public Component buildQuitMessage(Player player) {
        if(quitParts.isEmpty()) return null;
        Component component = Component.empty();
        for(PartBuilder componentData : quitParts.values()) {
            component = component.append(componentData.build(player));
        }
        return component;
    }

    public Component buildQuitMessage(Player player1, Player player2) {
        if(quitParts.isEmpty()) return null;
        Component component = Component.empty();
        for(PartBuilder componentData : quitParts.values()) {
            component = component.append(componentData.build(player1, player2));
        }
        return component;
    }

    public List<CommandData> getJoinActions() {
        return joinActions;
    }

    public List<CommandData> getQuitActions() {
        return quitActions;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean hasJoinSound() {
        return hasJoinSound;
    }

    public boolean hasQuitSound() {
        return hasQuitSound;
    }

    public Sound getJoinSound() {
        return joinSound;
    }

    public Sound getQuitSound() {
        return quitSound;
    }

    /**
     * Only reports whether a permission is configured; the overload below checks an actual player.
     */
    public boolean hasPermission() {
        return permission != null;
    }

    public boolean hasJoinMessage() {
        return !joinParts.isEmpty();
    }

    public boolean hasQuitMessage() {
        return !quitParts.isEmpty();
    }

    /**
     * A null permission grants the format to every player; otherwise the player must hold that
     * permission. With debug mode on, the result of the check is also logged before returning.
     */
    public boolean hasPermission(Player player) {
        if(AlonsoJoin.getInstance().debugMode) LocalUtils.logp("Player '"+player.getName()+"' "+((permission != null ? (!player.hasPermission(permission) ? "doesn't have" : "has") : "has"))+" permission for '"+identifier+"' format! Permission is: "+permission);
        return permission == null || player.hasPermission(permission);
    }
}
