/*
 * Main plugin class that checks for two required plugins, loads settings from the main config, and
 * builds the book and join/quit format maps that other classes read through public fields.
 * onEnable creates the file manager first, because updateConfigurations, reloadMessages and the
 * command all read config through getFiles(). reloadMessages is the reload entry point: each call
 * re-reads every option and clears and refills exceptionPlaceholdersMap, booksMap and
 * joinMessagesMap, so callers see a rebuilt set rather than a merged one. Optional pieces are set
 * up only when their plugin or channel is present (AuthMe listener, PlaceholderAPI hook, bStats
 * metrics, updater, Bungee messaging), and onDisable releases the Bungee channel and the Adventure
 * audience.
 */
package com.selnebex.alonsojoin;

import com.selnebex.alonsojoin.commands.MainCommand;
import com.selnebex.alonsojoin.enums.ActionType;
import com.selnebex.alonsojoin.hooks.PlaceholderAPIHook;
import com.selnebex.alonsojoin.listeners.AuthListener;
import com.selnebex.alonsojoin.listeners.BungeeMessageListener;
import com.selnebex.alonsojoin.listeners.ConnectionListener;
import com.selnebex.alonsojoin.listeners.DamageListener;
import com.selnebex.alonsojoin.metrics.Metrics;
import com.selnebex.alonsojoin.others.CommandData;
import com.selnebex.alonsojoin.others.FileManager;
import com.selnebex.alonsojoin.others.JoinMessage;
import com.selnebex.alonsojoin.others.Messages;
import com.selnebex.alonsojoin.others.PartBuilder;
import com.selnebex.alonsojoin.others.Permissions;
import com.selnebex.alonsojoin.utils.AdventureUtils;
import com.selnebex.alonsojoin.utils.AlonsoUtils;
import com.selnebex.alonsojoin.utils.BungeeUtils;
import com.selnebex.alonsojoin.utils.LocalUtils;
import com.selnebex.alonsojoin.utils.SafeLogger;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class AlonsoJoin extends JavaPlugin implements AlonsoUtils.AlonsoPlugin{
	/**
	 * Set first thing in onEnable, so getInstance returns null before enable; onDisable does not
	 * clear it.
	 */
	private static AlonsoJoin instance;
	private AlonsoUtils.PluginUtils pluginUtils;
	private FileManager fileManager;
	/**
	 * Stays null unless BungeeUtils reports availability during onEnable.
	 */
	private BungeeMessageListener bungeeMessageListener = null;
	/**
	 * Stays null when Updates.Check-updates is false.
	 */
	private AlonsoUtils.Updater updater = null;
	
	public MainCommand mainCommand;
	public Messages messages;
	public Permissions permissions;
	/**
	 * The metrics block in onEnable runs only while this is non-zero.
	 */
	private int bStatsID = 10764;//bStats plugin ID
	private String resourceID = "108505";//SpigotMC resource ID
	/**
	 * Overwritten by reloadMessages from Options.Delay and clamped to at least zero; the field
	 * default matches the config default.
	 */
	public int delayTicks = 60;//60 ticks = 3 seconds
	public boolean debugMode = false;//disabled by default
	public boolean authMeSupport = false;//disabled by default
	public boolean removeJoinDefault = true;//enabled by default
	public boolean removeQuitDefault = true;//enabled by default
	public boolean whitelistMode = false;//disabled by default
	public boolean asyncMode = false;//disabled by default
	/**
	 * After a reload this is true only when authMeSupport is also true.
	 */
	public boolean preventSpam = true;//enabled by default
	/**
	 * Holds the inverse of Options.Firework-damage, which defaults to false.
	 */
	public boolean fireworkNoDamage = true;//enabled by default
	public boolean notifySilentJoin = true;//enabled by default
	public boolean exceptionsEnabled = false;//disabled by default
	/**
	 * Null until reloadMessages first runs; afterwards an empty list when Options.Whitelist.Worlds
	 * is absent.
	 */
	public List<String> whitelistedWorlds;
	public List<String> ignoreMetadatas;
	/**
	 * Keyed by format section name; insertion order follows the key order of the Formats section,
	 * and this map is rebuilt on each reload.
	 */
	public LinkedHashMap<String, JoinMessage> joinMessagesMap;
	/**
	 * Maps a placeholder key to the string it is expected to equal; filled only when exceptions
	 * are enabled and the Placeholders section exists.
	 */
	public LinkedHashMap<String, String> exceptionPlaceholdersMap;
	/**
	 * Maps a book file name without its ".txt" suffix to the "{pages:...}" text found in that
	 * file.
	 */
	public HashMap<String, String> booksMap = new HashMap<>();
	public ConnectionListener connectionListener;
	public DamageListener damageListener;
	/**
	 * Created only when AuthMe is installed at enable time, whatever the config says; otherwise
	 * stays null.
	 */
	public AuthListener authListener = null;
	
	/**
	 * Startup runs in a fixed order: dependency checks, helpers, config update, settings load,
	 * command and listeners, optional hooks, metrics, updater, then Bungee messaging.
	 */
	@Override
	public void onEnable() {
		instance = this;
		
		// On a failed check the plugin disables itself and returns before any map, listener or
		// helper below is created, so those fields stay null.
		if(!Bukkit.getPluginManager().isPluginEnabled("AlonsoLib")) {
			SafeLogger.loge("================================================================================");
			SafeLogger.loge("This plugin requires AlonsoLib. AlonsoLib is needed for this plugin to work.");
			SafeLogger.loge("AlonsoLib is a library with necessary classes for this plugin to work!");
			SafeLogger.loge("Download latest version of AlonsoLib in https://author.example/AlonsoLib");
			SafeLogger.loge("Please install AlonsoLib to use this plugin or it won't work. Disabling plugin..");
			SafeLogger.loge("For more questions join us on https://author.example/discord");
			SafeLogger.loge("================================================================================");
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		
		if(!Bukkit.getPluginManager().isPluginEnabled("NBTAPI")) {
			SafeLogger.loge("================================================================================");
			SafeLogger.loge("This plugin requires NBTAPI. NBTAPI is needed for this plugin to work.");
			SafeLogger.loge("NBTAPI is a library with necessary classes for this plugin to work!");
			SafeLogger.loge("Download latest version of NBTAPI in https://author.example/NBTAPI");
			SafeLogger.loge("Please install NBTAPI to use this plugin or it won't work. Disabling plugin..");
			SafeLogger.loge("For more questions join us on https://author.example/discord");
			SafeLogger.loge("================================================================================");
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		
		AlonsoUtils.sendEnableText(this);
		AlonsoUtils.isSupported();
		AdventureUtils.createAudience();
		
		// The maps are created before reloadMessages, because reloadMessages calls clear() on them
		// and would throw a NullPointerException if they were null.
		joinMessagesMap = new LinkedHashMap<>();
		exceptionPlaceholdersMap = new LinkedHashMap<>();
		pluginUtils = new AlonsoUtils.PluginUtils(this);
		fileManager = new FileManager(this);
		// Missing defaults are added and saved before reloadMessages reads the values.
		updateConfigurations();
		reloadMessages();
		// Aliases come from Options.Command.Aliases; getStringList yields an empty list when that
		// path is absent.
		mainCommand = new MainCommand(this, "alonsojoin", getFiles().getConfig().get().getStringList(
				"Options.Command.Aliases"), "AlonsoJoin main command.");
		messages = new Messages(this);
		permissions = new Permissions(this);
		connectionListener = new ConnectionListener(this);
		damageListener = new DamageListener(this);
		
		// Depends only on AuthMe being installed; the config switch is applied separately through
		// authMeSupport.
		if(Bukkit.getPluginManager().getPlugin("AuthMe") != null) authListener = new AuthListener(this);
		if(pluginUtils.isPlaceholderApiSupported()) new PlaceholderAPIHook(this, "alonsojoin");
		
		// Each SimplePie callback is evaluated by the metrics library when it collects data, so
		// the "Yes"/"No" answers reflect hook state at that moment.
		if(bStatsID != 0) {
			Metrics metrics = new Metrics(this, bStatsID);
			metrics.addCustomChart(new Metrics.SimplePie("server_type", () -> 
				LocalUtils.firstCase(AlonsoUtils.serverType.name())));
			metrics.addCustomChart(new Metrics.SimplePie("protocollib_hooked", () -> 
				pluginUtils.isProtocolLibSupported() ? "Yes" : "No"));
			metrics.addCustomChart(new Metrics.SimplePie("placeholderapi_hooked", () -> 
				pluginUtils.isPlaceholderApiSupported() ? "Yes" : "No"));
			metrics.addCustomChart(new Metrics.SimplePie("nbtapi_hooked", () -> 
				pluginUtils.isNbtApiSupported() ? "Yes" : "No"));
			// Added after 1200 ticks, about a minute at 20 ticks per second, so the list covers
			// every plugin registered by then; each plugin whose author list contains the fixed
			// author name, other than this one (compared by name, ignoring case), is counted with
			// value 1.
			Bukkit.getScheduler().runTaskLater(this, () -> 
				metrics.addCustomChart(new Metrics.AdvancedPie("plugins_from_examplemaker", () -> {
					Map<String, Integer> pluginsFromSelneBex = new HashMap<>();
					for(Plugin registeredPlugin : getServer().getPluginManager().getPlugins()) {
						if(registeredPlugin.getDescription().getAuthors().contains("ExampleMaker") && 
								!registeredPlugin.getName().equalsIgnoreCase(getDescription().getName())) {
							pluginsFromSelneBex.put(registeredPlugin.getName(), 1);
						}
					}
					return pluginsFromSelneBex;
				})), 1200);
		}
		
		// Check and notify default to true; permission and message are passed as null when absent
		// from the config.
		if(getFiles().getConfig().get().getBoolean("Updates.Check-updates", true)) {
			updater = new AlonsoUtils.Updater(this, resourceID, getFiles().getConfig().get().getBoolean(
					"Updates.Notify-updates", true), getFiles().getConfig().get().getString(
							"Updates.Permission", null), getFiles().getConfig().get().getString(
									"Updates.Message", null));
		}
		
		// The listener is registered on the incoming channel before the outgoing channel is
		// registered; none of this happens when BungeeUtils is unavailable.
		if(BungeeUtils.isAvailable()) {
			bungeeMessageListener = new BungeeMessageListener(this);
			BungeeUtils.registerIncomingChannel(bungeeMessageListener);
			BungeeUtils.registerChannel();
		}
	}
	
	/**
	 * Unregisters the Bungee channel, then stops the audience only while AlonsoLib is loaded; any
	 * Throwable from that step is swallowed, so the disable text is still sent.
	 */
	@Override
	public void onDisable() {
		if(BungeeUtils.isAvailable()) BungeeUtils.unregisterChannel();
		try {
			if(Bukkit.getPluginManager().getPlugin("AlonsoLib") != null) {
				AdventureUtils.stopAudience();
			}
		}catch(Throwable t) {}
		AlonsoUtils.sendDisableText();
	}
	
	@Override
	public AlonsoJoin getMain() {
		return this;
	}
	
	/**
	 * Can be called repeatedly, because each collection it fills is cleared before it is rebuilt;
	 * the main config must already be loaded through getFiles().
	 */
	public void reloadMessages() {
		LocalUtils.setFixColors(getFiles().getConfig().get().getBoolean("Options.Colors.Fix", true));
		debugMode = getFiles().getConfig().get().getBoolean("Options.Debug", false);
		
		// Needs both the AuthMe plugin and Options.Hooks.AuthMe.Enabled, which defaults to true.
		authMeSupport = Bukkit.getPluginManager().getPlugin("AuthMe") != null && 
				getFiles().getConfig().get().getBoolean("Options.Hooks.AuthMe.Enabled", true);
		preventSpam = authMeSupport && 
				getFiles().getConfig().get().getBoolean("Options.Hooks.AuthMe.Prevent-spam", true);
		
		// Negative values are clamped: an Options.Delay of -20 gives 0, and an absent key gives
		// 60.
		delayTicks = Math.max(0, getFiles().getConfig().get().getInt("Options.Delay", 60));
		asyncMode = getFiles().getConfig().get().getBoolean("Options.Async-mode", false);
		removeJoinDefault = getFiles().getConfig().get().getBoolean("Options.Remove-default", true);
		// Both fields read Options.Remove-default, so default join and quit messages are removed
		// or kept together.
		removeQuitDefault = getFiles().getConfig().get().getBoolean("Options.Remove-default", true);
		exceptionsEnabled = getFiles().getConfig().get().getBoolean("Options.Exceptions.Enabled", false);
		whitelistMode = getFiles().getConfig().get().getBoolean("Options.Whitelist.Enabled", false);
		whitelistedWorlds = getFiles().getConfig().get().getStringList("Options.Whitelist.Worlds");
		
		notifySilentJoin = getFiles().getConfig().get().getBoolean("Options.Exceptions.Notify-player", true);
		// Inverted: with Options.Firework-damage false or missing, fireworkNoDamage becomes true.
		fireworkNoDamage = !getFiles().getConfig().get().getBoolean("Options.Firework-damage", false);
		ignoreMetadatas = getFiles().getConfig().get().getStringList("Options.Exceptions.Metadatas");
		ConfigurationSection exceptionPlaceholderSection = getFiles().getConfig().get().
				getConfigurationSection("Options.Exceptions.Placeholders");
		// Cleared whether or not exceptions are enabled, so turning the feature off and reloading
		// leaves the map empty.
		exceptionPlaceholdersMap.clear();
		if(exceptionsEnabled) {
			if(exceptionPlaceholderSection != null) {
				// getKeys(false) returns only the direct children of the section; deeper nested
				// keys are not read.
				for(String placeholderKey : exceptionPlaceholderSection.getKeys(false)) {
					String expected = exceptionPlaceholderSection.getString(placeholderKey);
					exceptionPlaceholdersMap.put(placeholderKey, expected);
				}
				LocalUtils.logp("Successfully loaded "+exceptionPlaceholdersMap.size()+" placeholders for exceptions feature.");
				LocalUtils.logp("PlaceholderAPI is required for this feature to work. If it's not installed it will be ignored.");
			}else {
				LocalUtils.logp("Section 'Options.Exceptions.Placeholder' is not available. Ignoring..");
			}
		}else {
			LocalUtils.logp("Exceptions are not enabled. Ignoring 'Staff' members..");
		}
		
		// Books load before formats; each method clears and refills its own map.
		loadBooks();
		loadFormats();
	}
	
	/**
	 * Rebuilds booksMap from the .txt files in the books folder under the data folder, keeping
	 * only the part of each file that matches a "{pages:...}" block.
	 */
	private void loadBooks() {
		booksMap.clear();
		final File booksDirectory = new File(getDataFolder(), "books/");
		// The default book is copied only when the folder is newly created here; mkdir makes only
		// the last directory, and if it fails, listFiles below returns null and books are skipped.
		if(!booksDirectory.exists()) {
			if(booksDirectory.mkdir()) {
				LocalUtils.logp("Creating datafolder '/AlonsoJoin/books/ ..'");
				saveResource("books/defaultbook.txt", false);
			}
		}
		final File[] files = booksDirectory.listFiles();
		if(files == null) {
			LocalUtils.logp("AlonsoJoin/books/ doesn't exist. Ignoring books..");
		}else {
			for(File bookFile : files) {
				if(debugMode) LocalUtils.logp("Loading AlonsoJoin/books/"+bookFile.getName()+"...");
				// The suffix check is case-sensitive, so "Book.TXT" is skipped; the key drops the
				// last 4 characters, so "welcome.txt" becomes "welcome".
				if(bookFile.getName().endsWith(".txt")) {//is book file
					try {
						// Decoded with the platform default charset, because no charset is given.
						final String bookData = new String(Files.readAllBytes(bookFile.toPath()));
						// The dot does not match line breaks and the star is greedy, so the match
						// runs from the first "{pages:" to the last "}" on that same line; for
						// example, "x {pages:[],title:\"A\"} y" yields "{pages:[],title:\"A\"}".
						final Pattern bookPattern = Pattern.compile("\\{pages:.*}");
						final Matcher matcher = bookPattern.matcher(bookData);
						if(matcher.find()) {//is book
							final String match = matcher.group(0);
							// On servers at version 1.14 or older, a match exactly equal to the
							// bundled default book is swapped for a built-in variant of that book;
							// any other text is stored as found.
							if(pluginUtils.getServerVersion().isOlderEqualThan(AlonsoUtils.ServerVersion.v1_14)) {//1.14 and older
								if(match.equals("{pages:['[\"\",{\"text\":\"Thanks for downloading my plugin!\\\\n\\\\nDon\\'t forget we support \",\"color\":\"dark_gray\"},{\"text\":\"PlaceholderAPI \",\"color\":\"gold\"},{\"text\":\"%player_name%\",\"color\":\"light_purple\"},{\"text\":\"!\\\\n\\\\nWanna get creative?\",\"color\":\"dark_gray\"},{\"text\":\"\\\\n\",\"color\":\"reset\"},{\"text\":\"[\\\\u274c]\",\"color\":\"dark_red\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/gamemode survival\"},\"hoverEvent\":{\"action\":\"show_text\",\"contents\":\"§cNo\"}},{\"text\":\"  \",\"color\":\"white\"},{\"text\":\"[\\\\u2714]\",\"color\":\"dark_green\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/gamemode creative\"},\"hoverEvent\":{\"action\":\"show_text\",\"contents\":\"§2Yes\"}},{\"text\":\"\\\\n\\\\n\",\"color\":\"reset\"},{\"text\":\"Don\\'t forget to rate us\",\"color\":\"dark_gray\"},{\"text\":\" \\\\u2605\\\\u2605\\\\u2605\\\\u2605\\\\u2605\",\"color\":\"gold\"},{\"text\":\" on SpigotMC!\",\"color\":\"dark_gray\"},{\"text\":\" \",\"color\":\"reset\"},{\"text\":\"Click here\",\"color\":\"dark_blue\",\"clickEvent\":{\"action\":\"open_url\",\"value\":\"https://author.example/AlonsoJoin\"},\"hoverEvent\":{\"action\":\"show_text\",\"contents\":\"§eClick me!\"}},{\"text\":\".\",\"color\":\"reset\"}]'],title:\"§6§lNews!\",author:\"http://author.example/discord\",display:{Lore:[\"&7Our latest news!\"]}}")) {
									LocalUtils.logp("Default book detected. Attempting to adapt it to your current server version..");
									booksMap.put(bookFile.getName().substring(0, bookFile.getName().length()-4), "{pages:[\"[\\\"\\\",{\\\"text\\\":\\\"Thanks for downloading my plugin!\\\\n\\\\nDon't forget we support \\\",\\\"color\\\":\\\"dark_gray\\\"},{\\\"text\\\":\\\"PlaceholderAPI\\\",\\\"color\\\":\\\"gold\\\"},{\\\"text\\\":\\\" %player_name%\\\",\\\"color\\\":\\\"light_purple\\\"},{\\\"text\\\":\\\"\\\\n\\\\n\\\",\\\"color\\\":\\\"reset\\\"},{\\\"text\\\":\\\"Wanna get creative?\\\\n    \\\",\\\"color\\\":\\\"dark_gray\\\"},{\\\"text\\\":\\\"[\\\\u2714]\\\",\\\"color\\\":\\\"dark_green\\\",\\\"clickEvent\\\":{\\\"action\\\":\\\"run_command\\\",\\\"value\\\":\\\"/gamemode creative\\\"},\\\"hoverEvent\\\":{\\\"action\\\":\\\"show_text\\\",\\\"value\\\":\\\"§2Yes\\\"}},{\\\"text\\\":\\\"     \\\",\\\"color\\\":\\\"dark_gray\\\"},{\\\"text\\\":\\\"[✖]\\\",\\\"color\\\":\\\"dark_red\\\",\\\"clickEvent\\\":{\\\"action\\\":\\\"run_command\\\",\\\"value\\\":\\\"/gamemode survival\\\"},\\\"hoverEvent\\\":{\\\"action\\\":\\\"show_text\\\",\\\"value\\\":\\\"§4No\\\"}},{\\\"text\\\":\\\"\\\\n\\\",\\\"color\\\":\\\"reset\\\"},{\\\"text\\\":\\\"Don't forget to rate us\\\",\\\"color\\\":\\\"dark_gray\\\"},{\\\"text\\\":\\\" \\\\u2b50\\\\u2b50\\\\u2b50\\\\u2b50\\\\u2b50\\\",\\\"color\\\":\\\"gold\\\"},{\\\"text\\\":\\\" on SpigotMC!\\\\n    \\\",\\\"color\\\":\\\"dark_gray\\\"},{\\\"text\\\":\\\"Click here!\\\",\\\"color\\\":\\\"dark_gray\\\",\\\"clickEvent\\\":{\\\"action\\\":\\\"open_url\\\",\\\"value\\\":\\\"https://author.example/discord\\\"},\\\"hoverEvent\\\":{\\\"action\\\":\\\"show_text\\\",\\\"value\\\":\\\"§9§lClick me now!\\\"}}]\"],title:\"§6§lNews!\",author:\"http://author.example/discord\",display:{Lore:[\"§7Our latest news!\"]}}");
								}else {
									booksMap.put(bookFile.getName().substring(0, bookFile.getName().length()-4), match);//add only valid books
								}
							}else {//newer than 1.14
								booksMap.put(bookFile.getName().substring(0, bookFile.getName().length()-4), match);//add only valid books
							}
						}else {
							LocalUtils.logp("Error loading file AlonsoJoin/books/"+bookFile.getName()
								+". File doesn't contain valid book!");
						}
					} catch(Throwable e) {
						// Any Throwable raised while reading or matching one file is logged, and
						// the loop goes on to the next file.
						if(debugMode) {
							LocalUtils.logp("Error loading file AlonsoJoin/books/"+
									bookFile.getName()+". Stacktrace below is due to enabled debug mode.");
							e.printStackTrace();
						}else {
							LocalUtils.logp("Error loading file AlonsoJoin/books/"+
									bookFile.getName()+". Error: "+e.getMessage());
						}
					}
				}else{//not a book file
					LocalUtils.logp("File AlonsoJoin/books/"+
							bookFile.getName()+" is not valid book file. Skipping..");
				}
			}
			// The NBTAPI reminder is shown only when at least one book was loaded.
			if(booksMap.isEmpty()) {
				LocalUtils.logp("Couldn't load any book from AlonsoJoin/books/ folder. Skipping books..");
			}else {
				if(!pluginUtils.isNbtApiSupported()) {
					LocalUtils.logp("Remember that NBTAPI is necessary for books feature! Download on https://author.example/NBTAPI");
				}
				LocalUtils.logp("Successfully loaded "+booksMap.size()+" books!");
			}
		}
	}
	
	/**
	 * Rebuilds joinMessagesMap from the Formats section of the formats file, one JoinMessage per
	 * child key; when that section is missing, the map stays empty and the summary reports 0.
	 */
	private void loadFormats() {
		joinMessagesMap.clear();
		ConfigurationSection formatsSection = getFiles().getFormats().get().getConfigurationSection("Formats");
		if(formatsSection != null) {
			for(String sectionKey : formatsSection.getKeys(false)) {
				ConfigurationSection formatSection = formatsSection.getConfigurationSection(sectionKey);
				// The default permission is built from the lower-cased key with runs of whitespace
				// replaced by "-": a key of "VIP  Staff" gives "alonsojoin.format.vip-staff".
				String permission = formatSection.getString("Permission", "alonsojoin.format."+
						sectionKey.toLowerCase(Locale.US).replaceAll("\\s+", "-"));
				// "none" in any letter case is stored as a null permission.
				if(permission.equalsIgnoreCase("none")) permission = null;
				Sound joinSound = null;
				// A missing key leaves the sound null without a log; "none" or a name that
				// LocalUtils.getSound cannot resolve also leaves it null, but with a log line.
				if(formatSection.contains("Sounds.Join")) {
					String soundString = formatSection.getString("Sounds.Join", "none");
					if(!soundString.equalsIgnoreCase("none")) {
						joinSound = LocalUtils.getSound(soundString);
						if(joinSound == null) {
							LocalUtils.logp("Sound for format '"+sectionKey+"' is not valid. Skipping joinSound effect..");
						}
					}else {
						LocalUtils.logp("Sound for format '"+sectionKey+"' is 'none'. Skipping joinSound effect..");
					}
				}
				Sound quitSound = null;
				if(formatSection.contains("Sounds.Quit")) {
					String soundString = formatSection.getString("Sounds.Quit", "none");
					if(!soundString.equalsIgnoreCase("none")) {
						quitSound = LocalUtils.getSound(soundString);
						if(quitSound == null) {
							LocalUtils.logp("Sound for format '"+sectionKey+"' is not valid. Skipping quitSound effect..");
						}
					}else {
						LocalUtils.logp("Sound for format '"+sectionKey+"' is 'none'. Skipping quitSound effect..");
					}
				}
				// Keyed by part section name, so parts keep the order in which they appear in
				// Join-messages.
				LinkedHashMap<String, PartBuilder> joinParts = new LinkedHashMap<String, PartBuilder>();
				if(formatSection.contains("Join-messages")) {
					ConfigurationSection messagesSection = formatSection.getConfigurationSection("Join-messages");
					for(String messageSectionKey : messagesSection.getKeys(false)) {
						ConfigurationSection partSection = messagesSection.getConfigurationSection(messageSectionKey);
						// A part without Text is skipped entirely, even if it has Hover or Click
						// settings.
						if(partSection.contains("Text")) {
							String text = partSection.getString("Text");
							List<String> hover = null;
							
							if(partSection.contains("Hover")) {
								hover = partSection.getStringList("Hover");
								// An empty Hover list is treated the same as no Hover key.
								if(hover.isEmpty()) hover = null;
							}
							
							ActionType action = null;
							String value = null;
							// Type defaults to "none" and resolves through
							// ActionType.getActionType with a null fallback; an action is kept
							// only when the Click section also has a Value key, otherwise action
							// and value are both reset to null.
							if(partSection.contains("Click")) {
								ConfigurationSection clickSection = partSection.getConfigurationSection("Click");
								String actionString = clickSection.getString("Type", "none");
								action = ActionType.getActionType(actionString, null);
								if(action != null) {
									if(clickSection.contains("Value")) {
										value = clickSection.getString("Value");
									}else {
										action = null;
										value = null;
										LocalUtils.logp("Format '"+sectionKey+"' part '"+messageSectionKey+
												"' doesn't have a 'Value' specified. Skipping action..");
									}
								}else {
									LocalUtils.logp("Format '"+sectionKey+"' part '"+messageSectionKey+
											"' doesn't have a valid 'Action' specified ("+actionString+"). Skipping action..");
								}
							}
							
							PartBuilder partBuilder = new PartBuilder(this, text, hover, action, value);
							joinParts.put(messageSectionKey, partBuilder);
						}else {
							LocalUtils.logp("Format '"+sectionKey+"' part '"+messageSectionKey+
									"' doesn't have 'Text' specified. Skipping..");
						}
					}
					// This also covers a Join-messages section that exists but whose parts all
					// lacked Text.
					if(joinParts.isEmpty()) {
						LocalUtils.logp("Format '"+sectionKey+"' doesn't have message parts loaded"
							+ ", make sure you specify messages. Format will not send join messages..");
					}
				}else {
					LocalUtils.logp("Format '"+sectionKey+
							"' doesn't have Messages section. Format will not send join messages..");
				}
				// Quit parts follow exactly the same rules as join parts, read from Quit-messages.
				LinkedHashMap<String, PartBuilder> quitParts = new LinkedHashMap<String, PartBuilder>();
				if(formatSection.contains("Quit-messages")) {
					ConfigurationSection messagesSection = formatSection.getConfigurationSection("Quit-messages");
					for(String messageSectionKey : messagesSection.getKeys(false)) {
						ConfigurationSection partSection = messagesSection.getConfigurationSection(messageSectionKey);
						if(partSection.contains("Text")) {
							String text = partSection.getString("Text");
							List<String> hover = null;
							
							if(partSection.contains("Hover")) {
								hover = partSection.getStringList("Hover");
								if(hover.isEmpty()) hover = null;
							}
							
							ActionType action = null;
							String value = null;
							if(partSection.contains("Click")) {
								ConfigurationSection clickSection = partSection.getConfigurationSection("Click");
								String actionString = clickSection.getString("Type", "none");
								action = ActionType.getActionType(actionString, null);
								if(action != null) {
									if(clickSection.contains("Value")) {
										value = clickSection.getString("Value");
									}else {
										action = null;
										value = null;
										LocalUtils.logp("Format '"+sectionKey+"' part '"+messageSectionKey+
												"' doesn't have a 'Value' specified. Skipping action..");
									}
								}else {
									LocalUtils.logp("Format '"+sectionKey+"' part '"+messageSectionKey+
											"' doesn't have a valid 'Action' specified ("+actionString+"). Skipping action..");
								}
							}
							
							PartBuilder partBuilder = new PartBuilder(this, text, hover, action, value);
							quitParts.put(messageSectionKey, partBuilder);
						}else {
							LocalUtils.logp("Format '"+sectionKey+"' part '"+messageSectionKey+
									"' doesn't have 'Text' specified. Skipping..");
						}
					}
					if(quitParts.isEmpty()) {
						LocalUtils.logp("Format '"+sectionKey+"' doesn't have message parts loaded"
							+ ", make sure you specify messages. Format will not send quit messages..");
					}
				}else {
					LocalUtils.logp("Format '"+sectionKey+
							"' doesn't have Messages section. Format will not send quit messages..");
				}
				// Each line of Actions.Join becomes one CommandData in list order; an empty list
				// still logs a count of 0.
				List<CommandData> joinActions = new ArrayList<>();
				if(formatSection.contains("Actions.Join")) {
					List<String> actionsStringList = formatSection.getStringList("Actions.Join");
					for(String line : actionsStringList) {
						joinActions.add(new CommandData(line));
					}
					LocalUtils.logp("Loaded '"+joinActions.size()+"' join actions in '"+sectionKey+"' format!");
				}else {
					LocalUtils.logp("Format '"+sectionKey+
							"' doesn't have Actions section. Format will not perform join actions..");
				}
				// Quit actions come from Actions.Quit and are parsed the same way as join actions.
				List<CommandData> quitActions = new ArrayList<>();
				if(formatSection.contains("Actions.Quit")) {
					List<String> actionsStringList = formatSection.getStringList("Actions.Quit");
					for(String line : actionsStringList) {
						quitActions.add(new CommandData(line));
					}
					LocalUtils.logp("Loaded '"+quitActions.size()+"' quit actions in '"+sectionKey+"' format!");
				}else {
					LocalUtils.logp("Format '"+sectionKey+
							"' doesn't have Actions section. Format will not perform quit actions..");
				}
				
				// Relational defaults to false when the key is absent.
				boolean relational = formatSection.getBoolean("Relational", false);
				JoinMessage joinMessage = new JoinMessage(joinParts, quitParts, sectionKey, 
						permission, joinSound, quitSound, joinActions, quitActions, relational);
				// Keys from getKeys are unique within the section, and the map was cleared at the
				// start, so each format appears once per reload.
				joinMessagesMap.put(sectionKey, joinMessage);
				LocalUtils.logp("Format '"+sectionKey+"' has been loaded successfully!");
			}
		}
		LocalUtils.logp("Successfully loaded "+joinMessagesMap.size()+" join formats!");
	}
	
	/**
	 * Returns the instance stored by onEnable, or null if the plugin has not been enabled yet.
	 */
	public static AlonsoJoin getInstance() {
		return instance;
	}

	/**
	 * Only the main config goes through the auto-update step.
	 */
	private void updateConfigurations() {
		updateConfiguration(getFiles().getConfig());
	}
	
	/**
	 * Banner text written as the config header; it is applied only when updateConfiguration has
	 * added a missing key and saves the file.
	 */
	private final String HEADER = "                 _   _                     _     _                           "+
			"Our plugins: https://author.example/plugins\n                /_\\ | |___ _ _  ___ ___ _ | |___("+
			"_)_ _                       Support server: https://author.example/discord\n               / _ "+
			"\\| / _ \\ ' \\(_-</ _ \\ || / _ \\ | ' \\                      Youtube: https://author.example/play\n     "+
			"         /_/ \\_\\_\\___/_||_/__/\\___/\\__/\\___/_|_||_|                     Test server: plugins.author"+
			".example\n                           by ExampleMaker                                   Twitch: https"+
			"://author.example/twitch\n        Considering donating? https://author.example/donate            "+
			"    Thanks for downloading my plugin <3.\n  ======================================================="+
			"===============================================================================\n  |              Dow"+
			"nloaded this jar in a server setup? Tell the author he is NOT allowed to upload someone else work!     "+
			"            |\n  |   Update to latest version as soon as possible. Support WON'T be given when using ol"+
			"d versions. Specially from downloaded setups.  |\n  | Remember: Support is only provided for .jar files dow"+
			"nloaded DIRECTLY from spigotmc.org! Other files will be considered as invalid |\n  |        as they are N"+
			"OT the same .jar file the developer (me) uploaded and I cannot guarantee that the file is safe or not.    "+
			"     |\n  |                   If you have issues with setup configs. Tell the setup author to update his "+
			"config file.                          |\n  =============================================================="+
			"========================================================================";
	
	/**
	 * When Updates.Auto-update-configuration is absent, getBoolean returns true, so the key is
	 * added and the file is saved with HEADER; when it is present and true, nothing is saved but
	 * "up-to-date" is still logged; when it is false, warnings are logged instead.
	 */
	private void updateConfiguration(FileManager.Configuration config) {
		if(config.get().getBoolean("Updates.Auto-update-configuration", true)) {
			boolean updated = false;
			// addConfig sits on the left of "||" so it runs even when updated is already true,
			// which lets more addConfig calls be chained in this way.
			updated = addConfig(config.get(), "Updates.Auto-update-configuration", true) || updated;
			if(updated) {//save options and update
				// The header is set just before saving, so it is written only when something
				// changed.
				config.get().options().header(HEADER);
				config.save();
			}
			LocalUtils.log(AlonsoUtils.second+"[Auto-update] §7Configuration "+config.getFileName()+" is up-to-date!");
		}else {
			LocalUtils.logp("&cConfiguration auto-update is not enabled! &7Ignoring "+config.getFileName()+" changes..");
			LocalUtils.logp("&cYou might get a lot of errors as you don't allow plugin to generate the new config");
			LocalUtils.logp("&cadded in new updates! Make sure you enable it and restart if you have errors.");
		}
	}

	/**
	 * Writes the default only when the path is missing, so existing user values are never
	 * overwritten; returns true when the config changed.
	 */
	private boolean addConfig(FileConfiguration configuration, String path, Object object) {
		if(!configuration.contains(path)) {
			configuration.set(path, object);
			LocalUtils.log(AlonsoUtils.second+"[Auto-update] §7Adding default configuration in path: "+AlonsoUtils.first+path);
			return true;
		}
		return false;
	}
	
	/**
	 * Setting a path to null removes it from a Bukkit configuration; returns true only when the
	 * path existed.
	 */
	private boolean delConfig(FileConfiguration configuration, String path) {
		if(configuration.contains(path)) {
			configuration.set(path, null);
			LocalUtils.log("§c[Auto-update] §cDeleting configuration in path: "+path);
			return true;
		}
		return false;
	}

	/**
	 * Returns the helper created in onEnable; it is null before enable or when a dependency check
	 * failed.
	 */
	@Override
	public AlonsoUtils.PluginUtils getPluginUtils() {
		return pluginUtils;
	}

	/**
	 * Returns the file manager created in onEnable; it is null under the same conditions as
	 * getPluginUtils.
	 */
	@Override
	public FileManager getFiles() {
		return fileManager;
	}

	@Override
	public JavaPlugin getPlugin() {
		return this;
	}

}
