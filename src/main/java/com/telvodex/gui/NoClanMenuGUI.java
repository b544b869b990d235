/*
 * Menu for a player who has no clan. The constructor looks up a pending invite once by UUID, and
 * setup draws create, clan list and close buttons plus, only when an invite was found, its details
 * with accept and reject buttons. Create and list open other menus, while accept and reject run
 * the klan kabul and klan reddet commands as the player. Reject then builds a new menu so the
 * invite is read again.
 */
package com.telvodex.gui;

import com.telvodex.TelvoDex;
import com.telvodex.models.ClanInvite;
import com.telvodex.utils.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Menu for a player without a clan: create one, browse the clan list, or answer a pending invite.
 */
public class NoClanMenuGUI extends BaseGUI {

    /**
     * Passed on to every menu or command this one leads to.
     */
    private final TelvoDex plugin;
    /**
     * Read once at construction; null when there is no invite or it has expired. The accept and
     * reject buttons exist only while this is set, and the commands check the invite again.
     */
    private final ClanInvite invite;

    public NoClanMenuGUI(Player player, TelvoDex plugin) {
        super(player, "&#2ECC71⚔ &8Klan Menüsü", 5);
        this.plugin = plugin;
        // A snapshot: an invite that arrives while the menu is open shows only after the menu is
        // reopened.
        this.invite = plugin.getInviteManager().getInvite(player.getUniqueId());
    }

    @Override
    public void setup() {
        // Panes first, so the buttons placed next overwrite them.
        fillBackground();

        // Başlık
        inventory.setItem(4, new ItemBuilder(Material.COMPASS)
                .name("&#2ECC71&l⚔ KLAN MENÜSÜ")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7Henüz bir klanınız yok.",
                        "  &7Bir klan kurun veya",
                        "  &7bir davet bekleyin.",
                        "",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .glow()
                .build());

        // Klan oluştur
        inventory.setItem(20, new ItemBuilder(Material.GOLDEN_HELMET)
                .name("&#FFD700&l⚔ KLAN OLUŞTUR")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7Kendi klanınızı kurun!",
                        "",
                        "  &#FFD700▶ Tıkla",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .hideFlags()
                .build());

        // Klan listesi
        inventory.setItem(24, new ItemBuilder(Material.BOOK)
                .name("&#E0E0E0&l📋 KLAN LİSTESİ")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7Sunucudaki tüm klanlar.",
                        "",
                        "  &#FFD700▶ Tıkla",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .build());

        // Bekleyen davet
        if (invite != null) {
            // Clan name and inviter come from the invite snapshot, not from a new lookup.
            inventory.setItem(22, new ItemBuilder(Material.PAPER)
                    .name("&#FFD700&l✉ KLAN DAVETİ")
                    .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                            "",
                            "  &7Klan: &e" + invite.getClanName(),
                            "  &7Davet Eden: &6" + invite.getInviterName(),
                            "",
                            "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                    .glow()
                    .build());

            // Slots 30 and 32 sit under the invite paper at 22 and stay background panes when
            // there is no invite.
            inventory.setItem(30, new ItemBuilder(Material.EMERALD_BLOCK)
                    .name("&#2ECC71&l✔ DAVETİ KABUL ET")
                    .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                            "",
                            "  &e" + invite.getClanName() + " &7klanına katıl.",
                            "",
                            "  &a▶ Tıkla",
                            "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                    .build());

            // Rejecting keeps this menu in use; handleClick reopens it after the command.
            inventory.setItem(32, new ItemBuilder(Material.REDSTONE_BLOCK)
                    .name("&#E74C3C&l✖ DAVETİ REDDET")
                    .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                            "",
                            "  &7Daveti geri çevir.",
                            "",
                            "  &c▶ Tıkla",
                            "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                    .build());
        }

        // Kapat butonu
        setCloseButton(44);
    }

    /**
     * Arkaplan doldurma.
     */
    private void fillBackground() {
        ItemStack darkPane = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        ItemStack greenPane = new ItemBuilder(Material.LIME_STAINED_GLASS_PANE).name(" ").build();

        for (int i = 0; i < size; i++) {
            inventory.setItem(i, darkPane);
        }

        // Üst satır
        for (int i = 0; i < 9; i++) {
            inventory.setItem(i, greenPane);
        }
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        // Cancelling comes before any check, so no click can take a pane or button.
        event.setCancelled(true);
        int slot = event.getRawSlot();

        // Clicks in the player's own inventory or outside the window are ignored.
        if (slot < 0 || slot >= size)
            return;

        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);

        switch (slot) {
            case 20: // Klan oluştur
                // Creation continues in ClanCreateGUI, not in this menu.
                new ClanCreateGUI(player, plugin).open();
                break;

            case 24: // Klan listesi
                // The list always starts at page 0.
                new ClanListGUI(player, plugin, 0).open();
                break;

            case 30: // Daveti kabul et
                // Without an invite, slot 30 is only a pane, and this check keeps a click there
                // from running the command.
                if (invite != null) {
                    // Closed before the command runs, so this no-clan menu does not stay open
                    // after the player joins.
                    player.closeInventory();
                    player.performCommand("klan kabul");
                }
                break;

            case 32: // Daveti reddet
                if (invite != null) {
                    // performCommand runs the command at once, so it has finished before the new
                    // menu reads the invite.
                    player.performCommand("klan reddet");
                    // A new menu reads the invite again, so the answered invite is no longer
                    // shown.
                    new NoClanMenuGUI(player, plugin).open();
                }
                break;

            case 44: // Kapat
                // Only closes; nothing is changed.
                player.closeInventory();
                break;
        }
    }
}
