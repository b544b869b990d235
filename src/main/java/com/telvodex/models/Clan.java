/*
 * Keeps a clan's state in memory: plain fields with setters, a member map keyed by player id,
 * three sets of clan names for alliances, and a newest-first list of announcements. The getters
 * hand out the live collections, so a caller that changes them changes the clan itself. Each add
 * method for a name set checks for the name first, ignoring case, and skips it if it is already
 * there. The two broadcast methods look each member up on the server when they send, so only
 * members online at that moment get the text.
 */
package com.telvodex.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * One clan with its members, allies, alliance requests and announcements. The id stays -1 until
 * DatabaseManager.saveClan stores the clan and writes the generated id back.
 */
public class Clan {

    private int id;
    private final String name;
    private final String tag;
    private String description;
    /**
     * removeMember does not clear this, so it can still hold the id of a player who is no longer
     * in members.
     */
    private UUID leaderId;
    private long createdAt;
    private double balance;
    private int level;
    private int xp;

    /**
     * LinkedHashMap keeps insertion order, so listings and broadcasts follow the order members
     * were added; adding a member whose uuid is already present replaces that entry and keeps its
     * place.
     */
    private final Map<UUID, ClanMember> members;
    /**
     * Ally and request names are compared ignoring case: the database stores ally names
     * lowercased and players type clan names in any case.
     */
    private final Set<String> allies;
    private final Set<String> allyRequests; // Gelen istekler
    private final Set<String> pendingAllyRequests; // Gönderilen istekler
    /**
     * Newest first; DatabaseManager appends loaded announcements in that order.
     */
    private final List<ClanAnnouncement> announcements;

    public Clan(String name, String tag, UUID leaderId) {
        this.id = -1;
        this.name = name;
        this.tag = tag;
        this.leaderId = leaderId;
        // Creation time is now; a clan loaded from storage overwrites it through setCreatedAt.
        this.createdAt = System.currentTimeMillis();
        this.balance = 0;
        // A new clan starts at level 1 with 0 xp and 0 balance.
        this.level = 1;
        this.xp = 0;
        this.members = new LinkedHashMap<>();
        this.allies = new LinkedHashSet<>();
        this.allyRequests = new LinkedHashSet<>();
        this.pendingAllyRequests = new LinkedHashSet<>();
        this.announcements = new ArrayList<>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UUID getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(UUID leaderId) {
        this.leaderId = leaderId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getXp() {
        return xp;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }

    /**
     * Only xp changes here; level stays as it is until setLevel is called.
     */
    public void addXp(int amount) {
        this.xp += amount;
    }

    // === ÜYELER ===

    public Map<UUID, ClanMember> getMembers() {
        return members;
    }

    public void addMember(ClanMember member) {
        members.put(member.getUuid(), member);
    }

    public void removeMember(UUID uuid) {
        members.remove(uuid);
    }

    public ClanMember getMember(UUID uuid) {
        return members.get(uuid);
    }

    public int getMemberCount() {
        return members.size();
    }

    /**
     * Each member is checked through isOnline, which asks the server, so every call makes one
     * lookup per member.
     */
    public int getOnlineMemberCount() {
        int count = 0;
        for (ClanMember member : members.values()) {
            if (member.isOnline()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The member at leaderId, or null when that member is gone.
     */
    public ClanMember getLeader() {
        return members.get(leaderId);
    }

    // === İTTİFAKLAR ===

    public Set<String> getAllies() {
        return allies;
    }

    public void addAlly(String clanName) {
        // The check ignores case, so adding "kurtlar" while "Kurtlar" is stored does nothing and
        // the first spelling is kept.
        if (!isAlly(clanName)) {
            allies.add(clanName);
        }
    }

    public void removeAlly(String clanName) {
        // removeIf drops every stored name that matches ignoring case, not just one.
        allies.removeIf(ally -> ally.equalsIgnoreCase(clanName));
    }

    public boolean isAlly(String clanName) {
        return containsIgnoreCase(allies, clanName);
    }

    public Set<String> getAllyRequests() {
        return allyRequests;
    }

    public void addAllyRequest(String clanName) {
        if (!hasAllyRequest(clanName)) {
            allyRequests.add(clanName);
        }
    }

    public boolean hasAllyRequest(String clanName) {
        return containsIgnoreCase(allyRequests, clanName);
    }

    public void removeAllyRequest(String clanName) {
        allyRequests.removeIf(request -> request.equalsIgnoreCase(clanName));
    }

    public Set<String> getPendingAllyRequests() {
        return pendingAllyRequests;
    }

    public void addPendingAllyRequest(String clanName) {
        if (!hasPendingAllyRequest(clanName)) {
            pendingAllyRequests.add(clanName);
        }
    }

    public boolean hasPendingAllyRequest(String clanName) {
        return containsIgnoreCase(pendingAllyRequests, clanName);
    }

    public void removePendingAllyRequest(String clanName) {
        pendingAllyRequests.removeIf(request -> request.equalsIgnoreCase(clanName));
    }

    /**
     * A linear scan, because Set.contains compares case-sensitively and would not match "KURTLAR"
     * against "Kurtlar".
     */
    private static boolean containsIgnoreCase(Set<String> names, String clanName) {
        for (String name : names) {
            if (name.equalsIgnoreCase(clanName)) {
                return true;
            }
        }
        return false;
    }

    // === DUYURULAR ===

    public List<ClanAnnouncement> getAnnouncements() {
        return announcements;
    }

    /**
     * The new announcement goes first, keeping the list newest first.
     */
    public void addAnnouncement(ClanAnnouncement announcement) {
        announcements.add(0, announcement);
    }

    // === MESAJLAR ===

    /**
     * Sends the text to every online member.
     */
    public void broadcast(String message) {
        for (ClanMember member : members.values()) {
            Player player = Bukkit.getPlayer(member.getUuid());
            // getPlayer gives null for an offline member, who is skipped.
            if (player != null) {
                player.sendMessage(message);
            }
        }
    }

    /**
     * Sends the text to online members whose rank is at or above the given rank.
     */
    public void broadcastToRank(String message, ClanRank minRank) {
        for (ClanMember member : members.values()) {
            // Members below minRank are skipped before the server lookup; the order of ranks comes
            // from ClanRank.isHigherOrEqual.
            if (!member.getRank().isHigherOrEqual(minRank)) continue;
            Player player = Bukkit.getPlayer(member.getUuid());
            if (player != null) {
                player.sendMessage(message);
            }
        }
    }
}
