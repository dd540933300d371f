package com.selnebex.alonsojoin.utils;

import com.selnebex.alonsojoin.AlonsoJoin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Color;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Colour, placeholder, sound and sending helpers of the plugin. Logging comes from SafeLogger.
 */
public class LocalUtils extends SafeLogger {
	
	/**
	 * Fixing is on until setFixColors turns it off.
	 */
	private static boolean fixColors = true;
	private static String placeholderHexFormat = "&#{COLOR}";
	
	private static final Pattern HEX_PATTERN = Pattern.compile("&#([0-9a-fA-F]{6})");
	/**
	 * The lookbehind leaves "&#RRGGBB" alone, so it isn't prefixed twice.
	 */
	private static final Pattern PLAIN_HEX_PATTERN = Pattern.compile("(?<!&)#([0-9a-fA-F]{6})");
	private static final Pattern REPEATED_HEX_PATTERN = Pattern.compile("&x&([0-9a-fA-F])&([0-9a-fA-F])&([0-9a-fA-F])&([0-9a-fA-F])&([0-9a-fA-F])&([0-9a-fA-F])");
	private static final Pattern SECTION_HEX_PATTERN = Pattern.compile("§x§([0-9a-fA-F])§([0-9a-fA-F])§([0-9a-fA-F])§([0-9a-fA-F])§([0-9a-fA-F])§([0-9a-fA-F])");
	
	/**
	 * "&#RRGGBB" becomes Bukkit's "§x§R§R§G§G§B§B", then every "&" code becomes its "§" code.
	 */
	public static String colorize(final String string) {
		// Null in gives null out.
		if(string == null) return null;
		// "&#ff8800Hi" becomes "&x&f&f&8&8&0&0Hi", then "§x§f§f§8§8§0§0Hi".
		Matcher matcher = HEX_PATTERN.matcher(string);
		StringBuffer buffer = new StringBuffer();
		while(matcher.find()) {
			StringBuilder replacement = new StringBuilder("&x");
			for(char c : matcher.group(1).toCharArray()) replacement.append('&').append(c);
			// The replacement holds only "&", "x" and hex digits, so it needs no quoting.
			matcher.appendReplacement(buffer, replacement.toString());
		}
		matcher.appendTail(buffer);
		return SafeLogger.colorize(buffer.toString());
	}
	
	public static void setFixColors(boolean fix) {
		fixColors = fix;
	}
	
	/**
	 * While fixing is on, "#RRGGBB" and "&x&R&R&G&G&B&B" become "&#RRGGBB", the form that Adventure's
	 * legacyAmpersand serializer reads. Off, the text stays as it is.
	 */
	public static String fixHexColorCodes(String string) {
		if(!fixColors || string == null) return string;
		// The repeated form goes first. Its "&#" output is then skipped by the plain pattern.
		string = REPEATED_HEX_PATTERN.matcher(string).replaceAll("&#$1$2$3$4$5$6");
		return PLAIN_HEX_PATTERN.matcher(string).replaceAll("&#$1");
	}
	
	/**
	 * Makes a new list. Null entries stay null.
	 */
	public static List<String> fixHexColorCodes(List<String> strings) {
		return strings.stream().map(LocalUtils::fixHexColorCodes).collect(Collectors.toList());
	}
	
	public static void setPlaceholderHexFormat(String format) {
		placeholderHexFormat = format;
	}
	
	/**
	 * Each "§x§R§R§G§G§B§B" becomes the hex format with {COLOR} = RRGGBB. With all, every other "§" code
	 * becomes its "&" code as well.
	 */
	public static String restoreColorNodesFromString(String string, boolean all) {
		Matcher matcher = SECTION_HEX_PATTERN.matcher(string);
		StringBuffer buffer = new StringBuffer();
		while(matcher.find()) {
			// With the default format, "§x§f§f§8§8§0§0" gives "&#ff8800".
			String color = matcher.group(1)+matcher.group(2)+matcher.group(3)+matcher.group(4)+matcher.group(5)+matcher.group(6);
			// The format is set from outside and may hold "$" or "\", hence quoteReplacement.
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(placeholderHexFormat.replace("{COLOR}", color)));
		}
		matcher.appendTail(buffer);
		// Runs after the hex pass, so only single codes such as "§a" or "§l" remain to turn into
		// "&a" or "&l".
		return all ? buffer.toString().replaceAll("§([0-9a-fA-Fk-oK-OrRxX])", "&$1") : buffer.toString();
	}
	
	/**
	 * PlaceholderAPI placeholders when it is hooked, then {PLAYER}. No colouring.
	 */
	public static String setPlaceholders(Player player, String string) {
		// PlaceholderAPI runs first, so a {PLAYER} in its output is replaced too.
		if(AlonsoJoin.getInstance().getPluginUtils().isPlaceholderApiSupported()) {
			string = PlaceholderAPI.setPlaceholders(player, string);
		}
		return string.replace("{PLAYER}", player.getName());
	}
	
	public static Sound getSound(String name) {
		// Any case matches. A null name matches nothing and gives null.
		for(Sound sound : Sound.values()) {
			if(sound.name().equalsIgnoreCase(name)) return sound;
		}
		return null;
	}
	
	public static Sound getSound(String name, Sound defaultSound) {
		Sound sound = getSound(name);
		return sound == null ? defaultSound : sound;
	}
	
	/**
	 * A Bukkit colour by its name in any case, such as "red", or "#RRGGBB"; null otherwise.
	 */
	public static Color getColor(String name) {
		// "#ff0000" gives Color.fromRGB(0xFF0000). "red" reads the public field Color.RED.
		if(name.matches("#[0-9a-fA-F]{6}")) return Color.fromRGB(Integer.parseInt(name.substring(1), 16));
		try {
			Field field = Color.class.getField(name.toUpperCase(Locale.US));
			// A public field of another type gives null, not a cast error.
			return field.getType() == Color.class ? (Color) field.get(null) : null;
		}catch(Throwable e) {
			return null;
		}
	}
	
	public static boolean isSoundCategoryAvailable() {
		try {
			Class.forName("org.bukkit.SoundCategory");
			return true;
		}catch(Throwable e) {
			return false;
		}
	}
	
	/**
	 * "SPIGOT" gives "Spigot".
	 */
	public static String firstCase(String string) {
		// A null or empty string comes back unchanged.
		if(string == null || string.isEmpty()) return string;
		return string.substring(0, 1).toUpperCase(Locale.US)+string.substring(1).toLowerCase(Locale.US);
	}
	
	public static void sendTitle(Player player, String title, String subtitle) {
		// Fade in, stay and fade out in ticks: half a second, three and a half, one.
		player.sendTitle(colorize(title), colorize(subtitle), 10, 70, 20);
	}
	
	public static void sendTitle(Collection<? extends Player> players, String title, String subtitle) {
		for(Player player : players) sendTitle(player, title, subtitle);
	}
	
	/**
	 * Through ProtocolLib when it is hooked, else through Spigot's action bar.
	 */
	public static void sendActionBar(AlonsoJoin plugin, Player player, String text) {
		if(plugin.getPluginUtils().isProtocolLibSupported()) {
			// Colourised once here, then handed to ProtocolLib.
			ProtocolLibUtils.sendActionBar(ProtocolLibUtils.getProtocolActionBarMethod(), player, colorize(text));
		}else {
			player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(colorize(text)));
		}
	}
	
	public static void sendActionBar(AlonsoJoin plugin, Collection<? extends Player> players, String text) {
		if(plugin.getPluginUtils().isProtocolLibSupported()) {
			ProtocolLibUtils.sendActionBar(ProtocolLibUtils.getProtocolActionBarMethod(), new ArrayList<Player>(players), colorize(text));
		}else {
			// Each player goes through the single-player path, which checks ProtocolLib and
			// colourises again.
			for(Player player : players) sendActionBar(plugin, player, text);
		}
	}
	
	/**
	 * Bukkit's openBook where the server has it, else ProtocolLib when it is hooked. False when neither
	 * could open it.
	 */
	public static boolean openBook(Player player, ItemStack book) {
		try {
			// The probe throws NoSuchMethodException where openBook is absent, before the direct
			// call could fail.
			Player.class.getMethod("openBook", ItemStack.class);
			player.openBook(book);
			return true;
		}catch(NoSuchMethodException e) {
			if(AlonsoJoin.getInstance().getPluginUtils().isProtocolLibSupported()) {
				ProtocolLibUtils.sendBook(player, book);
				return true;
			}
			return false;
		}
	}
}
