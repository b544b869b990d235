// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit;

/**
 * The item types the plug-in names.
 */
public enum Material {
    ARROW,
    BARRIER,
    BELL,
    BLACK_STAINED_GLASS_PANE,
    BOOK,
    CHAINMAIL_HELMET,
    COMPARATOR,
    COMPASS,
    DIAMOND_HELMET,
    EMERALD_BLOCK,
    GOLDEN_HELMET,
    GRAY_DYE,
    GRAY_STAINED_GLASS_PANE,
    GRAY_WOOL,
    IRON_HELMET,
    LEATHER_HELMET,
    LIME_BANNER,
    LIME_DYE,
    LIME_STAINED_GLASS_PANE,
    NAME_TAG,
    NETHERITE_HELMET,
    OAK_DOOR,
    OAK_SIGN,
    ORANGE_STAINED_GLASS_PANE,
    PAPER,
    PLAYER_HEAD,
    REDSTONE_BLOCK,
    RED_STAINED_GLASS_PANE,
    SHIELD,
    TNT,
    WHITE_STAINED_GLASS_PANE,
    YELLOW_STAINED_GLASS_PANE
}
