/*
 * Reruns the storage round trips of SqliteStorageTest on MySQL by adding a setup step before each
 * one. The setup reads the TELVODEX_MYSQL_* environment variables, drops the four plugin tables,
 * replaces the database section of config.yml and restarts, so each inherited round trip runs with
 * no rows from an earlier one.
 */
package com.telvodex;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.yaml.snakeyaml.Yaml;

/**
 * Job 22: SqliteStorageTest's round trips with database.type mysql, on the TELVODEX_MYSQL_* database.
 */
class MysqlStorageTest extends SqliteStorageTest {

    /**
     * Skips without TELVODEX_MYSQL_HOST; otherwise drops the tables, points config.yml at the database
     * and restarts on MySQL.
     */
    @BeforeEach
    void useMysql() throws IOException, SQLException {
        String host = System.getenv("TELVODEX_MYSQL_HOST");
        // Without the host variable the test is skipped, not failed.
        assumeTrue(host != null, "TELVODEX_MYSQL_HOST is not set");
        String port = System.getenv("TELVODEX_MYSQL_PORT");
        String database = System.getenv("TELVODEX_MYSQL_DATABASE");
        String username = System.getenv("TELVODEX_MYSQL_USERNAME");
        String password = System.getenv("TELVODEX_MYSQL_PASSWORD");

        String url = "jdbc:mysql://" + host + ":" + port + "/" + database;
        try (Connection connection = DriverManager.getConnection(url, username, password);
                Statement statement = connection.createStatement()) {
            // Dropping all four tables means no rows carry over between tests.
            for (String table : new String[] {"clan_announcements", "clan_allies", "clan_members", "clans"}) {
                statement.execute("DROP TABLE IF EXISTS " + table);
            }
        }

        Path file = dataFolder().toPath().resolve("config.yml");
        Yaml yaml = new Yaml();
        // The whole database section is replaced, so any other keys under it are dropped; the port
        // is written as a number.
        Map<String, Object> config = yaml.load(Files.readString(file));
        config.put("database", Map.of("type", "mysql", "mysql", Map.of("host", host, "port", Integer.parseInt(port),
                "database", database, "username", username, "password", password)));
        Files.writeString(file, yaml.dump(config));
        // restart returns the server output, and the connection line shows the plugin chose MySQL.
        assertHas(restart(), "[TelvoDex] Veritabanı bağlantısı kuruldu: MYSQL");
    }
}
