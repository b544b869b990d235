package com.telvodex.gui;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.models.ClanMember;
import com.telvodex.utils.ItemBuilder;
import com.telvodex.utils.MessageUtil;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A clan member's main menu: the clan summary and the ways into the other clan menus. Leaving and
 * disbanding go through the klan command after a confirmation.
 */
public class MainMenuGUI extends BaseGUI {

    private final TelvoDex plugin;
    /**
     * Both are read once at construction and are null when the player has no clan, for example
     * after being kicked while another menu was open. open() then shows NoClanMenuGUI instead.
     */
    private final Clan clan;
    private final ClanMember viewerMember;

    public MainMenuGUI(Player player, TelvoDex plugin) {
        super(player, "&#FFD700⚔ &8Klan Menüsü", 5);
        this.plugin = plugin;
        this.clan = plugin.getClanManager().getPlayerClan(player);
        this.viewerMember = clan != null ? clan.getMember(player.getUniqueId()) : null;
    }

    @Override
    public void open() {
        // Back buttons of other menus lead here without checking that the player is still in a
        // clan.
        if (clan == null || viewerMember == null) {
            new NoClanMenuGUI(player, plugin).open();
            return;
        }
        super.open();
    }

    @Override
    public void setup() {
        fillBackground();

        // Klan özeti
        String rankDisplay = MessageUtil.getMessage("ranks." + viewerMember.getRank().getConfigKey());
        inventory.setItem(4, new ItemBuilder(Material.GOLDEN_HELMET)
                .name("&#FFD700&l⚔ " + clan.getName())
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7Etiket: &e[" + clan.getTag() + "]",
                        "  &7Seviye: &b" + clan.getLevel(),
                        "  &7Üyeler: &a" + clan.getOnlineMemberCount() + "&7/&e" + clan.getMemberCount(),
                        "  &7Rütbeniz: " + rankDisplay,
                        "",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .glow()
                .hideFlags()
                .build());

        // Üyeler
        inventory.setItem(20, new ItemBuilder(Material.PLAYER_HEAD)
                .name("&#3498DB&l👥 ÜYELER")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7Klan üyelerini görüntüleyin",
                        "  &7ve yönetin.",
                        "",
                        "  &#FFD700▶ Tıkla",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .build());

        // Davet
        if (viewerMember.getRank().canInvite()) {
            // Shown only to ranks that may invite; for others slot 21 stays a pane, which is why
            // handleClick checks the rank again.
            inventory.setItem(21, new ItemBuilder(Material.NAME_TAG)
                    .name("&#2ECC71&l✉ OYUNCU DAVET ET")
                    .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                            "",
                            "  &7Klanı olmayan çevrimiçi",
                            "  &7oyuncuları davet edin.",
                            "",
                            "  &#FFD700▶ Tıkla",
                            "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                    .build());
        }

        // İttifaklar
        inventory.setItem(22, new ItemBuilder(Material.SHIELD)
                .name("&#00FF00&l🤝 İTTİFAKLAR")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7Mevcut İttifak: &e" + clan.getAllies().size(),
                        "",
                        "  &#FFD700▶ Tıkla",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .hideFlags()
                .build());

        // Duyurular
        inventory.setItem(23, new ItemBuilder(Material.BELL)
                .name("&#FFD700&l📢 DUYURULAR")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7Klan duyurularını okuyun.",
                        "",
                        "  &#FFD700▶ Tıkla",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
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

        // Ayrıl veya klanı kapat
        // The founder cannot leave (klan ayril refuses), so the founder gets disband in the same
        // slot instead.
        if (viewerMember.getRank().canDisband()) {
            inventory.setItem(40, new ItemBuilder(Material.TNT)
                    .name("&#E74C3C&l⚠ KLANI KAPAT")
                    .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                            "",
                            "  &7Klan tüm üyeleriyle",
                            "  &7birlikte silinir.",
                            "",
                            "  &c▶ Tıkla",
                            "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                    .build());
        } else {
            inventory.setItem(40, new ItemBuilder(Material.OAK_DOOR)
                    .name("&#E74C3C&l🚪 KLANDAN AYRIL")
                    .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                            "",
                            "  &7Klandan ayrılırsınız.",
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
        ItemStack goldPane = new ItemBuilder(Material.ORANGE_STAINED_GLASS_PANE).name(" ").build();

        for (int i = 0; i < size; i++) {
            inventory.setItem(i, darkPane);
        }

        // Üst satır
        for (int i = 0; i < 9; i++) {
            inventory.setItem(i, goldPane);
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
            case 20: // Üyeler
                new MemberManagementGUI(player, plugin, clan, 0).open();
                break;

            case 21: // Davet
                if (viewerMember.getRank().canInvite()) {
                    new PlayerSelectGUI(player, plugin, clan, 0, PlayerSelectGUI.SelectionType.INVITE).open();
                }
                break;

            case 22: // İttifaklar
                new AllianceGUI(player, plugin, clan).open();
                break;

            case 23: // Duyurular
                new EnhancedAnnouncementsGUI(player, plugin, clan).open();
                break;

            case 24: // Klan listesi
                new ClanListGUI(player, plugin, 0).open();
                break;

            case 40: // Ayrıl veya klanı kapat
                // The menu is closed before the command runs, so a second click cannot repeat it.
                // The command itself checks the rank again.
                boolean disband = viewerMember.getRank().canDisband();
                String question = disband ? " &7klanını kapatmak" : " &7klanından ayrılmak";
                String command = disband ? "klan kapat onayla" : "klan ayril";
                new ConfirmGUI(player, "&c" + clan.getName() + question + " istiyor musunuz?",
                        () -> {
                            player.closeInventory();
                            player.performCommand(command);
                        },
                        () -> new MainMenuGUI(player, plugin).open()).open();
                break;

            case 44: // Kapat
                player.closeInventory();
                break;
        }
    }
}
