/*
 * Tracks clan invitations in memory: pendingInvites holds at most one invite per invited player,
 * and invitedPlayers indexes which players each inviter has invited. createInvite writes both
 * maps, removeInvite and the periodic cleanup trim the index, and getInvite drops an expired
 * invite as it reads it. The constructor starts the cleanup timer, so building the manager
 * registers a repeating scheduler task.
 */
package com.telvodex.managers;

import com.telvodex.TelvoDex;
import com.telvodex.models.ClanInvite;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;

public class InviteManager {

    private final TelvoDex plugin;
    private final Map<UUID, ClanInvite> pendingInvites;
    private final Map<UUID, Set<UUID>> invitedPlayers; // clan inviter ID -> invited player IDs

    public InviteManager(TelvoDex plugin) {
        this.plugin = plugin;
        this.pendingInvites = new ConcurrentHashMap<>();
        this.invitedPlayers = new ConcurrentHashMap<>();
        
        // Temizleme görevi
        startCleanupTask();
    }

    /**
     * 600 ticks at 20 ticks per second gives the 30-second period, first run included. Expired
     * invites are removed first so the index pass then drops every target with no live invite.
     */
    private void startCleanupTask() {
        // Her 30 saniyede bir süresi dolan davetleri temizle
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            pendingInvites.entrySet().removeIf(entry -> entry.getValue().isExpired());
            
            // Davetli listelerini temizle
            for (Map.Entry<UUID, Set<UUID>> entry : invitedPlayers.entrySet()) {
                entry.getValue().removeIf(targetId -> {
                    ClanInvite invite = pendingInvites.get(targetId);
                    return invite == null || invite.isExpired();
                });
            }
        }, 600L, 600L); // 30 saniye
    }

    public void createInvite(UUID inviterId, String inviterName, UUID targetId, String clanName) {
        long expireTime = plugin.getConfig().getLong("clan.invite-expire-time", 60);
        ClanInvite invite = new ClanInvite(inviterId, inviterName, targetId, clanName, expireTime);
        
        // A new invite replaces any earlier one to the same target, because the map is keyed by
        // the target.
        pendingInvites.put(targetId, invite);
        invitedPlayers.computeIfAbsent(inviterId, k -> ConcurrentHashMap.newKeySet()).add(targetId);
    }

    /**
     * hasInvite goes through here too, so a mere check also purges an expired invite.
     */
    public ClanInvite getInvite(UUID targetId) {
        ClanInvite invite = pendingInvites.get(targetId);
        if (invite != null && invite.isExpired()) {
            removeInvite(targetId);
            return null;
        }
        return invite;
    }

    public boolean hasInvite(UUID targetId) {
        return getInvite(targetId) != null;
    }

    public void removeInvite(UUID targetId) {
        ClanInvite invite = pendingInvites.remove(targetId);
        if (invite != null) {
            Set<UUID> invited = invitedPlayers.get(invite.getInviterId());
            if (invited != null) {
                invited.remove(targetId);
            }
        }
    }

    /**
     * The index entry alone is not trusted: the pending invite must still be live and from this
     * inviter, since a later invite from someone else replaces it in pendingInvites.
     */
    public boolean hasAlreadyInvited(UUID inviterId, UUID targetId) {
        Set<UUID> invited = invitedPlayers.get(inviterId);
        if (invited == null) return false;
        
        // Eğer davet varsa ve geçerliyse true döndür
        if (invited.contains(targetId)) {
            ClanInvite invite = pendingInvites.get(targetId);
            return invite != null && !invite.isExpired() && invite.getInviterId().equals(inviterId);
        }
        return false;
    }

    /**
     * Clears pendingInvites only; leftover index entries read as false in hasAlreadyInvited and
     * are trimmed by the next cleanup run.
     */
    public void clearInvitesFromClan(String clanName) {
        pendingInvites.entrySet().removeIf(entry -> 
            entry.getValue().getClanName().equalsIgnoreCase(clanName));
    }
}
