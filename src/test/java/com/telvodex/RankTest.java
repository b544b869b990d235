/*
 * Checks who may change a clan rank with /klan rutbe and which ranks they may give, then makes the
 * same change by clicks in the menus. Every invited member starts as YENI_UYE, so only the ranks
 * set here differ.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvodex.models.Clan;
import com.telvodex.models.ClanRank;

import org.junit.jupiter.api.Test;

/**
 * Job 8: /klan rutbe with its rank rules, and the rank by a left click in MemberManagementGUI and
 * RankSelectGUI.
 */
class RankTest extends ServerTest {

    @Test
    void rankFollowsRankRules() {
        Clan clan = clan("Alice", "Bob", "Cem", "Dan", "Ece");
        assertHas(run("Alice /klan rutbe Bob moderator"),
                "[Bob] TelvoDex » Bob adlı üyenin rütbesi Moderatör olarak değiştirildi.");
        // Cem and Ece are now both YONETICI, Bob is MODERATOR, and Dan is still a new member.
        run("Alice /klan rutbe Cem yonetici", "Alice /klan rutbe Ece yonetici");

        assertHas(run("Dan /klan rutbe Bob uye"), "[Dan] TelvoDex » Bunun için yetkiniz yok!");
        // A MODERATOR may not change ranks either, even for a lower member such as Dan.
        assertHas(run("Bob /klan rutbe Dan uye"), "[Bob] TelvoDex » Bunun için yetkiniz yok!");
        assertHas(run("Cem /klan rutbe Bob yonetici"), "Kendi rütbenize eşit veya daha yüksek bir rütbe veremezsiniz!");
        // The founder's rank and an unknown name are refused alike as invalid.
        assertHas(run("Cem /klan rutbe Bob kurucu"), "Geçersiz rütbe!");
        assertHas(run("Cem /klan rutbe Bob patron"), "Geçersiz rütbe!");
        assertHas(run("Cem /klan rutbe Cem uye"), "Kendi rütbenizi değiştiremezsiniz!");
        assertHas(run("Cem /klan rutbe Ece uye"), "Eşit veya daha yüksek rütbedeki");
        // The display name, with a capital and a Turkish letter, is accepted just as uye is.
        assertHas(run("Cem /klan rutbe Dan Üye"), "Dan adlı üyenin rütbesi Üye olarak değiştirildi.");
        assertEquals(ClanRank.YONETICI, clan.getMember(uuid("Ece")).getRank());
        assertEquals(ClanRank.UYE, clan.getMember(uuid("Dan")).getRank());
    }

    @Test
    void rankByLeftClickInRankSelect() {
        Clan clan = clan("Alice", "Bob");
        run("Alice /klan rutbe");
        // In the menu that the bare command opens, slot 11 selects Bob, the only member besides
        // Alice.
        assertHas(run("Alice click 11"), "[Alice] opens \"🎖️ Rütbe Seç\"", "10 LEATHER_HELMET  Yeni Üye",
                "13 DIAMOND_HELMET  Yönetici");
        assertHas(run("Alice click 12"), "[Bob] TelvoDex » Rütbeniz Moderatör olarak değiştirildi!",
                "[Alice] opens \"👥 Klan Üyeleri\"");
        assertEquals(ClanRank.MODERATOR, clan.getMember(uuid("Bob")).getRank());
    }
}
