/*
 * Defines the clan ranks from lowest to highest, each with a numeric weight, display name, color
 * prefix and config key. Permission checks compare weights against fixed thresholds. Name lookup
 * and stepping up or down by one rank rely on the declaration order, which matches ascending
 * weight.
 */
package com.telvodex.models;

public enum ClanRank {
    
    YENI_UYE(0, "Yeni Üye", "&7", "yeni_uye"),
    UYE(1, "Üye", "&a", "uye"),
    MODERATOR(2, "Moderatör", "&e", "moderator"),
    YONETICI(3, "Yönetici", "&6", "yonetici"),
    KURUCU(4, "Kurucu", "&c", "kurucu");

    /**
     * Weights run 0 to 4 in declaration order, which lets ordinal stepping and weight comparison
     * agree.
     */
    private final int weight;
    private final String displayName;
    private final String color;
    private final String configKey;

    ClanRank(int weight, String displayName, String color, String configKey) {
        this.weight = weight;
        this.displayName = displayName;
        this.color = color;
        this.configKey = configKey;
    }

    public int getWeight() {
        return weight;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getColor() {
        return color;
    }

    public String getConfigKey() {
        return configKey;
    }

    /**
     * Puts the color prefix before the display name, so MODERATOR gives "&eModeratör".
     */
    public String getColoredName() {
        return color + displayName;
    }

    public boolean isHigherThan(ClanRank other) {
        return this.weight > other.weight;
    }

    public boolean isHigherOrEqual(ClanRank other) {
        return this.weight >= other.weight;
    }

    /**
     * Inviting, kicking and announcing all need at least MODERATOR weight (2), so MODERATOR,
     * YONETICI and KURUCU pass.
     */
    public boolean canInvite() {
        return this.weight >= MODERATOR.weight;
    }

    public boolean canKick() {
        return this.weight >= MODERATOR.weight;
    }

    /**
     * Promoting and alliance management need YONETICI weight (3) or more.
     */
    public boolean canPromote() {
        return this.weight >= YONETICI.weight;
    }

    public boolean canAnnounce() {
        return this.weight >= MODERATOR.weight;
    }

    public boolean canManageAlliance() {
        return this.weight >= YONETICI.weight;
    }

    /**
     * Only KURUCU passes, checked by identity rather than weight.
     */
    public boolean canDisband() {
        return this == KURUCU;
    }

    /**
     * Returns null for a null or unmatched name.
     */
    public static ClanRank fromString(String name) {
        if (name == null) return null;
        // Normalizes the input so that "Yeni Üye" becomes "yeni üye", then "yeni_üye", then
        // "yeni_uye", which matches the config key of YENI_UYE.
        String lower = name.toLowerCase().replace(" ", "_").replace("ü", "u").replace("ö", "o");
        for (ClanRank rank : values()) {
            // Also accepts the constant name in any case, so "kurucu" and "KURUCU" both match.
            if (rank.configKey.equals(lower) || rank.name().equalsIgnoreCase(name)) {
                return rank;
            }
        }
        return null;
    }

    public static ClanRank getNextRank(ClanRank current) {
        // The top rank has no successor, so null marks the end.
        if (current == KURUCU) return null;
        return values()[current.ordinal() + 1];
    }

    public static ClanRank getPreviousRank(ClanRank current) {
        // The lowest rank has no predecessor, so this returns null.
        if (current == YENI_UYE) return null;
        return values()[current.ordinal() - 1];
    }
}
