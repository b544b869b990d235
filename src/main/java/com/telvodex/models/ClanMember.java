package com.telvodex.models;

import java.util.UUID;

import org.bukkit.Bukkit;

/**
 * One member of a clan with the rank and the kill and death counts kept for that player.
 */
public class ClanMember {

    private final UUID uuid;
    private String name;
    private ClanRank rank;
    private final long joinDate;
    private long lastOnline;
    private int kills;
    private int deaths;

    /**
     * A new member: join date and last online time are now.
     */
    public ClanMember(UUID uuid, String name, ClanRank rank) {
        this(uuid, name, rank, System.currentTimeMillis(), System.currentTimeMillis(), 0, 0);
    }

    /**
     * A member loaded from the database with its stored values.
     */
    public ClanMember(UUID uuid, String name, ClanRank rank, long joinDate, long lastOnline, int kills, int deaths) {
        this.uuid = uuid;
        this.name = name;
        this.rank = rank;
        this.joinDate = joinDate;
        this.lastOnline = lastOnline;
        this.kills = kills;
        this.deaths = deaths;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ClanRank getRank() {
        return rank;
    }

    public void setRank(ClanRank rank) {
        this.rank = rank;
    }

    public long getJoinDate() {
        return joinDate;
    }

    public long getLastOnline() {
        return lastOnline;
    }

    public void setLastOnline(long lastOnline) {
        this.lastOnline = lastOnline;
    }

    public int getKills() {
        return kills;
    }

    public int getDeaths() {
        return deaths;
    }

    public void addKill() {
        kills++;
    }

    public void addDeath() {
        deaths++;
    }

    /**
     * Kills per death, rounded to two decimals. With no deaths the kills alone are returned.
     */
    public double getKDR() {
        if (deaths == 0) return kills;
        return Math.round((double) kills / deaths * 100.0) / 100.0;
    }

    /**
     * Asks the server, so the answer follows joins and quits.
     */
    public boolean isOnline() {
        return Bukkit.getPlayer(uuid) != null;
    }
}
