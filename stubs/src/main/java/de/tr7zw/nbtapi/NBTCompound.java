// Stand-in for NBTAPI: an NBT compound, held as an adventure-nbt CompoundBinaryTag.
package de.tr7zw.nbtapi;

import java.util.Map;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;

public class NBTCompound {
    protected CompoundBinaryTag compound;

    protected NBTCompound(CompoundBinaryTag compound) {
        this.compound = compound;
    }

    /** Merges the other compound into this one; nested compounds are merged key by key, anything else replaced. */
    public void mergeCompound(NBTCompound other) {
        compound = merge(compound, other.compound);
        changed(other.compound);
    }

    /** Called after a merge with what was merged in. */
    protected void changed(CompoundBinaryTag merged) {
    }

    private static CompoundBinaryTag merge(CompoundBinaryTag into, CompoundBinaryTag from) {
        for (Map.Entry<String, ? extends BinaryTag> entry : from) {
            BinaryTag old = into.get(entry.getKey());
            BinaryTag value = entry.getValue();
            if (old instanceof CompoundBinaryTag && value instanceof CompoundBinaryTag) {
                value = merge((CompoundBinaryTag) old, (CompoundBinaryTag) value);
            }
            into = into.put(entry.getKey(), value);
        }
        return into;
    }
}
