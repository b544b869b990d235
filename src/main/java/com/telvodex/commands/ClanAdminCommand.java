/*
 * Handles the admin clan command: a sender with the "telvodex.admin" permission manages any clan
 * by name through subcommands (reload, delete, setleader, addmember, removemember, setrank, info,
 * list) and gets tab completion for them. onCommand picks a private handler from the first
 * argument. Each handler checks its argument count, looks up the clan through the plugin's clan
 * manager, changes it there, then broadcasts to the clan and confirms to the sender. onTabComplete
 * suggests values by argument position and keeps only those that start with the last typed token.
 */
package com.telvodex.commands;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.models.ClanMember;
import com.telvodex.models.ClanRank;
import com.telvodex.utils.MessageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Registered as both executor and tab completer, so both entry points check the same permission
 * and read clans from the same plugin instance.
 */
public class ClanAdminCommand implements CommandExecutor, TabCompleter {

    private final TelvoDex plugin;

    public ClanAdminCommand(TelvoDex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission is checked before any argument is read, so a sender without it gets only
        // the no-permission message, even for an empty or unknown subcommand.
        if (!sender.hasPermission("telvodex.admin")) {
            MessageUtil.sendMessage(sender, "general.no-permission");
            return true;
        }

        // With no arguments there is no subcommand to read, so the help text is shown instead of
        // failing on args[0].
        if (args.length == 0) {
            sendAdminHelp(sender);
            return true;
        }

        // Lowercasing makes subcommands case-insensitive; for example "SetRank" and "setrank" both
        // reach handleSetRank.
        String subCommand = args[0].toLowerCase();

        // Each subcommand also has a second alias, and any unknown word falls through to the help
        // text.
        switch (subCommand) {
            case "reload" -> handleReload(sender);
            case "delete", "sil" -> handleDelete(sender, args);
            case "setleader", "lider" -> handleSetLeader(sender, args);
            case "addmember", "uyeekle" -> handleAddMember(sender, args);
            case "removemember", "uyesil" -> handleRemoveMember(sender, args);
            case "setrank", "rutbe" -> handleSetRank(sender, args);
            case "info", "bilgi" -> handleInfo(sender, args);
            case "list", "liste" -> handleList(sender);
            default -> sendAdminHelp(sender);
        }
        // Returning true on every path stops Bukkit from also printing the command's registered
        // usage line, because each handler sends its own usage message.
        return true;
    }

    // ===== RELOAD =====
    private void handleReload(CommandSender sender) {
        // Runs the plugin's reload before the success message, so the message is sent only after
        // reloadPlugin returns without throwing.
        plugin.reloadPlugin();
        MessageUtil.sendMessage(sender, "general.reload-success");
    }

    // ===== DELETE =====
    private void handleDelete(CommandSender sender, String[] args) {
        // args[0] is the subcommand, so the clan name is args[1] and at least two tokens are
        // needed.
        if (args.length < 2) {
            MessageUtil.sendMessage(sender, "general.invalid-usage", "usage", "/klanadmin delete <klan>");
            return;
        }

        Clan clan = plugin.getClanManager().getClan(args[1]);
        if (clan == null) {
            MessageUtil.sendMessage(sender, "clan.not-found", "clan", args[1]);
            return;
        }

        // The name is read before deleteClan so it can still be used in the sender's confirmation
        // after the clan is gone.
        String clanName = clan.getName();
        // Broadcasting before deleteClan lets the current members still receive the disband
        // notice.
        clan.broadcast(MessageUtil.getPrefix() + MessageUtil.getMessage("clan.disbanded", "clan", clanName));
        plugin.getClanManager().deleteClan(clan);

        MessageUtil.send(sender, MessageUtil.getPrefix() + "&a" + clanName + " klanı silindi.");
    }

    // ===== SETLEADER =====
    private void handleSetLeader(CommandSender sender, String[] args) {
        if (args.length < 3) {
            MessageUtil.sendMessage(sender, "general.invalid-usage", "usage", "/klanadmin setleader <klan> <oyuncu>");
            return;
        }

        Clan clan = plugin.getClanManager().getClan(args[1]);
        if (clan == null) {
            MessageUtil.sendMessage(sender, "clan.not-found", "clan", args[1]);
            return;
        }

        // Clan members are matched by stored name, ignoring case, and the first match in the
        // member map wins. Only current members of this clan can be chosen, whether or not they
        // are online.
        ClanMember newLeader = null;
        for (ClanMember m : clan.getMembers().values()) {
            if (m.getName().equalsIgnoreCase(args[2])) {
                newLeader = m;
                break;
            }
        }

        if (newLeader == null) {
            MessageUtil.sendMessage(sender, "clan.target-not-in-clan");
            return;
        }

        // Eski lideri YONETICI yap
        ClanMember oldLeader = clan.getLeader();
        // A clan with no current leader skips the demotion and only gets the new leader. If the
        // chosen player is already the leader, they are demoted first and then promoted by the
        // next step, so they end as KURUCU.
        if (oldLeader != null) {
            plugin.getClanManager().updateMemberRank(clan, oldLeader.getUuid(), ClanRank.YONETICI);
        }

        // Yeni lideri KURUCU yap
        plugin.getClanManager().updateMemberRank(clan, newLeader.getUuid(), ClanRank.KURUCU);
        // The leader id is set separately from the rank, so both the rank and the leader pointer
        // change before saveClan persists the clan.
        clan.setLeaderId(newLeader.getUuid());
        plugin.getClanManager().saveClan(clan);

        // The broadcast text is colorized here, while the other broadcasts pass the prefix and
        // message text as they are.
        clan.broadcast(MessageUtil.colorize(MessageUtil.getPrefix() + "&e" + newLeader.getName() + " &fyeni kurucu olarak atandı!"));
        MessageUtil.send(sender, MessageUtil.getPrefix() + "&a" + newLeader.getName() + " yeni kurucu olarak atandı.");
    }

    // ===== ADDMEMBER =====
    private void handleAddMember(CommandSender sender, String[] args) {
        if (args.length < 3) {
            MessageUtil.sendMessage(sender, "general.invalid-usage", "usage", "/klanadmin addmember <klan> <oyuncu>");
            return;
        }

        Clan clan = plugin.getClanManager().getClan(args[1]);
        if (clan == null) {
            MessageUtil.sendMessage(sender, "clan.not-found", "clan", args[1]);
            return;
        }

        // Unlike the other member commands, the target must be an online player, because addMember
        // takes a Player rather than a stored member name.
        Player target = Bukkit.getPlayerExact(args[2]);
        if (target == null) {
            MessageUtil.sendMessage(sender, "general.player-not-found", "player", args[2]);
            return;
        }

        // A player can belong to one clan at a time; a target already in any clan is refused
        // before addMember is called.
        if (plugin.getClanManager().hasClan(target)) {
            MessageUtil.sendMessage(sender, "clan.target-in-clan");
            return;
        }

        // New members always start at YENI_UYE; setrank changes this later.
        plugin.getClanManager().addMember(clan, target, ClanRank.YENI_UYE);
        clan.broadcast(MessageUtil.getPrefix() +
                MessageUtil.getMessage("clan.joined", "player", target.getName()));
        MessageUtil.send(sender, MessageUtil.getPrefix() + "&a" + target.getName() + " klana eklendi.");
    }

    // ===== REMOVEMEMBER =====
    private void handleRemoveMember(CommandSender sender, String[] args) {
        if (args.length < 3) {
            MessageUtil.sendMessage(sender, "general.invalid-usage", "usage", "/klanadmin removemember <klan> <oyuncu>");
            return;
        }

        Clan clan = plugin.getClanManager().getClan(args[1]);
        if (clan == null) {
            MessageUtil.sendMessage(sender, "clan.not-found", "clan", args[1]);
            return;
        }

        ClanMember target = null;
        for (ClanMember m : clan.getMembers().values()) {
            if (m.getName().equalsIgnoreCase(args[2])) {
                target = m;
                break;
            }
        }

        if (target == null) {
            MessageUtil.sendMessage(sender, "clan.target-not-in-clan");
            return;
        }

        // Members are removed by UUID, so the name given by the sender only serves to find the
        // member in this clan.
        plugin.getClanManager().removeMember(clan, target.getUuid());
        clan.broadcast(MessageUtil.getPrefix() + MessageUtil.getMessage("clan.kicked", "player", target.getName()));
        MessageUtil.send(sender, MessageUtil.getPrefix() + "&a" + target.getName() + " klandan çıkarıldı.");
    }

    // ===== SETRANK =====
    private void handleSetRank(CommandSender sender, String[] args) {
        // setrank needs four tokens: subcommand, clan, player and rank name.
        if (args.length < 4) {
            MessageUtil.sendMessage(sender, "general.invalid-usage", "usage", "/klanadmin setrank <klan> <oyuncu> <rutbe>");
            return;
        }

        Clan clan = plugin.getClanManager().getClan(args[1]);
        if (clan == null) {
            MessageUtil.sendMessage(sender, "clan.not-found", "clan", args[1]);
            return;
        }

        // Same name lookup as in setleader: case-insensitive, and the first member that matches
        // wins.
        ClanMember target = null;
        for (ClanMember m : clan.getMembers().values()) {
            if (m.getName().equalsIgnoreCase(args[2])) {
                target = m;
                break;
            }
        }

        if (target == null) {
            MessageUtil.sendMessage(sender, "clan.target-not-in-clan");
            return;
        }

        // The rank name is parsed by ClanRank.fromString; a null result is treated as an unknown
        // rank and nothing is changed.
        ClanRank rank = ClanRank.fromString(args[3]);
        if (rank == null) {
            MessageUtil.sendMessage(sender, "clan.invalid-rank");
            return;
        }

        // Kurucu atamasında özel işlem
        plugin.getClanManager().updateMemberRank(clan, target.getUuid(), rank);
        // The target's rank is updated before this check, so the old leader is demoted only after
        // the new one holds KURUCU. The check on the UUID keeps a re-promoted current leader from
        // being demoted right after.
        if (rank == ClanRank.KURUCU) {
            ClanMember oldLeader = clan.getLeader();
            if (oldLeader != null && !oldLeader.getUuid().equals(target.getUuid())) {
                plugin.getClanManager().updateMemberRank(clan, oldLeader.getUuid(), ClanRank.YONETICI);
            }
            // saveClan is called here only for KURUCU, where the leader id changes as well as the
            // rank.
            clan.setLeaderId(target.getUuid());
            plugin.getClanManager().saveClan(clan);
        }

        // The rank's display text comes from the messages file under "ranks." plus the rank's
        // config key, so both broadcast and confirmation show the configured label.
        String rankDisplay = MessageUtil.getMessage("ranks." + rank.getConfigKey());
        clan.broadcast(MessageUtil.getPrefix() +
                MessageUtil.getMessage("clan.rank-changed", "player", target.getName(), "rank", rankDisplay));
        MessageUtil.send(sender, MessageUtil.getPrefix() + "&a" + target.getName() +
                " rütbesi " + rankDisplay + " &aolarak ayarlandı.");
    }

    // ===== INFO =====
    private void handleInfo(CommandSender sender, String[] args) {
        if (args.length < 2) {
            MessageUtil.sendMessage(sender, "general.invalid-usage", "usage", "/klanadmin info <klan>");
            return;
        }

        Clan clan = plugin.getClanManager().getClan(args[1]);
        if (clan == null) {
            MessageUtil.sendMessage(sender, "clan.not-found", "clan", args[1]);
            return;
        }

        // Sends a blank line, the clan's name, tag and id, then the same divider string that the
        // list and help views use.
        MessageUtil.send(sender, "");
        MessageUtil.send(sender, "&e&l" + clan.getName() + " &7[" + clan.getTag() + "] &8(ID: " + clan.getId() + ")");
        MessageUtil.send(sender,
                "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        // A clan without a leader shows the fixed text "Yok" instead of a name.
        MessageUtil.send(sender, "&7Kurucu: &e" + (clan.getLeader() != null ? clan.getLeader().getName() : "Yok"));
        MessageUtil.send(sender, "&7Üyeler: &e" + clan.getMemberCount());
        MessageUtil.send(sender, "&7Bakiye: &e" + clan.getBalance());
        MessageUtil.send(sender, "&7Seviye: &e" + clan.getLevel() + " &7(XP: &e" + clan.getXp() + "&7)");
        MessageUtil.send(sender, "&7İttifaklar: &e" + clan.getAllies().size());
        MessageUtil.send(sender, "");
        MessageUtil.send(sender, "&7Üye Listesi:");
        for (ClanMember m : clan.getMembers().values()) {
            // The dot is green for online members and red for offline ones, followed by the member
            // name in its rank's color.
            String status = m.isOnline() ? "&a●" : "&c●";
            MessageUtil.send(sender, "  " + status + " " + m.getRank().getColor() +
                    m.getName() + " &7(" + m.getRank().getDisplayName() + ")");
        }
        MessageUtil.send(sender,
                "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
    }

    // ===== LIST =====
    private void handleList(CommandSender sender) {
        // Lists every clan the manager holds, showing the count first and then one line per clan
        // with its member count.
        Collection<Clan> clans = plugin.getClanManager().getAllClans();
        MessageUtil.send(sender, "");
        MessageUtil.send(sender, "&e&lTüm Klanlar &7(" + clans.size() + " klan)");
        MessageUtil.send(sender,
                "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        for (Clan clan : clans) {
            MessageUtil.send(sender, "&e" + clan.getName() + " &7[" + clan.getTag() + "] &8- &f" + clan.getMemberCount() + " üye");
        }
        MessageUtil.send(sender,
                "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
    }

    // ===== HELP =====
    private void sendAdminHelp(CommandSender sender) {
        MessageUtil.send(sender, "");
        MessageUtil.send(sender, "&c&l⚔ TelvoDex Admin Komutları");
        MessageUtil.send(sender,
                "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        MessageUtil.send(sender, "&c/klanadmin reload &7- Configleri yenile");
        MessageUtil.send(sender, "&c/klanadmin delete <klan> &7- Klanı sil");
        MessageUtil.send(sender, "&c/klanadmin setleader <klan> <oyuncu> &7- Lider değiştir");
        MessageUtil.send(sender, "&c/klanadmin addmember <klan> <oyuncu> &7- Üye ekle");
        MessageUtil.send(sender, "&c/klanadmin removemember <klan> <oyuncu> &7- Üye çıkar");
        MessageUtil.send(sender, "&c/klanadmin setrank <klan> <oyuncu> <rutbe> &7- Rütbe ver");
        MessageUtil.send(sender, "&c/klanadmin info <klan> &7- Klan detayları");
        MessageUtil.send(sender, "&c/klanadmin list &7- Tüm klanlar");
        MessageUtil.send(sender,
                "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Without the permission no suggestions are offered, the same as onCommand refusing the
        // command.
        if (!sender.hasPermission("telvodex.admin")) return Collections.emptyList();

        List<String> completions = new ArrayList<>();

        // Suggestions depend on argument position: subcommands first, then clan names, then
        // players, then rank names.
        if (args.length == 1) {
            completions.addAll(Arrays.asList("reload", "delete", "setleader", "addmember", "removemember", "setrank", "info", "list"));
        } else if (args.length == 2) {
            String sub = args[0].toLowerCase();
            // Clan names are suggested only for subcommands that take a clan; "list" and "reload"
            // get nothing after the first token.
            if (Arrays.asList("delete", "setleader", "addmember", "removemember", "setrank", "info").contains(sub)) {
                plugin.getClanManager().getAllClans().forEach(c -> completions.add(c.getName()));
            }
        } else if (args.length == 3) {
            String sub = args[0].toLowerCase();
            if (sub.equals("addmember")) {
                // Only online players without a clan are offered for addmember, which matches the
                // hasClan refusal in handleAddMember.
                Bukkit.getOnlinePlayers().stream()
                        .filter(p -> !plugin.getClanManager().hasClan(p))
                        .forEach(p -> completions.add(p.getName()));
            } else if (Arrays.asList("setleader", "removemember", "setrank").contains(sub)) {
                // For commands that act on current members, the clan typed in args[1] is looked up
                // and its members are offered; an unknown clan gives no suggestions.
                Clan clan = plugin.getClanManager().getClan(args[1]);
                if (clan != null) clan.getMembers().values().forEach(m -> completions.add(m.getName()));
            }
        } else if (args.length == 4 && args[0].equalsIgnoreCase("setrank")) {
            // These names are offered as typed and are not checked against ClanRank here, so
            // setrank still relies on fromString to accept them.
            completions.addAll(Arrays.asList("yeni_uye", "uye", "moderator", "yonetici", "kurucu"));
        }

        // Suggestions are filtered by the last token, ignoring case. An empty last token keeps
        // every suggestion, since any string starts with "".
        String lastArg = args[args.length - 1].toLowerCase();
        return completions.stream().filter(s -> s.toLowerCase().startsWith(lastArg)).collect(Collectors.toList());
    }
}
