/*
 * Checks the /klan yardim command list and the /klan tab completions, and that the console is
 * refused with the player-only message before any help is shown.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Job 14: /klan yardim and the /klan completions; the console gets general.player-only.
 */
class HelpTest extends ServerTest {

    @Test
    void helpListsCommands() {
        join("Alice");
        assertHas(run("Alice /klan yardim"), "[Alice] ⚔ TelvoDex Komutları", "[Alice] /klan - Ana menüyü aç",
                "[Alice] /klan admin - Admin paneli", "[Alice] /klan sohbet <mesaj> - Klan sohbeti");
    }

    @Test
    void completionsAndConsoleRefusal() {
        join("Alice");
        // Completions follow the typed prefix ignoring case, so SO gives sohbet; after sohbet the
        // hint <mesaj> is offered, and yardim takes no argument.
        assertEquals(List.of("admin", "sohbet", "yardim"), server.tab("Alice", "/klan "));
        assertEquals(List.of("sohbet"), server.tab("Alice", "/klan SO"));
        assertEquals(List.of("<mesaj>"), server.tab("Alice", "/klan sohbet "));
        assertEquals(List.of(), server.tab("Alice", "/klan yardim "));

        String out = run("console /klan yardim");
        assertHas(out, "[CONSOLE] TelvoDex » Bu komut sadece oyuncular tarafından kullanılabilir!");
        // The refusal comes before the help, so no command list reaches the console.
        assertLacks(out, "Komutları");
    }
}
