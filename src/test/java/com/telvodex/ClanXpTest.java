/*
 * Checks how addXP levels a clan: each level costs base-xp times the current level to the power
 * multiplier, XP left after a level-up carries over, and max-level stops levelling with the rest
 * kept.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvodex.models.Clan;

import org.junit.jupiter.api.Test;

/**
 * Job 23: ClanManager.addXP levels a clan up by clan.leveling.* and tells its members.
 */
class ClanXpTest extends ServerTest {

    @Test
    void addXpLevelsUpAndTellsMembers() {
        Clan clan = clan("Alice", "Bob");
        // 150 XP from level 1 pays the cost of 100 and leaves 50 at level 2, below its cost of
        // 282.
        plugin().getClanManager().addXP(clan, 150);
        assertHas(run(), "[Alice]   ⬆ SEVİYE ATLANDI!", "[Bob]   ⬆ SEVİYE ATLANDI!",
                "[Bob]   Klan seviyeniz: 2");
        assertEquals(2, clan.getLevel());
        assertEquals(50, clan.getXp());
    }

    @Test
    void costIsBaseTimesLevelPowerUpToMaxLevel() {
        Clan clan = clan("Alice");
        // From level 1: 100 * 1^1.5 = 100, from 2: (int) (100 * 2^1.5) = 282, from 3: 519.
        plugin().getClanManager().addXP(clan, 100 + 282 + 518);
        assertEquals(3, clan.getLevel());
        assertEquals(518, clan.getXp());
        // The 518 left is one short of the 519 needed from level 3, so one more XP reaches level 4
        // with 0 left.
        plugin().getClanManager().addXP(clan, 1);
        assertEquals(4, clan.getLevel());
        assertEquals(0, clan.getXp());

        // The settings are read when addXP runs, so changing them mid-test changes the next cost.
        plugin().getConfig().set("clan.leveling.base-xp", 10);
        plugin().getConfig().set("clan.leveling.multiplier", 2.0);
        plugin().getConfig().set("clan.leveling.max-level", 5);
        // From level 4: 10 * 4^2 = 160; level 5 is the last, so the rest stays as XP.
        plugin().getClanManager().addXP(clan, 1000);
        assertEquals(5, clan.getLevel());
        // 840 is the 1000 given less the 160 spent on reaching level 5.
        assertEquals(840, clan.getXp());

        // The restart shows level and XP are stored, not only kept in memory.
        restart();
        clan = plugin().getClanManager().getClan("Kurtlar");
        assertEquals(5, clan.getLevel());
        assertEquals(840, clan.getXp());
    }
}
