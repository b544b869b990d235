/*
 * Runs the player-facing clan command. Each first argument, whether its Turkish or English alias,
 * is sent to its own handler. Most handlers follow the same steps: find the sender's clan through
 * the clan manager, check that their member rank allows the action, and validate the arguments.
 * They then change state through the clan, invite or cooldown managers and report back with
 * message keys, clan broadcasts and sounds. When a handler lacks the arguments it needs, it opens
 * a matching GUI instead, so bare subcommands lead into menus. Tab completion offers a small set
 * of subcommands filtered by what has been typed.
 */
package com.telvodex.commands;

import com.telvodex.TelvoDex;
import com.telvodex.gui.AdminMenuGUI;
import com.telvodex.gui.AllianceGUI;
import com.telvodex.gui.AllyRequestsGUI;
import com.telvodex.gui.ClanCreateGUI;
import com.telvodex.gui.ClanListGUI;
import com.telvodex.gui.EnhancedAnnouncementsGUI;
import com.telvodex.gui.MainMenuGUI;
import com.telvodex.gui.MemberManagementGUI;
import com.telvodex.gui.NoClanMenuGUI;
import com.telvodex.gui.PlayerSelectGUI;
import com.telvodex.models.Clan;
import com.telvodex.models.ClanAnnouncement;
import com.telvodex.models.ClanInvite;
import com.telvodex.models.ClanMember;
import com.telvodex.models.ClanRank;
import com.telvodex.utils.MessageUtil;
import com.telvodex.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Registered as both executor and tab completer. It keeps no per-player state of its own: invites,
 * cooldowns, clans and alliances all live in managers and models reached through the plugin.
 */
public class ClanCommand implements CommandExecutor, TabCompleter {
    
    /**
     * Source of every manager and of the config. Config values are read on each call rather than
     * cached, so limits and formats follow the current config.
     */
    private final TelvoDex plugin;
    
    public ClanCommand(TelvoDex plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Always returns true, so Bukkit never prints the command's usage text. For example, "/klan
     * davet Ali" gives args ["davet", "Ali"]; "davet" matches the invite case and handleInvite
     * receives the whole array.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders only get the player-only message, because every
        // handler needs a Player for clan lookup and GUIs.
        if (!(sender instanceof Player player)) {
            MessageUtil.sendMessage(sender, "general.player-only");
            return true;
        }
        
        // With no arguments, the command acts as a menu shortcut.
        if (args.length == 0) {
            openMainGUI(player);
            return true;
        }
        
        // Only the subcommand is lowercased here, so "CREATE" and "create" match alike. Later
        // arguments reach the handlers as typed, and each handler decides how to compare them.
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            case "olustur":
            case "create":
                handleCreate(player, args);
                break;
            case "davet":
            case "invite":
                handleInvite(player, args);
                break;
            case "kabul":
            case "accept":
                handleAccept(player);
                break;
            case "reddet":
            case "reject":
                handleReject(player);
                break;
            case "ayril":
            case "leave":
                handleLeave(player);
                break;
            case "at":
            case "kick":
                handleKick(player, args);
                break;
            case "rutbe":
            case "rank":
                handleRank(player, args);
                break;
            case "duyuru":
            case "announce":
                handleAnnounce(player, args);
                break;
            case "ittifak":
            case "alliance":
                handleAlliance(player, args);
                break;
            case "kapat":
            case "disband":
                handleDisband(player, args);
                break;
            case "bilgi":
            case "info":
                handleInfo(player, args);
                break;
            case "liste":
            case "list":
                new ClanListGUI(player, plugin, 0).open();
                break;
            case "gui":
            case "menu":
                openMainGUI(player);
                break;
            case "admin":
                new AdminMenuGUI(player, plugin).open();
                break;
            case "yardim":
            case "help":
                sendHelpMessage(player);
                break;
            case "sohbet":
            case "chat":
                handleChat(player, args);
                break;
            // An unknown subcommand opens the menu rather than showing an error.
            default:
                openMainGUI(player);
                break;
        }
        
        return true;
    }
    
    /**
     * Picks the menu by membership: members get the main menu and everyone else gets the menu for
     * players without a clan.
     */
    private void openMainGUI(Player player) {
        if (plugin.getClanManager().hasClan(player)) {
            new MainMenuGUI(player, plugin).open();
        } else {
            new NoClanMenuGUI(player, plugin).open();
        }
    }
    
    /**
     * Checks run in a fixed order: permission, existing membership, argument count, length limits,
     * name and tag uniqueness, then cooldown. Only after all of them pass is the clan created and
     * the cooldown started.
     */
    private void handleCreate(Player player, String[] args) {
        if (!player.hasPermission("telvodex.create")) {
            MessageUtil.sendMessage(player, "general.no-permission");
            return;
        }
        
        if (plugin.getClanManager().hasClan(player)) {
            MessageUtil.sendMessage(player, "clan.already-in-clan");
            return;
        }
        
        if (args.length < 3) {
            new ClanCreateGUI(player, plugin).open();
            return;
        }
        
        String name = args[1];
        // The tag is uppercased before the length and uniqueness checks, so both checks see the
        // stored form. The name is kept exactly as typed.
        String tag = args[2].toUpperCase();
        
        // Validate name and tag length
        int minName = plugin.getConfig().getInt("clan.name.min-length", 3);
        // Each limit falls back to the default given here when its config key is missing; the
        // minimum name length is read the same way just above.
        int maxName = plugin.getConfig().getInt("clan.name.max-length", 16);
        int minTag = plugin.getConfig().getInt("clan.tag.min-length", 2);
        int maxTag = plugin.getConfig().getInt("clan.tag.max-length", 5);
        
        // Both bounds are inclusive. With the defaults, a name of 3 to 16 characters passes, so
        // "Ab" (2) is refused here and a 17-character name is refused by the next check.
        if (name.length() < minName) {
            MessageUtil.sendMessage(player, "clan.name-too-short", "min", String.valueOf(minName));
            return;
        }
        
        if (name.length() > maxName) {
            MessageUtil.sendMessage(player, "clan.name-too-long", "max", String.valueOf(maxName));
            return;
        }
        
        // With the defaults, a tag must be 2 to 5 characters: "ab" becomes "AB" and passes, while
        // "abcdef" becomes "ABCDEF" (6) and is refused.
        if (tag.length() < minTag) {
            MessageUtil.sendMessage(player, "clan.tag-too-short", "min", String.valueOf(minTag));
            return;
        }
        
        if (tag.length() > maxTag) {
            MessageUtil.sendMessage(player, "clan.tag-too-long", "max", String.valueOf(maxTag));
            return;
        }
        
        // Check if name/tag exists
        if (plugin.getClanManager().clanExists(name)) {
            MessageUtil.sendMessage(player, "clan.name-exists");
            return;
        }
        
        // Compares the uppercased tag, matching what createClan stores below.
        if (plugin.getClanManager().tagExists(tag)) {
            MessageUtil.sendMessage(player, "clan.tag-exists");
            return;
        }
        
        // Check cooldown
        if (plugin.getCooldownManager().hasCooldown(player.getUniqueId(), "create-clan")) {
            // The cooldown is checked after validation, so a player with a typo sees the
            // validation message rather than the cooldown. The remaining time is formatted for
            // display.
            long remaining = plugin.getCooldownManager().getRemainingTime(player.getUniqueId(), "create-clan");
            MessageUtil.sendMessage(player, "general.cooldown", "time", TimeUtil.formatDuration(remaining));
            return;
        }
        
        // Create clan
        plugin.getClanManager().createClan(name, tag, player);
        MessageUtil.sendMessage(player, "clan.created", "clan", name);
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
        
        // Started only after createClan succeeds, so a refused attempt never starts the cooldown;
        // the cooldown manager reads its length from config under this key.
        plugin.getCooldownManager().setCooldownFromConfig(player.getUniqueId(), "create-clan");
    }
    
    /**
     * Needs a rank whose canInvite is true. Without a target name, it opens the player selector in
     * INVITE mode instead of inviting directly.
     */
    private void handleInvite(Player player, String[] args) {
        Clan clan = plugin.getClanManager().getPlayerClan(player);
        
        if (clan == null) {
            MessageUtil.sendMessage(player, "clan.not-in-clan");
            return;
        }
        
        // A clan may be found for the player while no member entry exists; that case is treated as
        // lacking permission.
        ClanMember member = clan.getMember(player.getUniqueId());
        if (member == null || !member.getRank().canInvite()) {
            MessageUtil.sendMessage(player, "general.no-permission");
            return;
        }
        
        if (args.length < 2) {
            new PlayerSelectGUI(player, plugin, clan, 0, PlayerSelectGUI.SelectionType.INVITE).open();
            return;
        }
        
        // Only online players can be invited, and the name must be given in full because
        // getPlayerExact does no prefix matching.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            MessageUtil.sendMessage(player, "general.player-not-found", "player", args[1]);
            return;
        }
        
        if (target.equals(player)) {
            MessageUtil.sendMessage(player, "clan.cannot-invite-self");
            return;
        }
        
        if (plugin.getClanManager().hasClan(target)) {
            MessageUtil.sendMessage(player, "clan.target-in-clan");
            return;
        }
        
        // The duplicate check is keyed on this inviter and target pair.
        if (plugin.getInviteManager().hasAlreadyInvited(player.getUniqueId(), target.getUniqueId())) {
            MessageUtil.sendMessage(player, "clan.already-invited");
            return;
        }
        
        // Uses >=, so with the default of 50 a clan of 49 can still invite but a clan of 50
        // cannot.
        int maxMembers = plugin.getConfig().getInt("clan.max-members", 50);
        if (clan.getMemberCount() >= maxMembers) {
            MessageUtil.sendMessage(player, "clan.clan-full");
            return;
        }
        
        // Send invite
        plugin.getInviteManager().createInvite(player.getUniqueId(), player.getName(), target.getUniqueId(), clan.getName());
        
        // The invite just created stores the clan by name, and handleAccept later resolves that
        // name back to a clan.
        MessageUtil.sendMessage(player, "clan.invite-sent", "player", target.getName());
        MessageUtil.sendRaw(target, "clan.invite-received", "inviter", player.getName(), "clan", clan.getName());
        target.playSound(target.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
    }
    
    /**
     * The invite is looked up by the accepting player's UUID alone. Every path past the first
     * check removes it, so a stale invite is cleared even when joining fails.
     */
    private void handleAccept(Player player) {
        ClanInvite invite = plugin.getInviteManager().getInvite(player.getUniqueId());
        
        if (invite == null) {
            MessageUtil.sendMessage(player, "clan.no-pending-invite");
            return;
        }
        
        // Being in a clan already discards the invite instead of keeping it for later.
        if (plugin.getClanManager().hasClan(player)) {
            MessageUtil.sendMessage(player, "clan.already-in-clan");
            plugin.getInviteManager().removeInvite(player.getUniqueId());
            return;
        }
        
        // The clan is looked up by the name saved in the invite; if no clan has that name any
        // more, the lookup returns null and the invite is dropped.
        Clan clan = plugin.getClanManager().getClan(invite.getClanName());
        if (clan == null) {
            MessageUtil.sendMessage(player, "clan.not-found", "clan", invite.getClanName());
            plugin.getInviteManager().removeInvite(player.getUniqueId());
            return;
        }
        
        // The invite is removed before the player is added. New members always join with rank
        // YENI_UYE.
        plugin.getInviteManager().removeInvite(player.getUniqueId());
        plugin.getClanManager().addMember(clan, player, ClanRank.YENI_UYE);
        
        MessageUtil.sendMessage(player, "clan.invite-accepted", "clan", clan.getName());
        clan.broadcast(MessageUtil.getPrefix() + MessageUtil.getMessage("clan.joined", "player", player.getName()));
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
    }
    
    /**
     * Drops the pending invite without telling the inviter or checking the player's clan state.
     */
    private void handleReject(Player player) {
        ClanInvite invite = plugin.getInviteManager().getInvite(player.getUniqueId());
        
        if (invite == null) {
            MessageUtil.sendMessage(player, "clan.no-pending-invite");
            return;
        }
        
        plugin.getInviteManager().removeInvite(player.getUniqueId());
        MessageUtil.sendMessage(player, "clan.invite-rejected");
    }
    
    /**
     * Members of rank KURUCU are stopped here and shown the cannot-kick-self message. Everyone
     * else is removed first, and the clan is told afterwards.
     */
    private void handleLeave(Player player) {
        Clan clan = plugin.getClanManager().getPlayerClan(player);
        
        if (clan == null) {
            MessageUtil.sendMessage(player, "clan.not-in-clan");
            return;
        }
        
        ClanMember member = clan.getMember(player.getUniqueId());
        // With no member entry, it returns without any message.
        if (member == null) return;
        
        if (member.getRank() == ClanRank.KURUCU) {
            MessageUtil.sendMessage(player, "clan.cannot-kick-self");
            return;
        }
        
        plugin.getClanManager().removeMember(clan, player.getUniqueId());
        // This confirmation is fixed text passed to send, not a message key like the other
        // replies.
        MessageUtil.send(player, MessageUtil.getPrefix() + "&7Klandan ayrıldınız.");
        clan.broadcast(MessageUtil.getPrefix() + MessageUtil.getMessage("clan.left", "player", player.getName()));
    }
    
    /**
     * Needs a rank whose canKick is true. The target is found by name among the clan's stored
     * members, ignoring case, so offline members can be kicked too. If two members share a name,
     * the first one in iteration order is chosen.
     */
    private void handleKick(Player player, String[] args) {
        Clan clan = plugin.getClanManager().getPlayerClan(player);
        
        if (clan == null) {
            MessageUtil.sendMessage(player, "clan.not-in-clan");
            return;
        }
        
        ClanMember member = clan.getMember(player.getUniqueId());
        if (member == null || !member.getRank().canKick()) {
            MessageUtil.sendMessage(player, "general.no-permission");
            return;
        }
        
        if (args.length < 2) {
            new MemberManagementGUI(player, plugin, clan, 0).open();
            return;
        }
        
        String targetName = args[1];
        ClanMember targetMember = null;
        
        for (ClanMember m : clan.getMembers().values()) {
            if (m.getName().equalsIgnoreCase(targetName)) {
                targetMember = m;
                break;
            }
        }
        
        if (targetMember == null) {
            MessageUtil.sendMessage(player, "clan.target-not-in-clan");
            return;
        }
        
        if (targetMember.getUuid().equals(player.getUniqueId())) {
            MessageUtil.sendMessage(player, "clan.cannot-kick-self");
            return;
        }
        
        // The kicker's rank must pass isHigherThan against the target's rank, or the kick is
        // refused.
        if (!member.getRank().isHigherThan(targetMember.getRank())) {
            MessageUtil.sendMessage(player, "clan.cannot-kick-higher-rank");
            return;
        }
        
        plugin.getClanManager().removeMember(clan, targetMember.getUuid());
        
        // Bukkit.getPlayer returns null for offline players, so only an online target is told
        // directly; the broadcast below still reaches the clan.
        Player targetPlayer = Bukkit.getPlayer(targetMember.getUuid());
        if (targetPlayer != null) {
            MessageUtil.sendMessage(targetPlayer, "clan.you-were-kicked", "clan", clan.getName());
        }
        
        clan.broadcast(MessageUtil.getPrefix() + MessageUtil.getMessage("clan.kicked", "player", targetMember.getName()));
    }
    
    /**
     * Needs a rank whose canPromote is true and both a member name and a rank name; with fewer
     * arguments, it opens the member management GUI.
     */
    private void handleRank(Player player, String[] args) {
        Clan clan = plugin.getClanManager().getPlayerClan(player);
        
        if (clan == null) {
            MessageUtil.sendMessage(player, "clan.not-in-clan");
            return;
        }
        
        ClanMember member = clan.getMember(player.getUniqueId());
        if (member == null || !member.getRank().canPromote()) {
            MessageUtil.sendMessage(player, "general.no-permission");
            return;
        }
        
        if (args.length < 3) {
            new MemberManagementGUI(player, plugin, clan, 0).open();
            return;
        }
        
        String targetName = args[1];
        String rankName = args[2];
        
        ClanMember targetMember = null;
        for (ClanMember m : clan.getMembers().values()) {
            if (m.getName().equalsIgnoreCase(targetName)) {
                targetMember = m;
                break;
            }
        }
        
        if (targetMember == null) {
            MessageUtil.sendMessage(player, "clan.target-not-in-clan");
            return;
        }
        
        if (targetMember.getUuid().equals(player.getUniqueId())) {
            MessageUtil.sendMessage(player, "clan.cannot-change-own-rank");
            return;
        }
        
        // fromString gives null for an unknown rank name. KURUCU is refused as well, so that rank
        // is never handed out through this command.
        ClanRank newRank = ClanRank.fromString(rankName);
        if (newRank == null || newRank == ClanRank.KURUCU) {
            MessageUtil.sendMessage(player, "clan.invalid-rank");
            return;
        }
        
        // The new rank's weight must be strictly below the giver's. For example, a giver of weight
        // 3 can assign weight 2 but not weight 3.
        if (member.getRank().getWeight() <= newRank.getWeight()) {
            MessageUtil.sendMessage(player, "clan.cannot-give-same-or-higher");
            return;
        }
        
        // Apart from the new rank, the giver must also outrank the target's current rank; this
        // reuses the cannot-kick-higher-rank message.
        if (!member.getRank().isHigherThan(targetMember.getRank())) {
            MessageUtil.sendMessage(player, "clan.cannot-kick-higher-rank");
            return;
        }
        
        plugin.getClanManager().updateMemberRank(clan, targetMember.getUuid(), newRank);
        
        // The displayed rank name comes from the message file under "ranks." plus the rank's
        // config key.
        String rankDisplay = MessageUtil.getMessage("ranks." + newRank.getConfigKey());
        clan.broadcast(MessageUtil.getPrefix() + MessageUtil.getMessage("clan.rank-changed", 
            "player", targetMember.getName(), "rank", rankDisplay));
        
        // Only an online target hears the sound.
        Player targetPlayer = Bukkit.getPlayer(targetMember.getUuid());
        if (targetPlayer != null) {
            targetPlayer.playSound(targetPlayer.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
        }
    }
    
    /**
     * Needs a rank whose canAnnounce is true. With no text, it opens the announcement GUI.
     * Otherwise the announcement is stored through the manager before it is broadcast, and the
     * cooldown starts only after a successful send.
     */
    private void handleAnnounce(Player player, String[] args) {
        Clan clan = plugin.getClanManager().getPlayerClan(player);
        
        if (clan == null) {
            MessageUtil.sendMessage(player, "clan.not-in-clan");
            return;
        }
        
        ClanMember member = clan.getMember(player.getUniqueId());
        if (member == null || !member.getRank().canAnnounce()) {
            MessageUtil.sendMessage(player, "general.no-permission");
            return;
        }
        
        if (args.length < 2) {
            // Open GUI
            new EnhancedAnnouncementsGUI(player, plugin, clan).open();
            return;
        }
        
        // Check cooldown
        if (plugin.getCooldownManager().hasCooldown(player.getUniqueId(), "announcement")) {
            long remaining = plugin.getCooldownManager().getRemainingTime(player.getUniqueId(), "announcement");
            MessageUtil.sendMessage(player, "general.cooldown", "time", TimeUtil.formatDuration(remaining));
            return;
        }
        
        // Joins every word after the subcommand: ["duyuru", "hello", "all"] gives "hello all".
        String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        
        ClanAnnouncement announcement = new ClanAnnouncement(
            player.getUniqueId(), player.getName(), member.getRank(), message);
        
        plugin.getClanManager().addAnnouncement(clan, announcement);
        
        String rankDisplay = MessageUtil.getMessage("ranks." + member.getRank().getConfigKey());
        clan.broadcast(MessageUtil.getMessage("clan.announcement-format", 
            "sender", player.getName(), "rank", rankDisplay, "message", message));
        
        // The sound comes from config by enum constant name. Sound.valueOf throws on an unknown
        // name; the empty catch swallows that, so no sound plays but the announcement still counts
        // as sent.
        String soundName = plugin.getConfig().getString("sounds.announcement", "ENTITY_EXPERIENCE_ORB_PICKUP");
        try {
            Sound sound = Sound.valueOf(soundName);
            // Goes through all stored members and plays the sound only to those online.
            for (ClanMember m : clan.getMembers().values()) {
                Player p = Bukkit.getPlayer(m.getUuid());
                if (p != null) {
                    p.playSound(p.getLocation(), sound, 1.0f, 1.0f);
                }
            }
        } catch (Exception ignored) {}
        
        MessageUtil.sendMessage(player, "clan.announcement-sent");
        // The cooldown is set last, so announcements refused earlier never start it.
        plugin.getCooldownManager().setCooldownFromConfig(player.getUniqueId(), "announcement");
    }
    
    /**
     * Needs a rank whose canManageAlliance is true. The second argument is either "kabul"/"accept"
     * or "reddet"/"reject", each followed by a clan name; any other value is taken as the name of
     * a clan to send a request to. Missing names open the alliance or requests GUI.
     */
    private void handleAlliance(Player player, String[] args) {
        Clan clan = plugin.getClanManager().getPlayerClan(player);
        
        if (clan == null) {
            MessageUtil.sendMessage(player, "clan.not-in-clan");
            return;
        }
        
        ClanMember member = clan.getMember(player.getUniqueId());
        if (member == null || !member.getRank().canManageAlliance()) {
            MessageUtil.sendMessage(player, "general.no-permission");
            return;
        }
        
        if (args.length < 2) {
            new AllianceGUI(player, plugin, clan).open();
            return;
        }
        
        // The action is lowercased, and this lowercased text is what handleAllianceRequest
        // receives as the target clan name.
        String action = args[1].toLowerCase();
        
        if (action.equals("kabul") || action.equals("accept")) {
            if (args.length < 3) {
                new AllyRequestsGUI(player, plugin, clan).open();
                return;
            }
            handleAllianceAccept(player, clan, args[2]);
        } else if (action.equals("reddet") || action.equals("reject")) {
            if (args.length < 3) {
                new AllyRequestsGUI(player, plugin, clan).open();
                return;
            }
            handleAllianceReject(player, clan, args[2]);
        } else {
            handleAllianceRequest(player, clan, action);
        }
    }
    
    /**
     * A request is recorded on both sides: as pending on the sender's clan and as incoming on the
     * target clan. These are the two records that accept and reject clear.
     */
    private void handleAllianceRequest(Player player, Clan clan, String targetName) {
        Clan targetClan = plugin.getClanManager().getClan(targetName);
        
        if (targetClan == null) {
            MessageUtil.sendMessage(player, "clan.not-found", "clan", targetName);
            return;
        }
        
        // The self check ignores case.
        if (targetClan.getName().equalsIgnoreCase(clan.getName())) {
            MessageUtil.sendMessage(player, "alliance.cannot-ally-self");
            return;
        }
        
        if (clan.isAlly(targetClan.getName())) {
            MessageUtil.sendMessage(player, "alliance.already-ally");
            return;
        }
        
        // Only the sender's own ally count is checked against the limit, which defaults to 5.
        int maxAllies = plugin.getConfig().getInt("clan.max-allies", 5);
        if (clan.getAllies().size() >= maxAllies) {
            MessageUtil.sendMessage(player, "alliance.max-allies");
            return;
        }
        
        // A second request to the same clan is refused, reusing the clan.already-invited message.
        if (clan.hasPendingAllyRequest(targetClan.getName())) {
            MessageUtil.sendMessage(player, "clan.already-invited");
            return;
        }
        
        clan.addPendingAllyRequest(targetClan.getName());
        targetClan.addAllyRequest(clan.getName());
        
        MessageUtil.sendMessage(player, "alliance.request-sent", "clan", targetClan.getName());
        
        // Notify target clan leaders/owners
        targetClan.broadcastToRank(
            MessageUtil.getMessage("alliance.request-received", "clan", clan.getName()),
            ClanRank.YONETICI
        );
    }
    
    /**
     * Needs an incoming request from the named clan. If that clan no longer resolves, the stale
     * request is dropped. Otherwise both request records are cleared before addAlly links the
     * clans, and each clan gets its own broadcast.
     */
    private void handleAllianceAccept(Player player, Clan clan, String targetName) {
        if (!clan.hasAllyRequest(targetName)) {
            MessageUtil.sendMessage(player, "alliance.no-pending-request");
            return;
        }
        
        Clan targetClan = plugin.getClanManager().getClan(targetName);
        if (targetClan == null) {
            clan.removeAllyRequest(targetName);
            MessageUtil.sendMessage(player, "clan.not-found", "clan", targetName);
            return;
        }
        
        clan.removeAllyRequest(targetName);
        targetClan.removePendingAllyRequest(clan.getName());
        
        plugin.getClanManager().addAlly(clan, targetClan);
        
        clan.broadcast(MessageUtil.getPrefix() + MessageUtil.getMessage("alliance.accepted", "clan", targetClan.getName()));
        targetClan.broadcast(MessageUtil.getPrefix() + MessageUtil.getMessage("alliance.accepted", "clan", clan.getName()));
    }
    
    /**
     * Clears the incoming request on this clan, and the pending record on the other clan only if
     * that clan still resolves. The requesting clan is not notified.
     */
    private void handleAllianceReject(Player player, Clan clan, String targetName) {
        if (!clan.hasAllyRequest(targetName)) {
            MessageUtil.sendMessage(player, "alliance.no-pending-request");
            return;
        }
        
        Clan targetClan = plugin.getClanManager().getClan(targetName);
        if (targetClan != null) {
            targetClan.removePendingAllyRequest(clan.getName());
        }
        
        clan.removeAllyRequest(targetName);
        MessageUtil.sendMessage(player, "alliance.rejected");
    }
    
    /**
     * Needs a rank whose canDisband is true, and works in two steps: without the confirming word,
     * only the confirmation prompt is sent.
     */
    private void handleDisband(Player player, String[] args) {
        Clan clan = plugin.getClanManager().getPlayerClan(player);
        
        if (clan == null) {
            MessageUtil.sendMessage(player, "clan.not-in-clan");
            return;
        }
        
        ClanMember member = clan.getMember(player.getUniqueId());
        if (member == null || !member.getRank().canDisband()) {
            MessageUtil.sendMessage(player, "general.no-permission");
            return;
        }
        
        // The confirming word is compared ignoring case.
        if (args.length >= 2 && args[1].equalsIgnoreCase("onayla")) {
            // The name is captured before deleteClan, because the invite cleanup below still needs
            // it. The broadcast also runs before deletion, while the clan still exists.
            String clanName = clan.getName();
            
            clan.broadcast(MessageUtil.getPrefix() + MessageUtil.getMessage("clan.disbanded", "clan", clanName));
            
            plugin.getInviteManager().clearInvitesFromClan(clanName);
            plugin.getClanManager().deleteClan(clan);
        } else {
            MessageUtil.sendMessage(player, "clan.disband-confirm");
        }
    }
    
    /**
     * With a name argument, it shows any clan by that name; otherwise it shows the sender's own
     * clan. Missing values are shown as "Yok".
     */
    private void handleInfo(Player player, String[] args) {
        Clan clan;
        
        if (args.length >= 2) {
            clan = plugin.getClanManager().getClan(args[1]);
            if (clan == null) {
                MessageUtil.sendMessage(player, "clan.not-found", "clan", args[1]);
                return;
            }
        } else {
            clan = plugin.getClanManager().getPlayerClan(player);
            if (clan == null) {
                MessageUtil.sendMessage(player, "clan.not-in-clan");
                return;
            }
        }
        
        MessageUtil.sendRaw(player, "clan.info-header", 
            "clan", clan.getName(), "tag", clan.getTag());
        MessageUtil.sendRaw(player, "clan.info-leader", 
            "leader", clan.getLeader() != null ? clan.getLeader().getName() : "Yok");
        MessageUtil.sendRaw(player, "clan.info-members", 
            "online", String.valueOf(clan.getOnlineMemberCount()),
            "total", String.valueOf(clan.getMemberCount()));
        MessageUtil.sendRaw(player, "clan.info-created", 
            "date", TimeUtil.formatDate(clan.getCreatedAt()));
        
        // Allies are listed by name, separated by commas.
        String allies = clan.getAllies().isEmpty() ? "Yok" : String.join(", ", clan.getAllies());
        MessageUtil.sendRaw(player, "clan.info-allies", "allies", allies);
    }
    
    /**
     * Needs only membership, not a rank permission, and has no cooldown. The text is inserted into
     * a config format and broadcast to the clan.
     */
    private void handleChat(Player player, String[] args) {
        Clan clan = plugin.getClanManager().getPlayerClan(player);
        
        if (clan == null) {
            MessageUtil.sendMessage(player, "clan.not-in-clan");
            return;
        }
        
        if (args.length < 2) {
            MessageUtil.send(player, MessageUtil.getPrefix() + "&7Kullanım: &e/klan sohbet <mesaj>");
            return;
        }
        
        ClanMember member = clan.getMember(player.getUniqueId());
        if (member == null) return;
        
        String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        
        String format = plugin.getConfig().getString("chat.clan-chat-format", 
            "&8[&6Klan&8] &e{rank} &7{player}&8: &f{message}");
        
        String rankDisplay = MessageUtil.getMessage("ranks." + member.getRank().getConfigKey());
        // Colors are applied after substitution, so color codes typed in the message also take
        // effect. With the default format, rank text "X", player "Ali" and message "hi" give
        // "&8[&6Klan&8] &eX &7Ali&8: &fhi" before colorizing.
        String formattedMessage = MessageUtil.colorize(format
            .replace("{rank}", rankDisplay)
            .replace("{player}", player.getName())
            .replace("{message}", message));
        
        clan.broadcast(formattedMessage);
    }
    
    /**
     * Sends a fixed block of text that lists three command forms between two separator lines.
     */
    private void sendHelpMessage(Player player) {
        MessageUtil.send(player, "");
        MessageUtil.send(player, "&#FFD700&l⚔ TelvoDex Komutları");
        MessageUtil.send(player, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        MessageUtil.send(player, "");
        MessageUtil.send(player, "&e/klan &7- Ana menüyü aç");
        MessageUtil.send(player, "&e/klan admin &7- Admin paneli");
        MessageUtil.send(player, "&e/klan sohbet <mesaj> &7- Klan sohbeti");
        MessageUtil.send(player, "");
        MessageUtil.send(player, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
    }
    
    /**
     * Offers three subcommands for the first argument and a placeholder after "sohbet".
     * Suggestions are then filtered by the start of the last argument, ignoring case.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!(sender instanceof Player)) {
            return Collections.emptyList();
        }
        
        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            completions.addAll(Arrays.asList(
                "admin", "sohbet", "yardim"
            ));
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("sohbet")) {
                completions.add("<mesaj>");
            }
        }
        
        // Both sides are lowercased. An empty last argument matches every entry, and typing "s"
        // leaves only "sohbet".
        String lastArg = args[args.length - 1].toLowerCase();
        return completions.stream()
            .filter(s -> s.toLowerCase().startsWith(lastArg))
            .collect(Collectors.toList());
    }
}
