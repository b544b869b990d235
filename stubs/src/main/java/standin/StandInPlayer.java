// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A player the server knows. It stays known after quitting, with its op flag; what it is sent while
 * online goes to the server's output as "[Name] ...".
 */
public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final Location location = new Location();
    volatile boolean online;
    volatile boolean op;
    volatile double health = 20;
    /** The menu the player has open, or null. */
    volatile StandInInventory menu;

    StandInPlayer(StandInServer server, String name, UUID uuid) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
    }

    /**
     * The UUID a server without accounts gives the name.
     */
    static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(op, permission);
    }

    @Override
    public void sendMessage(String message) {
        if (online) {
            server.tell(name, message);
        }
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        if (online) {
            server.print("[" + name + "] sound " + sound.name());
        }
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /**
     * Prints the title and each slot that is not a blank filler, with its name and lore.
     */
    @Override
    public void openInventory(Inventory inventory) {
        StandInInventory opened = (StandInInventory) inventory;
        menu = opened;
        server.print("[" + name + "] opens \"" + StandInServer.strip(opened.getTitle()) + "\"");
        for (int slot = 0; slot < opened.getSize(); slot++) {
            ItemStack item = opened.getItem(slot);
            if (item == null) {
                continue;
            }
            StandInMeta meta = (StandInMeta) item.getItemMeta();
            List<String> texts = new ArrayList<>();
            if (meta.name != null) {
                String itemName = StandInServer.strip(meta.name).strip();
                if (itemName.isEmpty()) {
                    continue;
                }
                texts.add(itemName);
            }
            List<String> lore = meta.getLore();
            if (lore != null) {
                for (String line : lore) {
                    String text = StandInServer.strip(line).strip();
                    // Blank lines and lines only of box-drawing characters are separators.
                    if (!text.chars().allMatch(c -> c >= 0x2500 && c <= 0x257F)) {
                        texts.add(text);
                    }
                }
            }
            String line = "  " + slot + " " + item.getType();
            server.print(texts.isEmpty() ? line : line + "  " + String.join(" | ", texts));
        }
    }

    @Override
    public void closeInventory() {
        if (menu != null) {
            menu = null;
            server.print("[" + name + "] closes menu");
        }
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatch(this, command);
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandInPlayer player && player.uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
