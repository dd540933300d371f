// Part of the stand-in server: stands in for CraftPlayer; it keeps, in order, everything that the player receives.
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.Plugin;

public class StandInPlayer extends StandInEntity implements Player {
    private final String name;
    private final boolean playedBefore;
    private final Set<String> granted;
    private final List<String> received = new ArrayList<String>();
    private final List<String> sent = new ArrayList<String>();
    private final ItemStack[] slots = new ItemStack[36];
    private int heldSlot;
    private boolean op;
    private boolean online = true;
    private double health = 20;

    private final Player.Spigot spigot = new Player.Spigot() {
        @Override
        public void sendMessage(BaseComponent component) {
            sendMessage(new BaseComponent[] {component});
        }

        @Override
        public void sendMessage(BaseComponent... components) {
            record("chat", ComponentSerializer.toString(components));
        }

        @Override
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            sendMessage(position, new BaseComponent[] {component});
        }

        @Override
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            record(position == ChatMessageType.ACTION_BAR ? "actionbar" : "chat", ComponentSerializer.toString(components));
        }
    };

    StandInPlayer(StandInServer server, String name, UUID uuid, boolean playedBefore, Location location) {
        super(server, uuid, location, server.metadataOf(name));
        this.name = name;
        this.playedBefore = playedBefore;
        this.granted = server.grantsOf(name);
    }

    // ---- stand-in hooks ----

    // What the player received, in order, as "kind: text".
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    public void record(String kind, String text) {
        String line = kind + ": " + text;
        synchronized (received) {
            received.add(line);
        }
        if (server.isEcho()) {
            System.out.println("[" + name + "] " + line);
        }
    }

    public void grant(String node) {
        granted.add(node.toLowerCase(Locale.ROOT));
    }

    // The plugin messages that the server sent through this player, as "channel: F1|F2" (fields read with readUTF).
    public List<String> sentPluginMessages() {
        synchronized (sent) {
            return new ArrayList<String>(sent);
        }
    }

    public void setLocation(Location location) {
        this.location = location.clone();
    }

    void leave() {
        online = false;
    }

    // ---- Player ----

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public void chat(String msg) {
        // No chat or command event is fired in this stub. Plain text goes straight to
        // broadcastMessage, so chat listeners never see it.
        if (msg.startsWith("/")) {
            performCommand(msg.substring(1));
            return;
        }
        server.broadcastMessage("<" + name + "> " + msg);
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        playSound(location, sound.name(), null, volume, pitch);
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        playSound(location, sound, null, volume, pitch);
    }

    @Override
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        playSound(location, sound.name(), category, volume, pitch);
    }

    @Override
    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        record("sound", sound + (category == null ? "" : " " + category) + " " + volume + " " + pitch);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // The fade and stay times are ignored, and only the two texts are recorded.
        record("title", title + " | " + subtitle);
    }

    @Override
    public void resetTitle() {
        record("title", "reset");
    }

    @Override
    public void openBook(ItemStack book) {
        BookMeta meta = (BookMeta) book.getItemMeta();
        record("book", meta.getTitle() + " | " + meta.getAuthor() + " | " + String.join(" | ", meta.getPages()));
    }

    @Override
    public Player.Spigot spigot() {
        return spigot;
    }

    @Override
    public PlayerInventory getInventory() {
        // The inventory has only the 36 main slots here, while Bukkit's player inventory also has
        // armour and off-hand slots. An index from 36 on throws ArrayIndexOutOfBoundsException.
        // setHeldItemSlot also takes any value, where Bukkit rejects slots outside 0 to 8.
        return new PlayerInventory() {
            @Override
            public ItemStack getItem(int index) {
                return slots[index];
            }

            @Override
            public void setItem(int index, ItemStack item) {
                slots[index] = item;
            }

            @Override
            public ItemStack getItemInHand() {
                return slots[heldSlot];
            }

            @Override
            public void setItemInHand(ItemStack stack) {
                slots[heldSlot] = stack;
            }

            @Override
            public int getHeldItemSlot() {
                return heldSlot;
            }

            @Override
            public void setHeldItemSlot(int slot) {
                heldSlot = slot;
            }
        };
    }

    @Override
    public void closeInventory() {
        record("inventory", "closed");
    }

    @Override
    public boolean leaveVehicle() {
        record("vehicle", "left");
        return false;
    }

    @Override
    public void damage(double amount) {
        // This only lowers health, with no damage event and no armour, unlike Bukkit's damage().
        setHealth(health - amount);
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        // Out-of-range values are clamped here, while Bukkit throws IllegalArgumentException. For
        // example, 25 gives 20, and -3 gives 0 without any death.
        this.health = Math.max(0, Math.min(getMaxHealth(), health));
    }

    @Override
    public double getMaxHealth() {
        // The value is fixed in this stub, while Bukkit reads it from the player's max-health
        // attribute.
        return 20;
    }

    @Override
    public void sendMessage(String message) {
        record("message", message);
    }

    @Override
    public void sendMessage(String... messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public boolean isPermissionSet(String node) {
        return granted.contains(node.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean hasPermission(String node) {
        return server.hasPermission(node, op, granted);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        op = value;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        // The message is recorded even if the player never registered the channel, while Bukkit
        // silently drops it in that case.
        if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Attempted to send a plugin message through the unregistered channel `" + channel + "'.");
        }
        List<String> fields = new ArrayList<String>();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        try {
            while (in.available() > 0) {
                fields.add(in.readUTF());
            }
        } catch (IOException e) {
            fields.add("<" + (message.length) + " bytes>");
        }
        String line = channel + ": " + String.join("|", fields);
        synchronized (sent) {
            sent.add(line);
        }
        if (server.isEcho()) {
            System.out.println("[" + name + "] proxy: " + line);
        }
    }

    @Override
    public String toString() {
        return "StandInPlayer{name=" + name + "}";
    }
}
