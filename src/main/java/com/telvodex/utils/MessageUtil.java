package com.telvodex.utils;

import com.telvodex.TelvoDex;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Messages come from messages.yml in the data folder, which is written from the jar on first
 * start. load must run before any message is sent.
 */
public class MessageUtil {

    /**
     * "&#RRGGBB" hex colors, the form GUITheme and the menus use.
     */
    private static final Pattern HEX_PATTERN = Pattern.compile("&#([0-9A-Fa-f]{6})");
    private static final Pattern CODE_PATTERN = Pattern.compile("&([0-9a-fk-orA-FK-OR])");

    private static FileConfiguration messages;

    private MessageUtil() {
    }

    /**
     * Mesajları yükle
     */
    public static void load(TelvoDex plugin) {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Turns "&#RRGGBB" into the server's "§x§R§R§G§G§B§B" form and "&a" style codes into "§a".
     */
    public static String colorize(String text) {
        Matcher hex = HEX_PATTERN.matcher(text);
        StringBuilder builder = new StringBuilder();
        while (hex.find()) {
            StringBuilder replacement = new StringBuilder("§x");
            for (char c : hex.group(1).toCharArray()) {
                replacement.append('§').append(c);
            }
            hex.appendReplacement(builder, replacement.toString());
        }
        hex.appendTail(builder);
        return CODE_PATTERN.matcher(builder.toString()).replaceAll("§$1");
    }

    /**
     * The colorized message at key, with each "{name}" replaced by the value that follows its name.
     * Values are put in after colorizing, so text typed by players stays as typed. A missing key
     * gives the key itself.
     */
    public static String getMessage(String key, String... replacements) {
        String message = colorize(messages.getString(key, key));
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            message = message.replace("{" + replacements[i] + "}", replacements[i + 1]);
        }
        return message;
    }

    public static String getPrefix() {
        return getMessage("prefix");
    }

    /**
     * Önekli mesaj gönder
     */
    public static void sendMessage(CommandSender sender, String key, String... replacements) {
        sender.sendMessage(getPrefix() + getMessage(key, replacements));
    }

    /**
     * Öneksiz mesaj gönder
     */
    public static void sendRaw(CommandSender sender, String key, String... replacements) {
        sender.sendMessage(getMessage(key, replacements));
    }

    /**
     * Düz metin gönder (renk kodları çevrilir)
     */
    public static void send(CommandSender sender, String text) {
        sender.sendMessage(colorize(text));
    }
}
