/*
 * Announces players' joins and quits with configurable formats and runs the commands configured
 * for them. On each event the code picks the first entry in the plugin's joinMessagesMap whose
 * permission the player has. It then decides whether staff exceptions hide the player, builds
 * Adventure components and sends them either to every online player or only to players in
 * whitelisted worlds, with an optional sound and optional per-viewer relational text. A join can
 * be delayed by a scheduled task kept in loginMap, and a quit before that task runs cancels it and
 * suppresses the quit announcement. In startJoinProcess and startQuitProcess a hidden player gets
 * no broadcast, but the actions marked for vanished players still run.
 */
package com.selnebex.alonsojoin.listeners;

import com.selnebex.alonsojoin.AlonsoJoin;
import com.selnebex.alonsojoin.enums.CommandType;
import com.selnebex.alonsojoin.others.CommandData;
import com.selnebex.alonsojoin.others.JoinMessage;
import com.selnebex.alonsojoin.others.NbtTags;
import com.selnebex.alonsojoin.utils.AdventureUtils;
import com.selnebex.alonsojoin.utils.LocalUtils;
import com.selnebex.alonsolib.libraries.adventure.text.Component;

import fr.xephi.authme.api.v3.AuthMeApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitTask;

/**
 * Every instance registers itself with the plugin manager in its constructor, so build only one,
 * or each join and quit would be handled once per instance.
 */
public class ConnectionListener implements Listener {
    /**
     * Settings such as delayTicks, whitelistMode, debugMode and joinMessagesMap are read from the
     * plugin at each call rather than copied here. The one exception is asyncMode, which a delayed
     * join reads once when it schedules its task.
     */
    private AlonsoJoin plugin;
    /**
     * Holds a pending delayed join task per player UUID. While an entry exists, that player's join
     * has not been announced yet. Async delayed tasks remove their own entry, hence a concurrent map.
     */
    public Map<UUID, BukkitTask> loginMap = new ConcurrentHashMap<>();

    /**
     * Registering happens before reloadMessages runs, so the handlers are live as soon as the
     * constructor returns.
     */
    public ConnectionListener(AlonsoJoin plugin) {
        this.plugin = plugin;
        this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
        reloadMessages();
    }

    public void reloadMessages() {
    }

    //Quit part
    @EventHandler(priority = EventPriority.LOWEST)
    public void onQuit(PlayerQuitEvent e) {
        // A testing task still pending for a leaving player would otherwise keep running after
        // they are gone, so it is removed and cancelled first.
        if (plugin.mainCommand.testingMap.containsKey(e.getPlayer().getUniqueId())) {
            if (plugin.debugMode)
                LocalUtils.logp("[QUIT] Player " + e.getPlayer().getName() + " left the server and was in testingMap. Removing..");
            // containsKey was checked just above, so remove returns a task here rather than null.
            plugin.mainCommand.testingMap.remove(e.getPlayer().getUniqueId()).cancel();
        }
        // Clearing the vanilla quit message happens before any early return, so it is suppressed
        // even when no custom quit message follows.
        if (plugin.removeQuitDefault)
            e.setQuitMessage(null);
        // A pending entry means the delayed join task has not run, so other players never saw this
        // player join; announcing the quit would be unmatched, so the task is cancelled and the
        // method returns.
        if (loginMap.containsKey(e.getPlayer().getUniqueId())) {
            if (plugin.debugMode)
                LocalUtils.logp("[QUIT] Player " + e.getPlayer().getName() + " left the server but was in loginMap. Removing and skipping..");
            loginMap.remove(e.getPlayer().getUniqueId()).cancel();
            return;
        }
        // With AuthMe support on, a player who leaves before authenticating was never announced by
        // onJoin, so the quit is skipped too.
        if (plugin.authMeSupport && !AuthMeApi.getInstance().isAuthenticated(e.getPlayer())) {
            if (plugin.debugMode)
                LocalUtils.logp("[QUIT] Player " + e.getPlayer().getName() + " left the server but wasn't logged. Skipping..");
            return;
        }
        // EventPriority.LOWEST makes this handler run before handlers at higher priorities for the
        // same event, so the quit message it sets is visible to them.
        startQuitProcess(e.getPlayer());
    }

    /**
     * Delegates with ignoreExceptions false, so staff-exception vanish checks apply.
     */
    public void startQuitProcess(Player player) {
        startQuitProcess(player, false);
    }

    /**
     * Only the first entry in joinMessagesMap's iteration order that the player has permission for
     * is used; the break at the end of the loop body stops after it even if the player is offline.
     */
    public void startQuitProcess(Player player, boolean ignoreExceptions) {
        for (Map.Entry<String, JoinMessage> entry : plugin.joinMessagesMap.entrySet()) {
            // Entries without permission are skipped, so a player matching no entry gets neither a
            // message nor actions.
            if (!entry.getValue().hasPermission(player)) continue;
            if (player.isOnline()) {
                final boolean ok;
                // Passing ignoreExceptions true forces the message out even for a player
                // isInvisible would hide.
                if (ignoreExceptions || !isInvisible(player)) {
                    ok = true;
                } else {
                    ok = false;
                    // Unlike the join path, the silent notice on quit is sent only when
                    // notifySilentJoin is enabled.
                    if (plugin.notifySilentJoin) {
                        player.sendMessage(LocalUtils.setPlaceholders(player, plugin.messages.joinInSilenceNotification).replace("<NEW-LINE>", "\n"));
                    }
                }
                // The visibility result is passed as shouldSendMessage, so a hidden player still
                // reaches the action step, where the ONLY_VANISH actions run instead of the
                // NOT_IN_VANISH ones.
                performQuitMessage(player, entry.getValue(), false, ok);
            } else {
                if (plugin.debugMode)
                    LocalUtils.logp("[QUIT] Player " + player.getName() + " has permission for " + entry.getValue().getIdentifier() + " format but is not online anymore.");
            }
            // Reached for the first permitted entry whether or not the player was online, so lower
            // entries are never tried.
            break;
        }
    }

    public void performQuitMessage(Player player, JoinMessage joinMessage) {
        performQuitMessage(player, joinMessage, false);
    }

    public void performQuitMessage(Player player, JoinMessage joinMessage, boolean isAsync) {
        performQuitMessage(player, joinMessage, isAsync, true);
    }

    /**
     * shouldSendMessage controls the broadcast and also selects the action set at the end: true
     * runs ALWAYS and NOT_IN_VANISH actions, false runs ALWAYS and ONLY_VANISH actions.
     */
    public void performQuitMessage(Player player, JoinMessage joinMessage, boolean isAsync, boolean shouldSendMessage) {
        if (shouldSendMessage) {
            // In whitelist mode only players whose current world name is in whitelistedWorlds
            // receive the message; players in other worlds get nothing.
            if (plugin.whitelistMode) {
                if (joinMessage.hasQuitSound()) {
                    // A relational message is rebuilt per viewer through buildQuitMessage(player,
                    // viewer), so each recipient can see different placeholder results; without
                    // PlaceholderAPI it falls back to one shared component.
                    if (joinMessage.isRelational() && plugin.getPluginUtils().isPlaceholderApiSupported()) {
                        List<String> worldPlayersNames = new ArrayList<>();
                        // The world list is walked each time, so a player moving worlds between
                        // events is counted by where they are at send time.
                        for (World world : plugin.getServer().getWorlds()) {
                            if (plugin.whitelistedWorlds.contains(world.getName())) {
                                for (Player worldPlayer : world.getPlayers()) {
                                    Component component = joinMessage.buildQuitMessage(player, worldPlayer);
                                    AdventureUtils.player(worldPlayer).sendMessage(component);
                                    worldPlayer.playSound(worldPlayer.getLocation(), joinMessage.getQuitSound(), 1f, 1f);
                                    if (plugin.debugMode)
                                        worldPlayersNames.add(worldPlayer.getName());
                                }
                            }
                        }
                        if (plugin.debugMode) LocalUtils.logp("[1] Sending quit message component to (" + worldPlayersNames.size()
                                + ") players: " + String.join(",", worldPlayersNames) + "!");
                    } else {
                        // The non-relational component is built once outside the loop and the same
                        // instance is sent to every recipient.
                        final Component component = joinMessage.buildQuitMessage(player);
                        List<String> worldPlayersNames = new ArrayList<>();
                        for (World world : plugin.getServer().getWorlds()) {
                            if (plugin.whitelistedWorlds.contains(world.getName())) {
                                for (Player worldPlayer : world.getPlayers()) {
                                    AdventureUtils.player(worldPlayer).sendMessage(component);
                                    worldPlayer.playSound(worldPlayer.getLocation(), joinMessage.getQuitSound(), 1f, 1f);
                                    if (plugin.debugMode)
                                        worldPlayersNames.add(worldPlayer.getName());
                                }
                            }
                        }
                        if (plugin.debugMode) LocalUtils.logp("[2] Sending quit message component to (" + worldPlayersNames.size()
                                + ") players: " + String.join(",", worldPlayersNames) + "!");
                    }
                } else {
                    // This branch sends the component without first checking hasQuitMessage.
                    if (joinMessage.isRelational() && plugin.getPluginUtils().isPlaceholderApiSupported()) {
                        List<String> worldPlayersNames = new ArrayList<>();
                        for (World world : plugin.getServer().getWorlds()) {
                            if (plugin.whitelistedWorlds.contains(world.getName())) {
                                for (Player worldPlayer : world.getPlayers()) {
                                    Component component = joinMessage.buildQuitMessage(player, worldPlayer);
                                    AdventureUtils.player(worldPlayer).sendMessage(component);
                                    if (plugin.debugMode)
                                        worldPlayersNames.add(worldPlayer.getName());
                                }
                            }
                        }
                        if (plugin.debugMode) LocalUtils.logp("[3] Sending quit message component to (" + worldPlayersNames.size()
                                + ") players: " + String.join(",", worldPlayersNames) + "!");
                    } else {
                        final Component component = joinMessage.buildQuitMessage(player);
                        List<String> worldPlayersNames = new ArrayList<>();
                        for (World world : plugin.getServer().getWorlds()) {
                            if (plugin.whitelistedWorlds.contains(world.getName())) {
                                for (Player worldPlayer : world.getPlayers()) {
                                    AdventureUtils.player(worldPlayer).sendMessage(component);
                                    if (plugin.debugMode)
                                        worldPlayersNames.add(worldPlayer.getName());
                                }
                            }
                        }
                        if (plugin.debugMode) LocalUtils.logp("[4] Sending quit message component to (" + worldPlayersNames.size()
                                + ") players: " + String.join(",", worldPlayersNames) + "!");
                    }
                }
            } else {
                // Outside whitelist mode, getOnlinePlayers is used, which includes the leaving
                // player if the server still lists them when the quit event fires.
                if (joinMessage.hasQuitSound()) {
                    if (joinMessage.isRelational() && plugin.getPluginUtils().isPlaceholderApiSupported()) {
                        List<String> worldPlayersNames = new ArrayList<>();
                        for (Player worldPlayer : plugin.getServer().getOnlinePlayers()) {
                            final Component component = joinMessage.buildQuitMessage(player, worldPlayer);
                            // With a sound configured, a null component skips only the text; the
                            // sound below still plays for every recipient.
                            if (component != null)
                                AdventureUtils.player(worldPlayer).sendMessage(component);
                            worldPlayer.playSound(worldPlayer.getLocation(), joinMessage.getQuitSound(), 1f, 1f);
                            if (plugin.debugMode)
                                worldPlayersNames.add(worldPlayer.getName());
                        }
                        if (plugin.debugMode) LocalUtils.logp("[5] Sending quit message component to (" + worldPlayersNames.size()
                                + ") players: " + String.join(",", worldPlayersNames) + "!");
                    } else {
                        final Component component = joinMessage.buildQuitMessage(player);
                        List<String> worldPlayersNames = new ArrayList<>();
                        for (Player worldPlayer : plugin.getServer().getOnlinePlayers()) {
                            if (component != null)
                                AdventureUtils.player(worldPlayer).sendMessage(component);
                            worldPlayer.playSound(worldPlayer.getLocation(), joinMessage.getQuitSound(), 1f, 1f);
                            if (plugin.debugMode)
                                worldPlayersNames.add(worldPlayer.getName());
                        }
                        if (plugin.debugMode) LocalUtils.logp("[6] Sending quit message component to (" + worldPlayersNames.size()
                                + ") players: " + String.join(",", worldPlayersNames) + "!");
                    }
                } else {
                    // Without a sound, nothing is sent at all unless the format defines a quit
                    // message.
                    if (joinMessage.hasQuitMessage()) {
                        if (joinMessage.isRelational() && plugin.getPluginUtils().isPlaceholderApiSupported()) {
                            List<String> worldPlayersNames = new ArrayList<>();
                            for (Player worldPlayer : plugin.getServer().getOnlinePlayers()) {
                                final Component component = joinMessage.buildQuitMessage(player, worldPlayer);
                                AdventureUtils.player(worldPlayer).sendMessage(component);
                                if (plugin.debugMode)
                                    worldPlayersNames.add(worldPlayer.getName());
                            }
                            if (plugin.debugMode) LocalUtils.logp("[5] Sending quit message component to (" + worldPlayersNames.size()
                                    + ") players: " + String.join(",", worldPlayersNames) + "!");
                        } else {
                            final Component component = joinMessage.buildQuitMessage(player);
                            // Sent in one call through AdventureUtils.players() rather than a
                            // per-player loop, so no recipient names are collected for the debug
                            // log.
                            AdventureUtils.players().sendMessage(component);
                            if (plugin.debugMode) LocalUtils.logp("[8] Sending quit message to all online players!");
                        }
                    }
                }
            }
        }
        // Actions run after the broadcast and independently of it, so a format with actions but no
        // message still executes its commands.
        if (!joinMessage.getQuitActions().isEmpty()) {
            if (isAsync) {
                // In async mode the actions are handed to runTask, which runs them on the main
                // server thread on a later tick, as commands issued through the Bukkit API are
                // expected to run there.
                Bukkit.getScheduler().runTask(plugin, () -> {
                    // shouldSendMessage is captured by the lambda, so the action set is fixed at
                    // scheduling time even though the actions run later.
                    if (!shouldSendMessage) {
                        for (final CommandData quitAction : joinMessage.getQuitActions()) {
                            if (quitAction.getVanishType() == CommandType.VanishType.ALWAYS || quitAction.getVanishType() == CommandType.VanishType.ONLY_VANISH) {
                                quitAction.performCommand(player);
                            }
                        }
                    } else {
                        for (final CommandData quitAction : joinMessage.getQuitActions()) {
                            if (quitAction.getVanishType() == CommandType.VanishType.ALWAYS || quitAction.getVanishType() == CommandType.VanishType.NOT_IN_VANISH) {
                                quitAction.performCommand(player);
                            }
                        }
                    }
                });
            } else {
                if (!shouldSendMessage) {
                    for (final CommandData quitAction : joinMessage.getQuitActions()) {
                        if (quitAction.getVanishType() == CommandType.VanishType.ALWAYS || quitAction.getVanishType() == CommandType.VanishType.ONLY_VANISH) {
                            quitAction.performCommand(player);
                        }
                    }
                } else {
                    for (final CommandData quitAction : joinMessage.getQuitActions()) {
                        if (quitAction.getVanishType() == CommandType.VanishType.ALWAYS || quitAction.getVanishType() == CommandType.VanishType.NOT_IN_VANISH) {
                            quitAction.performCommand(player);
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels nothing and takes no visibility flag; a player whom isInvisible hides is silently
     * skipped with no notice and no actions.
     */
    public void performQuitMessage(Player player, boolean isAsync) {
        for (Map.Entry<String, JoinMessage> entry : plugin.joinMessagesMap.entrySet()) {
            if (!entry.getValue().hasPermission(player)) continue;
            // The player must be online and not hidden for the first permitted format to be used;
            // otherwise the break below still stops the search without sending anything.
            if (player.isOnline() && !isInvisible(player)) {
                if (plugin.debugMode)
                    LocalUtils.logp("[QUIT] Player " + player.getName() + " has permission for " + entry.getValue().getIdentifier() + " format!");
                if (player.isOnline())
                    performQuitMessage(player, entry.getValue(), isAsync);
            }
            break;
        }
        if (plugin.debugMode)
            LocalUtils.logp("[QUIT] Player " + player.getName() + " doesn't have permission any format!");
    }
    //end quit part

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Clearing the vanilla join message happens before the AuthMe check, so it is cleared even
        // when this handler then returns early.
        if (plugin.removeJoinDefault)
            e.setJoinMessage(null);
        //queued player?
        if (loginMap.containsKey(e.getPlayer().getUniqueId())) {
            if (plugin.debugMode)
                LocalUtils.logp("[JOIN] Player " + e.getPlayer().getName() + " is in loginMap. Removing and cancelling previous task..");
            // A player who rejoins before their previous delayed join task ran gets that stale
            // task cancelled, so only one announcement can come from the new session.
            loginMap.remove(e.getPlayer().getUniqueId()).cancel();
        }
        // With AuthMe support enabled the handler returns here, so neither the broadcast nor the
        // join actions are started from this event.
        if (plugin.authMeSupport) {
            if (plugin.debugMode)
                LocalUtils.logp("[JOIN] Player " + e.getPlayer().getName() + " joined but AuthMe is installed and support  is enabled!");
            return;
        }
        // Runs with default flags: staff exceptions apply and the configured delayTicks is
        // honoured.
        startJoinProcess(e.getPlayer());
    }

    //Join part
    public void startJoinProcess(Player player) {
        // Delegates with both ignoreExceptions and ignoreDelay false.
        startJoinProcess(player, false);
    }

    /**
     * Delegates with ignoreDelay false, so a non-zero delayTicks still schedules a task.
     */
    public void startJoinProcess(Player player, boolean ignoreExceptions) {
        startJoinProcess(player, ignoreExceptions, false);
    }

    /**
     * For the first permitted format, this either announces at once or schedules a task kept in
     * loginMap; onQuit uses that map entry to tell an unannounced join from an announced one.
     */
    public void startJoinProcess(Player player, boolean ignoreExceptions, boolean ignoreDelay) {
        for (Map.Entry<String, JoinMessage> entry : plugin.joinMessagesMap.entrySet()) {
            if (!entry.getValue().hasPermission(player)) continue;
            if (plugin.debugMode)
                LocalUtils.logp("[JOIN] Player " + player.getName() + " has permission for " + entry.getValue().getIdentifier() + " format!");
            // ignoreDelay true or delayTicks 0 takes the immediate path; for example, delayTicks
            // 40 defers the announcement by 40 ticks, about two seconds at the normal 20 ticks per
            // second.
            if (ignoreDelay || plugin.delayTicks == 0) {
                if (player.isOnline()) {
                    // Computed at send time so that vanish metadata or placeholders set by other
                    // plugins up to this moment are honoured.
                    final boolean ok = ignoreExceptions || !isInvisible(player);
                    // The ALREADY_ANNOUNCED metadata is set on both visible and hidden players
                    // whenever preventSpam is on, before the message goes out.
                    if (plugin.preventSpam)
                        player.setMetadata(NbtTags.ALREADY_ANNOUNCED, new FixedMetadataValue(plugin, null));
                    if (!ok) {
                        // On join the silent notice is sent to a hidden player regardless of
                        // notifySilentJoin, unlike the quit path.
                        player.sendMessage(LocalUtils.setPlaceholders(player, plugin.messages.joinInSilenceNotification).replace("<NEW-LINE>", "\n"));
                    }
                    performJoinMessage(player, entry.getValue(), false, ok);
                }
            } else {
                // asyncMode is captured here, so changing it while the task waits does not affect
                // that task, which both runs on and reports the threading chosen now.
                final boolean isAsync = plugin.asyncMode;
                // The runnable checks isOnline again because the player may have left during the
                // delay; onQuit normally cancels the task first, but this covers a task that
                // starts anyway.
                Runnable runnable = () -> {
                    if (player.isOnline()) {
                        final boolean ok = ignoreExceptions || !isInvisible(player);
                        if (plugin.preventSpam)
                            player.setMetadata(NbtTags.ALREADY_ANNOUNCED, new FixedMetadataValue(plugin, null));
                        if (!ok) {
                            player.sendMessage(LocalUtils.setPlaceholders(player, plugin.messages.joinInSilenceNotification).replace("<NEW-LINE>", "\n"));
                        }
                        performJoinMessage(player, entry.getValue(), isAsync, ok);
                        // Clears this player's loginMap entry so a later quit is treated as
                        // announced; performJoinMessage has already removed it, so this second
                        // removal finds nothing.
                        removeTask(player);
                    } else {
                        removeTask(player);
                    }
                };
                // The task is stored under the player's UUID so onQuit and onJoin can find and
                // cancel it; an entry already there would be replaced without being cancelled.
                loginMap.put(player.getUniqueId(), isAsync ? Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, runnable, plugin.delayTicks) :
                        Bukkit.getScheduler().runTaskLater(plugin, runnable, plugin.delayTicks));
            }
            break;
        }
    }

    // Removes the player's pending task from loginMap and cancels it, if any.
    private void removeTask(Player player) {
        // Removal and cancel go together, so a caller never leaves a tracked task that could still
        // run; cancelling from inside the running task only stops it from being scheduled again.
        BukkitTask bukkitTask = this.loginMap.remove(player.getUniqueId());
        if (bukkitTask != null)
            bukkitTask.cancel();
    }

    /**
     * Delegates with no sender and without forcing the exception check, so it returns false
     * whenever exceptionsEnabled is off.
     */
    public boolean isInvisible(@Nonnull Player player) {
        return isInvisible(null, player, false);
    }

    public boolean isInvisible(@Nonnull Player player, boolean ignoreExceptionsStatus) {
        return isInvisible(null, player, ignoreExceptionsStatus);
    }

    /**
     * Only players holding the staff permission can be reported hidden, and only when
     * exceptionsEnabled or ignoreExceptionsStatus is true; the sender, if given, just receives the
     * same debug explanation as the player.
     */
    public boolean isInvisible(CommandSender sender, @Nonnull Player player, boolean ignoreExceptionsStatus) {
        //exceptions for staff
        if (ignoreExceptionsStatus || plugin.exceptionsEnabled) {
            // Non-staff players fall through to false here, whatever metadata or placeholders they
            // have.
            if (player.hasPermission(plugin.permissions.staffPermission)) {
                //metadata vanish
                for (String ignoreMetadata : plugin.ignoreMetadatas) {
                    // Metadata is checked before placeholders; the first key in ignoreMetadatas
                    // the player carries decides, and later keys are not examined.
                    if (player.hasMetadata(ignoreMetadata)) {
                        if (plugin.debugMode) {
                            player.sendMessage("§c[DEBUG] You have metadata '" + ignoreMetadata + "'. You joined in silence..");
                            if (sender != null)
                                sender.sendMessage("§c[DEBUG] Target '" + player.getName() + "' has metadata '" + ignoreMetadata + "'. Target will not be announced on join..");
                        }
                        return true;
                    }
                }
                //parsed placeholder vanish
                if (plugin.getPluginUtils().isPlaceholderApiSupported()) {
                    // Each map key is a placeholder string parsed for the player and compared
                    // exactly, case-sensitive, with the map value; for example, if the key parses
                    // to the same text stored as its value, the player is hidden.
                    for (Map.Entry<String, String> entry : plugin.exceptionPlaceholdersMap.entrySet()) {
                        // The placeholder check runs only when PlaceholderAPI support is reported,
                        // so without it only metadata can hide a staff player.
                        if (PlaceholderAPI.setPlaceholders(player, entry.getKey()).equals(entry.getValue())) {
                            if (plugin.debugMode) {
                                player.sendMessage("§c[DEBUG] Parsed placeholder check '" + entry.getKey() + "' == '" + entry.getValue() + "'. You joined in silence..");
                                if (sender != null) {
                                    sender.sendMessage("§c[DEBUG] Parsed placeholder for target '" + player.getName() + "' => '" +
                                            entry.getKey() + "' == '" + entry.getValue() + "'. Target will not be announced on join..");
                                }
                            }
                            return true;
                        }
                    }
                }
            }
        }
        // Reached when no exception matched, or when the exception check did not run at all.
        return false;
    }

    /**
     * Skips the isInvisible check and always sends, using the format picked by permission; any
     * pending delayed task is cancelled first so the player is not announced twice.
     */
    public void performJoinMessage(@Nonnull Player player, boolean isAsync) {
        // The remove-and-cancel here cannot return null, because it is guarded by containsKey.
        if (loginMap.containsKey(player.getUniqueId())) {
            loginMap.remove(player.getUniqueId()).cancel();
        }
        //real permission check
        for (Map.Entry<String, JoinMessage> entry : plugin.joinMessagesMap.entrySet()) {
            if (entry.getValue().hasPermission(player)) {
                // The online check applies only when delayTicks is 0; with a non-zero delay the
                // message is sent whether or not the player is still online.
                if (plugin.delayTicks == 0) {
                    if (player.isOnline())
                        performJoinMessage(player, entry.getValue(), isAsync);
                } else {
                    performJoinMessage(player, entry.getValue(), isAsync);
                }
                break;
            }
        }
    }

    /**
     * Announces with an explicit delay instead of delayTicks: a delay of 0 or less sends at once
     * on the calling thread, and anything larger schedules a visibility-checked task stored in
     * loginMap.
     */
    public void performJoinMessage(@Nonnull Player player, boolean runAsync, int delayInTicks) {
        if (loginMap.containsKey(player.getUniqueId())) {
            loginMap.remove(player.getUniqueId()).cancel();
        }
        //real permission check
        for (Map.Entry<String, JoinMessage> entry : plugin.joinMessagesMap.entrySet()) {
            if (entry.getValue().hasPermission(player)) {
                // The immediate branch passes isAsync false, so its actions run on the calling
                // thread whatever runAsync says.
                if (delayInTicks <= 0) {
                    if (player.isOnline()) {
                        performJoinMessage(player, entry.getValue(), false);
                        // This check normally finds nothing, because the performJoinMessage call
                        // just above already removed the entry.
                        if (loginMap.containsKey(player.getUniqueId())) {
                            loginMap.remove(player.getUniqueId()).cancel();
                        }
                    }
                } else {
                    // Unlike startJoinProcess, a hidden player here gets neither the broadcast nor
                    // the vanish-only actions, just the optional notice.
                    Runnable runnable = () -> {
                        // Visibility is judged when the delay expires, not when scheduling
                        // happens.
                        if (player.isOnline() && !isInvisible(player)) {
                            performJoinMessage(player, entry.getValue(), runAsync);
                        } else {
                            // If the player has left, or notifySilentJoin is off, this branch does
                            // nothing and leaves the loginMap entry in place.
                            if (plugin.notifySilentJoin && player.isOnline()) {
                                player.sendMessage(LocalUtils.setPlaceholders(player, plugin.messages.joinInSilenceNotification).replace("<NEW-LINE>", "\n"));
                                if (loginMap.containsKey(player.getUniqueId())) {
                                    loginMap.remove(player.getUniqueId()).cancel();
                                }
                            }
                        }
                    };
                    // The new task replaces any previous entry; the cancellation at the top of
                    // this method means that entry is normally already gone.
                    loginMap.put(player.getUniqueId(), runAsync ? Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, runnable, delayInTicks) :
                            Bukkit.getScheduler().runTaskLater(plugin, runnable, delayInTicks));
                }
                break;
            }
        }
    }

    /**
     * Always sends the broadcast (shouldSendMessage true), so a caller wanting the hidden-player
     * action set must use the four-argument form.
     */
    @Deprecated
    public void performJoinMessage(@Nonnull Player player, @Nonnull JoinMessage joinMessage, boolean isAsync) {
        performJoinMessage(player, joinMessage, isAsync, true);
    }

    /**
     * Mirrors performQuitMessage: the same broadcast branches by whitelist mode, sound and
     * relational text, and the same action filtering by shouldSendMessage, then it clears the
     * player's loginMap entry.
     */
    public void performJoinMessage(@Nonnull Player player, @Nonnull JoinMessage joinMessage, boolean isAsync, boolean shouldSendMessage) {
        if (shouldSendMessage) {
            // In whitelist mode only players in worlds named in whitelistedWorlds receive the join
            // message, and the joining player is left out too unless their world is listed.
            if (plugin.whitelistMode) {
                if (joinMessage.hasJoinSound()) {
                    // Relational text is built separately for every viewer; a null result skips
                    // that viewer's text but the sound still plays.
                    if (joinMessage.isRelational() && plugin.getPluginUtils().isPlaceholderApiSupported()) {
                        List<String> worldPlayersNames = new ArrayList<>();
                        for (World world : plugin.getServer().getWorlds()) {
                            if (plugin.whitelistedWorlds.contains(world.getName())) {
                                for (Player worldPlayer : world.getPlayers()) {
                                    final Component component = joinMessage.buildJoinMessage(player, worldPlayer);
                                    if (component != null)
                                        AdventureUtils.player(worldPlayer).sendMessage(component);
                                    worldPlayer.playSound(worldPlayer.getLocation(), joinMessage.getJoinSound(), 1f, 1f);
                                    if (plugin.debugMode)
                                        worldPlayersNames.add(worldPlayer.getName());
                                }
                            }
                        }
                        if (plugin.debugMode) LocalUtils.logp("[1] Sending join message component to (" + worldPlayersNames.size()
                                + ") players: " + String.join(",", worldPlayersNames) + "!");
                    } else {
                        // The component is built once and shared; when it is null, recipients
                        // still hear the sound.
                        final Component component = joinMessage.buildJoinMessage(player);
                        List<String> worldPlayersNames = new ArrayList<>();
                        for (World world : plugin.getServer().getWorlds()) {
                            if (plugin.whitelistedWorlds.contains(world.getName())) {
                                for (Player worldPlayer : world.getPlayers()) {
                                    if (component != null)
                                        AdventureUtils.player(worldPlayer).sendMessage(component);
                                    worldPlayer.playSound(worldPlayer.getLocation(), joinMessage.getJoinSound(), 1f, 1f);
                                    if (plugin.debugMode)
                                        worldPlayersNames.add(worldPlayer.getName());
                                }
                            }
                        }
                        if (plugin.debugMode) LocalUtils.logp("[2] Sending join message component to (" + worldPlayersNames.size()
                                + ") players: " + String.join(",", worldPlayersNames) + "!");
                    }
                } else {
                    // Without a join sound, whitelist mode sends text only when the format defines
                    // a join message.
                    if (joinMessage.hasJoinMessage()) {
                        if (joinMessage.isRelational() && plugin.getPluginUtils().isPlaceholderApiSupported()) {
                            List<String> worldPlayersNames = new ArrayList<>();
                            for (World world : plugin.getServer().getWorlds()) {
                                if (plugin.whitelistedWorlds.contains(world.getName())) {
                                    for (Player worldPlayer : world.getPlayers()) {
                                        Component component = joinMessage.buildJoinMessage(player, worldPlayer);
                                        AdventureUtils.player(worldPlayer).sendMessage(component);
                                        if (plugin.debugMode)
                                            worldPlayersNames.add(worldPlayer.getName());
                                    }
                                }
                            }
                            if (plugin.debugMode) LocalUtils.logp("[3] Sending join message component to (" + worldPlayersNames.size()
                                    + ") players: " + String.join(",", worldPlayersNames) + "!");
                        } else {
                            final Component component = joinMessage.buildJoinMessage(player);
                            List<String> worldPlayersNames = new ArrayList<>();
                            for (World world : plugin.getServer().getWorlds()) {
                                if (plugin.whitelistedWorlds.contains(world.getName())) {
                                    for (Player worldPlayer : world.getPlayers()) {
                                        AdventureUtils.player(worldPlayer).sendMessage(component);
                                        if (plugin.debugMode)
                                            worldPlayersNames.add(worldPlayer.getName());
                                    }
                                }
                            }
                            if (plugin.debugMode) LocalUtils.logp("[4] Sending join message component to (" + worldPlayersNames.size()
                                    + ") players: " + String.join(",", worldPlayersNames) + "!");
                        }
                    }
                }
            } else {
                // Outside whitelist mode every online player, the joining player included, gets
                // the sound and the text.
                if (joinMessage.hasJoinSound()) {
                    if (joinMessage.isRelational() && plugin.getPluginUtils().isPlaceholderApiSupported()) {
                        List<String> worldPlayersNames = new ArrayList<>();
                        for (Player worldPlayer : plugin.getServer().getOnlinePlayers()) {
                            final Component component = joinMessage.buildJoinMessage(player, worldPlayer);
                            if (component != null)
                                AdventureUtils.player(worldPlayer).sendMessage(component);
                            worldPlayer.playSound(worldPlayer.getLocation(), joinMessage.getJoinSound(), 1f, 1f);
                            if (plugin.debugMode)
                                worldPlayersNames.add(worldPlayer.getName());
                        }
                        if (plugin.debugMode) LocalUtils.logp("[5] Sending join message component to (" + worldPlayersNames.size()
                                + ") players: " + String.join(",", worldPlayersNames) + "!");
                    } else {
                        final Component component = joinMessage.buildJoinMessage(player);
                        List<String> worldPlayersNames = new ArrayList<>();
                        for (Player worldPlayer : plugin.getServer().getOnlinePlayers()) {
                            if (component != null)
                                AdventureUtils.player(worldPlayer).sendMessage(component);
                            worldPlayer.playSound(worldPlayer.getLocation(), joinMessage.getJoinSound(), 1f, 1f);
                            if (plugin.debugMode)
                                worldPlayersNames.add(worldPlayer.getName());
                        }
                        if (plugin.debugMode) LocalUtils.logp("[6] Sending join message component to (" + worldPlayersNames.size()
                                + ") players: " + String.join(",", worldPlayersNames) + "!");
                    }
                } else {
                    if (joinMessage.hasJoinMessage()) {
                        if (joinMessage.isRelational() && plugin.getPluginUtils().isPlaceholderApiSupported()) {
                            List<String> worldPlayersNames = new ArrayList<>();
                            for (Player worldPlayer : plugin.getServer().getOnlinePlayers()) {
                                Component component = joinMessage.buildJoinMessage(player, worldPlayer);
                                AdventureUtils.player(worldPlayer).sendMessage(component);
                                if (plugin.debugMode)
                                    worldPlayersNames.add(worldPlayer.getName());
                            }
                            if (plugin.debugMode) LocalUtils.logp("[7] Sending join message component to (" + worldPlayersNames.size()
                                    + ") players: " + String.join(",", worldPlayersNames) + "!");
                        } else {
                            final Component component = joinMessage.buildJoinMessage(player);
                            // The shared component goes out in one call through
                            // AdventureUtils.players(), so no recipient names are gathered for the
                            // debug log.
                            AdventureUtils.players().sendMessage(component);
                            if (plugin.debugMode)
                                LocalUtils.logp("[8] Sending join message component to all players online!");
                        }
                    }
                }
            }
        }
        // Actions run after the broadcast whether or not it sent anything, so a format with only
        // actions still runs them.
        if (!joinMessage.getJoinActions().isEmpty()) {
            if (isAsync) {
                Bukkit.getScheduler().runTask(plugin, () -> {
                    // false means the player was hidden, so the ALWAYS and ONLY_VANISH actions
                    // run; true runs the ALWAYS and NOT_IN_VANISH ones.
                    if (!shouldSendMessage) {
                        for (final CommandData joinAction : joinMessage.getJoinActions()) {
                            if (joinAction.getVanishType() == CommandType.VanishType.ALWAYS || joinAction.getVanishType() == CommandType.VanishType.ONLY_VANISH) {
                                joinAction.performCommand(player);
                            }
                        }
                    } else {
                        for (final CommandData joinAction : joinMessage.getJoinActions()) {
                            if (joinAction.getVanishType() == CommandType.VanishType.ALWAYS || joinAction.getVanishType() == CommandType.VanishType.NOT_IN_VANISH) {
                                joinAction.performCommand(player);
                            }
                        }
                    }
                });
            } else {
                if (!shouldSendMessage) {
                    for (CommandData joinAction : joinMessage.getJoinActions()) {
                        if (joinAction.getVanishType() == CommandType.VanishType.ALWAYS || joinAction.getVanishType() == CommandType.VanishType.ONLY_VANISH) {
                            joinAction.performCommand(player);
                        }
                    }
                } else {
                    for (CommandData joinAction : joinMessage.getJoinActions()) {
                        if (joinAction.getVanishType() == CommandType.VanishType.ALWAYS || joinAction.getVanishType() == CommandType.VanishType.NOT_IN_VANISH) {
                            joinAction.performCommand(player);
                        }
                    }
                }
            }
        }
        // Runs on every path, including hidden players, so after this the player counts as
        // announced for onQuit; if this method runs inside the delayed task, that task cancels
        // itself, which only stops it from being scheduled again.
        removeTask(player);
        if (plugin.debugMode) LocalUtils.logp("Player " + player.getName() + " has been removed from loginMap successfully!");
    }
}
