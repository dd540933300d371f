/*
 * Loads the plugin's player-facing message texts from the main config into public string fields,
 * passing each through colorize as it is read. The constructor calls reloadMessages once, and
 * later calls to reloadMessages overwrite every field from the current config. Reloading also
 * pushes the configured placeholder hex format into LocalUtils, so that shared static setting
 * follows each reload.
 */
package com.selnebex.alonsojoin.others;

import com.selnebex.alonsojoin.utils.AlonsoUtils;
import com.selnebex.alonsojoin.utils.LocalUtils;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

import static com.selnebex.alonsojoin.utils.LocalUtils.colorize;

public class Messages {
    /**
     * Source of the config; it is read again on every reloadMessages call rather than cached here.
     */
    private AlonsoUtils.AlonsoPlugin plugin;
    /**
     * Public and mutable, so callers read the current values directly, and a reload replaces them
     * in place.
     */
    public String noPermission,invalidTarget,reloaded,testNotAvailableForPlayer,broadcastNotAvailableForPlayer,
            runningBroadcastJoinForPlayer,runningBroadcastQuitForPlayer,runningTestJoinForPlayer,runningTestQuitForPlayer,
            testExceptionsYouAreVanished,testExceptionsYouAreNotVanished,testExceptionsTargetIsVanished,
            testExceptionsTargetIsNotVanished,placeholderHexFormat,joinInSilenceNotification;
    public String invalidIdentifier,alreadyTesting,testingJoin,testingQuitDelay,testingQuit;
    public List<String> adminHelpList,userHelpList;

    public Messages(AlonsoUtils.AlonsoPlugin plugin) {
        this.plugin = plugin;
        reloadMessages();
    }

    public void reloadMessages(){
        // Reads the config object at call time, so edits that the file holder has already reloaded
        // show up here.
        FileConfiguration config = plugin.getFiles().getConfig().get();
        this.noPermission = colorize(config.getString("Messages.No-permission"));
        this.invalidTarget = colorize(config.getString("Messages.Invalid-player"));
        this.reloaded = colorize(config.getString("Messages.Reloaded"));
        this.testNotAvailableForPlayer = colorize(config.getString("Messages.Test.Not-available"));
        this.broadcastNotAvailableForPlayer = colorize(config.getString("Messages.Broadcast.Not-available"));
        this.runningBroadcastJoinForPlayer = colorize(config.getString("Messages.Broadcast.Running-join"));
        this.runningBroadcastQuitForPlayer = colorize(config.getString("Messages.Broadcast.Running-quit"));
        this.runningTestJoinForPlayer = colorize(config.getString("Messages.Test.Running-join"));
        this.runningTestQuitForPlayer = colorize(config.getString("Messages.Test.Running-quit"));
        // Falls back to "&#{COLOR}" when the key is absent; the colorized result is kept both here
        // and in LocalUtils.
        this.placeholderHexFormat = colorize(config.getString("Options.Placeholders.Hex-format","&#{COLOR}"));
        // Updates a static in LocalUtils, so the format changes for every user of LocalUtils, not
        // only this instance.
        LocalUtils.setPlaceholderHexFormat(placeholderHexFormat);
        this.testExceptionsYouAreVanished = colorize(config.getString("Messages.Test-exceptions.You-are-vanished"));
        this.testExceptionsYouAreNotVanished = colorize(config.getString("Messages.Test-exceptions.You-are-not-vanished"));
        this.testExceptionsTargetIsVanished = colorize(config.getString("Messages.Test-exceptions.Target-is-vanished"));
        this.testExceptionsTargetIsNotVanished = colorize(config.getString("Messages.Test-exceptions.Target-is-not-vanished"));
        // The stored text keeps its {PLAYER} token, which is not filled in here.
        this.joinInSilenceNotification = colorize(config.getString("Messages.Joined-in-silence","&4✪ &eWelcome {PLAYER}, you just joined in silence. You won't be announced!"));
        this.invalidIdentifier = colorize(config.getString("Messages.Test-format.Invalid","&cProvided identifier is not valid."));
        this.alreadyTesting = colorize(config.getString("Messages.Test-format.Already-testing","&cYou are already testing a format, wait some seconds.."));
        // The {IDENTIFIER} and {PLAYER} tokens stay in the stored string for whoever sends it.
        this.testingJoin = colorize(config.getString("Messages.Test-format.Testing-join","&aTesting join '{IDENTIFIER}' for '{PLAYER}'.."));
        this.testingQuitDelay = colorize(config.getString("Messages.Test-format.Testing-quit-delay","&aTesting quit '{IDENTIFIER}' for '{PLAYER}' in 3 seconds.."));
        this.testingQuit = colorize(config.getString("Messages.Test-format.Testing-quit","&aTesting quit '{IDENTIFIER}' for '{PLAYER}'.."));
        // Uses the list form of colorize, so each help line is colorized separately.
        this.adminHelpList = colorize(config.getStringList("Messages.Help.Admin"));
        this.userHelpList = colorize(config.getStringList("Messages.Help.User"));
    }
}
