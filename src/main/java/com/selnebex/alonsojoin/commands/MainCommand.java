/*
 * Handles the /alonsojoin subcommands: reload, test or broadcast of a join or quit,
 * testexceptions, testformat, and help for anything else. The constructor registers the command
 * itself, so creating it is enough to make it usable. execute first checks the main permission and
 * then switches on the lowercased first argument. A branch whose permission check fails breaks out
 * of the switch into the shared no-permission reply. testformat plays a named format's join at
 * once and its quit 60 ticks later, with testingMap making sure each player runs only one such
 * test at a time.
 */
package com.selnebex.alonsojoin.commands;

import com.selnebex.alonsojoin.AlonsoJoin;
import com.selnebex.alonsojoin.others.JoinMessage;
import com.selnebex.alonsojoin.utils.ReflectionsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * The /alonsojoin command. It registers itself in the server's command map, with its aliases.
 */
public class MainCommand extends Command {
	
	private AlonsoJoin plugin;
	/**
	 * Holds the pending quit of a running testformat per player UUID.
	 */
	public HashMap<UUID, BukkitTask> testingMap = new HashMap<>();
	
	/**
	 * Reads the server's private commandMap field by reflection and registers under the plugin
	 * name as fallback prefix, so "pluginname:name" also reaches this command.
	 */
	public MainCommand(AlonsoJoin plugin, String name, List<String> aliases, String description) {
		// The third argument is the usage message, here "/" plus the name.
		super(name, description, "/"+name, aliases);
		this.plugin = plugin;
		((CommandMap) ReflectionsUtils.getValue(plugin.getServer(), "commandMap")).register(plugin.getName(), this);
	}
	
	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		// A null main permission opens the command to everyone; failing it stops here before any
		// subcommand or help is shown.
		if(plugin.permissions.mainPermission != null && !sender.hasPermission(plugin.permissions.mainPermission)) {
			sender.sendMessage(plugin.messages.noPermission);
			return true;
		}
		// No arguments means help; "ReLoad" and "reload" pick the same case.
		String subcommand = args.length == 0 ? "help" : args[0].toLowerCase();
		// Read once; it gates the admin-only branches and picks which help list is sent.
		boolean admin = sender.hasPermission(plugin.permissions.adminPermission);
		switch(subcommand) {
		case "reload":
			if(!admin) break;
			// Files are reloaded before the message holders, so that these reread the new values;
			// authListener exists only on some setups and is skipped when null.
			plugin.getFiles().getConfig().reload();
			plugin.getFiles().getFormats().reload();
			plugin.reloadMessages();
			plugin.messages.reloadMessages();
			plugin.permissions.reloadMessages();
			plugin.connectionListener.reloadMessages();
			if(plugin.authListener != null) plugin.authListener.reloadMessages();
			sender.sendMessage(plugin.messages.reloaded);
			return true;
		case "test":
		case "broadcast":
			// The direction is checked before any permission, so a sender lacking permission who
			// omits "join" or "quit" still gets the help.
			if(args.length < 2 || !(args[1].equalsIgnoreCase("join") || args[1].equalsIgnoreCase("quit"))) {
				sendHelp(sender, admin);
				return true;
			}
			boolean join = args[1].equalsIgnoreCase("join");
			boolean test = subcommand.equals("test");
			// test needs admin, while broadcast needs the fake join or fake leave permission
			// matching the direction; for example, "broadcast quit Steve" checks
			// fakeLeavePermission.
			if(test ? !admin : !sender.hasPermission(join ? plugin.permissions.fakeJoinPermission : plugin.permissions.fakeLeavePermission)) break;
			Player target = getTarget(sender, args, 2);
			if(target == null) {
				sender.sendMessage(plugin.messages.invalidTarget);
				return true;
			}
			// The first format the target qualifies for, in map order; null replies with the
			// not-available message.
			JoinMessage joinMessage = getJoinMessage(target);
			if(joinMessage == null) {
				sender.sendMessage(fill(test ? plugin.messages.testNotAvailableForPlayer : plugin.messages.broadcastNotAvailableForPlayer, target, null));
				return true;
			}
			if(test) {
				sender.sendMessage(fill(join ? plugin.messages.runningTestJoinForPlayer : plugin.messages.runningTestQuitForPlayer, target, joinMessage));
			}else {
				sender.sendMessage(fill(join ? plugin.messages.runningBroadcastJoinForPlayer : plugin.messages.runningBroadcastQuitForPlayer, target, joinMessage));
			}
			// A test applies the exceptions, a broadcast ignores them.
			if(join) {
				plugin.connectionListener.startJoinProcess(target, !test, true);
			}else {
				plugin.connectionListener.startQuitProcess(target, !test);
			}
			return true;
		case "testexceptions":
			if(!admin) break;
			Player exceptionsTarget = getTarget(sender, args, 1);
			if(exceptionsTarget == null) {
				sender.sendMessage(plugin.messages.invalidTarget);
				return true;
			}
			boolean vanished = plugin.connectionListener.isInvisible(sender, exceptionsTarget, true);
			if(exceptionsTarget == sender) {
				sender.sendMessage(fill(vanished ? plugin.messages.testExceptionsYouAreVanished : plugin.messages.testExceptionsYouAreNotVanished, exceptionsTarget, null));
			}else {
				sender.sendMessage(fill(vanished ? plugin.messages.testExceptionsTargetIsVanished : plugin.messages.testExceptionsTargetIsNotVanished, exceptionsTarget, null));
			}
			return true;
		case "testformat":
			if(!admin) break;
			// testformat needs a player to play the format on, so console senders get the
			// invalid-target reply.
			if(!(sender instanceof Player)) {
				sender.sendMessage(plugin.messages.invalidTarget);
				return true;
			}
			Player player = (Player) sender;
			// The entry lives from here until the delayed quit runs, which blocks a second
			// overlapping test.
			if(testingMap.containsKey(player.getUniqueId())) {
				sender.sendMessage(fill(plugin.messages.alreadyTesting, player, null));
				return true;
			}
			JoinMessage format = null;
			// Identifiers match ignoring case; with no second argument nothing matches and the
			// invalid-identifier reply follows.
			for(Map.Entry<String, JoinMessage> entry : plugin.joinMessagesMap.entrySet()) {
				if(args.length >= 2 && entry.getKey().equalsIgnoreCase(args[1])) {
					format = entry.getValue();
					break;
				}
			}
			if(format == null) {
				sender.sendMessage(fill(plugin.messages.invalidIdentifier, player, null));
				return true;
			}
			final JoinMessage testedFormat = format;
			sender.sendMessage(fill(plugin.messages.testingJoin, player, testedFormat));
			plugin.connectionListener.performJoinMessage(player, testedFormat, false, true);
			sender.sendMessage(fill(plugin.messages.testingQuitDelay, player, testedFormat));
			// 60 ticks is three seconds at 20 ticks per second; the task removes the map entry
			// before playing the quit, so the slot is freed even if that call fails.
			testingMap.put(player.getUniqueId(), Bukkit.getScheduler().runTaskLater(plugin, () -> {
				testingMap.remove(player.getUniqueId());
				sender.sendMessage(fill(plugin.messages.testingQuit, player, testedFormat));
				plugin.connectionListener.performQuitMessage(player, testedFormat, false, true);
			}, 60));
			return true;
		default:
			sendHelp(sender, admin);
			return true;
		}
		// Reached only through a break from a branch whose permission check failed.
		sender.sendMessage(plugin.messages.noPermission);
		return true;
	}
	
	private void sendHelp(CommandSender sender, boolean admin) {
		for(String line : admin ? plugin.messages.adminHelpList : plugin.messages.userHelpList) {
			sender.sendMessage(line);
		}
	}
	
	/**
	 * The player named at index, else the sender when it is a player; null when neither.
	 */
	private Player getTarget(CommandSender sender, String[] args, int index) {
		// getPlayerExact needs the full online name; a name that matches no one gives null and
		// does not fall back to the sender.
		if(args.length > index) return Bukkit.getPlayerExact(args[index]);
		return sender instanceof Player ? (Player) sender : null;
	}
	
	private JoinMessage getJoinMessage(Player player) {
		// Map iteration order sets priority, so an earlier format shadows later ones the player
		// also holds.
		for(JoinMessage joinMessage : plugin.joinMessagesMap.values()) {
			if(joinMessage.hasPermission(player)) return joinMessage;
		}
		return null;
	}
	
	private String fill(String message, Player player, JoinMessage joinMessage) {
		// player must not be null; {IDENTIFIER} becomes "none" when no format is given.
		return message.replace("{PLAYER}", player.getName()).replace("{IDENTIFIER}", joinMessage == null ? "none" : joinMessage.getIdentifier());
	}
}
