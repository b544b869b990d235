package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvodex.models.Clan;

import java.io.File;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs TelvoDex in the server stand-in as its console does: each test gets a fresh server folder,
 * types console lines and reads what they printed.
 */
public abstract class ServerTest {

    @TempDir
    protected File folder;
    protected StandInServer server;

    @BeforeEach
    void startServer() {
        server = new StandInServer(folder, null);
        server.start();
        server.take();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    protected TelvoDex plugin() {
        return (TelvoDex) server.getPlugin();
    }

    protected File dataFolder() {
        return new File(folder, "plugins/TelvoDex");
    }

    /**
     * Runs console lines and returns what they printed. A plug-in exception fails the test.
     */
    protected String run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
        String out = String.join("\n", server.take());
        assertFalse(out.contains("SEVERE"), out);
        return out;
    }

    /**
     * A new server over the same folder, as after a server restart; returns what the stop and the
     * start printed.
     */
    protected String restart() {
        server.stop();
        String stopped = String.join("\n", server.take());
        server = new StandInServer(folder, null);
        server.start();
        return stopped + "\n" + run();
    }

    /**
     * The founder and every member join; the founder creates Kurtlar [KRT] and each member is
     * invited and accepts (rank YENI_UYE).
     */
    protected Clan clan(String founder, String... members) {
        return clanNamed("Kurtlar", "KRT", founder, members);
    }

    protected Clan clanNamed(String name, String tag, String founder, String... members) {
        join(founder);
        run(founder + " /klan olustur " + name + " " + tag);
        for (String member : members) {
            join(member);
            run(founder + " /klan davet " + member, member + " /klan kabul");
        }
        return plugin().getClanManager().getClan(name);
    }

    /**
     * Joins the player unless already online.
     */
    protected void join(String name) {
        if (Bukkit.getPlayerExact(name) == null) {
            run("join " + name);
        }
    }

    /**
     * An online player's id.
     */
    protected static UUID uuid(String name) {
        return Bukkit.getPlayerExact(name).getUniqueId();
    }

    protected static void assertHas(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), () -> "missing \"" + part + "\" in:\n" + out);
        }
    }

    protected static void assertLacks(String out, String... parts) {
        for (String part : parts) {
            assertFalse(out.contains(part), () -> "unexpected \"" + part + "\" in:\n" + out);
        }
    }
}
