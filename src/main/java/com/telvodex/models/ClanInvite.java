package com.telvodex.models;

import java.util.UUID;

/**
 * An invite to one player, valid for expireSeconds from its creation. InviteManager keys it by the
 * target's id, so the invite itself does not keep it.
 */
public class ClanInvite {

    private final UUID inviterId;
    private final String inviterName;
    private final String clanName;
    private final long expireTime;

    public ClanInvite(UUID inviterId, String inviterName, UUID targetId, String clanName, long expireSeconds) {
        this.inviterId = inviterId;
        this.inviterName = inviterName;
        this.clanName = clanName;
        this.expireTime = System.currentTimeMillis() + expireSeconds * 1000;
    }

    public UUID getInviterId() {
        return inviterId;
    }

    public String getInviterName() {
        return inviterName;
    }

    public String getClanName() {
        return clanName;
    }

    /**
     * An expiry equal to now counts as over, as in CooldownManager.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() >= expireTime;
    }
}
