/*
 * Persists clans, their members, allies and announcements over one JDBC connection, to either a
 * SQLite file or a MySQL server chosen by the database.type setting read once at construction.
 * connect must run first, since it opens the shared connection and creates the four tables; every
 * save, delete and load call then reuses that single connection field. Writes pick
 * dialect-specific upsert or insert-ignore SQL by comparing type with "mysql", and loadAllClans
 * rebuilds the whole clan map by reading each clan row and then its members, allies and latest
 * announcements. SQL errors are logged and not passed on to callers.
 */
package com.telvodex.managers;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.models.ClanAnnouncement;
import com.telvodex.models.ClanMember;
import com.telvodex.models.ClanRank;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

public class DatabaseManager {

    private final TelvoDex plugin;
    /**
     * Shared by every query and null until connect succeeds, so connect has to be called before
     * anything else here.
     */
    private Connection connection;
    /**
     * Any value other than "mysql", compared ignoring case, selects SQLite, so an unrecognised
     * setting falls back to SQLite instead of failing.
     */
    private final String type;

    public DatabaseManager(TelvoDex plugin) {
        this.plugin = plugin;
        this.type = plugin.getConfig().getString("database.type", "sqlite");
    }

    /**
     * Opening and table creation share one try, so if opening fails createTables is skipped;
     * either way the error is only logged and the caller gets no failure signal.
     */
    public void connect() {
        try {
            if (type.equalsIgnoreCase("mysql")) {
                connectMySQL();
            } else {
                connectSQLite();
            }
            createTables();
            plugin.getLogger().info("Veritabanı bağlantısı kuruldu: " + type.toUpperCase());
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Veritabanı bağlantısı başarısız!", e);
        }
    }

    /**
     * The data folder is made first so data.db has a directory to live in, and the absolute path
     * keeps the URL independent of the working directory.
     */
    private void connectSQLite() throws SQLException {
        File dataFolder = plugin.getDataFolder();
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
        File dbFile = new File(dataFolder, "data.db");
        String url = "jdbc:sqlite:" + dbFile.getAbsolutePath();
        connection = DriverManager.getConnection(url);
    }

    private void connectMySQL() throws SQLException {
        String host = plugin.getConfig().getString("database.mysql.host", "localhost");
        int port = plugin.getConfig().getInt("database.mysql.port", 3306);
        String database = plugin.getConfig().getString("database.mysql.database", "telvodex");
        String username = plugin.getConfig().getString("database.mysql.username", "root");
        String password = plugin.getConfig().getString("database.mysql.password", "");

        String url = "jdbc:mysql://" + host + ":" + port + "/" + database + "?useSSL=false&autoReconnect=true";
        connection = DriverManager.getConnection(url, username, password);
    }

    /**
     * Does nothing when connect never opened a connection or it is already closed; a failure while
     * closing is logged as a warning, not thrown.
     */
    public void disconnect() {
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
                plugin.getLogger().info("Veritabanı bağlantısı kapatıldı.");
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Veritabanı kapatma hatası!", e);
        }
    }

    /**
     * The SQL is written in SQLite syntax, and only the AUTOINCREMENT keyword is rewritten for
     * MySQL on the two tables that use it. IF NOT EXISTS lets every startup run this without
     * touching existing data.
     */
    private void createTables() throws SQLException {
        String clansTable = 
            "CREATE TABLE IF NOT EXISTS clans (\n" +
            "    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "    name VARCHAR(32) UNIQUE NOT NULL,\n" +
            "    tag VARCHAR(8) UNIQUE NOT NULL,\n" +
            "    description TEXT,\n" +
            "    leader_uuid VARCHAR(36) NOT NULL,\n" +
            "    created_at BIGINT NOT NULL,\n" +
            "    balance DOUBLE DEFAULT 0,\n" +
            "    level INTEGER DEFAULT 1,\n" +
            "    xp INTEGER DEFAULT 0\n" +
            ")\n";

        // uuid is the primary key, so a player has at most one member row; saving the same player
        // under another clan id overwrites that row rather than adding a second one.
        String membersTable = 
            "CREATE TABLE IF NOT EXISTS clan_members (\n" +
            "    uuid VARCHAR(36) PRIMARY KEY,\n" +
            "    clan_id INTEGER NOT NULL,\n" +
            "    name VARCHAR(32) NOT NULL,\n" +
            "    rank VARCHAR(16) NOT NULL,\n" +
            "    join_date BIGINT NOT NULL,\n" +
            "    last_online BIGINT NOT NULL,\n" +
            "    kills INTEGER DEFAULT 0,\n" +
            "    deaths INTEGER DEFAULT 0,\n" +
            "    FOREIGN KEY (clan_id) REFERENCES clans(id) ON DELETE CASCADE\n" +
            ")\n";

        // The composite key makes each (clan, ally) pair unique, which is what saveAlly relies on
        // to skip duplicates.
        String alliesTable = 
            "CREATE TABLE IF NOT EXISTS clan_allies (\n" +
            "    clan_id INTEGER NOT NULL,\n" +
            "    ally_name VARCHAR(32) NOT NULL,\n" +
            "    PRIMARY KEY (clan_id, ally_name),\n" +
            "    FOREIGN KEY (clan_id) REFERENCES clans(id) ON DELETE CASCADE\n" +
            ")\n";

        String announcementsTable = 
            "CREATE TABLE IF NOT EXISTS clan_announcements (\n" +
            "    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "    clan_id INTEGER NOT NULL,\n" +
            "    sender_uuid VARCHAR(36) NOT NULL,\n" +
            "    sender_name VARCHAR(32) NOT NULL,\n" +
            "    sender_rank VARCHAR(16) NOT NULL,\n" +
            "    message TEXT NOT NULL,\n" +
            "    timestamp BIGINT NOT NULL,\n" +
            "    FOREIGN KEY (clan_id) REFERENCES clans(id) ON DELETE CASCADE\n" +
            ")\n";

        // clans is created before the three tables whose foreign keys point at clans(id).
        try (Statement stmt = connection.createStatement()) {
            stmt.execute(clansTable.replace("AUTOINCREMENT", type.equalsIgnoreCase("mysql") ? "AUTO_INCREMENT" : "AUTOINCREMENT"));
            stmt.execute(membersTable);
            stmt.execute(alliesTable);
            stmt.execute(announcementsTable.replace("AUTOINCREMENT", type.equalsIgnoreCase("mysql") ? "AUTO_INCREMENT" : "AUTOINCREMENT"));
        }
    }

    /**
     * A clan with id -1 is treated as new: the id is bound as NULL so the database assigns one,
     * and the generated key is written back into the clan object so later member, ally and
     * announcement rows can use it.
     */
    public void saveClan(Clan clan) {
        String sql = "INSERT OR REPLACE INTO clans (id, name, tag, description, leader_uuid, created_at, balance, level, xp)\n" +
                     "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)\n";
        
        // MySQL has no INSERT OR REPLACE; ON DUPLICATE KEY UPDATE rewrites the row in place, and
        // since created_at is not in the update list the first stored creation time is kept.
        if (type.equalsIgnoreCase("mysql")) {
            sql = "INSERT INTO clans (id, name, tag, description, leader_uuid, created_at, balance, level, xp)\n" +
                  "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)\n" +
                  "ON DUPLICATE KEY UPDATE name=VALUES(name), tag=VALUES(tag), description=VALUES(description),\n" +
                  "leader_uuid=VALUES(leader_uuid), balance=VALUES(balance), level=VALUES(level), xp=VALUES(xp)\n";
        }

        // RETURN_GENERATED_KEYS is required for getGeneratedKeys below to return the new id.
        try (PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            ps.setObject(1, clan.getId() == -1 ? null : clan.getId());
            ps.setString(2, clan.getName());
            ps.setString(3, clan.getTag());
            ps.setString(4, clan.getDescription());
            ps.setString(5, clan.getLeaderId().toString());
            ps.setLong(6, clan.getCreatedAt());
            ps.setDouble(7, clan.getBalance());
            ps.setInt(8, clan.getLevel());
            ps.setInt(9, clan.getXp());
            ps.executeUpdate();

            // Only new clans read the key back; an existing id is left as is, and if no key row is
            // returned the id stays -1.
            if (clan.getId() == -1) {
                ResultSet keys = ps.getGeneratedKeys();
                if (keys.next()) {
                    clan.setId(keys.getInt(1));
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Klan kaydedilemedi: " + clan.getName(), e);
        }
    }

    /**
     * Rank is stored by enum constant name so loadClanMembers can rebuild it with
     * ClanRank.valueOf; the MySQL branch updates every column except join_date, so the first join
     * time survives re-saves there.
     */
    public void saveMember(int clanId, ClanMember member) {
        String sql = "INSERT OR REPLACE INTO clan_members (uuid, clan_id, name, rank, join_date, last_online, kills, deaths)\n" +
                     "VALUES (?, ?, ?, ?, ?, ?, ?, ?)\n";
        
        if (type.equalsIgnoreCase("mysql")) {
            sql = "INSERT INTO clan_members (uuid, clan_id, name, rank, join_date, last_online, kills, deaths)\n" +
                  "VALUES (?, ?, ?, ?, ?, ?, ?, ?)\n" +
                  "ON DUPLICATE KEY UPDATE clan_id=VALUES(clan_id), name=VALUES(name), rank=VALUES(rank),\n" +
                  "last_online=VALUES(last_online), kills=VALUES(kills), deaths=VALUES(deaths)\n";
        }

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, member.getUuid().toString());
            ps.setInt(2, clanId);
            ps.setString(3, member.getName());
            ps.setString(4, member.getRank().name());
            ps.setLong(5, member.getJoinDate());
            ps.setLong(6, member.getLastOnline());
            ps.setInt(7, member.getKills());
            ps.setInt(8, member.getDeaths());
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Üye kaydedilemedi: " + member.getName(), e);
        }
    }

    /**
     * Deleting by uuid alone is enough because uuid is the members table's primary key; an unknown
     * uuid simply affects no rows.
     */
    public void removeMember(UUID uuid) {
        String sql = "DELETE FROM clan_members WHERE uuid = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, uuid.toString());
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Üye silinemedi: " + uuid, e);
        }
    }

    /**
     * Only the clans row is deleted here; the member, ally and announcement tables declare ON
     * DELETE CASCADE on clan_id for their rows.
     */
    public void deleteClan(int clanId) {
        String sql = "DELETE FROM clans WHERE id = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setInt(1, clanId);
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Klan silinemedi: " + clanId, e);
        }
    }

    /**
     * The ally name is lowercased on both save and remove, so "Wolves" and "wolves" become the
     * same stored pair "wolves"; a repeated pair is ignored through the composite key instead of
     * raising an error.
     */
    public void saveAlly(int clanId, String allyName) {
        String sql = "INSERT OR IGNORE INTO clan_allies (clan_id, ally_name) VALUES (?, ?)";
        if (type.equalsIgnoreCase("mysql")) {
            sql = "INSERT IGNORE INTO clan_allies (clan_id, ally_name) VALUES (?, ?)";
        }
        
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setInt(1, clanId);
            ps.setString(2, allyName.toLowerCase());
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "İttifak kaydedilemedi", e);
        }
    }

    public void removeAlly(int clanId, String allyName) {
        String sql = "DELETE FROM clan_allies WHERE clan_id = ? AND ally_name = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setInt(1, clanId);
            ps.setString(2, allyName.toLowerCase());
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "İttifak silinemedi", e);
        }
    }

    /**
     * A plain insert with no upsert, so every call adds a new row with a table-generated id; the
     * sender's rank is kept by name for ClanRank.valueOf on load.
     */
    public void saveAnnouncement(int clanId, ClanAnnouncement announcement) {
        String sql = "INSERT INTO clan_announcements (clan_id, sender_uuid, sender_name, sender_rank, message, timestamp)\n" +
                     "VALUES (?, ?, ?, ?, ?, ?)\n";
        
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setInt(1, clanId);
            ps.setString(2, announcement.getSenderId().toString());
            ps.setString(3, announcement.getSenderName());
            ps.setString(4, announcement.getSenderRank().name());
            ps.setString(5, announcement.getMessage());
            ps.setLong(6, announcement.getTimestamp());
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Duyuru kaydedilemedi", e);
        }
    }

    /**
     * Returns a map keyed by lowercased clan name, so a clan named "Wolves" is found under
     * "wolves". If a SQL error occurs mid-way it is logged and the clans completed before it are
     * still returned.
     */
    public Map<String, Clan> loadAllClans() {
        Map<String, Clan> clans = new HashMap<>();
        String sql = "SELECT * FROM clans";

        try (Statement stmt = connection.createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                Clan clan = new Clan(
                    rs.getString("name"),
                    rs.getString("tag"),
                    UUID.fromString(rs.getString("leader_uuid"))
                );
                // The id must be set before the child loaders run, since each of them queries by
                // clan.getId().
                clan.setId(rs.getInt("id"));
                clan.setDescription(rs.getString("description"));
                clan.setCreatedAt(rs.getLong("created_at"));
                clan.setBalance(rs.getDouble("balance"));
                clan.setLevel(rs.getInt("level"));
                clan.setXp(rs.getInt("xp"));

                // Üyeleri yükle
                loadClanMembers(clan);
                
                // İttifakları yükle
                loadClanAllies(clan);
                
                // Duyuruları yükle
                loadClanAnnouncements(clan);

                clans.put(clan.getName().toLowerCase(), clan);
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Klanlar yüklenemedi!", e);
        }

        return clans;
    }

    /**
     * Throws SQLException instead of logging, so a failure aborts the whole loadAllClans loop; a
     * stored rank that matches no ClanRank constant makes valueOf throw IllegalArgumentException,
     * which loadAllClans does not catch.
     */
    private void loadClanMembers(Clan clan) throws SQLException {
        String sql = "SELECT * FROM clan_members WHERE clan_id = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setInt(1, clan.getId());
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                ClanMember member = new ClanMember(
                    UUID.fromString(rs.getString("uuid")),
                    rs.getString("name"),
                    ClanRank.valueOf(rs.getString("rank")),
                    rs.getLong("join_date"),
                    rs.getLong("last_online"),
                    rs.getInt("kills"),
                    rs.getInt("deaths")
                );
                clan.addMember(member);
            }
        }
    }

    /**
     * Names come back in the lowercase form saveAlly stored them in.
     */
    private void loadClanAllies(Clan clan) throws SQLException {
        String sql = "SELECT ally_name FROM clan_allies WHERE clan_id = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setInt(1, clan.getId());
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                clan.addAlly(rs.getString("ally_name"));
            }
        }
    }

    /**
     * Only the ten newest announcements are read, newest first, and appended to the clan's list in
     * that order; older rows stay in the table.
     */
    private void loadClanAnnouncements(Clan clan) throws SQLException {
        String sql = "SELECT * FROM clan_announcements WHERE clan_id = ? ORDER BY timestamp DESC LIMIT 10";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setInt(1, clan.getId());
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                ClanAnnouncement announcement = new ClanAnnouncement(
                    UUID.fromString(rs.getString("sender_uuid")),
                    rs.getString("sender_name"),
                    ClanRank.valueOf(rs.getString("sender_rank")),
                    rs.getString("message"),
                    rs.getLong("timestamp")
                );
                clan.getAnnouncements().add(announcement);
            }
        }
    }

    /**
     * Lets other code run its own queries on the same connection; it is null until connect
     * succeeds.
     */
    public Connection getConnection() {
        return connection;
    }
}
