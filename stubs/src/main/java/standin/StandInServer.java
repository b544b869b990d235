// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * A server for one plug-in: loads it from plugin.yml on the class path, runs players' actions on its
 * main thread and collects everything players, the console and the plug-in's log are told as output
 * lines. After each action it waits for the work the action queued, so the output is complete when
 * the action returns. One server runs at a time in a JVM.
 */
public class StandInServer {

    private static final long IDLE_TIMEOUT_MILLIS = 10_000;

    private static volatile StandInServer current;

    private final File folder;
    private final Consumer<String> echo;
    private final List<String> output = new ArrayList<>();
    private final StandInScheduler scheduler = new StandInScheduler(this);
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final PlaceholderPlugin placeholderPlugin = new PlaceholderPlugin();
    /** Commands by name and alias, lower case. */
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    /** plugin.yml permission defaults: "true", "false" or "op". */
    private final Map<String, String> permissionDefaults = new ConcurrentHashMap<>();
    private final Map<UUID, StandInPlayer> known = new ConcurrentHashMap<>();
    /** Online players in the order they joined. */
    private final List<StandInPlayer> online = new CopyOnWriteArrayList<>();
    private final CommandSender consoleSender = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            tell("CONSOLE", message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private PluginDescriptionFile description;
    private File pluginFolder;
    private JavaPlugin plugin;

    /**
     * @param folder the server folder; the plug-in's data folder is plugins/&lt;name&gt;/ in it
     * @param echo   also receives each output line as it is made, or null
     */
    public StandInServer(File folder, Consumer<String> echo) {
        this.folder = folder;
        this.echo = echo;
    }

    /**
     * The running server.
     */
    public static StandInServer current() {
        StandInServer server = current;
        if (server == null) {
            throw new IllegalStateException("No stand-in server is running");
        }
        return server;
    }

    // ---- Loading and stopping ----

    /**
     * Reads plugin.yml, creates the plug-in's main class and enables it on the main thread. A
     * server starts once; a restart is a new server over the same folder.
     */
    public void start() {
        if (current != null) {
            throw new IllegalStateException("Another stand-in server is running");
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL url = loader != null ? loader.getResource("plugin.yml") : null;
        if (url == null) {
            url = ClassLoader.getSystemResource("plugin.yml");
            loader = ClassLoader.getSystemClassLoader();
        }
        if (url == null) {
            throw new IllegalStateException("plugin.yml is not on the class path");
        }
        Map<String, Object> yml;
        try (InputStream in = url.openStream()) {
            yml = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        String name = String.valueOf(yml.get("name"));
        String main = String.valueOf(yml.get("main"));
        List<String> authors = new ArrayList<>();
        if (yml.get("author") != null) {
            authors.add(String.valueOf(yml.get("author")));
        }
        if (yml.get("authors") instanceof List<?> list) {
            list.forEach(author -> authors.add(String.valueOf(author)));
        }
        description = new PluginDescriptionFile(name, String.valueOf(yml.get("version")), authors);
        pluginFolder = new File(folder, "plugins/" + name);
        pluginFolder.mkdirs();

        if (yml.get("commands") instanceof Map<?, ?> declared) {
            declared.forEach((key, value) -> {
                PluginCommand command = new PluginCommand(String.valueOf(key));
                commands.put(command.getName().toLowerCase(Locale.ROOT), command);
                Object aliases = value instanceof Map<?, ?> properties
                        ? properties.get("aliases") : null;
                List<?> aliasList = aliases instanceof List<?> list ? list
                        : aliases != null ? List.of(aliases) : List.of();
                for (Object alias : aliasList) {
                    commands.putIfAbsent(String.valueOf(alias).toLowerCase(Locale.ROOT), command);
                }
            });
        }
        if (yml.get("permissions") instanceof Map<?, ?> declared) {
            declared.forEach((key, value) -> {
                Object def = value instanceof Map<?, ?> properties ? properties.get("default") : null;
                permissionDefaults.put(String.valueOf(key).toLowerCase(Locale.ROOT),
                        def != null ? String.valueOf(def).toLowerCase(Locale.ROOT) : "op");
            });
        }

        current = this;
        pluginManager.add(placeholderPlugin);
        ClassLoader pluginLoader = loader;
        act("Error occurred while enabling " + name, () -> {
            plugin = (JavaPlugin) Class.forName(main, true, pluginLoader)
                    .getDeclaredConstructor().newInstance();
            pluginManager.add(plugin);
            plugin.onEnable();
            return null;
        });
    }

    /**
     * Waits for queued work, disables the plug-in on the main thread and ends the threads, so that
     * another server can start.
     */
    public void stop() {
        if (current != this) {
            return;
        }
        awaitIdle();
        if (plugin != null) {
            act("Error occurred while disabling " + description.getName(), () -> {
                plugin.onDisable();
                return null;
            });
        }
        try {
            scheduler.shutdown();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            current = null;
        }
    }

    /**
     * The loaded plug-in, or null when it could not be created.
     */
    public JavaPlugin getPlugin() {
        return plugin;
    }

    // ---- Output ----

    /**
     * The output lines made since the last call.
     */
    public List<String> take() {
        synchronized (output) {
            List<String> lines = new ArrayList<>(output);
            output.clear();
            return lines;
        }
    }

    /**
     * Adds an output line with colour codes (§ and the character after it) left out.
     */
    void print(String line) {
        String clean = strip(line).stripTrailing();
        synchronized (output) {
            output.add(clean);
            if (echo != null) {
                echo.accept(clean);
            }
        }
    }

    static String strip(String text) {
        return text.replaceAll("§.", "");
    }

    /**
     * A message to a player or the console, one output line per line of it.
     */
    void tell(String who, String message) {
        if (message != null) {
            for (String line : message.split("\n")) {
                print("[" + who + "] " + line);
            }
        }
    }

    /**
     * Prints an exception thrown by the plug-in's code as its log would, with the stack trace on
     * standard error.
     */
    void report(String what, Throwable error) {
        String name = description != null ? description.getName() : "Server";
        print("[" + name + "] SEVERE: " + what + ": " + error);
        error.printStackTrace();
    }

    // ---- Actions: each runs on the main thread, then waits for the work it queued ----

    public void join(String name) {
        StandInPlayer player = known(name);
        if (player.online) {
            throw new IllegalArgumentException(name + " is already online");
        }
        act("Could not handle join of " + name, () -> {
            player.online = true;
            online.add(player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
            return null;
        });
    }

    /**
     * Fires PlayerQuitEvent while the player is still online, then takes the player off.
     */
    public void quit(String name) {
        StandInPlayer player = online(name);
        act("Could not handle quit of " + name, () -> {
            try {
                pluginManager.callEvent(new PlayerQuitEvent(player));
            } finally {
                player.menu = null;
                player.online = false;
                online.remove(player);
            }
            return null;
        });
    }

    public void op(String name) {
        known(name).op = true;
    }

    /**
     * The player of that name, made known on first use.
     */
    private StandInPlayer known(String name) {
        return known.computeIfAbsent(StandInPlayer.uuidOf(name), uuid -> new StandInPlayer(this, name, uuid));
    }

    /**
     * The player types a command line such as "/klan davet Bob".
     */
    public void command(String name, String line) {
        StandInPlayer player = online(name);
        act("Could not run " + line, () -> dispatch(player, withoutSlash(line)));
    }

    /**
     * The server console types a command line.
     */
    public void console(String line) {
        act("Could not run " + line, () -> dispatch(consoleSender, withoutSlash(line)));
    }

    /**
     * The player chats: AsyncPlayerChatEvent on the async thread, and when no handler cancels it the
     * line reaches everyone, printed once as "&lt;Name&gt; text".
     */
    public void say(String name, String text) {
        StandInPlayer player = online(name);
        scheduler.runTaskAsynchronously(plugin, () -> {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                print("<" + name + "> " + event.getMessage());
            }
        });
        awaitIdle();
    }

    /**
     * The player clicks a raw slot of the open menu, left or right.
     */
    public void click(String name, int slot, boolean right) {
        StandInPlayer player = online(name);
        act("Could not handle click of " + name, () -> {
            if (player.menu == null) {
                print("[" + name + "] has no menu open");
            } else {
                pluginManager.callEvent(new InventoryClickEvent(player.menu, slot, right));
            }
            return null;
        });
    }

    /**
     * The attacker hits the victim directly, or with an arrow the attacker shot. Unless the event
     * is cancelled the victim loses the damage; health at or below 0 starts again at 20.
     */
    public void hit(String attacker, String victim, double damage, boolean arrow) {
        StandInPlayer from = online(attacker);
        StandInPlayer to = online(victim);
        act("Could not handle hit of " + attacker, () -> {
            Entity damager = arrow ? new Projectile() {
                private final UUID uuid = UUID.randomUUID();

                @Override
                public ProjectileSource getShooter() {
                    return from;
                }

                @Override
                public UUID getUniqueId() {
                    return uuid;
                }

                @Override
                public Location getLocation() {
                    return to.getLocation();
                }
            } : from;
            EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, to, damage);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                to.health -= event.getFinalDamage();
                if (to.health <= 0) {
                    to.health = 20;
                }
            }
            return null;
        });
    }

    /**
     * The completions the command's tab completer offers for a partly typed line such as
     * "/klan ad"; printed as "[Name] tab: a, b".
     */
    public List<String> tab(String name, String line) {
        StandInPlayer player = online(name);
        List<String> completions = act("Could not complete " + line, () -> {
            String[] parts = withoutSlash(line).split(" ", -1);
            PluginCommand command = getPluginCommand(parts[0]);
            TabCompleter completer = command != null ? command.getTabCompleter() : null;
            // Without a space after the command name there is no argument to complete yet.
            List<String> result = completer != null && parts.length > 1
                    ? completer.onTabComplete(player, command, parts[0],
                            Arrays.copyOfRange(parts, 1, parts.length))
                    : null;
            return result != null ? List.copyOf(result) : List.<String>of();
        });
        if (completions == null) {
            completions = List.of();
        }
        print("[" + name + "] tab: " + String.join(", ", completions));
        return completions;
    }

    /**
     * The text with %placeholders% resolved for the player (online or not); printed as
     * "[Name] papi: text".
     */
    public String papi(String name, String text) {
        OfflinePlayer player = getOfflinePlayer(name);
        String resolved = act("Could not resolve " + text,
                () -> placeholderPlugin.setPlaceholders(player, text));
        print("[" + name + "] papi: " + resolved);
        return resolved;
    }

    /**
     * Runs one console line (see the list in Console); a line it cannot read is answered with a
     * "[Server]" line.
     */
    public void run(String line) {
        String trimmed = line.strip();
        String[] words = trimmed.split("\\s+");
        try {
            if (trimmed.equals("stop")) {
                stop();
            } else if (words.length == 2 && words[0].equals("join")) {
                join(words[1]);
            } else if (words.length == 2 && words[0].equals("quit")) {
                quit(words[1]);
            } else if (words.length == 2 && words[0].equals("op")) {
                op(words[1]);
            } else if (words.length >= 2 && words[0].equals("console")) {
                console(trimmed.substring("console".length()).strip());
            } else if (words.length >= 2) {
                String name = words[0];
                // Trailing spaces stay: "tab /klan " asks for the completions of an empty argument.
                String rest = line.stripLeading().substring(name.length()).stripLeading();
                String action = words[1];
                if (action.startsWith("/")) {
                    command(name, rest.stripTrailing());
                } else if (action.equals("say")) {
                    say(name, rest.substring("say".length()).strip());
                } else if (action.equals("click") && (words.length == 3 || words.length == 4)) {
                    click(name, Integer.parseInt(words[2]),
                            words.length == 4 && words[3].equals("right"));
                } else if (action.equals("hit") && (words.length == 4 || words.length == 5)) {
                    hit(name, words[2], Double.parseDouble(words[3]),
                            words.length == 5 && words[4].equals("arrow"));
                } else if (action.equals("tab")) {
                    tab(name, rest.substring("tab".length()).stripLeading());
                } else if (action.equals("papi")) {
                    papi(name, rest.substring("papi".length()).strip());
                } else {
                    print("[Server] Cannot read: " + line);
                }
            } else {
                print("[Server] Cannot read: " + line);
            }
        } catch (IllegalArgumentException e) {
            print("[Server] " + e.getMessage());
        }
    }

    private StandInPlayer online(String name) {
        StandInPlayer player = (StandInPlayer) getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static String withoutSlash(String line) {
        return line.startsWith("/") ? line.substring(1) : line;
    }

    /**
     * Runs the action on the main thread, reports what it throws, then waits for the work it
     * queued. Null when it threw.
     */
    private <T> T act(String what, Callable<T> action) {
        T result = null;
        try {
            result = scheduler.callOnMain(action);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            report(what, e);
        }
        awaitIdle();
        return result;
    }

    private void awaitIdle() {
        if (scheduler.isMainThread()) {
            return;
        }
        try {
            if (!scheduler.awaitIdle(IDLE_TIMEOUT_MILLIS)) {
                print("[Server] WARNING: queued work still running after "
                        + IDLE_TIMEOUT_MILLIS / 1000 + " s");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- Commands and permissions ----

    /**
     * Hands a command line (without the slash) to the executor of the command it names.
     */
    boolean dispatch(CommandSender sender, String line) {
        String[] parts = line.strip().split("\\s+");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        if (command.getExecutor() == null) {
            return false;
        }
        try {
            return command.getExecutor().onCommand(sender, command, parts[0],
                    Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            report("Unhandled exception executing command '" + line + "'", e);
            return false;
        }
    }

    /**
     * plugin.yml's default for a declared permission; a permission it does not declare is for ops.
     */
    boolean hasPermission(boolean op, String permission) {
        String def = permissionDefaults.getOrDefault(permission.toLowerCase(Locale.ROOT), "op");
        return switch (def) {
            case "true" -> true;
            case "false" -> false;
            default -> op;
        };
    }

    // ---- What Bukkit, JavaPlugin and PlaceholderAPI ask of the server ----

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player getPlayer(UUID uuid) {
        StandInPlayer player = known.get(uuid);
        return player != null && player.online ? player : null;
    }

    public Player getPlayerExact(String name) {
        for (StandInPlayer player : online) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * The known player of that name, or an offline player of that name the server has not seen.
     */
    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer player = known.get(StandInPlayer.uuidOf(name));
        return player != null ? player : new StandInPlayer(this, name, StandInPlayer.uuidOf(name));
    }

    /**
     * The known player with that UUID, or an offline player without a name.
     */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        StandInPlayer player = known.get(uuid);
        return player != null ? player : new StandInPlayer(this, null, uuid);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(online);
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new StandInInventory(holder, size, title);
    }

    public PluginDescriptionFile getPluginDescription() {
        return description;
    }

    public File getPluginFolder() {
        return pluginFolder;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    public PlaceholderPlugin getPlaceholderPlugin() {
        return placeholderPlugin;
    }

    /**
     * A logger whose records become output lines "[name] message", with the level before the
     * message for warnings and errors and the exception after it.
     */
    public Logger createLogger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        SimpleFormatter formatter = new SimpleFormatter();
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String message = formatter.formatMessage(record);
                if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
                    message = record.getLevel().getName() + ": " + message;
                    if (record.getThrown() != null) {
                        message += ": " + record.getThrown();
                    }
                }
                print("[" + name + "] " + message);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }
}
