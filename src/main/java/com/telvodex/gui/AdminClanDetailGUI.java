/*
 * Shows one clan to an admin in a six-row menu: a header with the clan's figures, member heads in
 * 21 fixed slots, and delete, back and close buttons in the bottom row. The member list is copied
 * and sorted once in the constructor, and both setup and handleClick index it through the same
 * slot array, so slot position i always means members.get(i). Delete opens a ConfirmGUI: confirm
 * disbands the clan through ClanManager and returns to the clan list, while cancel builds a fresh
 * detail menu. A member click opens AdminRankSelectGUI for that member.
 */
package com.telvodex.gui;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.models.ClanMember;
import com.telvodex.models.ClanRank;
import com.telvodex.utils.ItemBuilder;
import com.telvodex.utils.MessageUtil;
import com.telvodex.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Admin view of one clan: its details, its members (a click opens AdminRankSelectGUI) and a
 * delete button behind a confirmation.
 */
public class AdminClanDetailGUI extends BaseGUI {

    /**
     * The clan is read again each time setup runs, so the header shows the values at drawing time.
     */
    private final TelvoDex plugin;
    private final Clan clan;
    /**
     * Copied and sorted once per instance, highest rank first and then by name ignoring case, so a
     * click reads the same order that setup drew.
     */
    private final List<ClanMember> members;

    public AdminClanDetailGUI(Player player, TelvoDex plugin, Clan clan) {
        // Six rows are needed because the bottom-row buttons use slots 48 to 50.
        super(player, "&#E74C3C⚔ &8Klan Detayı - " + clan.getName(), 6);
        this.plugin = plugin;
        this.clan = clan;
        this.members = new ArrayList<>(clan.getMembers().values());
        this.members.sort((a, b) -> {
            // Arguments are swapped so the higher weight comes first: for a weight 3 and b weight
            // 1, compare(1, 3) is -1 and a sorts ahead.
            int rankCompare = Integer.compare(b.getRank().getWeight(), a.getRank().getWeight());
            if (rankCompare != 0) return rankCompare;
            // Equal ranks fall back to name order ignoring case, so "ali" comes before "Bora".
            return a.getName().compareToIgnoreCase(b.getName());
        });
    }

    @Override
    public void setup() {
        fillBackground();

        // Klan bilgileri
        ClanMember leader = clan.getLeader();
        // getLeader may return null, and the lore then shows Yok in place of a name.
        inventory.setItem(4, new ItemBuilder(Material.GOLDEN_HELMET)
                .name("&#FFD700&l⚔ " + clan.getName())
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7ID: &e" + clan.getId(),
                        "  &7Etiket: &f[" + clan.getTag() + "]",
                        "  &7Kurucu: &6" + (leader != null ? leader.getName() : "&7Yok"),
                        "  &7Seviye: &b" + clan.getLevel() + " &8(&e" + clan.getXp() + " XP&8)",
                        "  &7Bakiye: &a" + String.format("%.2f", clan.getBalance()),
                        "  &7Üyeler: &e" + clan.getMemberCount(),
                        "  &7İttifaklar: &e" + clan.getAllies().size(),
                        "  &7Kuruluş: &f" + TimeUtil.formatDate(clan.getCreatedAt()),
                        "",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .glow()
                .hideFlags()
                .build());

        // Üye slotları
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        // There is no paging: at most 21 members are shown, in the sorted order.
        int count = Math.min(slots.length, members.size());
        // The slots cover columns 1 to 7 of rows 1 to 3 and leave the border panes in place.
        for (int i = 0; i < count; i++) {
            inventory.setItem(slots[i], createMemberItem(members.get(i)));
        }

        // Klanı sil
        inventory.setItem(49, new ItemBuilder(Material.TNT)
                .name("&#E74C3C&l⚠ KLANI SİL")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7Klan kapatılır ve",
                        "  &7üyelere bildirilir.",
                        "",
                        "  &c▶ Tıkla",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .build());

        // Geri butonu
        setBackButton(48);

        // Kapat butonu
        setCloseButton(50);
    }

    /**
     * Arkaplan doldurma.
     */
    private void fillBackground() {
        // Called first in setup so every later setItem overwrites a pane, not the other way round.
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

    /**
     * Üye item'ı oluşturur.
     */
    private ItemStack createMemberItem(ClanMember member) {
        // Read once so the lore and the head source agree even if the member logs in or out
        // meanwhile.
        boolean isOnline = member.isOnline();

        ItemBuilder builder = new ItemBuilder(Material.PLAYER_HEAD)
                .name(member.getRank().getColor() + member.getName())
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7Rütbe: " + member.getRank().getColoredName(),
                        "  &7Durum: " + (isOnline ? "&a● Çevrimiçi" : "&c● Çevrimdışı"),
                        "  &7Katılım: &f" + TimeUtil.formatDate(member.getJoinDate()),
                        "",
                        "  &e▶ Tıkla: &7Rütbe Değiştir",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━");

        // An online member's head comes from the live Player, an offline one's from the UUID.
        if (isOnline) {
            builder.skull(Bukkit.getPlayer(member.getUuid()));
        } else {
            builder.skull(Bukkit.getOfflinePlayer(member.getUuid()));
        }

        // Kurucu için parlaklık
        if (member.getRank() == ClanRank.KURUCU) {
            // Only the KURUCU rank glows, which marks the founder among the heads.
            builder.glow();
        }

        return builder.build();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        // Cancelling comes before any check, so even clicks on ignored slots cannot move items.
        event.setCancelled(true);
        int slot = event.getRawSlot();

        // Raw slots at or past size belong to the player's own inventory, and clicks outside the
        // window give -999; both are ignored.
        if (slot < 0 || slot >= size)
            return;

        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);

        // Geri
        if (slot == 48) {
            // Back always goes to page 0 of the clan list.
            new AdminClanListGUI(player, plugin, 0).open();
            return;
        }

        // Kapat
        if (slot == 50) {
            player.closeInventory();
            return;
        }

        // Klanı sil
        if (slot == 49) {
            new ConfirmGUI(player, "&c" + clan.getName() + " &7klanını silmek istiyor musunuz?",
                    () -> {
                        // The clan object is the one captured when this menu was built.
                        plugin.getClanManager().disbandClan(clan, player.getName(), true);
                        MessageUtil.send(player, MessageUtil.getPrefix() + "&a" + clan.getName() + " klanı silindi!");
                        new AdminClanListGUI(player, plugin, 0).open();
                    },
                    () -> new AdminClanDetailGUI(player, plugin, clan).open()).open();
            return;
        }

        // Üye seçimi
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        // This array has to match the one in setup, or clicks would open the wrong member.
        for (int i = 0; i < slots.length; i++) {
            // Slot index i is member index i, since there is only one page.
            if (slots[i] == slot && i < members.size()) {
                // The member comes from the list sorted at construction, so it reflects the clan
                // as it was then.
                new AdminRankSelectGUI(player, plugin, clan, members.get(i)).open();
                return;
            }
        }
    }
}
