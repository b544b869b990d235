/*
 * Checks the clan PvP rule through console lines: ServerTest builds the clans, run sends hits such
 * as "Bob hit Alice 30 arrow", and stats reads kills and deaths back through placeholders. A
 * blocked hit prints a message to the attacker and counts nothing. A lethal hit that goes through
 * gives the attacker a kill and the target a death.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Job 16: clan-mate (and, when set, ally) hits cancelled with a message; bypass, arrows, kills, deaths.
 */
class PvpTest extends ServerTest {

    @Test
    void clanMateHitBlockedAndKillCounted() {
        clan("Alice", "Bob");
        clanNamed("Kartallar", "KRL", "Carol");
        // Alice and Bob share Kurtlar, so even a 5-damage hit is stopped. The message goes to
        // Alice, the attacker.
        assertHas(run("Alice hit Bob 5"), "[Alice] TelvoDex » Klan arkadaşınıza saldıramazsınız!");
        run("Carol hit Alice 30");
        assertEquals("1/0", stats("Carol"));
        assertEquals("0/1", stats("Alice"));
    }

    @Test
    void allyBlockAndMessageFollowConfig() {
        clan("Alice", "Bob");
        clanNamed("Kartallar", "KRL", "Carol");
        // Alice proposes and Carol accepts, so the two clans are allies before any hit below.
        run("Alice /klan ittifak Kartallar", "Carol /klan ittifak kabul Kurtlar");
        // With pvp.block-ally-pvp unset, ally hits go through, and this 30-damage hit kills Carol.
        assertLacks(run("Alice hit Carol 30"), "saldıramazsınız");

        // The value is set on the live config with no reload, and the very next hit already
        // follows it.
        plugin().getConfig().set("pvp.block-ally-pvp", true);
        assertHas(run("Carol hit Alice 30"), "[Carol] TelvoDex » Müttefik klan üyesine saldıramazsınız!");

        plugin().getConfig().set("pvp.show-blocked-message", false);
        assertLacks(run("Carol hit Alice 30", "Bob hit Alice 30"), "saldıramazsınız");

        // Only the first hit went through; the blocked lethal hits counted nothing.
        assertEquals("1/0", stats("Alice"));
        assertEquals("0/1", stats("Carol"));
        assertEquals("0/0", stats("Bob"));
    }

    @Test
    void bypassAndArrowsCountAsTheirShooter() {
        clan("Alice", "Bob");
        clanNamed("Kartallar", "KRL", "Carol");
        // An arrow is charged to its shooter, so the block and its message fall on Bob.
        assertHas(run("Bob hit Alice 30 arrow"), "[Bob] TelvoDex » Klan arkadaşınıza saldıramazsınız!");
        // As an operator Bob bypasses the clan-mate block, and his 30-damage hit kills Alice.
        run("op Bob");
        assertLacks(run("Bob hit Alice 30"), "saldıramazsınız");

        run("Carol hit Bob 5 arrow");
        assertEquals("0/0", stats("Carol"));
        // Damage adds up across hits: the 5-damage arrow was not lethal, but with this one it is.
        // That gives Carol a kill and Bob his first death.
        run("Carol hit Bob 15 arrow");
        assertEquals("1/0", stats("Carol"));
        assertEquals("1/1", stats("Bob"));
        assertEquals("0/1", stats("Alice"));
    }

    private String stats(String name) {
        return server.papi(name, "%clan_kills%/%clan_deaths%");
    }
}
