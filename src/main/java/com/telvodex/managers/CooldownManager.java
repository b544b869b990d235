/*
 * Tracks per-player cooldowns grouped by action name, holding an expiry time in epoch milliseconds
 * for each player under each action. setCooldown stores the current time plus a duration.
 * hasCooldown and getRemainingTime compare that expiry with the clock, and hasCooldown also drops
 * entries it finds expired. The state lives only in memory.
 */
package com.telvodex.managers;

import com.telvodex.TelvoDex;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CooldownManager {

    private final TelvoDex plugin;
    /**
     * Outer key is the action name; the inner map goes from player UUID to expiry time in
     * milliseconds.
     */
    private final Map<String, Map<UUID, Long>> cooldowns;

    public CooldownManager(TelvoDex plugin) {
        this.plugin = plugin;
        this.cooldowns = new ConcurrentHashMap<>();
    }

    /**
     * Cooldown ayarla
     * @param playerId Oyuncu UUID'si
     * @param action Cooldown türü
     * @param seconds Saniye cinsinden süre
     */
    public void setCooldown(UUID playerId, String action, long seconds) {
        // The inner map is created on first use, and a new call replaces any earlier expiry; for
        // example, 30 seconds stores now + 30000.
        cooldowns.computeIfAbsent(action, k -> new ConcurrentHashMap<>())
                .put(playerId, System.currentTimeMillis() + (seconds * 1000));
    }

    /**
     * Config'den cooldown ayarla
     */
    public void setCooldownFromConfig(UUID playerId, String action) {
        // The duration is read from "cooldowns.<action>" and defaults to 30 seconds when the key
        // is absent.
        long seconds = plugin.getConfig().getLong("cooldowns." + action, 30);
        setCooldown(playerId, action, seconds);
    }

    /**
     * Cooldown var mı kontrol et
     * @param playerId Oyuncu UUID'si
     * @param action Cooldown türü
     * @return Cooldown varsa true
     */
    public boolean hasCooldown(UUID playerId, String action) {
        Map<UUID, Long> actionCooldowns = cooldowns.get(action);
        if (actionCooldowns == null) return false;

        Long expireTime = actionCooldowns.get(playerId);
        if (expireTime == null) return false;

        // An expiry exactly equal to now counts as finished, and the stale entry is removed on the
        // spot.
        if (System.currentTimeMillis() >= expireTime) {
            actionCooldowns.remove(playerId);
            return false;
        }

        return true;
    }

    /**
     * Kalan süreyi al (saniye cinsinden)
     */
    public long getRemainingTime(UUID playerId, String action) {
        Map<UUID, Long> actionCooldowns = cooldowns.get(action);
        if (actionCooldowns == null) return 0;

        Long expireTime = actionCooldowns.get(playerId);
        if (expireTime == null) return 0;

        // Integer division truncates, so 2999 ms left reports 2; expired entries go negative here,
        // are clamped to 0 and are not removed.
        long remaining = (expireTime - System.currentTimeMillis()) / 1000;
        return Math.max(0, remaining);
    }

    /**
     * Cooldown kaldır
     */
    public void removeCooldown(UUID playerId, String action) {
        Map<UUID, Long> actionCooldowns = cooldowns.get(action);
        if (actionCooldowns != null) {
            actionCooldowns.remove(playerId);
        }
    }

    /**
     * Tüm cooldownları temizle
     */
    public void clearCooldowns(UUID playerId) {
        for (Map<UUID, Long> actionCooldowns : cooldowns.values()) {
            // Removes the player from every action's map, while the per-action maps themselves
            // remain, even if empty.
            actionCooldowns.remove(playerId);
        }
    }
}
