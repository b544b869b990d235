/*
 * Provides PlaceholderAPI placeholders under the identifier "clan", so a placeholder such as
 * %clan_tag% resolves through onRequest. persist returning true keeps the expansion registered
 * when PlaceholderAPI reloads. onRequest looks up the player's clan and member entry, then maps
 * the parameter, ignoring case, to clan or member data, with empty or zero fallbacks.
 */
package com.telvodex.hooks;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.models.ClanMember;
import com.telvodex.utils.MessageUtil;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClanPlaceholders extends PlaceholderExpansion {
    
    private final TelvoDex plugin;
    
    public ClanPlaceholders(TelvoDex plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public @NotNull String getIdentifier() {
        return "clan";
    }
    
    @Override
    public @NotNull String getAuthor() {
        // The authors list is turned into text with toString, so several authors come out
        // bracketed, like "[A, B]".
        return plugin.getDescription().getAuthors().toString();
    }
    
    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }
    
    @Override
    public boolean persist() {
        return true;
    }
    
    @Override
    public @Nullable String onRequest(OfflinePlayer player, @NotNull String params) {
        // With no player context, every placeholder resolves to an empty string.
        if (player == null) return "";
        
        Clan clan = plugin.getClanManager().getPlayerClan(player.getUniqueId());
        
        // has_clan is checked before the no-clan branch because it is the only parameter with a
        // meaningful answer when the player has no clan.
        if (params.equalsIgnoreCase("has_clan")) {
            return clan != null ? "true" : "false";
        }
        
        if (clan == null) {
            // Without a clan, only members, online, level and balance return "0". Other numeric
            // keys such as xp, kills or kdr fall to the default and return an empty string.
            return switch (params.toLowerCase()) {
                case "name", "tag", "leader", "rank", "rank_color", "rank_display" -> "";
                case "members", "online", "level", "balance" -> "0";
                default -> "";
            };
        }
        
        // The member entry can be null even when a clan is found, so each rank and stat key has
        // its own fallback.
        ClanMember member = clan.getMember(player.getUniqueId());
        
        return switch (params.toLowerCase()) {
            case "name" -> clan.getName();
            case "tag" -> clan.getTag();
            case "tag_formatted" -> "[" + clan.getTag() + "]";
            case "tag_colored" -> MessageUtil.colorize("&7[&e" + clan.getTag() + "&7]");
            case "leader" -> clan.getLeader() != null ? clan.getLeader().getName() : "";
            case "members" -> String.valueOf(clan.getMemberCount());
            case "online" -> String.valueOf(clan.getOnlineMemberCount());
            case "level" -> String.valueOf(clan.getLevel());
            case "xp" -> String.valueOf(clan.getXp());
            // Formatted with two decimals, so 1234.5 becomes "1234.50". String.format uses the
            // default locale, so the decimal separator can be a comma.
            case "balance" -> String.format("%.2f", clan.getBalance());
            case "allies" -> String.valueOf(clan.getAllies().size());
            case "rank", "rank_display" -> member != null ? member.getRank().getDisplayName() : "";
            case "rank_weight" -> member != null ? String.valueOf(member.getRank().getWeight()) : "0";
            case "rank_color" -> member != null ? member.getRank().getColor() : "";
            case "rank_colored" -> member != null ? member.getRank().getColoredName() : "";
            case "rank_key" -> member != null ? member.getRank().getConfigKey() : "";
            case "kills" -> member != null ? String.valueOf(member.getKills()) : "0";
            case "deaths" -> member != null ? String.valueOf(member.getDeaths()) : "0";
            case "kdr" -> member != null ? String.valueOf(member.getKDR()) : "0";
            default -> "";
        };
    }
}
