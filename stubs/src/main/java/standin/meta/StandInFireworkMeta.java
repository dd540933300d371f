// Stand-in for the server's firework meta (CraftBukkit's CraftMetaFirework): effects and power of a firework rocket.
package standin.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.bukkit.FireworkEffect;
import org.bukkit.inventory.meta.FireworkMeta;

/**
 * A null array or Iterable passed to addEffects fails here with a NullPointerException from the
 * loop. CraftBukkit's firework meta checks for null first and throws IllegalArgumentException.
 */
public class StandInFireworkMeta extends StandInItemMeta implements FireworkMeta {
    private List<FireworkEffect> effects = new ArrayList<FireworkEffect>();
    private int power;

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && effects.isEmpty() && power == 0;
    }

    @Override
    public void addEffect(FireworkEffect effect) {
        if (effect == null) {
            throw new IllegalArgumentException("FireworkEffect cannot be null");
        }
        effects.add(effect);
    }

    @Override
    public void addEffects(FireworkEffect... effects) {
        for (FireworkEffect effect : effects) {
            addEffect(effect);
        }
    }

    @Override
    public void addEffects(Iterable<FireworkEffect> effects) {
        for (FireworkEffect effect : effects) {
            addEffect(effect);
        }
    }

    @Override
    public List<FireworkEffect> getEffects() {
        return Collections.unmodifiableList(new ArrayList<FireworkEffect>(effects));
    }

    @Override
    public int getPower() {
        return power;
    }

    @Override
    public void setPower(int power) {
        if (power < 0) {
            throw new IllegalArgumentException("Power cannot be less than zero: " + power);
        }
        if (power > 127) {
            throw new IllegalArgumentException("Power cannot be more than 127: " + power);
        }
        this.power = power;
    }

    @Override
    public StandInFireworkMeta clone() {
        StandInFireworkMeta meta = (StandInFireworkMeta) super.clone();
        meta.effects = new ArrayList<FireworkEffect>(effects);
        return meta;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        StandInFireworkMeta other = (StandInFireworkMeta) obj;
        return power == other.power && effects.equals(other.effects);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), effects, power);
    }

    @Override
    public String toString() {
        return "FireworkMeta{effects=" + effects + ", power=" + power + "}";
    }
}
