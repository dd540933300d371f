/*
 * Maps sixteen named colors to raw numeric values 0 through 15 and converts each one into the
 * damage value a given item kind expects. Lookups go from a case-insensitive name or from a number
 * back to a constant, and return null or a caller-supplied default when nothing matches.
 * forMaterial chooses the conversion from the material's name.
 */
package com.selnebex.alonsojoin.others;

import javax.annotation.Nonnull;

import org.bukkit.Material;

public enum Colors {
    BLACK(0),
    RED(1),
    GREEN(2),
    BROWN(3),
    BLUE(4),
    PURPLE(5),
    CYAN(6),
    LIGHT_GRAY(7),
    GRAY(8),
    PINK(9),
    LIME(10),
    YELLOW(11),
    LIGHT_BLUE(12),
    MAGENTA(13),
    ORANGE(14),
    WHITE(15);

    /**
     * Raw value of the constant. Dye and banner use it as is, while wool, glass, beds, carpets and
     * concrete use its mirror 15 - data, so RED (1) gives 14 for wool and 1 for dye.
     */
    private short data;

    private Colors(int data) {
        this.data = (short) data;
    }

    public String getName() {
        return this.name();
    }

    public short getData() {
        return data;
    }

    /**
     * A null or unknown name matches nothing, because equalsIgnoreCase(null) is false, so the
     * result is null. The overload below returns defaultColor instead.
     */
    public static Colors getByName(String string) {
        for(Colors value : values()) {
            if(value.name().equalsIgnoreCase(string)) return value;
        }
        return null;
    }

    public static Colors getByName(String string, Colors defaultColor) {
        for(Colors value : values()) {
            if(value.name().equalsIgnoreCase(string)) return value;
        }
        return defaultColor;
    }

    /**
     * Matches the stored value exactly, so any number outside 0 to 15 gives null.
     */
    public static Colors getById(int id) {
        for(Colors value : values()) {
            if(value.data == id) return value;
        }
        return null;
    }

    public static Colors getById(int id, Colors defaultColor) {
        for(Colors value : values()) {
            if(value.data == id) return value;
        }
        return defaultColor;
    }

    public static Colors getById(short id) {
        for(Colors value : values()) {
            if(value.data == id) return value;
        }
        return null;
    }

    public static Colors getById(short id, Colors defaultColor) {
        for(Colors value : values()) {
            if(value.data == id) return value;
        }
        return defaultColor;
    }

    public short forBed() {
        return (short) (15 - data);
    }

    public short forGlass() {
        return (short) (15 - data);
    }

    public short forWool() {
        return (short) (15 - data);
    }

    public short forCarpet() {
        return (short) (15 - data);
    }

    public short forConcrete() {
        return (short) (15 - data);
    }

    public short forDye() {
        return data;
    }

    public short forBanner() {
        return data;
    }

    /**
     * Returns 0 for a null material. The checks run in this order and the first hit wins, so a
     * name containing GLASS is handled before the bed, concrete, dye, banner, wool and carpet
     * tests. For RED, WHITE_WOOL yields 14, INK_SAC yields 1, and a material matching none of the
     * tests yields the raw 1.
     */
    public short forMaterial(@Nonnull Material material) {
        if(material == null) return 0;
        String materialName = material.name();

        if(materialName.contains("GLASS")) return forGlass();
        if(materialName.equals("BED") || materialName.endsWith("_BED")) return forBed();
        if(materialName.contains("CONCRETE")) return forConcrete();
        if(materialName.equals("INK_SAC") || materialName.equals("INK_SACK") || materialName.endsWith("_DYE")) return forDye();
        if(materialName.contains("BANNER")) return forBanner();
        if(materialName.contains("WOOL") || materialName.contains("CARPET")) return forWool();

        return data;
    }
}
