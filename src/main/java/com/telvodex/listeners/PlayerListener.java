/*
 * Updates clan member records and tells online clanmates when a member joins or leaves the server.
 * On join, the member's last-online time and stored name are refreshed. On quit, the clan manager
 * records the last-online time for every leaving player. Join and quit notices are each controlled
 * by a config flag that defaults to on.
 */
package com.telvodex.listeners;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.models.ClanMember;
import com.telvodex.utils.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
    
    private final TelvoDex plugin;
    
    public PlayerListener(TelvoDex plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        
        Clan clan = plugin.getClanManager().getPlayerClan(player);
        if (clan == null) return;
        
        ClanMember member = clan.getMember(player.getUniqueId());
        if (member != null) {
            member.setLastOnline(System.currentTimeMillis());
            // The stored name is refreshed at each join, so a player who changed their account
            // name shows the current one.
            member.setName(player.getName());
        }
        
        if (plugin.getConfig().getBoolean("notifications.member-join-notify", true)) {
            for (ClanMember m : clan.getMembers().values()) {
                // Only members flagged online and resolvable through Bukkit get the notice, and
                // the player who joined is skipped.
                if (m.isOnline() && !m.getUuid().equals(player.getUniqueId())) {
                    Player onlineMember = Bukkit.getPlayer(m.getUuid());
                    if (onlineMember != null) {
                        MessageUtil.send(onlineMember, MessageUtil.getPrefix() + 
                            "&a" + player.getName() + " &7çevrimiçi oldu!");
                    }
                }
            }
        }
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        
        // This runs before the clan lookup, so it is called for every quitting player, whether or
        // not they are in a clan.
        plugin.getClanManager().updateLastOnline(player.getUniqueId());
        
        Clan clan = plugin.getClanManager().getPlayerClan(player);
        if (clan == null) return;
        
        if (plugin.getConfig().getBoolean("notifications.member-quit-notify", true)) {
            for (ClanMember m : clan.getMembers().values()) {
                // The UUID check keeps the player who is leaving out of their own quit notice.
                if (m.isOnline() && !m.getUuid().equals(player.getUniqueId())) {
                    Player onlineMember = Bukkit.getPlayer(m.getUuid());
                    if (onlineMember != null) {
                        MessageUtil.send(onlineMember, MessageUtil.getPrefix() + 
                            "&c" + player.getName() + " &7çevrimdışı oldu!");
                    }
                }
            }
        }
    }
}
