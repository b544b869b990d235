/*
 * Collects a clan name and tag through text prompts, then creates the clan by making the player
 * run the klan olustur command. Entered values sit in two static maps keyed by player UUID, so
 * they survive this menu being closed and reopened. Each accepted input opens a new instance,
 * whose setup reads the maps to show the current values and to choose between an active and an
 * inactive create button. Validation happens in the prompt callbacks: no spaces, a length range,
 * and no existing clan with that name or tag. Creating removes both entries, and clearPendingData
 * drops them for a given player.
 */
package com.telvodex.gui;

import com.telvodex.TelvoDex;
import com.telvodex.utils.ItemBuilder;
import com.telvodex.utils.MessageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Klan oluşturma GUI'si.
 * Oyuncu klan adı ve etiket belirler, sonra klanı oluşturur.
 */
public class ClanCreateGUI extends BaseGUI {

    private final TelvoDex plugin;
    /**
     * Shared by every instance and keyed by UUID; within this class, entries are removed only when
     * the clan is created or clearPendingData runs.
     */
    private static final Map<UUID, String> pendingNames = new HashMap<>();
    private static final Map<UUID, String> pendingTags = new HashMap<>();

    public ClanCreateGUI(Player player, TelvoDex plugin) {
        super(player, "&#FFD700⚔ &8Klan Oluştur", 5);
        this.plugin = plugin;
    }

    @Override
    public void setup() {
        fillBackground();

        // Başlık
        inventory.setItem(4, new ItemBuilder(Material.GOLDEN_HELMET)
                .name("&#FFD700&l⚔ KLAN OLUŞTUR")
                .lore("",
                        "&7Kendi klanınızı oluşturun!",
                        "&7Aşağıdan isim ve etiket",
                        "&7belirleyebilirsiniz.",
                        "")
                .glow()
                .hideFlags()
                .build());

        // Klan Adı Girişi
        String currentName = pendingNames.getOrDefault(player.getUniqueId(), "&7Belirlenmedi");
        // A missing entry falls back to placeholder text; the containsKey checks below tell a real
        // value from the placeholder, so only a stored value is shown in yellow, and only a stored
        // tag gets brackets.
        String currentTag = pendingTags.getOrDefault(player.getUniqueId(), "&7Belirlenmedi");

        inventory.setItem(20, new ItemBuilder(Material.NAME_TAG)
                .name("&#2ECC71&l📝 KLAN ADI")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "&7Mevcut: "
                                + (pendingNames.containsKey(player.getUniqueId()) ? "&e" + currentName : currentName),
                        "",
                        "&8➤ &fGerekli: &73-16 karakter",
                        "&8➤ &fÖrnek: &eOdiaWarriors",
                        "",
                        "&#FFD700▶ Tıkla ve yaz!",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .build());

        // Klan Etiketi Girişi
        inventory.setItem(24, new ItemBuilder(Material.OAK_SIGN)
                .name("&#3498DB&l🏷️ KLAN ETİKETİ")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "&7Mevcut: "
                                + (pendingTags.containsKey(player.getUniqueId()) ? "&e[" + currentTag + "]"
                                        : currentTag),
                        "",
                        "&8➤ &fGerekli: &72-5 karakter",
                        "&8➤ &fÖrnek: &eODIA",
                        "",
                        "&#FFD700▶ Tıkla ve yaz!",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .build());

        // Onay Butonu (her iki bilgi de varsa)
        boolean canCreate = pendingNames.containsKey(player.getUniqueId())
                && pendingTags.containsKey(player.getUniqueId());

        // canCreate only decides which item appears in slot 31; handleClick checks both maps again
        // on its own.
        if (canCreate) {
            inventory.setItem(31, new ItemBuilder(Material.EMERALD_BLOCK)
                    .name("&#2ECC71&l✔ KLANI OLUŞTUR!")
                    .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                            "",
                            "&7Klan Adı: &e" + pendingNames.get(player.getUniqueId()),
                            "&7Etiket: &e[" + pendingTags.get(player.getUniqueId()) + "]",
                            "",
                            "&a▶ Tıkla ve oluştur!",
                            "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                    .glow()
                    .build());
        } else {
            inventory.setItem(31, new ItemBuilder(Material.GRAY_WOOL)
                    .name("&7&l✖ TAMAMLANMADI")
                    .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                            "",
                            pendingNames.containsKey(player.getUniqueId()) ? "&a✔ Klan Adı belirlendi"
                                    : "&c✖ Klan Adı gerekli",
                            pendingTags.containsKey(player.getUniqueId()) ? "&a✔ Etiket belirlendi"
                                    : "&c✖ Etiket gerekli",
                            "",
                            "&7Önce yukarıdaki ayarları tamamlayın!",
                            "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                    .build());
        }

        // Geri butonu
        setBackButton(36);

        // Kapat butonu
        setCloseButton(44);
    }

    /**
     * Arkaplan doldurma.
     */
    private void fillBackground() {
        // Both panes are built once and reused for every slot instead of building an item per
        // slot.
        ItemStack darkPane = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE)
                .name(" ").build();
        ItemStack grayPane = new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE)
                .name(" ").build();

        // Every slot is filled first, and the top-row loop then overwrites slots 0 to 8. Buttons
        // placed later in setup replace panes rather than landing in empty slots.
        for (int i = 0; i < size; i++) {
            inventory.setItem(i, darkPane);
        }

        // Üst satır
        for (int i = 0; i < 9; i++) {
            inventory.setItem(i, grayPane);
        }
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        event.setCancelled(true);
        int slot = event.getRawSlot();

        // Negative raw slots are clicks outside the window, and slots at or beyond size are in the
        // player's own inventory; both are ignored.
        if (slot < 0 || slot >= size)
            return;

        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);

        switch (slot) {
            case 20: // Klan adı
                // The callback runs once the player submits text. On a rejected input it only
                // sends a message and returns, without reopening this menu.
                new TextInputGUI(player, plugin, "Klan Adı", "Klan adını yazın (3-16 karakter)", input -> {
                    // The klan olustur command splits its arguments on spaces.
                    if (input.contains(" ")) {
                        MessageUtil.send(player, MessageUtil.getPrefix() + "&cKlan adı boşluk içeremez!");
                        return;
                    }
                    // The length rule applies to the raw input: "ab" fails, "Wolves" (6
                    // characters) passes. clanExists then turns away a taken name before anything
                    // is stored.
                    if (input.length() >= 3 && input.length() <= 16) {
                        if (plugin.getClanManager().clanExists(input)) {
                            MessageUtil.send(player, MessageUtil.getPrefix() + "&cBu isimde bir klan zaten var!");
                            return;
                        }
                        // Storing the name and then opening a new instance shows the new value; a
                        // tag stored earlier is kept.
                        pendingNames.put(player.getUniqueId(), input);
                        new ClanCreateGUI(player, plugin).open();
                    } else {
                        MessageUtil.send(player, MessageUtil.getPrefix() + "&cKlan adı 3-16 karakter olmalı!");
                    }
                }).open();
                break;

            case 24: // Etiket
                new TextInputGUI(player, plugin, "Klan Etiketi", "Etiketi yazın (2-5 karakter)", input -> {
                    if (input.contains(" ")) {
                        MessageUtil.send(player, MessageUtil.getPrefix() + "&cEtiket boşluk içeremez!");
                        return;
                    }
                    // The tag is upper-cased before the length and uniqueness checks, so "odia" is
                    // checked and stored as "ODIA".
                    String upperTag = input.toUpperCase();
                    if (upperTag.length() >= 2 && upperTag.length() <= 5) {
                        if (plugin.getClanManager().tagExists(upperTag)) {
                            MessageUtil.send(player, MessageUtil.getPrefix() + "&cBu etiket zaten kullanılıyor!");
                            return;
                        }
                        pendingTags.put(player.getUniqueId(), upperTag);
                        new ClanCreateGUI(player, plugin).open();
                    } else {
                        MessageUtil.send(player, MessageUtil.getPrefix() + "&cEtiket 2-5 karakter olmalı!");
                    }
                }).open();
                break;

            case 31: // Oluştur
                // Both entries are checked again rather than trusting the displayed button,
                // because slot 31 can be clicked while it shows the gray item, and the command
                // would otherwise be built from null values.
                if (pendingNames.containsKey(player.getUniqueId()) && pendingTags.containsKey(player.getUniqueId())) {
                    // remove reads and clears each value in one step, so a second click finds no
                    // entries and cannot run the command again.
                    String name = pendingNames.remove(player.getUniqueId());
                    String tag = pendingTags.remove(player.getUniqueId());
                    // Creation is handed to the command, which runs as this player, so its own
                    // checks and messages apply. The name becomes the argument after olustur and
                    // the tag the one after it.
                    player.closeInventory();

                    // Klan oluştur
                    player.performCommand("klan olustur " + name + " " + tag);
                }
                break;

            case 36: // Geri
                // Going back leaves the pending name and tag in the maps, so they show again the
                // next time this menu opens.
                new NoClanMenuGUI(player, plugin).open();
                break;

            case 44: // Kapat
                player.closeInventory();
                break;
        }
    }

    /**
     * Bekleyen verileri temizle.
     */
    public static void clearPendingData(UUID playerId) {
        // Removing an absent key does nothing, so this can be called for players who never opened
        // the menu.
        pendingNames.remove(playerId);
        pendingTags.remove(playerId);
    }
}
