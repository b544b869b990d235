/*
 * Two handlers listen to the same player damage event. The HIGH handler cancels hits between
 * members of the same clan, or of allied clans, as the config allows. The MONITOR handler skips
 * cancelled events and records a kill and a death when a hit would take the victim to zero health.
 * getAttacker treats both direct hits and arrows or other projectiles shot by a player as coming
 * from that player. Because of ignoreCancelled, hits blocked by the first handler are never
 * counted by the second.
 */
package com.telvodex.listeners;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.models.ClanMember;
import com.telvodex.utils.MessageUtil;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class CombatListener implements Listener {
    
    private final TelvoDex plugin;
    
    public CombatListener(TelvoDex plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player victim)) return;
        
        Player attacker = getAttacker(event);
        if (attacker == null) return;
        
        // Attackers with the bypass permission are never blocked by clan rules.
        if (attacker.hasPermission("telvodex.bypass.pvp")) return;
        
        Clan attackerClan = plugin.getClanManager().getPlayerClan(attacker);
        Clan victimClan = plugin.getClanManager().getPlayerClan(victim);
        
        // If either player has no clan, PvP proceeds normally.
        if (attackerClan == null || victimClan == null) return;
        
        // Same-clan blocking is on by default. The return stops a player's own clan from also
        // being checked as an ally.
        if (attackerClan.equals(victimClan)) {
            if (plugin.getConfig().getBoolean("pvp.block-clan-pvp", true)) {
                event.setCancelled(true);
                if (plugin.getConfig().getBoolean("pvp.show-blocked-message", true)) {
                    MessageUtil.sendMessage(attacker, "pvp.clan-member-blocked");
                }
            }
            return;
        }
        
        // Alliances are matched by the victim clan's name. Ally blocking defaults to false, so
        // allies can fight unless the config enables it.
        if (attackerClan.isAlly(victimClan.getName())) {
            if (plugin.getConfig().getBoolean("pvp.block-ally-pvp", false)) {
                event.setCancelled(true);
                if (plugin.getConfig().getBoolean("pvp.show-blocked-message", true)) {
                    MessageUtil.sendMessage(attacker, "pvp.ally-blocked");
                }
            }
        }
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerKill(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player victim)) return;
        // Health minus final damage decides a kill. For example, 6.0 health and 8.0 damage gives
        // -2.0 and counts, while 6.0 and 5.0 leaves 1.0 and returns.
        if (victim.getHealth() - event.getFinalDamage() > 0) return;
        
        Player attacker = getAttacker(event);
        if (attacker == null) return;
        
        Clan attackerClan = plugin.getClanManager().getPlayerClan(attacker);
        Clan victimClan = plugin.getClanManager().getPlayerClan(victim);
        
        // Kill and death are counted separately, so a victim still gains a death when the attacker
        // has no clan, and the reverse.
        if (attackerClan != null) {
            ClanMember attackerMember = attackerClan.getMember(attacker.getUniqueId());
            if (attackerMember != null) {
                attackerMember.addKill();
            }
        }
        
        if (victimClan != null) {
            ClanMember victimMember = victimClan.getMember(victim.getUniqueId());
            if (victimMember != null) {
                victimMember.addDeath();
            }
        }
    }
    
    /**
     * Returns null for mobs and for projectiles not shot by a player, and those hits are ignored
     * by both handlers.
     */
    private Player getAttacker(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player damager) {
            return damager;
        }
        
        if (event.getDamager() instanceof Projectile projectile) {
            if (projectile.getShooter() instanceof Player shooter) {
                return shooter;
            }
        }
        
        return null;
    }
}
