// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Item meta: display name, lore, enchantments and flags. A player head's meta is a {@link Skull}.
 */
public class StandInMeta implements ItemMeta {

    /** Null until a name is set; the menu printout tells unnamed items from blank fillers by it. */
    String name;
    private List<String> lore;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public static StandInMeta forMaterial(Material type) {
        return type == Material.PLAYER_HEAD ? new Skull() : new StandInMeta();
    }

    /**
     * A copy of the same kind, as ItemStack hands out and stores.
     */
    public StandInMeta copy() {
        return copyInto(new StandInMeta());
    }

    StandInMeta copyInto(StandInMeta target) {
        target.name = name;
        target.lore = lore == null ? null : new ArrayList<>(lore);
        target.enchants.putAll(enchants);
        target.flags.addAll(flags);
        return target;
    }

    @Override
    public void setDisplayName(String name) {
        this.name = name;
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        enchants.put(enchantment, level);
        return true;
    }

    @Override
    public void addItemFlags(ItemFlag... flags) {
        this.flags.addAll(List.of(flags));
    }

    /**
     * A player head's meta, which also keeps the head's owner.
     */
    static class Skull extends StandInMeta implements SkullMeta {

        private OfflinePlayer owner;

        @Override
        public StandInMeta copy() {
            Skull copy = new Skull();
            copy.owner = owner;
            return copyInto(copy);
        }

        @Override
        public boolean setOwningPlayer(OfflinePlayer owner) {
            this.owner = owner;
            return true;
        }
    }
}
