/*
 * Shows a clan's alliances to one of its members. The header counts current allies, incoming
 * requests and sent requests, and up to seven ally clans fill slots 19–25. Members whose rank
 * canManageAlliance also get buttons to propose a new alliance (slot 0) and to view incoming
 * requests (slot 8). The viewer's member record is looked up once in the constructor, and its rank
 * controls both which buttons are drawn and which clicks handleClick accepts. To end an alliance,
 * handleClick rebuilds the ally list with the same filter setup uses, maps the slot to an ally,
 * and asks for confirmation through a ConfirmGUI that reopens a new AllianceGUI whether the admin
 * confirms or cancels.
 */
package com.telvodex.gui;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.models.ClanMember;
import com.telvodex.utils.ItemBuilder;
import com.telvodex.utils.MessageUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class AllianceGUI extends BaseGUI {
    
    private final TelvoDex plugin;
    private final Clan clan;
    private final ClanMember viewerMember;
    
    public AllianceGUI(Player player, TelvoDex plugin, Clan clan) {
        super(player, "&#00FF00🤝 &8İttifaklar", 5);
        this.plugin = plugin;
        this.clan = clan;
        // The record is found by the viewing player's UUID, and every permission check in this
        // menu reads its rank.
        this.viewerMember = clan.getMember(player.getUniqueId());
    }
    
    @Override
    public void setup() {
        fillBackground();
        
        // Başlık
        inventory.setItem(4, new ItemBuilder(Material.SHIELD)
            .name("&#00FF00&l🤝 İTTİFAKLAR")
            .lore(
                "&8━━━━━━━━━━━━━━━━━━━━━━━━",
                "",
                "  &7Mevcut İttifak: &e" + clan.getAllies().size(),
                "  &7Bekleyen İstek: &e" + clan.getAllyRequests().size(),
                "  &7Gönderilen: &e" + clan.getPendingAllyRequests().size(),
                "",
                "&8━━━━━━━━━━━━━━━━━━━━━━━━"
            )
            .glow()
            .build());
        
        // Yeni ittifak teklifi gönder
        if (viewerMember.getRank().canManageAlliance()) {
            // handleClick repeats the rank check for slot 0, because for other members this slot
            // holds only a green pane.
            inventory.setItem(0, new ItemBuilder(Material.LIME_DYE)
                .name("&#00FF00&l➕ YENİ İTTİFAK")
                .lore(
                    "&8━━━━━━━━━━━━━━━━━━━━━━━━",
                    "",
                    "  &7Başka bir klana",
                    "  &7ittifak teklifi gönderin!",
                    "",
                    "  &#FFD700▶ Tıkla",
                    "&8━━━━━━━━━━━━━━━━━━━━━━━━"
                )
                .glow()
                .build());
            
            // Gelen istekler
            if (!clan.getAllyRequests().isEmpty()) {
                // This is drawn only when requests exist. handleClick checks for emptiness too, so
                // a plain pane at slot 8 does nothing.
                inventory.setItem(8, new ItemBuilder(Material.BELL)
                    .name("&#FFD700&l📬 BEKLEYEN İSTEKLER &8(&e" + clan.getAllyRequests().size() + "&8)")
                    .lore(
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7Size gelen ittifak",
                        "  &7isteklerini görüntüleyin!",
                        "",
                        "  &#FFD700▶ Tıkla",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━"
                    )
                    .glow()
                    .build());
            }
        }
        
        // Mevcut ittifaklar
        int slot = 19;
        // Allies are stored as names and resolved through the clan manager. A name with no clan
        // uses no slot, so the shown allies stay next to each other.
        for (String allyName : clan.getAllies()) {
            Clan allyClan = plugin.getClanManager().getClan(allyName);
            // The slot < 26 limit caps the row at seven. With nine allies that resolve, only the
            // first seven appear, in slots 19–25.
            if (allyClan != null && slot < 26) {
                inventory.setItem(slot, createAllyItem(allyClan));
                slot++;
            }
        }
        
        // This checks the raw name list. If names exist but none resolve to a clan, the row is
        // left as background with no marker.
        if (clan.getAllies().isEmpty()) {
            // The marker at 22 sits inside the ally row and is drawn only when there are no ally
            // names at all.
            inventory.setItem(22, new ItemBuilder(Material.GRAY_DYE)
                .name("&7İttifak Yok")
                .lore("&7Henüz ittifak kurulmamış.")
                .build());
        }
        
        // Navigasyon
        setBackButton(36);
        setCloseButton(44);
    }
    
    /**
     * The dark fill covers every slot, then the top row is repainted lime, under the header and
     * any buttons at slots 0 and 8.
     */
    private void fillBackground() {
        ItemStack darkPane = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        ItemStack greenPane = new ItemBuilder(Material.LIME_STAINED_GLASS_PANE).name(" ").build();
        
        for (int i = 0; i < size; i++) {
            inventory.setItem(i, darkPane);
        }
        for (int i = 0; i < 9; i++) {
            inventory.setItem(i, greenPane);
        }
    }
    
    private ItemStack createAllyItem(Clan allyClan) {
        List<String> lore = new ArrayList<>();
        lore.add("&8━━━━━━━━━━━━━━━━━━━━━━━━");
        lore.add("");
        lore.add("  &7Etiket: &e[" + allyClan.getTag() + "]");
        lore.add("  &7Üyeler: &a" + allyClan.getOnlineMemberCount() + "&7/&e" + allyClan.getMemberCount());
        lore.add("  &7Kurucu: &6" + (allyClan.getLeader() != null ? allyClan.getLeader().getName() : "&7Yok"));
        lore.add("");
        
        // The hint appears only for members whose right clicks handleClick will act on.
        if (viewerMember.getRank().canManageAlliance()) {
            lore.add("  &c▶ Sağ Tık: &7İttifakı Sonlandır");
        }
        
        lore.add("&8━━━━━━━━━━━━━━━━━━━━━━━━");
        
        return new ItemBuilder(Material.LIME_BANNER)
            .name("&#00FF00&l🤝 " + allyClan.getName())
            .lore(lore)
            .build();
    }
    
    @Override
    public void handleClick(InventoryClickEvent event) {
        event.setCancelled(true);
        int slot = event.getRawSlot();
        
        // Raw slots outside this menu, including negative ones, are ignored once the click has
        // been cancelled.
        if (slot < 0 || slot >= size) return;
        
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1f);
        
        // Yeni ittifak teklifi
        if (slot == 0 && viewerMember.getRank().canManageAlliance()) {
            // ClanSelectGUI receives this clan, so the proposal is sent on its behalf.
            new ClanSelectGUI(player, plugin, clan).open();
            return;
        }
        
        // Gelen istekler
        if (slot == 8 && !clan.getAllyRequests().isEmpty() && viewerMember.getRank().canManageAlliance()) {
            new AllyRequestsGUI(player, plugin, clan).open();
            return;
        }
        
        // Navigasyon
        if (slot == 36) {
            // The back button goes to the main menu, not to a clan view.
            new MainMenuGUI(player, plugin).open();
            return;
        }
        if (slot == 44) {
            player.closeInventory();
            return;
        }
        
        // İttifak yönetimi
        if (slot >= 19 && slot < 26 && event.isRightClick() && viewerMember.getRank().canManageAlliance()) {
            // Slot 19 is the first shown ally, so slot 22 maps to index 3. Names with no clan are
            // dropped as setup skips them. Left clicks on allies do nothing.
            int index = slot - 19;
            // Filtering a copy keeps the clan's own ally collection unchanged. It drops the same
            // unresolved names setup skipped, so index 0 is the ally drawn at slot 19.
            List<String> allies = new ArrayList<>(clan.getAllies());
            allies.removeIf(allyName -> plugin.getClanManager().getClan(allyName) == null);
            // Slots past the resolved allies, such as an empty background slot, are ignored.
            if (index < allies.size()) {
                String allyName = allies.get(index);
                Clan allyClan = plugin.getClanManager().getClan(allyName);
                if (allyClan != null) {
                    new ConfirmGUI(player, "&c" + allyClan.getName() + " &7ile ittifakı sonlandırmak istiyor musunuz?",
                        () -> {
                            // After removeAlly, both clans are told. Each message names the other
                            // clan.
                            plugin.getClanManager().removeAlly(clan, allyClan);
                            clan.broadcast(MessageUtil.getPrefix() + MessageUtil.getMessage("alliance.removed",
                                "clan", allyClan.getName()));
                            allyClan.broadcast(MessageUtil.getPrefix() + MessageUtil.getMessage("alliance.removed",
                                "clan", clan.getName()));
                            // A new instance is opened so the header counts and ally row show the
                            // removal.
                            new AllianceGUI(player, plugin, clan).open();
                        },
                        () -> new AllianceGUI(player, plugin, clan).open()
                    ).open();
                }
            }
        }
    }
}
