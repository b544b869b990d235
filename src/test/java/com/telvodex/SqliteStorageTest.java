/*
 * Builds two allied clans, sets a rank and an announcement, and adds one kill each way. It then
 * restarts the server over the same folder and reads everything back from the reloaded clan
 * manager. The new server starts with fresh memory, so every value checked after the restart must
 * come from storage.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvodex.models.Clan;
import com.telvodex.models.ClanAnnouncement;

import org.junit.jupiter.api.Test;

/**
 * Job 21: SQLite keeps clans, members, ranks, kills, deaths, allies and announcements over a restart.
 */
class SqliteStorageTest extends ServerTest {

    @Test
    void clanDataSurvivesRestart() {
        clan("Alice", "Bob");
        clanNamed("Kartallar", "KRL", "Carol");
        // Bob kills Carol and Carol kills Bob, which leaves Bob with one kill and one death. Both
        // then quit before the restart.
        run("Alice /klan rutbe Bob moderator", "Alice /klan ittifak Kartallar",
                "Carol /klan ittifak kabul Kurtlar", "Alice /klan duyuru Yarın savaş var", "Bob hit Carol 30",
                "Carol hit Bob 30", "quit Bob", "quit Carol");
        restart();

        Clan clan = plugin().getClanManager().getClan("Kurtlar");
        assertEquals(2, clan.getMemberCount());
        assertEquals("Alice", clan.getLeader().getName());
        assertTrue(clan.isAlly("Kartallar"));
        assertTrue(plugin().getClanManager().getClan("Kartallar").isAlly("Kurtlar"));
        assertEquals(1, clan.getAnnouncements().size());
        ClanAnnouncement announcement = clan.getAnnouncements().get(0);
        assertEquals("Alice", announcement.getSenderName());
        assertEquals("Yarın savaş var", announcement.getMessage());
        // Bob rejoins so his placeholders can be read. His rank, kills and deaths must all come
        // back from storage.
        join("Bob");
        assertEquals("Kurtlar Moderatör 1 1",
                server.papi("Bob", "%clan_name% %clan_rank% %clan_kills% %clan_deaths%"));
    }

    @Test
    void leavingAndDeletingSurviveRestart() {
        clan("Alice", "Bob");
        clanNamed("Kartallar", "KRL", "Carol");
        // The console delete must also remove the clan from storage. Otherwise Kartallar would
        // load again after the restart, and the count would be 2.
        run("Bob /klan ayril", "console /klanadmin delete Kartallar");
        restart();
        assertEquals(1, plugin().getClanManager().getClan("Kurtlar").getMemberCount());
        assertNull(plugin().getClanManager().getClan("Kartallar"));
        assertEquals(1, plugin().getClanManager().getClanCount());
    }
}
