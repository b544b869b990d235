/*
 * Drives the admin panel with commands and slot clicks, checking that only operators get in and
 * that the clan list, clan detail, rank picker and disband confirmation act on the clan shown.
 * Each click applies to the menu that the player's previous run opened, so the order of run calls
 * is the path taken through the menus.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telvodex.models.Clan;
import com.telvodex.models.ClanRank;

import org.junit.jupiter.api.Test;

/**
 * Job 20: /klan admin, AdminMenuGUI, AdminClanListGUI, AdminClanDetailGUI and AdminRankSelectGUI.
 */
class AdminMenuTest extends ServerTest {

    @Test
    void adminMenuOpensClanListForAdminsOnly() {
        clan("Alice", "Bob");
        // Bob is a plain member and not yet an operator, so he is refused and no menu opens.
        String refused = run("Bob /klan admin");
        assertHas(refused, "[Bob] TelvoDex » Bunun için yetkiniz yok!");
        assertLacks(refused, "opens");
        run("op Bob");
        assertHas(run("Bob /klan admin"), "[Bob] opens \"⚡ Admin Paneli\"");
        assertHas(run("Bob click 11"), "[Bob] opens \"📋 Admin - Klan Listesi\"",
                "  10 GOLDEN_HELMET  ⚔ Kurtlar | ID: ");
    }

    @Test
    void rankSelectGivingKurucuMovesTheFounder() {
        Clan clan = clan("Alice", "Bob");
        join("Carol");
        run("op Carol", "Carol /klan admin", "Carol click 11");
        // Slot 10 of the list is the only clan, Kurtlar; on its detail menu Alice, the founder,
        // comes first, so Bob sits at slot 11.
        assertHas(run("Carol click 10"), "[Carol] opens \"⚔ Klan Detayı - Kurtlar\"",
                "  11 PLAYER_HEAD  Bob | Rütbe: Yeni Üye");
        // In the rank picker slot 14 holds Kurucu.
        assertHas(run("Carol click 11"), "Rütbe Seç - Bob\"", "  14 NETHERITE_HELMET  Kurucu");
        // Giving Kurucu to Bob swaps roles: Bob becomes leader and moves first to slot 10, while
        // Alice drops to Yönetici at slot 11.
        assertHas(run("Carol click 14"),
                "[Bob] TelvoDex » Bob adlı üyenin rütbesi Kurucu olarak değiştirildi.", "[Carol] opens \"⚔ Klan Detayı - Kurtlar\"", "  10 PLAYER_HEAD  Bob | Rütbe: Kurucu",
                "  11 PLAYER_HEAD  Alice | Rütbe: Yönetici");
        assertEquals(uuid("Bob"), clan.getLeaderId());
        assertEquals(ClanRank.YONETICI, clan.getMember(uuid("Alice")).getRank());
        // The restart shows the new leader was stored, not only changed in memory.
        restart();
        assertHas(run("join Carol", "Carol /klan bilgi Kurtlar"), "[Carol] Kurucu: Bob");
    }

    @Test
    void rightClickDisbandsOnlyAfterConfirm() {
        clan("Alice", "Bob");
        join("Carol");
        run("op Carol", "Carol /klan admin", "Carol click 11");
        // A right click on a clan in the list asks first instead of disbanding; slot 15 cancels
        // back to the list and slot 11 confirms.
        assertHas(run("Carol click 10 right"), "[Carol] opens \"❓ Onay\"",
                "Kurtlar klanını silmek istiyor musunuz?");
        assertHas(run("Carol click 15"), "[Carol] opens \"📋 Admin - Klan Listesi\"");
        assertNotNull(plugin().getClanManager().getClan("Kurtlar"));

        run("Carol click 10 right");
        assertHas(run("Carol click 11"), "[Alice]   ⚠ KLAN KAPATILDI", "[Bob]   Kapatan: ⚡ Yetkili (Carol)",
                "[Carol] TelvoDex » Kurtlar klanı silindi!", "  22 BARRIER  Klan Yok");
        assertNull(plugin().getClanManager().getClan("Kurtlar"));
        // After the disband the placeholder reports that Bob has no clan.
        assertEquals("false", server.papi("Bob", "%clan_has_clan%"));
    }

    @Test
    void clanListPagesBy21AndClicksFollowThePage() {
        // Twenty-two one-member clans, Klan10 to Klan31, overflow one page of 21, so page 2 holds
        // Klan31 alone at slot 10, and clicking slot 10 there must open Klan31, not the first
        // clan.
        for (int i = 10; i < 32; i++) {
            clanNamed("Klan" + i, "K" + i, "P" + i);
        }
        join("Carol");
        run("op Carol", "Carol /klan admin", "Carol click 11");
        assertHas(run("Carol click 53"), "  10 GOLDEN_HELMET  ⚔ Klan31", "  45 ARROW", "Sayfa: 2/2");
        assertHas(run("Carol click 10"), "[Carol] opens \"⚔ Klan Detayı - Klan31\"");
    }
}
