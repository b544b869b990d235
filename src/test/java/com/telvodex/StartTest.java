package com.telvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * Job 1: the start writes its files, opens the database, loads clans and registers its parts; the
 * stop closes the database.
 */
class StartTest extends ServerTest {

    @Test
    void startWritesFilesRegistersAndStopCloses() {
        assertTrue(new File(dataFolder(), "config.yml").isFile());
        assertTrue(new File(dataFolder(), "messages.yml").isFile());
        assertTrue(new File(dataFolder(), "data.db").isFile());

        clan("Alice");
        assertHas(run("Alice /klan yardim"), "[Alice] /klan - Ana menüyü aç");
        assertEquals("Kurtlar", server.papi("Alice", "%clan_name%"));
        assertHas(run("Alice /klan", "Alice click 44"), "[Alice] closes menu");

        String out = restart();
        assertHas(out, "[TelvoDex] Veritabanı bağlantısı kapatıldı.", "[TelvoDex] 1 klan yüklendi.");
    }
}
