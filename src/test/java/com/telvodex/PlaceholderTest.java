/*
 * Checks every %clan_...% placeholder at once by joining the keys with | and comparing the whole
 * expanded string, for a founder, a new member, a player in an allied clan and a clanless player.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Job 18: the %clan_...% placeholders of ClanPlaceholders.
 */
class PlaceholderTest extends ServerTest {

    /**
     * %clan_other% is no known key and expands to empty for both players it is asked for.
     */
    private static final String KEYS = "%clan_has_clan%|%clan_name%|%clan_tag%|%clan_tag_formatted%"
            + "|%clan_tag_colored%|%clan_leader%|%clan_members%|%clan_online%|%clan_level%|%clan_xp%"
            + "|%clan_balance%|%clan_allies%|%clan_rank%|%clan_rank_display%|%clan_rank_weight%|%clan_rank_color%"
            + "|%clan_rank_colored%|%clan_rank_key%|%clan_kills%|%clan_deaths%|%clan_kdr%|%clan_other%";

    @Test
    void everyKeyWithAndWithoutClan() {
        clan("Alice", "Bob");
        clanNamed("Kartallar", "KRL", "Carol");
        join("Dave");
        // Each hit of 30 here ends in a kill, giving Alice 3 kills and 1 death, KDR 3.0, and Carol
        // 1 kill and 3 deaths, KDR 0.33; Bob quits, so 1 of 2 is online.
        run("Alice /klan ittifak Kartallar", "Carol /klan ittifak kabul Kurtlar", "Alice hit Carol 30",
                "Alice hit Carol 30", "Alice hit Carol 30", "Carol hit Alice 30", "quit Bob");

        // String.format uses the default locale, so the expected balance uses the same decimal
        // mark.
        String balance = String.format("%.2f", 0.0);
        assertEquals("true|Kurtlar|KRT|[KRT]|§7[§eKRT§7]|Alice|2|1|1|0|" + balance
                + "|1|Kurucu|Kurucu|4|&c|&cKurucu|kurucu|3|1|3.0|", server.papi("Alice", KEYS));
        // A new member has rank weight 0, against 4 for the founder.
        assertEquals("Yeni Üye|0", server.papi("Bob", "%clan_rank%|%clan_rank_weight%"));
        assertEquals("1|3|0.33", server.papi("Carol", "%clan_kills%|%clan_deaths%|%clan_kdr%"));
        // Without a clan, has_clan reads false and every other key reads 0 or empty.
        assertEquals("false||||||0|0|0||0|||||||||||", server.papi("Dave", KEYS));
    }
}
