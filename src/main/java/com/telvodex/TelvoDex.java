/*
 * Runs the plugin's start-up and shutdown and holds the shared managers. On enable it saves the
 * default config, loads messages, connects the database, builds the clan, invite and cooldown
 * managers, loads clans, wires the klan and klanadmin commands and four event listeners, and adds
 * placeholders when PlaceholderAPI is installed. Other classes take this instance and reach each
 * manager through its getter. On disable it disconnects the database, and reloadPlugin rereads
 * only config.yml and messages.
 */
package com.telvodex;

import com.telvodex.commands.ClanAdminCommand;
import com.telvodex.commands.ClanCommand;
import com.telvodex.hooks.ClanPlaceholders;
import com.telvodex.listeners.ChatListener;
import com.telvodex.listeners.CombatListener;
import com.telvodex.listeners.GUIListener;
import com.telvodex.listeners.PlayerListener;
import com.telvodex.managers.ClanManager;
import com.telvodex.managers.CooldownManager;
import com.telvodex.managers.DatabaseManager;
import com.telvodex.managers.InviteManager;
import com.telvodex.utils.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class TelvoDex extends JavaPlugin {

    /**
     * All four stay null until onEnable assigns them, so each getter returns null before then.
     */
    private DatabaseManager databaseManager;
    private ClanManager clanManager;
    private InviteManager inviteManager;
    private CooldownManager cooldownManager;

    /**
     * The order follows the constructors: config.yml comes first because DatabaseManager reads
     * database.type in its constructor, and clans load only after the database is connected.
     */
    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists yet, so a server's edited file is
        // kept.
        saveDefaultConfig();
        MessageUtil.load(this);

        // Veritabanı
        databaseManager = new DatabaseManager(this);
        databaseManager.connect();

        // Yöneticiler
        clanManager = new ClanManager(this);
        inviteManager = new InviteManager(this);
        cooldownManager = new CooldownManager(this);
        clanManager.loadClans();

        // Komutlar
        ClanCommand clanCommand = new ClanCommand(this);
        // getCommand returns null for a name not declared in plugin.yml, and the call would then
        // throw and stop the enable. One object serves as both executor and tab completer.
        getCommand("klan").setExecutor(clanCommand);
        getCommand("klan").setTabCompleter(clanCommand);

        ClanAdminCommand adminCommand = new ClanAdminCommand(this);
        getCommand("klanadmin").setExecutor(adminCommand);
        getCommand("klanadmin").setTabCompleter(adminCommand);

        // Dinleyiciler
        PluginManager pluginManager = Bukkit.getPluginManager();
        pluginManager.registerEvents(new GUIListener(), this);
        pluginManager.registerEvents(new PlayerListener(this), this);
        pluginManager.registerEvents(new ChatListener(this), this);
        pluginManager.registerEvents(new CombatListener(this), this);

        // PlaceholderAPI
        if (pluginManager.getPlugin("PlaceholderAPI") != null) {
            new ClanPlaceholders(this).register();
            getLogger().info("PlaceholderAPI bulundu, placeholderlar kaydedildi.");
        }

        getLogger().info("TelvoDex etkinleştirildi.");
    }

    @Override
    public void onDisable() {
        // The null check covers an enable that stopped before the database manager was created.
        if (databaseManager != null) {
            databaseManager.disconnect();
        }
    }

    /**
     * config.yml ve messages.yml dosyalarını yeniden yükler.
     */
    public void reloadPlugin() {
        // The managers and the database connection are not rebuilt, so values they read once in a
        // constructor, such as database.type, keep their old value until restart.
        reloadConfig();
        MessageUtil.load(this);
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public ClanManager getClanManager() {
        return clanManager;
    }

    public InviteManager getInviteManager() {
        return inviteManager;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }
}
