/*
 * Holds shared color strings and glass pane materials for building menus. It is never
 * instantiated, and callers read its constants directly.
 */
package com.telvodex.utils;

import org.bukkit.Material;

public class GUITheme {
    
    /**
     * A private constructor keeps this class from being instantiated.
     */
    private GUITheme() {
    }
    
    /**
     * Hex color strings that start with "&#", used as prefixes in text.
     */
    public static final String PRIMARY = "&#FFD700";
    public static final String SECONDARY = "&#4A4A4A";
    public static final String SUCCESS = "&#2ECC71";
    public static final String ERROR = "&#E74C3C";
    public static final String INFO = "&#3498DB";
    public static final String WARNING = "&#F39C12";
    
    /**
     * Pane materials for filling and framing menu slots.
     */
    public static final Material DARK_PANEL = Material.BLACK_STAINED_GLASS_PANE;
    public static final Material ACCENT_PANEL = Material.GRAY_STAINED_GLASS_PANE;
    public static final Material BORDER_PANEL = Material.WHITE_STAINED_GLASS_PANE;
    public static final Material SUCCESS_PANEL = Material.LIME_STAINED_GLASS_PANE;
    public static final Material ERROR_PANEL = Material.RED_STAINED_GLASS_PANE;
    public static final Material GOLD_PANEL = Material.YELLOW_STAINED_GLASS_PANE;
    
    /**
     * HEADER_PANEL uses the same material as ACCENT_PANEL, and ADMIN_PANEL the same as
     * ERROR_PANEL, so their items cannot be told apart by material.
     */
    public static final Material HEADER_PANEL = Material.GRAY_STAINED_GLASS_PANE;
    public static final Material ADMIN_PANEL = Material.RED_STAINED_GLASS_PANE;
}
