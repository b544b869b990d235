/*
 * Wraps one ItemStack and its ItemMeta. The chained methods change only the meta, and build writes
 * it back onto the stack and returns that stack. The static helpers make the shared filler, back,
 * close and page items, each with a fresh builder.
 */
package com.telvodex.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds menu items. Names and lore lines are colorized here, so callers pass "&" codes.
 */
public class ItemBuilder {

    private final ItemStack item;
    /**
     * The meta is fetched once in the constructor; changes to it reach the stack only when build
     * calls setItemMeta.
     */
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
        this.meta = item.getItemMeta();
    }

    public ItemBuilder name(String name) {
        meta.setDisplayName(MessageUtil.colorize(name));
        return this;
    }

    public ItemBuilder lore(String... lines) {
        return lore(Arrays.asList(lines));
    }

    public ItemBuilder lore(List<String> lines) {
        List<String> colored = new ArrayList<>();
        for (String line : lines) {
            colored.add(MessageUtil.colorize(line));
        }
        // This replaces any earlier lore, so when lore is called twice only the second set of
        // lines remains.
        meta.setLore(colored);
        return this;
    }

    /**
     * A hidden enchantment, so the item shimmers without showing an enchantment line.
     */
    public ItemBuilder glow() {
        // The last argument, true, lets the level be applied without the usual enchantment limits.
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        return this;
    }

    public ItemBuilder hideFlags() {
        // Unlike glow, this hides attribute lines as well and adds no enchantment.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
        return this;
    }

    /**
     * Only player heads carry an owner; for other materials this does nothing.
     */
    public ItemBuilder skull(OfflinePlayer owner) {
        if (meta instanceof SkullMeta skullMeta) {
            skullMeta.setOwningPlayer(owner);
        }
        return this;
    }

    public ItemStack build() {
        // Each call returns the same ItemStack object, not a new one.
        item.setItemMeta(meta);
        return item;
    }

    /**
     * A pane with a blank name, used to fill menu backgrounds.
     */
    public static ItemStack filler(Material material) {
        // A single space gives a name that shows nothing.
        return new ItemBuilder(material).name(" ").build();
    }

    public static ItemStack back() {
        return new ItemBuilder(Material.ARROW)
                .name(GUITheme.PRIMARY + "◀ Geri")
                .lore("&7Önceki menüye dön")
                .build();
    }

    public static ItemStack close() {
        return new ItemBuilder(Material.BARRIER)
                .name(GUITheme.ERROR + "✖ Kapat")
                .lore("&7Menüyü kapat")
                .build();
    }

    public static ItemStack previousPage() {
        return new ItemBuilder(Material.ARROW)
                .name("&e◀ Önceki Sayfa")
                .build();
    }

    public static ItemStack nextPage() {
        return new ItemBuilder(Material.ARROW)
                .name("&eSonraki Sayfa ▶")
                .build();
    }
}
