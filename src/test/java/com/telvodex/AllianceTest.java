/*
 * Covers alliance requests between clans, by command and by menu clicks, checking each refusal,
 * that accepting makes both clans list each other, and that ending an alliance removes it. A
 * request must be pending before kabul or reddet finds it, and clan.max-allies is read when a
 * request is sent, so changing it mid-test applies to the next request.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvodex.models.Clan;

import org.junit.jupiter.api.Test;

/**
 * Job 10: /klan ittifak requests, answers and their checks, and the same through AllianceGUI,
 * ClanSelectGUI, AllyRequestsGUI and ConfirmGUI.
 */
class AllianceTest extends ServerTest {

    @Test
    void requestAndAcceptMakeAllies() {
        Clan wolves = clan("Alice");
        Clan lions = clanNamed("Aslanlar", "ASL", "Dan");
        assertHas(run("Alice /klan ittifak aslanlar"), "[Alice] TelvoDex » Aslanlar klanına ittifak teklifi gönderildi!",
                "[Dan] Kurtlar klanı ittifak teklif ediyor!");
        assertHas(run("Dan /klan ittifak kabul kurtlar"), "[Alice] TelvoDex » Aslanlar klanı ile ittifak kuruldu!",
                "[Dan] TelvoDex » Kurtlar klanı ile ittifak kuruldu!");
        // The alliance is held on both sides, each clan keeping the other's name.
        assertTrue(wolves.isAlly("Aslanlar") && lions.isAlly("Kurtlar"));
    }

    @Test
    void requestsFollowTheirChecks() {
        clan("Alice", "Bob");
        clanNamed("Aslanlar", "ASL", "Dan");
        clanNamed("Kartallar", "KRL", "Eve");
        // Bob is only a member, so he is refused before any check on the target.
        assertHas(run("Bob /klan ittifak Aslanlar"), "[Bob] TelvoDex » Bunun için yetkiniz yok!");
        // Names are matched ignoring case: KURTLAR is the sender's own clan, and an unknown name
        // is echoed in lower case.
        assertHas(run("Alice /klan ittifak KURTLAR"), "Kendi klanınızla ittifak kuramazsınız!");
        assertHas(run("Alice /klan ittifak Yok"), "yok adında bir klan bulunamadı!");

        run("Alice /klan ittifak Aslanlar", "Dan /klan ittifak kabul Kurtlar");
        // Once allied, a fresh request to the same clan is refused.
        assertHas(run("Alice /klan ittifak Aslanlar"), "Bu klanla zaten müttefiksiniz!");
        run("Alice /klan ittifak Kartallar");
        // A second request to a clan already asked is refused while the first is pending.
        assertHas(run("Alice /klan ittifak Kartallar"), "Zaten bekleyen bir istek var!");
        assertHas(run("Eve /klan ittifak reddet kurtlar"), "[Eve] TelvoDex » İttifak isteği reddedildi.");
        // The rejection removed the pending request, so accepting afterwards finds none.
        assertHas(run("Eve /klan ittifak kabul Kurtlar"), "Bu klandan bekleyen bir ittifak isteği yok!");

        // With Aslanlar already an ally, a limit of 1 refuses the request to Kartallar.
        plugin().getConfig().set("clan.max-allies", 1);
        assertHas(run("Alice /klan ittifak Kartallar"), "En fazla ittifak sayısına ulaştınız!");
    }

    @Test
    void alliancesByClicks() {
        Clan wolves = clan("Alice");
        clanNamed("Aslanlar", "ASL", "Dan");
        clanNamed("Kartallar", "KRL", "Eve");
        assertHas(run("Alice /klan ittifak"), "[Alice] opens \"🤝 İttifaklar\"", "YENİ İTTİFAK");
        // Slot 0 of the alliance menu opens the clan picker with Aslanlar at slot 10; picking it
        // asks for confirmation, and slot 11 of the confirm menu sends the request.
        assertHas(run("Alice click 0"), "[Alice] opens \"🤝 Klan Seç - İttifak\"", "10 IRON_HELMET  ⚔ Aslanlar");
        assertHas(run("Alice click 10"), "[Alice] opens \"❓ Onay\"");
        assertHas(run("Alice click 11"), "[Dan] Kurtlar klanı ittifak teklif ediyor!");
        run("Eve /klan ittifak Aslanlar");

        // Dan now has two pending requests, from Kurtlar and Kartallar, counted on the bell and
        // listed in that order at slots 10 and 11.
        assertHas(run("Dan /klan ittifak"), "8 BELL  📬 BEKLEYEN İSTEKLER (2)");
        assertHas(run("Dan click 8"), "[Dan] opens \"📬 Bekleyen İstekler\"", "10 PAPER  🤝 Kurtlar", "11 PAPER  🤝 Kartallar");
        // A right click rejects a request and a left click accepts it.
        assertHas(run("Dan click 11 right"), "[Dan] TelvoDex » İttifak isteği reddedildi.");
        assertHas(run("Dan click 10"), "[Alice] TelvoDex » Aslanlar klanı ile ittifak kuruldu!");
        assertTrue(wolves.isAlly("aslanlar"));

        // Back on the alliance menu the new ally Kurtlar sits at slot 19; a right click there asks
        // to end the alliance, and slot 11 confirms.
        assertHas(run("Dan click 22"), "19 LIME_BANNER  🤝 Kurtlar");
        assertHas(run("Dan click 19 right"), "[Dan] opens \"❓ Onay\"");
        assertHas(run("Dan click 11"), "[Alice] TelvoDex » Aslanlar klanı ile ittifak sona erdi.");
        assertFalse(wolves.isAlly("Aslanlar"));
    }

    @Test
    void disbandedClanLeavesNoGapInTheMenus() {
        clan("Alice");
        clanNamed("Aslanlar", "ASL", "Dan");
        clanNamed("Kartallar", "KRL", "Eve");
        clanNamed("Kuzgunlar", "KZG", "Finn");
        run("Alice /klan ittifak Aslanlar", "Dan /klan ittifak kabul Kurtlar", "Alice /klan ittifak Kuzgunlar",
                "Finn /klan ittifak kabul Kurtlar", "Dan /klan ittifak Kartallar", "Alice /klan ittifak Kartallar",
                "Dan /klan kapat onayla");
        // Aslanlar was both an ally of Kurtlar and the first sender to Kartallar when it
        // disbanded, so Kuzgunlar moves up to slot 19 in Kurtlar's ally list and Kurtlar's request
        // becomes slot 10 in Eve's request list.
        assertHas(run("Alice /klan ittifak", "Alice click 19 right"),
                "Kuzgunlar ile ittifakı sonlandırmak istiyor musunuz?");
        assertHas(run("Eve /klan ittifak", "Eve click 8", "Eve click 10"),
                "[Eve] TelvoDex » Kurtlar klanı ile ittifak kuruldu!");
    }
}
