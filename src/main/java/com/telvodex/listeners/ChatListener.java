/*
 * Turns chat messages that begin with a configured prefix (default "@@") into clan-only messages.
 * The handler runs at LOWEST priority, cancels the public message, strips the prefix, fills the
 * configured format with the member's rank name, player name and text, then broadcasts the result
 * to the clan.
 */
package com.telvodex.listeners;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.models.ClanMember;
import com.telvodex.utils.MessageUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {
    
    private final TelvoDex plugin;
    
    public ChatListener(TelvoDex plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        String message = event.getMessage();
        
        String clanPrefix = plugin.getConfig().getString("chat.clan-chat-prefix", "@@");
        
        if (!message.startsWith(clanPrefix)) return;
        
        // The event is cancelled before the membership checks, so a prefixed message never reaches
        // public chat, even when the sender has no clan or the text is empty.
        event.setCancelled(true);
        
        Clan clan = plugin.getClanManager().getPlayerClan(player);
        if (clan == null) {
            MessageUtil.sendMessage(player, "clan.not-in-clan");
            return;
        }
        
        ClanMember member = clan.getMember(player.getUniqueId());
        if (member == null) return;
        
        // The prefix is removed and spaces are trimmed. For example, "@@ hello " becomes "hello",
        // while "@@" alone becomes empty and is dropped silently.
        String chatMessage = message.substring(clanPrefix.length()).trim();
        if (chatMessage.isEmpty()) return;
        
        String format = plugin.getConfig().getString("chat.clan-chat-format",
            "&8[&6Klan&8] &e{rank} &7{player}&8: &f{message}");
        
        String rankDisplay = MessageUtil.getMessage("ranks." + member.getRank().getConfigKey());
        
        // Colorizing runs after substitution, over the whole string, so colour codes the player
        // typed are processed together with the format's own codes.
        String formattedMessage = MessageUtil.colorize(
            format
                .replace("{rank}", rankDisplay)
                .replace("{player}", player.getName())
                .replace("{message}", chatMessage)
        );
        
        clan.broadcast(formattedMessage);
    }
}
