/*
 * Shows a clan's pending alliance requests in a three-row menu and lets the viewer accept a
 * request with a left click or reject it with a right click. The constructor snapshots the
 * requesting clan names. setup lays them out one per slot starting at slot 10, and handleClick
 * maps a clicked slot back into that same snapshot by subtracting 10. Accepting or rejecting
 * clears the request on both clans. Either outcome then opens a fresh instance, so the layout
 * rebuilds from the clan's current list. Slot 22 leads back to the alliance menu.
 */
package com.telvodex.gui;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.utils.ItemBuilder;
import com.telvodex.utils.MessageUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * İttifak istekleri GUI'si.
 */
public class AllyRequestsGUI extends BaseGUI {

    private final TelvoDex plugin;
    private final Clan clan;
    private final List<String> requests;

    public AllyRequestsGUI(Player player, TelvoDex plugin, Clan clan) {
        super(player, "&e📬 Bekleyen İstekler", 3);
        this.plugin = plugin;
        this.clan = clan;
        // Copies the requests when the menu is built, so a clicked slot maps to an index in this
        // snapshot even if the clan's list changes while the menu is open. Requests whose clan no
        // longer resolves are left out, as setup shows none of them.
        this.requests = new ArrayList<>(clan.getAllyRequests());
        this.requests.removeIf(requestClanName -> plugin.getClanManager().getClan(requestClanName) == null);
    }

    @Override
    public void setup() {
        fillBorder();

        // Request items go in slots 10 to 16, the middle row inside the border; the slot < 17
        // check caps the display at seven, so an eighth request is neither shown nor clickable.
        int slot = 10;
        for (String requestClanName : requests) {
            Clan requestClan = plugin.getClanManager().getClan(requestClanName);
            // The clan is resolved again here because it may have disappeared since construction;
            // a skipped entry does not advance slot.
            if (requestClan != null && slot < 17) {
                inventory.setItem(slot, new ItemBuilder(Material.PAPER)
                        .name("&e🤝 " + requestClan.getName())
                        .lore("&8━━━━━━━━━━━━━━━━━━━━━━",
                                "",
                                "&7Etiket: &e[" + requestClan.getTag() + "]",
                                "&7Üyeler: &e" + requestClan.getMemberCount(),
                                "",
                                "&a▶ Sol Tık: &7Kabul Et",
                                "&c▶ Sağ Tık: &7Reddet",
                                "&8━━━━━━━━━━━━━━━━━━━━━━")
                        .build());
                slot++;
            }
        }

        // With an empty snapshot, a gray placeholder goes in slot 13, the centre of the middle
        // row.
        if (requests.isEmpty()) {
            inventory.setItem(13, new ItemBuilder(Material.GRAY_DYE)
                    .name("&7Bekleyen İstek Yok")
                    .build());
        }

        // Slot 22 is the centre of the bottom border row; handleClick tests this same number.
        setBackButton(22);
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        // Cancelling stops the player from taking or moving the display items.
        event.setCancelled(true);
        int slot = event.getRawSlot();

        // A click outside the window gives a negative raw slot, and raw slots at or beyond size
        // belong to the player's own inventory; both are ignored.
        if (slot < 0 || slot >= size)
            return;

        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);

        if (slot == 22) {
            new AllianceGUI(player, plugin, clan).open();
            return;
        }

        if (slot >= 10 && slot < 17) {
            // Example: clicking slot 12 gives index 2, the third name in the snapshot; the size
            // check ignores empty slots in the row when fewer than seven requests exist.
            int index = slot - 10;
            if (index < requests.size()) {
                String requestClanName = requests.get(index);
                // The clan is looked up by name at click time, so a clan deleted after the menu
                // opened leaves both lists untouched.
                Clan requestClan = plugin.getClanManager().getClan(requestClanName);

                if (requestClan != null) {
                    if (event.isLeftClick()) {
                        // Kabul Et
                        clan.removeAllyRequest(requestClanName);
                        // Both sides are cleared: this clan's incoming request and the requester's
                        // outgoing pending entry, and only then is the alliance recorded through
                        // the clan manager.
                        requestClan.removePendingAllyRequest(clan.getName());
                        plugin.getClanManager().addAlly(clan, requestClan);

                        // Each clan gets the same message key, with the other clan's name filled
                        // into the clan placeholder.
                        clan.broadcast(MessageUtil.getPrefix()
                                + MessageUtil.getMessage("alliance.accepted", "clan", requestClan.getName()));
                        requestClan.broadcast(MessageUtil.getPrefix()
                                + MessageUtil.getMessage("alliance.accepted", "clan", clan.getName()));
                        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
                    } else if (event.isRightClick()) {
                        // Reddet
                        clan.removeAllyRequest(requestClanName);
                        requestClan.removePendingAllyRequest(clan.getName());
                        MessageUtil.sendMessage(player, "alliance.rejected");
                    }
                    // A new instance takes a new snapshot, so the handled request drops out; a
                    // click that is neither left nor right also lands here and just redraws the
                    // menu.
                    new AllyRequestsGUI(player, plugin, clan).open();
                }
            }
        }
    }
}
