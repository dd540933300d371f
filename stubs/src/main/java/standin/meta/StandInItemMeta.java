// Stand-in for the server's item metas (CraftBukkit's CraftMetaItem): a plain ItemMeta with a display name and lore.
package standin.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Keeps only a display name and lore, so emptiness, equality and cloning ignore enchantments and
 * other data the server's meta keeps.
 */
public class StandInItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;

    // The meta that a fresh item of this material gets, as the server's item factory gives it.
    public static ItemMeta forMaterial(Material material) {
        switch (material) {
            case AIR:
                return null;
            case WRITTEN_BOOK:
                return new StandInBookMeta();
            case FIREWORK_ROCKET:
                return new StandInFireworkMeta();
            default:
                // The server gives specialized metas to many other materials, such as heads; here
                // they get plain ones.
                return new StandInItemMeta();
        }
    }

    public boolean isApplicable(Material material) {
        return material != Material.AIR && getClass() == forMaterial(material).getClass();
    }

    public boolean isEmpty() {
        return displayName == null && (lore == null || lore.isEmpty());
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name == null || name.isEmpty() ? null : name;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<String>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<String>(lore);
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta meta = (StandInItemMeta) super.clone();
            if (lore != null) {
                meta.lore = new ArrayList<String>(lore);
            }
            return meta;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        StandInItemMeta other = (StandInItemMeta) obj;
        return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore);
    }

    @Override
    public String toString() {
        return "ItemMeta{display-name=" + displayName + ", lore=" + lore + "}";
    }
}
