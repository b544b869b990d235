package com.telvodex.gui;

import com.telvodex.TelvoDex;
import com.telvodex.utils.MessageUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Metin girişi.
 * Menüyü kapatır ve oyuncunun sohbete yazacağı bir sonraki satırı alır.
 */
public class TextInputGUI {

    /**
     * One waiting input per player; a newer one replaces the older. Chat arrives off the main
     * thread, hence the concurrent map.
     */
    private static final Map<UUID, TextInputGUI> pendingInputs = new ConcurrentHashMap<>();

    private final Player player;
    private final TelvoDex plugin;
    private final String title;
    private final String prompt;
    private final Consumer<String> onInput;

    public TextInputGUI(Player player, TelvoDex plugin, String title, String prompt, Consumer<String> onInput) {
        this.player = player;
        this.plugin = plugin;
        this.title = title;
        this.prompt = prompt;
        this.onInput = onInput;
    }

    /**
     * Girişi başlatır.
     */
    public void open() {
        player.closeInventory();
        pendingInputs.put(player.getUniqueId(), this);

        MessageUtil.send(player, "");
        MessageUtil.send(player, MessageUtil.getPrefix() + "&#FFD700&l" + title);
        MessageUtil.send(player, "&7" + prompt);
        MessageUtil.send(player, "&8(Sohbete yazın)");
        MessageUtil.send(player, "");
    }

    /**
     * Takes the line when this player is awaited and returns true; the callback then runs on the
     * main thread, since the chat event does not.
     */
    public static boolean handleInput(Player player, String message) {
        TextInputGUI input = pendingInputs.remove(player.getUniqueId());
        if (input == null) return false;

        String text = message.trim();
        Bukkit.getScheduler().runTask(input.plugin, () -> input.onInput.accept(text));
        return true;
    }

    /**
     * Bekleyen girişi iptal et.
     */
    public static void cancel(UUID playerId) {
        pendingInputs.remove(playerId);
    }
}
