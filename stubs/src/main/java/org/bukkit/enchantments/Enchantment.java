// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.enchantments;

public final class Enchantment {

    public static final Enchantment DURABILITY = new Enchantment("DURABILITY");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
