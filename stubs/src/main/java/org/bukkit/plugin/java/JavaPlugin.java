// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.StandInServer;

/**
 * Base of a plug-in's main class. The stand-in server that creates it hands it its description,
 * data folder and logger.
 */
public abstract class JavaPlugin implements Plugin {

    private final StandInServer server;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final Logger logger;
    private FileConfiguration config;

    public JavaPlugin() {
        this.server = StandInServer.current();
        this.description = server.getPluginDescription();
        this.dataFolder = server.getPluginFolder();
        this.logger = server.createLogger(description.getName());
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /**
     * The data folder's config.yml, read on first use.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    /**
     * Copies config.yml from the plug-in's resources unless the data folder already has one.
     */
    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    /**
     * Copies a resource into the data folder; an existing file is kept unless replace is set.
     */
    public void saveResource(String resourcePath, boolean replace) {
        File target = new File(dataFolder, resourcePath);
        if (target.exists() && !replace) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("No resource named " + resourcePath);
            }
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save " + resourcePath, e);
        }
    }

    public Logger getLogger() {
        return logger;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    /**
     * A command of this plug-in's plugin.yml, or null.
     */
    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    @Override
    public String getName() {
        return description.getName();
    }
}
