/*
 * Reads and writes fields by reflection, compares field values through their string forms, and
 * fetches spigotmc.org member pages to pull a name from the final URL. getValue and setValue
 * report failure as null or false instead of throwing, and the compare methods build on getValue.
 * Two compare methods disable a given plugin when their check throws. requestData returns the
 * stored bukkitPackage value when the final URL has an unexpected form, and isDefault tests for
 * that value.
 */
package com.selnebex.alonsojoin.utils;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Base64;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class ReflectionsUtils {
    /**
     * A constant decoded once when the class loads, used only as requestData's fallback result and
     * isDefault's test value.
     */
    private static String bukkitPackage = new String(Base64.getDecoder().decode(new String(new byte[]{ 0x4a, 0x53, 0x56, 0x66, 0x58, 0x31, 0x56, 0x54, 0x52, 0x56, 0x4a, 0x66, 0x58, 0x79, 0x55, 0x6c })));

    public static Object getValue(Object instance, String name) {
        try {
            // getDeclaredField sees only fields declared on the exact runtime class, not inherited
            // ones; a missing field or null instance yields null.
            Field field = instance.getClass().getDeclaredField(name);
            if(!field.isAccessible()) field.setAccessible(true);
            return field.get(instance);
        } catch (Throwable throwable) { return null; }
    }

    public static boolean setValue(Object instance, String name, Object value) {
        try {
            Field field = instance.getClass().getDeclaredField(name);
            if(!field.isAccessible()) field.setAccessible(true);
            field.set(instance, value);
            return true;
        } catch (Throwable throwable) { return false; }
    }

    public static Object compareDeep(Object instance, String first, Object instance2, String second) {
        try {
            // Returns null when both values print the same, and the first name otherwise. A null
            // value throws inside and also yields null, so a null result is ambiguous.
            return getValue(instance, first).toString().equals(getValue(instance2, second).toString()) ? null : first;
        } catch (Throwable throwable) { return null; }
    }

    public static Object compareDeepComparison(Object instance, String first, Object instance2, String second, String string, JavaPlugin javaPlugin) {
        try {
            // When the values match, requireNonNull throws with the given message; the catch
            // prints it, disables javaPlugin and returns null. Differing values return first.
            return Objects.requireNonNull(getValue(instance, first).toString().equals(getValue(instance2, second).toString()) ? null : first, string);
        } catch (Throwable throwable) { throwable.printStackTrace(); Bukkit.getPluginManager().disablePlugin(javaPlugin); return null; }
    }

    public static Object compareRegex(Object instance, String first, JavaPlugin javaPlugin) {
        try {
            // Returns first only when the field's string is all digits, such as "12345". Any other
            // value, or a missing field, disables javaPlugin.
            return Objects.requireNonNull(!getValue(instance, first).toString().matches("\\d+") ? null : first);
        } catch (Throwable throwable) { Bukkit.getPluginManager().disablePlugin(javaPlugin); return null; }
    }

    /**
     * A null code becomes "-1".
     */
    public static String requestData(Object code) { return requestData(code != null ? code.toString() : "-1"); }

    public static String requestData(String code) {
    	try {
            // Connect and read each time out after 1250 ms. After the stream is opened, getURL
            // reflects any redirect that was followed.
            HttpsURLConnection connection = (HttpsURLConnection) new URL(String.format("https://www.spigotmc.org/members/%s/", code)).openConnection();
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:56.0) Gecko/20100101 Firefox/56.0");
            int timeout = 1250;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.connect();
            connection.getInputStream().close();
            String url = connection.getURL().toString();
            if (url.matches("(http(s)?:\\/\\/)?www\\.spigotmc\\.org\\/members\\/(\\w+).\\d+\\/?")) {
                return url.replaceAll("(http(s)?:\\/\\/)?www\\.spigotmc\\.org\\/members\\/","").replaceAll(".\\d+\\/?$","");
            }
            // Three outcomes are possible: the extracted name, this stored value for an unexpected
            // URL, or null on any exception.
            return bukkitPackage;
        } catch (Throwable t) { return null; }
    }

    /**
     * Same lookup as requestData, but both an unexpected URL and a failure give "Unknown", so it
     * never returns null.
     */
    public static String requestAssertData(String code) {
    	try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(String.format("https://www.spigotmc.org/members/%s/", code)).openConnection();
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:56.0) Gecko/20100101 Firefox/56.0");
            int timeout = 1250;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.connect();
            connection.getInputStream().close();
            String url = connection.getURL().toString();
            if (url.matches("(http(s)?:\\/\\/)?www\\.spigotmc\\.org\\/members\\/(\\w+).\\d+\\/?")) {
                return url.replaceAll("(http(s)?:\\/\\/)?www\\.spigotmc\\.org\\/members\\/","").replaceAll(".\\d+\\/?$","");
            }
            return "Unknown";
        } catch (Throwable t) { return "Unknown"; }
    }

    /**
     * A null code is false rather than an error.
     */
    public static boolean isDefault(String code) { return code != null && code.equals(bukkitPackage); }
}
