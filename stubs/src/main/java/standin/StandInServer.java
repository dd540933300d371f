// Part of the stand-in server: stands in for the Spigot server itself (CraftServer): plug-ins, players, worlds, commands, ticks.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A single in-process server that moves only when called. start registers it with Bukkit.
 * loadPlugin and loadStandIn create plug-ins and run their onLoad at once, and enablePlugins
 * enables them, putting dependencies first where it can. join, quit, tick and proxyMessage drive
 * players, the scheduler and plug-in messages. stop disables plug-ins in reverse order and closes
 * their class loaders.
 */
public class StandInServer implements Server {
    public static final String DEFAULT_VERSION = "1.20.4-R0.1-SNAPSHOT";
    public static final String UNKNOWN_COMMAND = "Unknown command. Type \"/help\" for help.";
    private static final Map<String, String> STAND_INS = new LinkedHashMap<String, String>();

    static {
        STAND_INS.put("AlonsoLib", "com.selnebex.alonsolib.AlonsoLib");
        STAND_INS.put("NBTAPI", "de.tr7zw.nbtapi.plugin.NBTAPI");
        STAND_INS.put("PlaceholderAPI", "me.clip.placeholderapi.PlaceholderAPIPlugin");
        STAND_INS.put("ProtocolLib", "com.comphenix.protocol.ProtocolLib");
        STAND_INS.put("AuthMe", "fr.xephi.authme.AuthMe");
        STAND_INS.put("Citizens", "net.citizensnpcs.Citizens");
    }

    private final File folder;
    private final String bukkitVersion;
    private final Logger logger;
    private final StandInConsoleSender console;
    private final StandInPluginManager pluginManager;
    private final StandInScheduler scheduler;
    private final StandInMessenger messenger = new StandInMessenger();
    // The plug-in reads this field by reflection, as on a real server.
    private final SimpleCommandMap commandMap;
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<String, StandInWorld>();
    private final Map<String, StandInPlayer> online = Collections.synchronizedMap(new LinkedHashMap<String, StandInPlayer>());
    private final Set<String> seen = new HashSet<String>();
    private final Map<String, Map<String, Map<Plugin, MetadataValue>>> metadata = new HashMap<String, Map<String, Map<Plugin, MetadataValue>>>();
    private final Map<String, Set<String>> grants = new HashMap<String, Set<String>>();
    private final List<URLClassLoader> loaders = new ArrayList<URLClassLoader>();
    private final AtomicInteger entityIds = new AtomicInteger();
    private volatile boolean echo;

    protected StandInServer(File folder, String bukkitVersion) {
        this.folder = folder;
        this.bukkitVersion = bukkitVersion == null ? DEFAULT_VERSION : bukkitVersion;
        this.console = new StandInConsoleSender(this);
        this.logger = console.createLogger();
        this.pluginManager = new StandInPluginManager(this);
        this.scheduler = new StandInScheduler(this);
        this.commandMap = new SimpleCommandMap(this);
        // The one vanilla command that the plug-in's default formats run: /say broadcasts "[sender] text".
        commandMap.register("minecraft", new org.bukkit.command.Command("say") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                broadcastMessage("[" + sender.getName() + "] " + String.join(" ", args));
                return true;
            }
        });
        for (String name : new String[] {"world", "world_nether"}) {
            worlds.put(name, new StandInWorld(this, name));
        }
    }

    public static StandInServer start(File folder, String bukkitVersion) {
        StandInServer server = new StandInServer(folder, bukkitVersion);
        HandlerList.unregisterAll();
        Bukkit.setServer(server);
        return server;
    }

    // ---- stand-in hooks ----

    public Plugin loadPlugin(File file) {
        PluginDescriptionFile description;
        try {
            description = readDescription(file);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read plugin.yml of " + file, e);
        }
        if (pluginManager.getPlugin(description.getName()) != null) {
            throw new IllegalStateException("Ambiguous plugin name `" + description.getName() + "'");
        }
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, StandInServer.class.getClassLoader());
            loaders.add(loader);
            Class<?> main = Class.forName(description.getMain(), true, loader);
            return addPlugin(main, description, file, loader);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create main class `" + description.getMain() + "'", e);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Plugin loadStandIn(String name) {
        String main = STAND_INS.get(name);
        if (main == null) {
            throw new IllegalArgumentException("No stand-in plug-in named " + name + "; known: " + STAND_INS.keySet());
        }
        try {
            Class<?> mainClass = Class.forName(main, true, StandInServer.class.getClassLoader());
            return addPlugin(mainClass, new PluginDescriptionFile(name, "standin", main), null, StandInServer.class.getClassLoader());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create stand-in " + name, e);
        }
    }

    public void enablePlugins() {
        List<Plugin> left = new ArrayList<Plugin>(pluginManager.plugins());
        Set<String> names = new HashSet<String>();
        for (Plugin plugin : left) {
            names.add(plugin.getName());
        }
        while (!left.isEmpty()) {
            Plugin next = left.get(0);
            for (Plugin candidate : left) {
                if (!waitsFor(candidate, left)) {
                    next = candidate;
                    break;
                }
            }
            left.remove(next);
            List<String> missing = new ArrayList<String>(next.getDescription().getDepend());
            missing.removeAll(names);
            if (!missing.isEmpty()) {
                // By this point the plug-in is already loaded and its onLoad has run. A real
                // server refuses to load a plug-in with a missing hard dependency, so there its
                // onLoad never runs.
                logger.severe("Could not load '" + next.getName() + "': Unknown/missing dependency plugins: " + missing);
                continue;
            }
            pluginManager.enablePlugin(next);
        }
    }

    private static boolean waitsFor(Plugin plugin, List<Plugin> left) {
        List<String> wanted = new ArrayList<String>(plugin.getDescription().getDepend());
        wanted.addAll(plugin.getDescription().getSoftDepend());
        for (Plugin other : left) {
            if (other != plugin && wanted.contains(other.getName())) {
                return true;
            }
        }
        return false;
    }

    public StandInPlayer join(String name, boolean op) {
        if (getPlayerExact(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        boolean playedBefore;
        synchronized (seen) {
            playedBefore = !seen.add(name.toLowerCase(Locale.ROOT));
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StandInPlayer player = new StandInPlayer(this, name, uuid, playedBefore, worlds.get("world").getSpawnLocation());
        player.setOp(op);
        online.put(name.toLowerCase(Locale.ROOT), player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(event);
        String message = event.getJoinMessage();
        if (message != null && !message.isEmpty()) {
            for (StandInPlayer other : players()) {
                other.sendMessage(message);
            }
            console.print(message);
        }
        return player;
    }

    public void quit(String name) {
        StandInPlayer player = (StandInPlayer) getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        PlayerQuitEvent event = new PlayerQuitEvent(player, ChatColor.YELLOW + name + " left the game");
        pluginManager.callEvent(event);
        online.remove(name.toLowerCase(Locale.ROOT));
        player.leave();
        String message = event.getQuitMessage();
        if (message != null && !message.isEmpty()) {
            for (StandInPlayer other : players()) {
                other.sendMessage(message);
            }
            console.print(message);
        }
    }

    public void tick(int n) {
        scheduler.tick(n);
    }

    public void stop() {
        List<Plugin> plugins = new ArrayList<Plugin>(pluginManager.plugins());
        Collections.reverse(plugins);
        for (Plugin plugin : plugins) {
            pluginManager.disablePlugin(plugin);
        }
        scheduler.cancelAll();
        online.clear();
        HandlerList.unregisterAll();
        for (URLClassLoader loader : loaders) {
            try {
                loader.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
        if (Bukkit.getServer() == this) {
            Bukkit.setServer(null);
        }
    }

    public List<String> console() {
        return console.lines();
    }

    public void proxyMessage(String player, String channel, byte[] data) {
        Player target = getPlayerExact(player);
        if (target == null) {
            throw new IllegalArgumentException(player + " is not online");
        }
        messenger.deliver(channel, target, data);
    }

    public void setEcho(boolean echo) {
        this.echo = echo;
    }

    public boolean isEcho() {
        return echo;
    }

    // ---- Server ----

    @Override
    public String getName() {
        // Name and version are fixed strings here, and getOnlineMode is always false. CraftServer
        // reports its own build and the online-mode setting from its configuration.
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "git-StandIn-standin (MC: " + bukkitVersion.split("-")[0] + ")";
    }

    @Override
    public String getBukkitVersion() {
        return bukkitVersion;
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // This is a snapshot copy, so players who join or quit later do not show in it.
        // CraftServer returns an unmodifiable live view of its player list.
        return Collections.unmodifiableList(players());
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        Player found = null;
        int delta = Integer.MAX_VALUE;
        for (StandInPlayer player : players()) {
            String playerName = player.getName().toLowerCase(Locale.ROOT);
            if (playerName.startsWith(lower) && playerName.length() - lower.length() < delta) {
                found = player;
                delta = playerName.length() - lower.length();
            }
        }
        return found;
    }

    @Override
    public Player getPlayerExact(String name) {
        return online.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<World>(worlds.values());
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public StandInConsoleSender getConsoleSender() {
        return console;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) throws CommandException {
        if (commandMap.dispatch(sender, commandLine)) {
            return true;
        }
        sender.sendMessage(UNKNOWN_COMMAND);
        return false;
    }

    @Override
    public int broadcastMessage(String message) {
        // Every online player and the console get the message, with no bukkit.broadcast.user
        // permission check as in CraftServer, so the count is always players plus one.
        List<StandInPlayer> players = players();
        for (StandInPlayer player : players) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
        return players.size() + 1;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    // ---- for the other stand-in classes ----

    List<StandInPlayer> players() {
        synchronized (online) {
            return new ArrayList<StandInPlayer>(online.values());
        }
    }

    int nextEntityId() {
        return entityIds.incrementAndGet();
    }

    Map<String, Map<Plugin, MetadataValue>> metadataOf(String name) {
        synchronized (metadata) {
            String key = name.toLowerCase(Locale.ROOT);
            if (!metadata.containsKey(key)) {
                metadata.put(key, Collections.synchronizedMap(new HashMap<String, Map<Plugin, MetadataValue>>()));
            }
            return metadata.get(key);
        }
    }

    public Set<String> grantsOf(String name) {
        synchronized (grants) {
            String key = name.toLowerCase(Locale.ROOT);
            if (!grants.containsKey(key)) {
                grants.put(key, Collections.synchronizedSet(new HashSet<String>()));
            }
            return grants.get(key);
        }
    }

    // Bukkit's rule: a node set on the sender wins; else a registered permission's default; else ops only.
    boolean hasPermission(String node, boolean op, Set<String> granted) {
        String name = node.toLowerCase(Locale.ROOT);
        // Granting a parent node here does not grant the children listed by its registered
        // Permission, which Bukkit's PermissibleBase does.
        if (granted.contains(name)) {
            return true;
        }
        org.bukkit.permissions.Permission permission = pluginManager.getPermission(name);
        return permission != null ? permission.getDefault().getValue(op) : op;
    }

    void setEnabled(Plugin plugin, boolean enabled) throws Throwable {
        try {
            Method method = JavaPlugin.class.getDeclaredMethod("setEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(plugin, enabled);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private Plugin addPlugin(Class<?> main, PluginDescriptionFile description, File file, ClassLoader loader)
            throws ReflectiveOperationException {
        if (!JavaPlugin.class.isAssignableFrom(main)) {
            throw new IllegalArgumentException("main class `" + main.getName() + "' does not extend JavaPlugin");
        }
        JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(new File(folder, "plugins"), description.getName()), file, loader);
        pluginManager.plugins().add(plugin);
        plugin.getLogger().info("Loading " + description.getFullName());
        try {
            plugin.onLoad();
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while loading " + description.getFullName() + " (Is it up to date?)", t);
        }
        return plugin;
    }

    private static PluginDescriptionFile readDescription(File file) throws Exception {
        if (file.isDirectory()) {
            InputStream in = new java.io.FileInputStream(new File(file, "plugin.yml"));
            try {
                return new PluginDescriptionFile(in);
            } finally {
                in.close();
            }
        }
        JarFile jar = new JarFile(file);
        try {
            ZipEntry entry = jar.getEntry("plugin.yml");
            if (entry == null) {
                throw new IOException("Jar does not contain plugin.yml");
            }
            InputStream in = jar.getInputStream(entry);
            try {
                return new PluginDescriptionFile(in);
            } finally {
                in.close();
            }
        } finally {
            jar.close();
        }
    }
}
