/*
 * Checks invites by command and by clicking a head in the player picker, and each refusal: rank,
 * self, unknown target, target already in a clan, an invite already pending, and a full clan.
 */
package com.telvodex;

import org.junit.jupiter.api.Test;

/**
 * Job 4: /klan davet with its checks, and the invite by a click in PlayerSelectGUI.
 */
class InviteTest extends ServerTest {

    @Test
    void inviteByCommandReachesTheTarget() {
        clan("Alice");
        join("Bob");
        assertHas(run("Alice /klan davet Bob"), "[Alice] TelvoDex » Bob klana davet edildi!",
                "[Bob] Alice sizi Kurtlar klanına davet etti!", "[Bob] sound ENTITY_EXPERIENCE_ORB_PICKUP");
    }

    @Test
    void inviteChecksRankTargetAndRoom() {
        clan("Alice", "Bob");
        clanNamed("Aslanlar", "ASL", "Dan");
        join("Cem");
        // Bob is only a member, so he may not invite.
        assertHas(run("Bob /klan davet Cem"), "[Bob] TelvoDex » Bunun için yetkiniz yok!");
        assertHas(run("Alice /klan davet Alice"), "Kendinizi davet edemezsiniz!");
        assertHas(run("Alice /klan davet Yok"), "Yok adlı oyuncu bulunamadı!");
        // Dan founds Aslanlar, so he is already in a clan.
        assertHas(run("Alice /klan davet Dan"), "Bu oyuncu zaten bir klanda!");
        run("Alice /klan davet Cem");
        // A second invite to the same player is refused while the first is pending.
        assertHas(run("Alice /klan davet Cem"), "Zaten bekleyen bir istek var!");

        // max-members is read at invite time: with Alice and Bob already in, a limit of 2 leaves
        // no room.
        plugin().getConfig().set("clan.max-members", 2);
        join("Ece");
        assertHas(run("Alice /klan davet Ece"), "Klan dolu!");
    }

    @Test
    void inviteByClickInPlayerSelectMenu() {
        clan("Alice");
        join("Bob");
        // Bob's head sits at slot 10; clicking it closes the menu and sends the invite.
        assertHas(run("Alice /klan davet"), "[Alice] opens \"👥 Davet - Oyuncu Seç\"", "10 PLAYER_HEAD  Bob");
        assertHas(run("Alice click 10"), "[Alice] closes menu", "Bob klana davet edildi!",
                "[Bob] Alice sizi Kurtlar klanına davet etti!");
    }
}
