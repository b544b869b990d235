/*
 * Checks the clan list menu ordering clans by member count, with a medal and helmet for each of
 * the top places, and splitting 22 clans over two pages of 21.
 */
package com.telvodex;

import org.junit.jupiter.api.Test;

/**
 * Job 13: /klan liste opens ClanListGUI, clans sorted by members and paged by 21.
 */
class ClanListTest extends ServerTest {

    @Test
    void sortedByMembersAndPagedBy21() {
        // Twenty one-member clans plus Kartallar with two and Kurtlar with three make 22, so
        // Kurtlar is #1, Kartallar #2, and one clan is pushed to page 2.
        for (int i = 10; i < 30; i++) {
            clanNamed("Klan" + i, "K" + i, "P" + i);
        }
        clanNamed("Kartallar", "KRL", "Carol", "Dave");
        clan("Alice", "Bob", "Eve");

        String first = run("Alice /klan liste");
        assertHas(first, "  10 GOLDEN_HELMET  👑 Kurtlar | Sıralama: #1 |",
                "  11 IRON_HELMET  🥈 Kartallar | Sıralama: #2 |", "  34 LEATHER_HELMET  ⚔ Klan",
                "  49 PAPER  Sayfa: 1/2", "  53 ARROW  Sonraki Sayfa");
        assertLacks(first, "#22");

        String second = run("Alice click 53");
        assertHas(second, "  10 LEATHER_HELMET  ⚔ Klan", "Sıralama: #22 | Etiket: [K",
                "  45 ARROW  ◀ Önceki Sayfa", "  49 PAPER  Sayfa: 2/2");
        // Page 2 holds one clan, so slot 11 and the next-page arrow at slot 53 are absent.
        assertLacks(second, "  11 ", "  53 ");
    }
}
