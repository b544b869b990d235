/*
 * Walks every button of the menu for players without a clan and of a member's main menu, checking
 * that each opens the expected menu and each back button returns. A click applies to the menu the
 * player's previous run opened, so the clicks follow one path through the menus.
 */
package com.telvodex;

import org.junit.jupiter.api.Test;

/**
 * Job 2: /klan opens the member's menu or the menu for players without a clan, and every button
 * leads where it says.
 */
class MenuTest extends ServerTest {

    @Test
    void noClanMenuButtonsLeadWhereTheySay() {
        join("Bob");
        assertHas(run("Bob /klan"), "[Bob] opens \"⚔ Klan Menüsü\"", "KLAN OLUŞTUR");
        // An unknown subcommand opens the same menu as a bare /klan.
        assertHas(run("Bob /klan bilinmeyen"), "KLAN OLUŞTUR");
        assertHas(run("Bob click 20"), "[Bob] opens \"⚔ Klan Oluştur\"");
        // Slot 36 is the back button of the creation menu, and slot 48 that of the clan list.
        assertHas(run("Bob click 36"), "KLAN OLUŞTUR");
        assertHas(run("Bob click 24"), "[Bob] opens \"📋 Klan Listesi\"");
        assertHas(run("Bob click 48"), "KLAN OLUŞTUR");
        assertHas(run("Bob click 44"), "[Bob] closes menu");
    }

    @Test
    void mainMenuButtonsLeadWhereTheySay() {
        clan("Alice", "Bob");
        String main = "[Alice] opens \"⚔ Klan Menüsü\"";
        assertHas(run("Alice /klan menu"), main, "⚔ Kurtlar", "Üyeler: 2/2", "Rütbeniz: Kurucu");
        assertHas(run("Alice click 20"), "[Alice] opens \"👥 Klan Üyeleri\"", "Bob");
        // Member list and player picker go back by slot 48, alliances and announcements by slot
        // 36.
        assertHas(run("Alice click 48"), main);
        assertHas(run("Alice click 21"), "[Alice] opens \"👥 Davet - Oyuncu Seç\"");
        assertHas(run("Alice click 48"), main);
        assertHas(run("Alice click 22"), "[Alice] opens \"🤝 İttifaklar\"");
        assertHas(run("Alice click 36"), main);
        assertHas(run("Alice click 23"), "[Alice] opens \"📢 Klan Duyuruları\"");
        assertHas(run("Alice click 36"), main);
        assertHas(run("Alice click 24"), "[Alice] opens \"📋 Klan Listesi\"", "Kurtlar");
        // /klan menu and /klan gui both open the main menu; for the founder slot 40 asks before
        // disbanding, and slot 15 cancels back.
        assertHas(run("Alice /klan gui", "Alice click 40"), "[Alice] opens \"❓ Onay\"", "Kurtlar klanını kapatmak");
        assertHas(run("Alice click 15"), main);
        assertHas(run("Alice click 44"), "[Alice] closes menu");

        // A member without the founder's rights leaves instead of disbanding, and cannot invite.
        String member = run("Bob /klan");
        assertHas(member, "KLANDAN AYRIL");
        assertLacks(member, "KLANI KAPAT", "OYUNCU DAVET ET");
    }
}
