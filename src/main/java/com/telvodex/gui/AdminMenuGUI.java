package com.telvodex.gui;

import com.telvodex.TelvoDex;
import com.telvodex.utils.ItemBuilder;
import com.telvodex.utils.MessageUtil;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Admin panel: the clan list and a config reload. Needs telvodex.admin, checked in open().
 */
public class AdminMenuGUI extends BaseGUI {

    private final TelvoDex plugin;

    public AdminMenuGUI(Player player, TelvoDex plugin) {
        super(player, "&#E74C3C⚡ &8Admin Paneli", 3);
        this.plugin = plugin;
    }

    /**
     * /klan admin opens this menu without any check, so the permission is tested here, the same
     * one /klanadmin asks for. Without it the player gets the message and nothing opens.
     */
    @Override
    public void open() {
        if (!player.hasPermission("telvodex.admin")) {
            MessageUtil.sendMessage(player, "general.no-permission");
            return;
        }
        super.open();
    }

    @Override
    public void setup() {
        fillBackground();

        // Başlık
        inventory.setItem(4, new ItemBuilder(Material.NETHERITE_HELMET)
                .name("&#E74C3C&l⚡ ADMIN PANELİ")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7Toplam Klan: &e" + plugin.getClanManager().getClanCount(),
                        "",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .glow()
                .hideFlags()
                .build());

        // Klan listesi
        inventory.setItem(11, new ItemBuilder(Material.BOOK)
                .name("&#E74C3C&l📋 KLAN YÖNETİMİ")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7Tüm klanları görüntüleyin,",
                        "  &7düzenleyin veya silin.",
                        "",
                        "  &#FFD700▶ Tıkla",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .build());

        // Yeniden yükle
        inventory.setItem(15, new ItemBuilder(Material.COMPARATOR)
                .name("&#3498DB&l⟳ YENİDEN YÜKLE")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7config.yml ve messages.yml",
                        "  &7dosyalarını yeniden yükler.",
                        "",
                        "  &#FFD700▶ Tıkla",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .build());

        // Kapat butonu
        setCloseButton(22);
    }

    /**
     * Arkaplan doldurma.
     */
    private void fillBackground() {
        ItemStack darkPane = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        ItemStack redPane = new ItemBuilder(Material.RED_STAINED_GLASS_PANE).name(" ").build();

        for (int i = 0; i < size; i++) {
            inventory.setItem(i, darkPane);
        }

        // Üst satır
        for (int i = 0; i < 9; i++) {
            inventory.setItem(i, redPane);
        }
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        event.setCancelled(true);
        int slot = event.getRawSlot();

        if (slot < 0 || slot >= size)
            return;

        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);

        switch (slot) {
            case 11: // Klan listesi
                new AdminClanListGUI(player, plugin, 0).open();
                break;

            case 15: // Yeniden yükle
                // The reload goes through /klanadmin, which checks the permission again and
                // sends the result message.
                player.closeInventory();
                player.performCommand("klanadmin reload");
                break;

            case 22: // Kapat
                player.closeInventory();
                break;
        }
    }
}
