/*
 * Lists a clan's members in a paged 6-row chest menu, sorted by rank weight and then by name. A
 * viewer with enough rank can open the rank menu with a left click or kick a member, after
 * confirmation, with a right click. The constructor copies and sorts the members once and looks up
 * the viewer's own membership; setup draws up to 21 head icons and the bottom navigation row, and
 * handleClick maps raw slots back to list indices with the same layout. The rank and permission
 * tests that decide which action lines an icon shows are repeated on click, so an action that
 * isn't shown cannot be triggered.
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
 * Üye yönetim menüsü
 */
public class MemberManagementGUI extends BaseGUI {
    
    private final TelvoDex plugin;
    private final Clan clan;
    private final int page;
    /**
     * A copy of the member map's values, so sorting it leaves the clan's own map untouched.
     */
    private final List<ClanMember> members;
    /**
     * The viewer's own membership, looked up by UUID; when it is null, no icon shows action lines
     * and every member click returns early.
     */
    private final ClanMember viewerMember;
    
    public MemberManagementGUI(Player player, TelvoDex plugin, Clan clan, int page) {
        super(player, MessageUtil.getMessage("gui.members"), 6);
        this.plugin = plugin;
        this.clan = clan;
        this.page = page;
        this.viewerMember = clan.getMember(player.getUniqueId());
        this.members = new ArrayList<>(clan.getMembers().values());
        
        // Rütbeye göre sırala
        members.sort((a, b) -> {
            // Comparing b before a puts the larger rank weight first; equal ranks fall back to
            // name order ignoring case, so "alice" comes before "Bob".
            int rankCompare = Integer.compare(b.getRank().getWeight(), a.getRank().getWeight());
            if (rankCompare != 0) return rankCompare;
            return a.getName().compareToIgnoreCase(b.getName());
        });
    }
    
    @Override
    public void setup() {
        fillBorder();
        
        // Üye slotları
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        // Each page holds 21 members: with 50 members, page 2 starts at index 42 and ends at 50,
        // filling slots 10 to 16 and 19.
        int startIndex = page * slots.length;
        int endIndex = Math.min(startIndex + slots.length, members.size());
        
        for (int i = startIndex; i < endIndex; i++) {
            ClanMember member = members.get(i);
            int slotIndex = i - startIndex;
            
            if (slotIndex < slots.length) {
                inventory.setItem(slots[slotIndex], createMemberItem(member));
            }
        }
        
        // Sayfalama
        int totalPages = (int) Math.ceil((double) members.size() / slots.length);
        if (page > 0) {
            inventory.setItem(45, ItemBuilder.previousPage());
        }
        
        // With 50 members there are ceil(50/21) = 3 pages, so page 2 reads "3/3"; an empty list
        // still shows "1/1", and the lore gives the total member count.
        inventory.setItem(49, new ItemBuilder(Material.PAPER)
            .name("&eSayfa: &f" + (page + 1) + "/" + Math.max(1, totalPages))
            .lore("&7Toplam Üye: &e" + members.size())
            .build());
        
        if (page < totalPages - 1) {
            inventory.setItem(53, ItemBuilder.nextPage());
        }
        
        setBackButton(48);
        setCloseButton(50);
    }
    
    private ItemStack createMemberItem(ClanMember member) {
        boolean isOnline = member.isOnline();
        String onlineStatus = isOnline ? "&a● Çevrimiçi" : "&c● Çevrimdışı";
        
        List<String> lore = new ArrayList<>();
        lore.add("&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        lore.add("");
        lore.add("&7Rütbe: " + member.getRank().getColoredName());
        lore.add("&7Durum: " + onlineStatus);
        lore.add("&7Katılım: &f" + TimeUtil.formatDate(member.getJoinDate()));
        lore.add("");
        lore.add("&7K/D: &a" + member.getKills() + "&7/&c" + member.getDeaths() + " &8(" + member.getKDR() + ")");
        lore.add("");
        
        // Yetki kontrolüne göre aksiyonlar
        if (viewerMember != null && viewerMember.getRank().canPromote() && !member.getUuid().equals(player.getUniqueId())) {
            if (viewerMember.getRank().isHigherThan(member.getRank())) {
                lore.add("&e▶ Sol Tık: &7Rütbe Değiştir");
            }
        }
        
        if (viewerMember != null && viewerMember.getRank().canKick() && !member.getUuid().equals(player.getUniqueId())) {
            if (viewerMember.getRank().isHigherThan(member.getRank())) {
                lore.add("&c▶ Sağ Tık: &7Klandan At");
            }
        }
        
        lore.add("&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        
        ItemBuilder builder = new ItemBuilder(Material.PLAYER_HEAD)
            .name(member.getRank().getColor() + member.getName())
            .lore(lore);
        
        // Online members take their head from the live Player; everyone else is looked up as an
        // OfflinePlayer by UUID.
        if (isOnline) {
            builder.skull(Bukkit.getPlayer(member.getUuid()));
        } else {
            builder.skull(Bukkit.getOfflinePlayer(member.getUuid()));
        }
        
        // Kurucu için parlaklık
        if (member.getRank() == ClanRank.KURUCU) {
            builder.glow();
        }
        
        return builder.build();
    }
    
    @Override
    public void handleClick(InventoryClickEvent event) {
        // Cancelled first, so no click, even an ignored one, can take items out of the menu.
        event.setCancelled(true);
        
        int slot = event.getRawSlot();
        // Raw slots below 0 or at or beyond the menu size (the player's own inventory) do nothing.
        if (slot < 0 || slot >= size) return;
        
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1f);
        
        // Alt butonlar
        if (slot == 45 && page > 0) {
            new MemberManagementGUI(player, plugin, clan, page - 1).open();
            return;
        }
        
        // 21 must equal the slot array length, so this matches the condition under which setup
        // drew the next arrow.
        if (slot == 53 && page < (int) Math.ceil((double) members.size() / 21) - 1) {
            new MemberManagementGUI(player, plugin, clan, page + 1).open();
            return;
        }
        
        // Back leads to the main menu, unlike the back button of the alliance clan picker.
        if (slot == 48) {
            new MainMenuGUI(player, plugin).open();
            return;
        }
        
        if (slot == 50) {
            player.closeInventory();
            return;
        }
        
        // Üye seçimi
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        int slotIndex = -1;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == slot) {
                slotIndex = i;
                break;
            }
        }
        
        if (slotIndex >= 0) {
            // Example: on page 1, slot 20 is position 8, so memberIndex = 21 + 8 = 29; the size
            // check ignores empty slots.
            int memberIndex = page * slots.length + slotIndex;
            if (memberIndex < members.size()) {
                ClanMember clickedMember = members.get(memberIndex);
                
                if (clickedMember.getUuid().equals(player.getUniqueId())) {
                    return; // Kendine işlem yapamaz
                }
                
                if (viewerMember == null || !viewerMember.getRank().isHigherThan(clickedMember.getRank())) {
                    return; // Eşit veya daha yüksek rütbedeki üzerinde işlem yapamaz
                }
                
                // A click type whose permission the viewer's rank lacks falls through and does
                // nothing; middle and other clicks never act.
                if (event.isLeftClick() && viewerMember.getRank().canPromote()) {
                    // Rütbe değiştirme
                    new RankSelectGUI(player, plugin, clan, clickedMember).open();
                } else if (event.isRightClick() && viewerMember.getRank().canKick()) {
                    // Atma onayı
                    new ConfirmGUI(player, "&c" + clickedMember.getName() + " &7adlı üyeyi klandan atmak istiyor musunuz?",
                        () -> {
                            // Removal goes through the clan manager first; Bukkit.getPlayer
                            // returns null for an offline member, so only an online member gets
                            // the direct message before the clan-wide broadcast.
                            plugin.getClanManager().removeMember(clan, clickedMember.getUuid());
                            Player targetPlayer = Bukkit.getPlayer(clickedMember.getUuid());
                            if (targetPlayer != null) {
                                MessageUtil.sendMessage(targetPlayer, "clan.you-were-kicked", "clan", clan.getName());
                            }
                            clan.broadcast(MessageUtil.getPrefix() + MessageUtil.getMessage("clan.kicked", "player", clickedMember.getName()));
                            // The new instance rebuilds the list from the clan's current members
                            // and stays on the same page.
                            new MemberManagementGUI(player, plugin, clan, page).open();
                        },
                        () -> new MemberManagementGUI(player, plugin, clan, page).open()
                    ).open();
                }
            }
        }
    }
}
