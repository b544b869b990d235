/*
 * Checks /klan bilgi for the player's own clan and for a clan named by another player: header with
 * tag, founder, online over total members, founding date and allies.
 */
package com.telvodex;

import com.telvodex.models.Clan;
import com.telvodex.utils.TimeUtil;

import org.junit.jupiter.api.Test;

/**
 * Job 12: /klan bilgi shows the player's clan, or the clan named.
 */
class InfoTest extends ServerTest {

    @Test
    void infoShowsOwnClan() {
        Clan clan = clan("Alice", "Bob");
        // Both members are online here, so the count reads 2/2.
        assertHas(run("Bob /klan bilgi"), "[Bob] ----- Kurtlar [KRT] -----", "[Bob] Kurucu: Alice",
                "[Bob] Üyeler: 2/2", "[Bob] Kuruluş: " + TimeUtil.formatDate(clan.getCreatedAt()),
                "[Bob] İttifaklar: Yok");
    }

    @Test
    void namedClanCountsOnlineMembersAndListsAllies() {
        clan("Alice", "Bob");
        clanNamed("Kartallar", "KRL", "Carol");
        join("Dave");
        // Bob quits before the query, so Kurtlar shows 1 of its 2 members online.
        run("quit Bob", "Alice /klan ittifak Kartallar", "Carol /klan ittifak kabul Kurtlar");
        assertHas(run("Dave /klan bilgi kurtlar"), "[Dave] ----- Kurtlar [KRT] -----", "[Dave] Üyeler: 1/2",
                "[Dave] İttifaklar: Kartallar");
        // Without a name a clanless player is refused; an unknown name is echoed as typed.
        assertHas(run("Dave /klan bilgi", "Dave /klan bilgi Yok"), "[Dave] TelvoDex » Bir klanda değilsiniz!",
                "[Dave] TelvoDex » Yok adında bir klan bulunamadı!");
    }
}
