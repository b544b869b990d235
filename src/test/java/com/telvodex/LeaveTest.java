/*
 * Checks that a member can leave by command or from the main menu, and that the founder is
 * refused.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Job 6: /klan ayril, refused to the founder, and leaving from MainMenuGUI.
 */
class LeaveTest extends ServerTest {

    @Test
    void memberLeavesFounderCannot() {
        clan("Alice", "Bob", "Cem");
        // The founder gets the refusal for acting on oneself.
        assertHas(run("Alice /klan ayril"), "[Alice] TelvoDex » Bunu kendinize yapamazsınız!");
        assertHas(run("Bob /klan ayril"), "[Bob] TelvoDex » Klandan ayrıldınız.",
                "[Alice] TelvoDex » Bob klandan ayrıldı.");

        // For a member slot 40 is the leave button; slot 11 of the confirm menu leaves and closes
        // it.
        run("Cem /klan", "Cem click 40");
        assertHas(run("Cem click 11"), "[Cem] closes menu", "[Cem] TelvoDex » Klandan ayrıldınız.");
        // Bob and Cem have left, so only Alice remains.
        assertEquals(1, plugin().getClanManager().getClan("Kurtlar").getMemberCount());
    }
}
