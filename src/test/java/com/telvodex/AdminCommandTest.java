/*
 * Runs /klanadmin commands through the ServerTest harness, as the console or as players, and
 * checks the lines each recipient gets, the clan's state in memory, placeholder values and tab
 * completions. Judging by the assertions, clan("Alice", "Bob") gives a clan Kurtlar [KRT] founded
 * by Alice, with Bob as a new member.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.telvodex.models.Clan;
import com.telvodex.models.ClanRank;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Job 19: the /klanadmin sub-commands and their completions, for telvodex.admin holders only.
 */
class AdminCommandTest extends ServerTest {

    @Test
    void setLeaderMovesTheFounder() {
        Clan clan = clan("Alice", "Bob");
        String out = run("console /klanadmin setleader Kurtlar bob");
        assertHas(out, "[CONSOLE] TelvoDex » Bob yeni kurucu olarak atandı.");
        assertEquals(ClanRank.KURUCU, clan.getMember(uuid("Bob")).getRank());
        assertEquals(ClanRank.YONETICI, clan.getMember(uuid("Alice")).getRank());
        // restart reloads from storage, so the later info line shows the change was saved, not
        // only made in memory.
        restart();
        assertHas(run("join Carol", "Carol /klan bilgi Kurtlar"), "[Carol] Kurucu: Bob");
        // Members get the notice with its colour codes turned into colours, as every other message.
        assertHas(out, "[Alice] TelvoDex » Bob yeni kurucu olarak atandı!");
    }

    @Test
    void refusedWithoutPermission() {
        clan("Alice", "Bob");
        String out = run("Bob /klanadmin delete Kurtlar", "Bob /klanadmin list");
        assertHas(out, "[Bob] TelvoDex » Bunun için yetkiniz yok!");
        assertLacks(out, "silindi", "Tüm Klanlar");
        assertNotNull(plugin().getClanManager().getClan("Kurtlar"));
        // A player without the permission gets no completions at all.
        assertEquals(List.of(), server.tab("Bob", "/klanadmin "));
        run("op Bob");
        assertHas(run("Bob /klanadmin list"), "[Bob] Tüm Klanlar (1 klan)", "[Bob] Kurtlar [KRT] - 2 üye");
    }

    @Test
    void memberAndRankCommands() {
        Clan clan = clan("Alice", "Bob");
        clanNamed("Kartallar", "KRL", "Carol");
        // Carol founds Kartallar, so she is already in a clan; Dave has joined the server but is
        // in none, so he can be added.
        join("Dave");
        assertHas(run("console /klanadmin addmember Kurtlar Dave"), "[Dave] TelvoDex » Dave klana katıldı!",
                "[CONSOLE] TelvoDex » Dave klana eklendi.");
        // An added member starts as YENI_UYE.
        assertEquals(ClanRank.YENI_UYE, clan.getMember(uuid("Dave")).getRank());
        assertHas(run("console /klanadmin addmember Kurtlar Carol", "console /klanadmin addmember Kurtlar Zed"),
                "[CONSOLE] TelvoDex » Bu oyuncu zaten bir klanda!",
                "[CONSOLE] TelvoDex » Zed adlı oyuncu bulunamadı!");

        assertHas(run("console /klanadmin removemember Kurtlar dave"),
                "[Alice] TelvoDex » Dave klandan atıldı.", "[CONSOLE] TelvoDex » Dave klandan çıkarıldı.");
        // After removal the placeholder reports that Dave has no clan.
        assertEquals("false", server.papi("Dave", "%clan_has_clan%"));

        // "moderator" is an accepted rank name and "lider" is not.
        assertHas(run("console /klanadmin setrank Kurtlar Bob moderator",
                "console /klanadmin setrank Kurtlar Bob lider"),
                "[Bob] TelvoDex » Bob adlı üyenin rütbesi Moderatör olarak değiştirildi.",
                "[CONSOLE] TelvoDex » Geçersiz rütbe!");
        assertEquals(ClanRank.MODERATOR, clan.getMember(uuid("Bob")).getRank());
        // Giving the rank kurucu acts like setleader: the leader id moves to Bob and Alice becomes
        // YONETICI.
        run("console /klanadmin setrank Kurtlar Bob kurucu");
        assertEquals(uuid("Bob"), clan.getLeaderId());
        assertEquals(ClanRank.YONETICI, clan.getMember(uuid("Alice")).getRank());

        // Three error paths: a player not in the clan, an unknown clan, and a missing rank
        // argument, which prints usage.
        assertHas(run("console /klanadmin setrank Kurtlar Zed uye", "console /klanadmin delete Yok",
                "console /klanadmin setrank Kurtlar Bob"), "[CONSOLE] TelvoDex » Bu oyuncu klanınızda değil!",
                "[CONSOLE] TelvoDex » Yok adında bir klan bulunamadı!",
                "[CONSOLE] TelvoDex » Kullanım: /klanadmin setrank <klan> <oyuncu> <rutbe>");

        // With the founder removed the clan has no leader, and the info and lists still show it.
        run("console /klanadmin removemember Kurtlar Bob");
        assertHas(run("console /klanadmin info Kurtlar", "Alice /klan bilgi", "Alice /klan liste"),
                "[CONSOLE] Kurucu: Yok", "[Alice] Kurucu: Yok", "Kurucu: Yok | Seviye: 1");
    }

    @Test
    void infoHelpReloadAndDelete() throws IOException {
        Clan clan = clan("Alice", "Bob");
        // The ID shown is the one the save wrote back into the clan.
        assertHas(run("console /klanadmin info kurtlar"), "[CONSOLE] Kurtlar [KRT] (ID: " + clan.getId() + ")",
                "[CONSOLE] Kurucu: Alice", "[CONSOLE] Üyeler: 2", "[CONSOLE]   ● Bob (Yeni Üye)");
        assertHas(run("console /klanadmin help"), "[CONSOLE] ⚔ TelvoDex Admin Komutları",
                "[CONSOLE] /klanadmin setrank <klan> <oyuncu> <rutbe> - Rütbe ver");

        Path messages = dataFolder().toPath().resolve("messages.yml");
        // reload rereads both files from the data folder, so the edited message text and
        // max-members 7 take effect without a restart.
        Files.writeString(messages, Files.readString(messages).replace("yeniden yüklendi!", "yenilendi!"));
        Path config = dataFolder().toPath().resolve("config.yml");
        Files.writeString(config, Files.readString(config).replace("max-members: 50", "max-members: 7"));
        assertHas(run("console /klanadmin reload"), "[CONSOLE] TelvoDex » Ayarlar ve mesajlar yenilendi!");
        assertEquals(7, plugin().getConfig().getInt("clan.max-members", 0));

        // Deleting notifies the members, and afterwards the placeholder shows that Alice has no
        // clan.
        assertHas(run("console /klanadmin delete Kurtlar"), "[Bob] TelvoDex » Kurtlar klanı kapatıldı!",
                "[CONSOLE] TelvoDex » Kurtlar klanı silindi.");
        assertEquals("false", server.papi("Alice", "%clan_has_clan%"));
    }

    @Test
    void completions() {
        clan("Alice", "Bob");
        join("Dave");
        // Dave is made op so that he gets completions.
        run("op Dave");
        assertEquals(List.of("reload", "delete", "setleader", "addmember", "removemember", "setrank", "info",
                "list"), server.tab("Dave", "/klanadmin "));
        // Sub-commands are filtered by the typed prefix and keep the order of the full list.
        assertEquals(List.of("setleader", "setrank"), server.tab("Dave", "/klanadmin set"));
        // The clan name matches ignoring case: "k" completes to "Kurtlar".
        assertEquals(List.of("Kurtlar"), server.tab("Dave", "/klanadmin info k"));
        assertEquals(List.of("Dave"), server.tab("Dave", "/klanadmin addmember Kurtlar "));
        // addmember offers only players outside the clan, while removemember offers its members.
        assertEquals(List.of("Alice", "Bob"), server.tab("Dave", "/klanadmin removemember Kurtlar "));
        assertEquals(List.of("kurucu"), server.tab("Dave", "/klanadmin setrank Kurtlar Bob k"));
        // list takes no arguments, so nothing is offered after it.
        assertEquals(List.of(), server.tab("Dave", "/klanadmin list "));
    }
}
