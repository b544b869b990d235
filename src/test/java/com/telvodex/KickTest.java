/*
 * Checks kicking by command against the rank order, where the kicker must outrank the target, and
 * kicking from the member list by a right click and a confirmation.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvodex.models.Clan;

import org.junit.jupiter.api.Test;

/**
 * Job 7: /klan at with its rank rules, and the kick by a right click in MemberManagementGUI behind
 * ConfirmGUI.
 */
class KickTest extends ServerTest {

    @Test
    void kickFollowsRankRules() {
        Clan clan = clan("Alice", "Bob", "Cem", "Dan");
        run("Alice /klan rutbe Bob moderator", "Alice /klan rutbe Cem moderator");
        // Dan is a new member and may not kick.
        assertHas(run("Dan /klan at Cem"), "[Dan] TelvoDex » Bunun için yetkiniz yok!");
        // Bob and Cem are both moderators and Alice, the founder, outranks Bob, so both kicks are
        // refused as equal or higher.
        assertHas(run("Bob /klan at Cem"), "Eşit veya daha yüksek rütbedeki bir üyeye bunu yapamazsınız!");
        assertHas(run("Bob /klan at Alice"), "Eşit veya daha yüksek rütbedeki");
        assertHas(run("Bob /klan at Bob"), "Bunu kendinize yapamazsınız!");
        // Yok names no member of the clan.
        assertHas(run("Bob /klan at Yok"), "Bu oyuncu klanınızda değil!");
        // The name matches ignoring case: dan finds Dan, a new member below Bob.
        assertHas(run("Bob /klan at dan"), "[Dan] TelvoDex » Kurtlar klanından atıldınız!",
                "[Alice] TelvoDex » Dan klandan atıldı.");
        // Four members less Dan leaves 3.
        assertEquals(3, clan.getMemberCount());
    }

    @Test
    void kickByRightClickAfterConfirm() {
        Clan clan = clan("Alice", "Bob");
        assertHas(run("Alice /klan at"), "[Alice] opens \"👥 Klan Üyeleri\"", "11 PLAYER_HEAD  Bob", "Sağ Tık: Klandan At");
        // The right click only asks; slot 11 of the confirm menu kicks and returns to the member
        // list.
        assertHas(run("Alice click 11 right"), "[Alice] opens \"❓ Onay\"", "Bob adlı üyeyi klandan atmak");
        assertHas(run("Alice click 11"), "[Bob] TelvoDex » Kurtlar klanından atıldınız!",
                "[Alice] opens \"👥 Klan Üyeleri\"");
        assertEquals(1, clan.getMemberCount());
    }
}
