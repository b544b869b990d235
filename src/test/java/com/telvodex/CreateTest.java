/*
 * Checks clan creation by command, each refusal, the cooldown after disbanding, and the creation
 * menu that takes name and tag from chat. In the menu, a name or tag button closes the menu and
 * waits; the player's next chat line is taken as the value instead of going to public chat, and
 * the menu then shows it, so the create button only appears once both are set.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.telvodex.models.Clan;
import com.telvodex.models.ClanRank;

import org.junit.jupiter.api.Test;

/**
 * Job 3: /klan olustur with its checks, and the same through ClanCreateGUI with name and tag typed
 * in chat.
 */
class CreateTest extends ServerTest {

    @Test
    void createByCommandMakesTheFounder() {
        join("Alice");
        assertHas(run("Alice /klan olustur Kurtlar krt"), "[Alice] TelvoDex » Kurtlar klanı oluşturuldu!",
                "[Alice] sound ENTITY_PLAYER_LEVELUP");
        // Lookup by name ignores case, and the tag is stored in capitals: krt becomes KRT.
        Clan clan = plugin().getClanManager().getClan("kurtlar");
        assertEquals("KRT", clan.getTag());
        assertEquals(ClanRank.KURUCU, clan.getMember(clan.getLeaderId()).getRank());
    }

    @Test
    void createChecksMembershipLengthsNamesAndCooldown() {
        clan("Alice");
        join("Bob");
        assertHas(run("Alice /klan olustur Baska BSK"), "Zaten bir klandasınız!");
        // Names take 3 to 16 characters and tags 2 to 5: Ab has 2, Abcdefghijklmnopq 17, A 1 and
        // ASLANX 6, each just outside.
        assertHas(run("Bob /klan olustur Ab BB"), "Klan adı en az 3 karakter olmalı!");
        assertHas(run("Bob /klan olustur Abcdefghijklmnopq BB"), "Klan adı en fazla 16 karakter olabilir!");
        assertHas(run("Bob /klan olustur Aslanlar A"), "Etiket en az 2 karakter olmalı!");
        assertHas(run("Bob /klan olustur Aslanlar ASLANX"), "Etiket en fazla 5 karakter olabilir!");
        // kurtlar clashes with Kurtlar and krt with KRT, so both checks ignore case.
        assertHas(run("Bob /klan olustur kurtlar ASL"), "Bu isimde bir klan zaten var!");
        assertHas(run("Bob /klan olustur Aslanlar krt"), "Bu etiket zaten kullanılıyor!");

        // Creating again right after disbanding hits the creation cooldown.
        run("Bob /klan olustur Aslanlar ASL", "Bob /klan kapat onayla");
        assertHas(run("Bob /klan olustur Aslanlar ASL"), "Tekrar denemek için", "beklemelisiniz!");
    }

    @Test
    void createThroughMenuTakesNameAndTagFromChat() {
        join("Bob");
        assertHas(run("Bob /klan olustur"), "[Bob] opens \"⚔ Klan Oluştur\"", "TAMAMLANMADI");
        // The name and tag go to the command as one argument each, so a space is refused.
        assertHas(run("Bob click 20", "Bob say Kurt Ulu"), "Klan adı boşluk içeremez!");
        assertHas(run("Bob /klan olustur", "Bob click 24", "Bob say as l"), "Etiket boşluk içeremez!");
        run("Bob /klan olustur");
        assertHas(run("Bob click 20"), "[Bob] closes menu", "Klan adını yazın");
        String typed = run("Bob say Aslanlar");
        // The typed name is taken as input, not shown in public chat.
        assertLacks(typed, "<Bob>");
        assertHas(typed, "Mevcut: Aslanlar");
        run("Bob click 24");
        // The tag is shown in capitals, and with name and tag both set the create button is
        // offered.
        assertHas(run("Bob say asl"), "Mevcut: [ASL]", "KLANI OLUŞTUR!");
        assertHas(run("Bob click 31"), "Aslanlar klanı oluşturuldu!");
        assertNotNull(plugin().getClanManager().getClanByTag("ASL"));
    }

    @Test
    void quitDropsTheWaitingInputAndTypedName() {
        join("Bob");
        // Quitting while the name button waits clears both the wait and the name Aslan already
        // typed, so after rejoining chat is public again and the menu starts empty.
        run("Bob /klan olustur", "Bob click 20", "Bob say Aslan", "Bob click 20", "quit Bob", "join Bob");
        assertHas(run("Bob say merhaba"), "<Bob> merhaba");
        assertLacks(run("Bob /klan olustur"), "Aslan");
    }
}
