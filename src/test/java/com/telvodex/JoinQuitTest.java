/*
 * Checks that a member's quit and join are told to the clan's other online members only, that the
 * member's name and last-online time survive a restart, and that each notice can be turned off by
 * its own notifications setting.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvodex.models.ClanMember;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Job 17: other online members told of a join or quit; last-online time and name kept.
 */
class JoinQuitTest extends ServerTest {

    @Test
    void otherMembersToldOfQuitAndJoin() {
        clan("Alice", "Bob");
        join("Carol");
        String out = run("quit Bob", "join Bob");
        assertHas(out, "[Alice] TelvoDex » Bob çevrimdışı oldu!", "[Alice] TelvoDex » Bob çevrimiçi oldu!");
        // Bob is not told of himself, and Carol, outside the clan, hears nothing.
        assertLacks(out, "[Bob] TelvoDex » Bob", "[Carol]");
    }

    @Test
    void lastOnlineAndNameKeptOverRestartAndNoticesFollowConfig() throws InterruptedException {
        clan("Alice", "Bob");
        UUID bob = uuid("Bob");
        // With quit notices off, the quit sends no message but still records the time.
        plugin().getConfig().set("notifications.member-quit-notify", false);
        // beforeQuit is taken just before the quit, so a last-online time at or after it must have
        // been set by the quit.
        Thread.sleep(5);
        long beforeQuit = System.currentTimeMillis();
        assertLacks(run("quit Bob"), "çevrimdışı");
        long lastOnline = plugin().getClanManager().getClan("Kurtlar").getMember(bob).getLastOnline();
        assertTrue(lastOnline >= beforeQuit);

        restart();
        ClanMember stored = plugin().getClanManager().getClan("Kurtlar").getMember(bob);
        assertEquals("Bob", stored.getName());
        // After the restart the stored name and the exact time read back unchanged.
        assertEquals(lastOnline, stored.getLastOnline());

        plugin().getConfig().set("notifications.member-join-notify", false);
        // Both rejoin with join notices off, so none is sent.
        assertLacks(run("join Alice", "join Bob"), "çevrimiçi");
    }
}
