/*
 * Shows a three-row menu of the clan ranks the viewing member may give to a target member, and
 * applies the one that is clicked. setup places one helmet item for each eligible rank, starting
 * at slot 10. handleClick repeats the same filter to map a clicked slot back to a rank, so both
 * loops must keep the same order and the same conditions or clicks will pick the wrong rank. A
 * rank that differs from the target's current one is saved through the clan manager and announced,
 * and then the member management menu reopens.
 */
package com.telvodex.gui;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.models.ClanMember;
import com.telvodex.models.ClanRank;
import com.telvodex.utils.ItemBuilder;
import com.telvodex.utils.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

public class RankSelectGUI extends BaseGUI {
    
    private final TelvoDex plugin;
    private final Clan clan;
    private final ClanMember targetMember;
    private final ClanMember viewerMember;
    
    public RankSelectGUI(Player player, TelvoDex plugin, Clan clan, ClanMember targetMember) {
        super(player, MessageUtil.getMessage("gui.rank-select"), 3);
        this.plugin = plugin;
        this.clan = clan;
        this.targetMember = targetMember;
        // The viewer is looked up in the clan by the opener's UUID, and setup and handleClick use
        // it without a null check, so the menu must only be opened by a member of this clan.
        this.viewerMember = clan.getMember(player.getUniqueId());
    }
    
    @Override
    public void setup() {
        fillBorder();
        
        // Slot 10 is the first inner slot of the second row. The switch below covers exactly five
        // ranks and KURUCU is skipped, so at most four items are placed, in slots 10 to 13.
        int slot = 10;
        for (ClanRank rank : ClanRank.values()) {
            if (rank == ClanRank.KURUCU) continue;
            // Only ranks whose weight is strictly below the viewer's are offered. For example, a
            // viewer of weight 3 sees ranks of weight 2 or less, and a rank of equal weight is
            // hidden too.
            if (viewerMember.getRank().getWeight() <= rank.getWeight()) continue;
            
            // The target's current rank is still listed, marked and glowing, but clicking it
            // changes nothing because of the check in handleClick.
            boolean isCurrentRank = targetMember.getRank() == rank;
            
            Material material = getMaterialForRank(rank);
            ItemBuilder builder = new ItemBuilder(material)
                .name(rank.getColoredName())
                .lore(
                    "&8━━━━━━━━━━━━━━━━━━━━━━",
                    "",
                    "&7Yetki Seviyesi: &e" + rank.getWeight(),
                    "",
                    rank.canInvite() ? "&a✔ Davet edebilir" : "&c✖ Davet edemez",
                    rank.canKick() ? "&a✔ Atabilir" : "&c✖ Atamaz",
                    rank.canPromote() ? "&a✔ Rütbe verebilir" : "&c✖ Rütbe veremez",
                    rank.canAnnounce() ? "&a✔ Duyuru yapabilir" : "&c✖ Duyuru yapamaz",
                    "",
                    isCurrentRank ? "&c● Mevcut Rütbe" : "&a▶ Tıkla",
                    "&8━━━━━━━━━━━━━━━━━━━━━━"
                );
            
            if (isCurrentRank) {
                builder.glow();
            }
            
            inventory.setItem(slot, builder.build());
            slot++;
        }
        
        setBackButton(22);
    }
    
    private Material getMaterialForRank(ClanRank rank) {
        // The switch expression names every constant, so adding a rank to ClanRank requires a case
        // here or the code will not compile.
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
        // Cancelled first so that no click can move items, including clicks that are ignored
        // below.
        event.setCancelled(true);
        int slot = event.getRawSlot();
        
        // A raw slot outside the menu's size means a click in the player's own inventory or
        // outside the window.
        if (slot < 0 || slot >= size) return;
        
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);
        
        if (slot == 22) {
            new MemberManagementGUI(player, plugin, clan, 0).open();
            return;
        }
        
        ClanRank selectedRank = null;
        // The slot is turned into a position in the filtered list. For example, slot 12 gives
        // index 2, the third listed rank. Border slots such as 9 (index -1) or 17 (index 7) match
        // nothing and leave selectedRank null.
        int index = slot - 10;
        int rankIndex = 0;
        
        for (ClanRank rank : ClanRank.values()) {
            if (rank == ClanRank.KURUCU) continue;
            if (viewerMember.getRank().getWeight() <= rank.getWeight()) continue;
            
            if (rankIndex == index) {
                selectedRank = rank;
                break;
            }
            rankIndex++;
        }
        
        // A click on an empty slot or on the rank the target already holds does nothing more than
        // the click sound.
        if (selectedRank != null && selectedRank != targetMember.getRank()) {
            plugin.getClanManager().updateMemberRank(clan, targetMember.getUuid(), selectedRank);
            
            // The announced name is read from the message config under "ranks.<configKey>", not
            // from the enum's display name.
            String rankName = MessageUtil.getMessage("ranks." + selectedRank.getConfigKey());
            clan.broadcast(MessageUtil.getPrefix() + 
                MessageUtil.getMessage("clan.rank-changed", "player", targetMember.getName(), "rank", rankName));
            
            Player targetPlayer = Bukkit.getPlayer(targetMember.getUuid());
            // The personal notice and level-up sound are skipped when the target is offline or is
            // the viewer.
            if (targetPlayer != null && !targetPlayer.equals(player)) {
                MessageUtil.sendMessage(targetPlayer, "clan.your-rank-changed", "rank", rankName);
                targetPlayer.playSound(targetPlayer.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
            }
            
            // The management menu always reopens at page 0.
            new MemberManagementGUI(player, plugin, clan, 0).open();
        }
    }
}
