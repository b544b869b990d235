/*
 * Checks that disbanding asks first, is allowed to the founder only, removes the clan and its
 * members' membership, and takes the clan's invites with it; from the menu a second click
 * confirms.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Job 11: /klan kapat asks, /klan kapat onayla disbands for the founder only, and the clan's
 * invites go with it.
 */
class DisbandTest extends ServerTest {

    @Test
    void founderDisbandsAfterConfirmAndInvitesGo() {
        clan("Alice", "Bob");
        join("Cem");
        run("Alice /klan davet Cem");
        // Bob is a member, so even the confirmed form is refused.
        assertHas(run("Bob /klan kapat onayla"), "[Bob] TelvoDex » Bunun için yetkiniz yok!");
        // Without onayla the founder is only told the confirming command.
        assertHas(run("Alice /klan kapat"), "/klan kapat onayla");
        assertHas(run("Alice /klan kapat onayla"), "[Bob] TelvoDex » Kurtlar klanı kapatıldı!");
        assertNull(plugin().getClanManager().getClan("Kurtlar"));
        assertNull(plugin().getClanManager().getPlayerClan(uuid("Bob")));
        // Cem's invite went with the clan.
        assertHas(run("Cem /klan kabul"), "Bekleyen bir davetiniz yok!");
    }

    @Test
    void founderDisbandsFromMenu() {
        clan("Alice");
        // Slot 40 of the founder's menu is the disband button, and slot 11 of the confirm menu
        // approves.
        run("Alice /klan", "Alice click 40");
        assertHas(run("Alice click 11"), "[Alice] TelvoDex » Kurtlar klanı kapatıldı!");
        assertNull(plugin().getClanManager().getClan("Kurtlar"));
    }
}
