/*
 * Covers answering a clan invite by command or with the buttons of the menu for players without a
 * clan, and the invite running out after clan.invite-expire-time.
 */
package com.telvodex;


import org.junit.jupiter.api.Test;

/**
 * Job 5: /klan kabul and /klan reddet, the same from NoClanMenuGUI, and the invite's expiry.
 */
class AnswerInviteTest extends ServerTest {

    @Test
    void acceptJoinsAndRejectDrops() {
        clan("Alice");
        join("Bob");
        join("Cem");
        run("Alice /klan davet Bob", "Alice /klan davet Cem");
        assertHas(run("Bob /klan kabul"), "[Bob] TelvoDex » Kurtlar klanına katıldınız!",
                "[Alice] TelvoDex » Bob klana katıldı!");
        assertHas(run("Cem /klan reddet"), "[Cem] TelvoDex » Davet reddedildi.");
        // Rejecting removed the invite, so a later accept finds nothing.
        assertHas(run("Cem /klan kabul"), "Bekleyen bir davetiniz yok!");
    }

    @Test
    void inviteAnsweredFromMenu() {
        clan("Alice");
        join("Bob");
        join("Cem");
        run("Alice /klan davet Bob", "Alice /klan davet Cem");
        assertHas(run("Bob /klan"), "KLAN DAVETİ", "Kurtlar", "Alice");
        // In the invite section slot 32 rejects and slot 30 accepts; accepting also closes the
        // menu.
        assertHas(run("Bob click 32"), "Davet reddedildi.");
        run("Cem /klan");
        assertHas(run("Cem click 30"), "[Cem] closes menu", "Kurtlar klanına katıldınız!");
    }

    @Test
    void inviteRunsOut() throws InterruptedException {
        clan("Alice");
        join("Bob");
        // With an expiry of 1, the 1100 ms sleep outlasts the invite, so both the accept and the
        // menu's invite section find nothing.
        plugin().getConfig().set("clan.invite-expire-time", 1);
        run("Alice /klan davet Bob");
        Thread.sleep(1100);
        assertHas(run("Bob /klan kabul"), "Bekleyen bir davetiniz yok!");
        assertLacks(run("Bob /klan"), "KLAN DAVETİ");
    }
}
