/*
 * Checks that clan chat, by /klan sohbet or by a chat line starting with @@, is shown with the
 * sender's rank to the sender's clan members only, while other clans, clanless players and public
 * chat see none of it.
 */
package com.telvodex;

import org.junit.jupiter.api.Test;

/**
 * Job 15: /klan sohbet and chat lines starting with @@ reach clan members only, not public chat.
 */
class ClanChatTest extends ServerTest {

    @Test
    void clanChatReachesMembersOnly() {
        clan("Alice", "Bob");
        clanNamed("Kartallar", "KRL", "Carol");
        String out = run("Alice /klan sohbet merhaba dünya");
        assertHas(out, "[Alice] [Klan] Kurucu Alice: merhaba dünya",
                "[Bob] [Klan] Kurucu Alice: merhaba dünya");
        // <Alice> is the public chat form, so its absence shows the line stayed out of public
        // chat.
        assertLacks(out, "[Carol]", "<Alice>");
    }

    @Test
    void prefixedChatStaysOutOfPublicChat() {
        clan("Alice", "Bob");
        clanNamed("Kartallar", "KRL", "Carol");
        join("Dave");
        String out = run("Bob say @@ selam");
        assertHas(out, "[Alice] [Klan] Yeni Üye Bob: selam", "[Bob] [Klan] Yeni Üye Bob: selam");
        assertLacks(out, "[Carol]", "[Dave]", "<Bob>");

        // The prefix works with or without a following space; a clanless sender and an empty
        // message are refused, and even the bare @@ stays out of public chat.
        out = run("Dave say @@selam", "Alice say @@", "Alice /klan sohbet");
        assertHas(out, "[Dave] TelvoDex » Bir klanda değilsiniz!",
                "[Alice] TelvoDex » Kullanım: /klan sohbet <mesaj>");
        assertLacks(out, "<Dave>", "<Alice>", "[Bob]");

        // Without the prefix, chat goes public as usual.
        assertHas(run("Bob say selam"), "<Bob> selam");
    }
}
