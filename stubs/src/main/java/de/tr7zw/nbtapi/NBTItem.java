// Stand-in for NBTAPI: an item's NBT; what is merged in is written into the item's meta (title, author, pages, display.Name, display.Lore).
package de.tr7zw.nbtapi;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class NBTItem extends NBTCompound {
    private final ItemStack item;

    /** With directApply the changes go into the given item, else into a copy of it. */
    public NBTItem(ItemStack item, boolean directApply) {
        // Starts empty; NBTAPI's NBTItem starts from the item's existing tags.
        super(CompoundBinaryTag.empty());
        this.item = directApply ? item : item.clone();
    }

    @Override
    protected void changed(CompoundBinaryTag merged) {
        // Merged keys other than those below stay in this compound only, whereas NBTAPI writes
        // every tag into the item's NBT.
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return;
        }
        if (meta instanceof BookMeta) {
            BookMeta book = (BookMeta) meta;
            if (merged.get("title") instanceof StringBinaryTag) {
                book.setTitle(merged.getString("title"));
            }
            if (merged.get("author") instanceof StringBinaryTag) {
                book.setAuthor(merged.getString("author"));
            }
            if (merged.get("pages") instanceof ListBinaryTag) {
                book.setPages(strings(merged.getList("pages")));
            }
        }
        BinaryTag display = merged.get("display");
        if (display instanceof CompoundBinaryTag) {
            CompoundBinaryTag d = (CompoundBinaryTag) display;
            if (d.get("Name") instanceof StringBinaryTag) {
                meta.setDisplayName(d.getString("Name"));
            }
            if (d.get("Lore") instanceof ListBinaryTag) {
                meta.setLore(strings(d.getList("Lore")));
            }
        }
        item.setItemMeta(meta);
    }

    private static List<String> strings(ListBinaryTag list) {
        List<String> out = new ArrayList<String>();
        for (BinaryTag tag : list) {
            out.add(tag instanceof StringBinaryTag ? ((StringBinaryTag) tag).value() : tag.toString());
        }
        return out;
    }
}
