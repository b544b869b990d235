/*
 * Lets an admin set one clan member's rank by picking one of the ClanRank constants, drawn in a
 * row from slot 10 in declaration order. handleClick turns the clicked slot back into an index
 * into ClanRank.values(), so drawing and clicking both depend on that order. Choosing KURUCU first
 * demotes the previous leader to YONETICI and moves the leader id to the target. The target's rank
 * is then updated, the clan is saved, the members get a broadcast, and the admin returns to the
 * clan's detail view.
 */
package com.telvodex.gui;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.models.ClanMember;
import com.telvodex.models.ClanRank;
import com.telvodex.utils.ItemBuilder;
import com.telvodex.utils.MessageUtil;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class AdminRankSelectGUI extends BaseGUI {
    
    private final TelvoDex plugin;
    private final Clan clan;
    private final ClanMember targetMember;
    
    public AdminRankSelectGUI(Player player, TelvoDex plugin, Clan clan, ClanMember targetMember) {
        super(player, "&#FF0000🎖️ &8Rütbe Seç - " + targetMember.getName(), 3);
        this.plugin = plugin;
        this.clan = clan;
        this.targetMember = targetMember;
    }
    
    @Override
    public void setup() {
        fillBackground();
        
        // The slot rises by one per rank, so the five constants land in slots 10–14.
        int slot = 10;
        for (ClanRank rank : ClanRank.values()) {
            // This compares by identity, which is exact for enum constants.
            boolean isCurrentRank = targetMember.getRank() == rank;
            Material material = getMaterialForRank(rank);
            
            ItemBuilder builder = new ItemBuilder(material)
                .name(rank.getColoredName())
                .lore(
                    "&8━━━━━━━━━━━━━━━━━━━━━━━━",
                    "",
                    "&7Yetki Seviyesi: &e" + rank.getWeight(),
                    "",
                    rank.canInvite() ? "&a✔ Davet" : "&c✖ Davet",
                    rank.canKick() ? "&a✔ At" : "&c✖ At",
                    rank.canPromote() ? "&a✔ Rütbe" : "&c✖ Rütbe",
                    rank.canAnnounce() ? "&a✔ Duyuru" : "&c✖ Duyuru",
                    "",
                    isCurrentRank ? "&c● Mevcut Rütbe" : "&a▶ Tıkla",
                    "&8━━━━━━━━━━━━━━━━━━━━━━━━"
                );
            
            // The current rank glows. Clicking it is ignored in handleClick, so it is shown but
            // cannot be chosen.
            if (isCurrentRank) {
                builder.glow();
            }
            
            inventory.setItem(slot, builder.build());
            slot++;
        }
        
        // Slot 22 is in the bottom row, below the rank row.
        setBackButton(22);
    }
    
    private void fillBackground() {
        ItemStack darkPane = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        
        for (int i = 0; i < size; i++) {
            inventory.setItem(i, darkPane);
        }
    }
    
    private Material getMaterialForRank(ClanRank rank) {
        // A switch expression with no default compiles only if it covers every ClanRank constant.
        // A new rank needs a case here, and it also takes the next slot in the row.
        return switch (rank) {
            case YENI_UYE -> Material.LEATHER_HELMET;
            case UYE -> Material.CHAINMAIL_HELMET;
            case MODERATOR -> Material.IRON_HELMET;
            case YONETICI -> Material.DIAMOND_HELMET;
            case KURUCU -> Material.NETHERITE_HELMET;
        };
    }
    
    @Override
    public void handleClick(InventoryClickEvent event) {
        event.setCancelled(true);
        int slot = event.getRawSlot();
        
        if (slot < 0 || slot >= size) return;
        
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1f);
        
        // Geri
        if (slot == 22) {
            new AdminClanDetailGUI(player, plugin, clan).open();
            return;
        }
        
        // Rütbe seç
        ClanRank selectedRank = null;
        // Example: slot 12 gives index 2 and ranks[2]. Slots outside 10–14 leave selectedRank
        // null, so the click does nothing.
        int index = slot - 10;
        ClanRank[] ranks = ClanRank.values();
        if (index >= 0 && index < ranks.length) {
            selectedRank = ranks[index];
        }
        
        // Picking the member's current rank is a no-op, with no save or broadcast.
        if (selectedRank != null && selectedRank != targetMember.getRank()) {
            // Kurucu rütbesi özel işlem
            if (selectedRank == ClanRank.KURUCU) {
                // The old leader is read before setLeaderId moves the id. If the target already
                // leads, no one is demoted.
                ClanMember oldLeader = clan.getLeader();
                if (oldLeader != null && !oldLeader.getUuid().equals(targetMember.getUuid())) {
                    plugin.getClanManager().updateMemberRank(clan, oldLeader.getUuid(), ClanRank.YONETICI);
                }
                clan.setLeaderId(targetMember.getUuid());
            }
            
            // This runs for every chosen rank, after any leader change, so one saveClan call
            // stores both rank updates.
            plugin.getClanManager().updateMemberRank(clan, targetMember.getUuid(), selectedRank);
            plugin.getClanManager().saveClan(clan);
            
            // The display name comes from a message key built from the rank's config key and fills
            // the "rank" placeholder. The "player" placeholder gets the target's name.
            String rankDisplay = MessageUtil.getMessage("ranks." + selectedRank.getConfigKey());
            clan.broadcast(MessageUtil.getPrefix() + MessageUtil.getMessage("clan.rank-changed",
                "player", targetMember.getName(),
                "rank", rankDisplay));
            
            MessageUtil.send(player, MessageUtil.getPrefix() + "&a" + targetMember.getName() + " rütbesi değiştirildi!");
            
            // The detail view is rebuilt with the same Clan object, so it shows the ranks just
            // set.
            new AdminClanDetailGUI(player, plugin, clan).open();
        }
    }
}
