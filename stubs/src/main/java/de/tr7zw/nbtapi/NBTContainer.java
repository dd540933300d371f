// Stand-in for NBTAPI: a free-standing compound parsed from SNBT by adventure-nbt's TagStringIO.
package de.tr7zw.nbtapi;

import java.io.IOException;

import net.kyori.adventure.nbt.TagStringIO;

public class NBTContainer extends NBTCompound {
    public NBTContainer(String snbt) {
        super(parse(snbt));
    }

    private static net.kyori.adventure.nbt.CompoundBinaryTag parse(String snbt) {
        try {
            return TagStringIO.get().asCompound(snbt);
        } catch (IOException e) {
            throw new NbtApiException("Unable to parse NBT: " + e.getMessage(), e);
        }
    }
}
