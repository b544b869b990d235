/*
 * Checks clan announcements sent by command and from the announcements menu: delivery with a sound
 * to members, a cooldown between announcements, and a rank check that the founder and a moderator
 * pass but a new member fails.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvodex.models.Clan;

import org.junit.jupiter.api.Test;

/**
 * Job 9: /klan duyuru with its rank check, cooldown and sound, and EnhancedAnnouncementsGUI listing
 * and writing announcements.
 */
class AnnounceTest extends ServerTest {

    @Test
    void announceReachesMembersOnceACooldown() {
        clan("Alice", "Bob");
        assertHas(run("Alice /klan duyuru Toplantı saat 8"), "[Bob] [Duyuru] Kurucu Alice: Toplantı saat 8",
                "[Bob] sound ENTITY_EXPERIENCE_ORB_PICKUP", "[Alice] TelvoDex » Duyuru gönderildi!");
        // The second announcement straight after the first falls inside the cooldown.
        assertHas(run("Alice /klan duyuru Tekrar"), "[Alice] TelvoDex » Tekrar denemek için");
        assertHas(run("Bob /klan duyuru Merhaba"), "[Bob] TelvoDex » Bunun için yetkiniz yok!");
    }

    @Test
    void announcementsMenuListsAndWrites() {
        Clan clan = clan("Alice", "Bob");
        run("Alice /klan duyuru Toplantı saat 8");
        String list = run("Bob /klan", "Bob click 23");
        assertHas(list, "[Bob] opens \"📢 Klan Duyuruları\"", "Alice", "Toplantı saat 8");
        // Bob is still Yeni Üye, so the write button is left out of the menu.
        assertLacks(list, "DUYURU YAZ");

        run("Alice /klan rutbe Bob moderator", "Bob /klan", "Bob click 23");
        // After the promotion, slot 40 closes the menu and waits; Bob's next chat line becomes the
        // announcement.
        assertHas(run("Bob click 40"), "[Bob] closes menu", "Duyuru mesajınızı yazın");
        assertHas(run("Bob say Yarın savaş"), "[Alice] [Duyuru] Moderatör Bob: Yarın savaş");
        // The newer announcement is first in the list, ahead of the earlier Toplantı saat 8.
        assertEquals("Yarın savaş", clan.getAnnouncements().get(0).getMessage());
    }
}
