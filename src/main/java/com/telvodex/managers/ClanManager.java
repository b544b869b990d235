/*
 * Keeps the server's clans in memory and mirrors its changes to the database manager. Two
 * concurrent maps form the cache: one from lowercased clan name to Clan, and one from each
 * member's UUID to that same lowercased name, so a player's clan takes two lookups. Mutating
 * methods change the Clan object and both maps at once on the calling thread, then schedule the
 * matching database write as a Bukkit asynchronous task. loadClans rebuilds the cache from the
 * database and is meant to run before lookups. XP gains pass through a level-up check that
 * broadcasts to the clan.
 */
package com.telvodex.managers;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.models.ClanAnnouncement;
import com.telvodex.models.ClanMember;
import com.telvodex.models.ClanRank;
import com.telvodex.utils.MessageUtil;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class ClanManager {

    private final TelvoDex plugin;
    private final Map<String, Clan> clansByName; // Lowercase name -> Clan
    /**
     * The mutating methods below update this map together with clansByName, so a UUID found here
     * names a key there.
     */
    private final Map<UUID, String> playerClans; // UUID -> Clan name (lowercase)

    public ClanManager(TelvoDex plugin) {
        this.plugin = plugin;
        this.clansByName = new ConcurrentHashMap<>();
        this.playerClans = new ConcurrentHashMap<>();
    }

    /**
     * Tüm klanları yükle
     */
    public void loadClans() {
        // Both maps are cleared first, so a reload replaces the cache instead of merging it with
        // clans that may no longer exist in the database.
        clansByName.clear();
        playerClans.clear();

        Map<String, Clan> loaded = plugin.getDatabaseManager().loadAllClans();
        clansByName.putAll(loaded);

        // Oyuncu -> klan eşleşmesi
        for (Clan clan : loaded.values()) {
            // Every member of each loaded clan is mapped to that clan's lowercased name; if one
            // UUID appeared in two clans, the clan iterated last would win.
            for (UUID memberId : clan.getMembers().keySet()) {
                playerClans.put(memberId, clan.getName().toLowerCase());
            }
        }

        plugin.getLogger().info(loaded.size() + " klan yüklendi.");
    }

    /**
     * Yeni klan oluştur
     */
    public Clan createClan(String name, String tag, Player leader) {
        // The leader's UUID goes into the Clan itself, but the founder is also added as a KURUCU
        // member so that member lookups and playerClans include them.
        Clan clan = new Clan(name, tag, leader.getUniqueId());

        // Kurucuyu ekle
        ClanMember founderMember = new ClanMember(leader.getUniqueId(), leader.getName(), ClanRank.KURUCU);
        clan.addMember(founderMember);

        // Async kaydet
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            // The clan is saved before its founder's member row inside one task, so these two
            // writes keep this order.
            plugin.getDatabaseManager().saveClan(clan);
            plugin.getDatabaseManager().saveMember(clan.getId(), founderMember);
        });

        // Cache'e ekle
        clansByName.put(name.toLowerCase(), clan);
        playerClans.put(leader.getUniqueId(), name.toLowerCase());

        return clan;
    }

    /**
     * Klan sil
     */
    public void deleteClan(Clan clan) {
        // Cache'den kaldır
        for (UUID memberId : clan.getMembers().keySet()) {
            // Member mappings are dropped before the clan entry, leaving no UUID pointing at a
            // name that has no Clan.
            playerClans.remove(memberId);
        }
        clansByName.remove(clan.getName().toLowerCase());

        // Async sil
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            // The database delete is keyed by clan id, while the cache removal above uses the
            // lowercased name.
            plugin.getDatabaseManager().deleteClan(clan.getId());
        });
    }

    /**
     * Üye ekle
     */
    public void addMember(Clan clan, Player player, ClanRank rank) {
        ClanMember member = new ClanMember(player.getUniqueId(), player.getName(), rank);

        clan.addMember(member);
        // Any earlier mapping for this player is overwritten, so the player resolves only to this
        // clan afterwards.
        playerClans.put(player.getUniqueId(), clan.getName().toLowerCase());

        // Async kaydet
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            plugin.getDatabaseManager().saveMember(clan.getId(), member);
        });
    }

    /**
     * Üye çıkar
     */
    public void removeMember(Clan clan, UUID playerId) {
        clan.removeMember(playerId);
        playerClans.remove(playerId);

        // Async kaldır
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            // The database removal is keyed only by player UUID; the clan argument affects just
            // the in-memory Clan.
            plugin.getDatabaseManager().removeMember(playerId);
        });
    }

    /**
     * Üye rütbesini güncelle
     */
    public void updateMemberRank(Clan clan, UUID playerId, ClanRank newRank) {
        ClanMember member = clan.getMember(playerId);
        // If the player is not a member of this clan, nothing is changed or saved.
        if (member != null) {
            member.setRank(newRank);

            // Async kaydet
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                plugin.getDatabaseManager().saveMember(clan.getId(), member);
            });
        }
    }

    /**
     * Klanı kaydet
     */
    public void saveClan(Clan clan) {
        // Only schedules the write; callers must change the Clan before calling so the task saves
        // the new state.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            plugin.getDatabaseManager().saveClan(clan);
        });
    }

    /**
     * İttifak ekle
     */
    public void addAlly(Clan clan, Clan targetClan) {
        // Alliances are stored by name on both sides, so either clan's ally list shows the link,
        // and two rows are written.
        clan.addAlly(targetClan.getName());
        targetClan.addAlly(clan.getName());

        // Async kaydet
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            plugin.getDatabaseManager().saveAlly(clan.getId(), targetClan.getName());
            plugin.getDatabaseManager().saveAlly(targetClan.getId(), clan.getName());
        });
    }

    /**
     * İttifak kaldır
     */
    public void removeAlly(Clan clan, Clan targetClan) {
        // Both directions are removed, mirroring addAlly.
        clan.removeAlly(targetClan.getName());
        targetClan.removeAlly(clan.getName());

        // Async kaldır
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            plugin.getDatabaseManager().removeAlly(clan.getId(), targetClan.getName());
            plugin.getDatabaseManager().removeAlly(targetClan.getId(), clan.getName());
        });
    }

    /**
     * Duyuru ekle
     */
    public void addAnnouncement(Clan clan, ClanAnnouncement announcement) {
        clan.addAnnouncement(announcement);

        // Async kaydet
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            plugin.getDatabaseManager().saveAnnouncement(clan.getId(), announcement);
        });
    }

    // === GETTER METODLARI ===

    /**
     * Klan al (isimden)
     */
    public Clan getClan(String name) {
        // Lookups are case-insensitive through lowercasing, so "Wolves" and "WOLVES" both find the
        // key "wolves".
        return clansByName.get(name.toLowerCase());
    }

    /**
     * Klan al (tag'den)
     */
    public Clan getClanByTag(String tag) {
        // A linear scan over all cached clans with a case-insensitive tag compare; the first match
        // is returned.
        for (Clan clan : clansByName.values()) {
            if (clan.getTag().equalsIgnoreCase(tag)) {
                return clan;
            }
        }
        return null;
    }

    /**
     * Oyuncunun klanını al
     */
    public Clan getPlayerClan(UUID playerId) {
        // A player with no mapping yields null.
        String clanName = playerClans.get(playerId);
        if (clanName == null)
            return null;
        return clansByName.get(clanName);
    }

    /**
     * Oyuncunun klanını al
     */
    public Clan getPlayerClan(Player player) {
        return getPlayerClan(player.getUniqueId());
    }

    /**
     * Oyuncunun klanı var mı?
     */
    public boolean hasClan(UUID playerId) {
        // Only the UUID mapping is checked; the Clan object is not loaded.
        return playerClans.containsKey(playerId);
    }

    /**
     * Oyuncunun klanı var mı?
     */
    public boolean hasClan(Player player) {
        return hasClan(player.getUniqueId());
    }

    /**
     * Klan var mı?
     */
    public boolean clanExists(String name) {
        return clansByName.containsKey(name.toLowerCase());
    }

    /**
     * Tag kullanılıyor mu?
     */
    public boolean tagExists(String tag) {
        return getClanByTag(tag) != null;
    }

    /**
     * Tüm klanları al
     */
    public Collection<Clan> getAllClans() {
        // This is the map's live values view, so later additions and deletions show through it.
        return clansByName.values();
    }

    /**
     * Klan sayısı
     */
    public int getClanCount() {
        return clansByName.size();
    }

    /**
     * İki oyuncu aynı klanda mı?
     */
    public boolean areClanmates(UUID player1, UUID player2) {
        // Compares the cached lowercased names, so no Clan objects need to be fetched.
        String clan1 = playerClans.get(player1);
        String clan2 = playerClans.get(player2);
        if (clan1 == null || clan2 == null)
            return false;
        return clan1.equals(clan2);
    }

    /**
     * İki oyuncu müttefik mi?
     */
    public boolean areAllies(UUID player1, UUID player2) {
        Clan clan1 = getPlayerClan(player1);
        Clan clan2 = getPlayerClan(player2);
        if (clan1 == null || clan2 == null)
            return false;
        // Members of the same clan are not counted as allies, and only clan1's ally list is
        // consulted, since addAlly writes both sides.
        if (clan1.equals(clan2))
            return false;
        return clan1.isAlly(clan2.getName());
    }

    /**
     * Üyenin son çevrimiçi zamanını güncelle
     */
    public void updateLastOnline(UUID playerId) {
        Clan clan = getPlayerClan(playerId);
        if (clan != null) {
            ClanMember member = clan.getMember(playerId);
            if (member != null) {
                // The timestamp is stored in epoch milliseconds and then persisted asynchronously.
                member.setLastOnline(System.currentTimeMillis());

                Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                    plugin.getDatabaseManager().saveMember(clan.getId(), member);
                });
            }
        }
    }

    /**
     * Klanı kapat (üyelere bildir ve klanı kaldır)
     */
    public void disbandClan(Clan clan, String disbandedBy, boolean byAdmin) {
        String clanName = clan.getName();
        String clanTag = clan.getTag();

        // Tüm online üyelere bildir
        for (ClanMember member : clan.getMembers().values()) {
            // Bukkit.getPlayer returns null for players who are not online, so offline members get
            // no notice.
            Player player = Bukkit.getPlayer(member.getUuid());
            if (player != null && player.isOnline()) {
                player.sendMessage("");
                player.sendMessage(MessageUtil
                        .colorize("&#E74C3C&l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
                player.sendMessage(MessageUtil.colorize(""));
                player.sendMessage(MessageUtil
                        .colorize("  &#E74C3C&l⚠ KLAN KAPATILDI"));
                player.sendMessage(MessageUtil.colorize(""));
                player.sendMessage(MessageUtil.colorize(
                        "  &7Klan: &#FFD700" + clanName + " &8[&e" + clanTag + "&8]"));
                if (byAdmin) {
                    player.sendMessage(MessageUtil.colorize(
                            "  &7Kapatan: &#E74C3C⚡ Yetkili &8(&f" + disbandedBy + "&8)"));
                } else {
                    player.sendMessage(MessageUtil.colorize(
                            "  &7Kapatan: &#FFD700👑 Kurucu &8(&f" + disbandedBy + "&8)"));
                }
                player.sendMessage(MessageUtil.colorize(""));
                player.sendMessage(MessageUtil.colorize("  &7Artık bir klana üye değilsiniz."));
                player.sendMessage(MessageUtil.colorize(""));
                player.sendMessage(MessageUtil
                        .colorize("&#E74C3C&l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
                player.sendMessage("");
                // Wither death sound at volume 0.3 and pitch 1.2.
                player.playSound(player.getLocation(), Sound.ENTITY_WITHER_DEATH, 0.3f, 1.2f);
            }
        }

        // Klanı sil
        deleteClan(clan);

        // Logged after deleteClan has already removed the clan from both maps; "(Admin)" is
        // appended only for admin disbands.
        plugin.getLogger().info("[" + clanTag + "] " + clanName + " klanı "
                + disbandedBy + " tarafından kapatıldı" + (byAdmin ? " (Admin)" : ""));
    }

    /**
     * Klan XP ekle ve seviye atlamayı kontrol et
     */
    public void addXP(Clan clan, int amount) {
        // The save comes after checkLevelUp, so the scheduled write carries the updated level and
        // leftover XP.
        clan.addXp(amount);
        checkLevelUp(clan);
        saveClan(clan);
    }

    /**
     * Seviye atlamayı kontrol et
     */
    private void checkLevelUp(Clan clan) {
        int currentLevel = clan.getLevel();
        int currentXp = clan.getXp();
        // Config values fall back to base 100, multiplier 1.5 and a maximum level of 50.
        int baseXp = plugin.getConfig().getInt("clan.leveling.base-xp", 100);
        double multiplier = plugin.getConfig().getDouble("clan.leveling.multiplier", 1.5);
        int maxLevel = plugin.getConfig().getInt("clan.leveling.max-level", 50);

        // Bir sonraki seviye için gereken XP
        int requiredXp = (int) (baseXp * Math.pow(currentLevel, multiplier));

        // Seviye atlayabilir mi?
        while (currentXp >= requiredXp && currentLevel < maxLevel) {
            // Each pass spends requiredXp = (int)(baseXp * level^multiplier) and raises the level
            // by one, stopping at maxLevel. With the defaults, level 4 needs (int)(100*8)=800;
            // with 900 XP the clan reaches level 5 with 100 left, then level 5 needs
            // (int)(100*11.18)=1118, so the loop ends.
            currentLevel++;
            currentXp -= requiredXp;
            requiredXp = (int) (baseXp * Math.pow(currentLevel, multiplier));

            // Seviye atlama duyurusu
            clan.broadcast(MessageUtil.colorize(""));
            // The announcement is sent once per level gained, so a large XP gain that crosses
            // several levels sends several announcements.
            clan.broadcast(
                    MessageUtil.colorize(
                            "&#2ECC71&l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
            clan.broadcast(MessageUtil.colorize(""));
            clan.broadcast(MessageUtil.colorize("  &#2ECC71&l⬆ SEVİYE ATLANDI!"));
            clan.broadcast(MessageUtil.colorize(""));
            clan.broadcast(MessageUtil.colorize(
                    "  &7Klan seviyeniz: &#FFD700&l" + currentLevel));
            clan.broadcast(MessageUtil.colorize(""));
            clan.broadcast(
                    MessageUtil.colorize(
                            "&#2ECC71&l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
            clan.broadcast(MessageUtil.colorize(""));

            // Ses efekti
            for (ClanMember m : clan.getMembers().values()) {
                Player p = Bukkit.getPlayer(m.getUuid());
                // Only members who are currently online hear the sound.
                if (p != null) {
                    p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
                }
            }
        }

        // Level and XP are written back once after the loop, carrying over any leftover XP below
        // the next requirement.
        clan.setLevel(currentLevel);
        clan.setXp(currentXp);
    }
}
