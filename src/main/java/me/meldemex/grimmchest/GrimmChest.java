/*
 * Entry point of the plugin. On enable it writes default MySQL and gameplay settings into the
 * config, opens the connection and makes sure the three tables exist. Only if that works does it
 * set the static instance, build the chest manager, the listeners and the helpers, register the
 * listeners and bind the gchest command. ChestRegeneration reads getInstance in its constructor,
 * so the instance is assigned before it is built. On disable it saves chests on the calling
 * thread, cancels this plugin's tasks and closes the connection. establishConnection repeats the
 * connect steps and is called to reconnect after a failed save.
 */
package me.meldemex.grimmchest;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.meldemex.grimmchest.MySQL.MySQL;

import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class GrimmChest extends JavaPlugin {

	public final Logger logger = Logger.getLogger("Minecraft");

	public ChestRegeneration cr;
	/**
	 * Set only after the database setup succeeds, so getInstance returns null if enabling stopped
	 * early.
	 */
	private static GrimmChest instance;
	public int DefaultRegenTime;
    private PlayerListener pl;
	private APIListener apil;
	private BookUtil bu;
    private ItemPackManager ip;
	public boolean checkupdate;
	public boolean exactTime;
    /**
     * True only once the connection and tables are ready. onDisable does nothing when it is false.
     */
    public boolean database;

    private MySQL con;

    public int spawnRadius;

    Logger log = Logger.getLogger("Minecraft");

	@Override
	public void onDisable() {


        // The save runs here and now: a disabling plugin may not schedule tasks, and the
        // connection is closed right after.
        if(database){
            try {
                cr.saveChestsSQL();
                reloadConfig();
            } catch (Exception e) {
                if(!(e instanceof IllegalPluginAccessException)){
                    e.printStackTrace();
                }
            }
            // Cancelling after the save keeps the timer from touching chests while the connection
            // is closed.
            this.getServer().getScheduler().cancelTasks(this);
            if (con != null && con.checkConnection()) {
                con.close();
                con = null;
            }
        }
	}

	@Override
	public void onEnable() {

        // addDefault makes getString return the default when the key is missing. copyDefaults plus
        // saveConfig then writes the missing keys into the file.
        getConfig().addDefault("MySQL.Host", "localhost");
        String host = getConfig().getString("MySQL.Host");
        getConfig().addDefault("MySQL.Port", "3306");
        String port = getConfig().getString("MySQL.Port");
        getConfig().addDefault("MySQL.Username", "root");
        String username = getConfig().getString("MySQL.Username");
        getConfig().addDefault("MySQL.Password", "password");
        String password = getConfig().getString("MySQL.Password");
        getConfig().addDefault("MySQL.Database", "chest_regen");
        String databaseN = getConfig().getString("MySQL.Database");
        getConfig().addDefault("chest-spawn-player-proximity-radius", 15);
        spawnRadius = getConfig().getInt("chest-spawn-player-proximity-radius");

        getConfig().addDefault("default-regen-time", 10);
        DefaultRegenTime = getConfig().getInt("default-regen-time");

        getConfig().options().copyDefaults(true);
        saveConfig();


        con = new MySQL(log, "[GrimmChest]", host, port, databaseN, username, password);

        try {
            con.open();

            if (!con.checkConnection()) {
                throw new SQLException("MySQL server did not respond. Please confirm that the server is up!");
            }
            if (!createTables()) {
                throw new SQLException("Failed to create tables: cause unknown");
            }
        } catch (SQLException ex) {
            log.log(Level.SEVERE, "Failed to connect to MySQL server with credentials " + '\'' + username + '@' + host + '\'' +
                    " using database " + '\'' + databaseN + '\'');
            // The return below skips setting the instance and building the managers, and database
            // stays false, so onDisable skips saving.
            database = false;
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        database = true;

        // Assigned before the managers are constructed, because ChestRegeneration's constructor
        // reads it.
        instance = this;
        apil = new APIListener();
		cr = new ChestRegeneration();
		pl = new PlayerListener();
		bu = new BookUtil();
        ip = new ItemPackManager();
		final PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(apil, this);
		pm.registerEvents(cr, this);
		pm.registerEvents(pl, this);
        setUpCmds();
	}

    public void setUpCmds(){
        getCommand("gchest").setExecutor(new Help());
    }


	public static final GrimmChest getInstance() {
		return instance;
	}

	public ChestRegeneration getCR() {
		return cr;
	}

	public APIListener getL() {
		return apil;
	}

    public BookUtil getBookUtil(){return bu;}

    public ItemPackManager getIP(){return ip;}

    public MySQL getConnection(){
        return con;
    }

    /**
     * Creates each table that is missing, then checks all three again, and returns true only if
     * every one exists. The tables have no foreign keys, so ChestRegeneration deletes the child
     * rows itself. The chestId indexes serve those per-chest reads and deletes.
     */
    public boolean createTables() {
        String chest = "CREATE TABLE chest (id INT UNSIGNED AUTO_INCREMENT PRIMARY KEY NOT NULL," +
                "x INT(8) NOT NULL," +
                "y INT(8) NOT NULL," +
                "z INT(8) NOT NULL," +
                "world VARCHAR(255)," +
                "regenTime INT(11) NOT NULL," +
                "chestPack VARCHAR(255),"+
                "INDEX location (x, y, z)) ENGINE=InnoDB;";

        String item = "CREATE TABLE item (id INT(10) UNSIGNED AUTO_INCREMENT PRIMARY KEY NOT NULL," +
                "chestId INT UNSIGNED NOT NULL," +
                "item TEXT," +
                "INDEX chestId (chestId)) ENGINE=InnoDB;";

        String playerChestInteraction = "CREATE TABLE player_chest_interaction (id INT(10) UNSIGNED AUTO_INCREMENT PRIMARY KEY NOT NULL," +
                "chestId INT(8) UNSIGNED NOT NULL," +
                "lastAccess BIGINT(100) UNSIGNED NOT NULL,"+
                "name VARCHAR(255) NOT NULL,"+
                "INDEX chestId (chestId)) ENGINE=InnoDB;";

        if (!getConnection().checkTable("chest")) {
            getConnection().createTable(chest);
        }
        if (!getConnection().checkTable("item")) {
            getConnection().createTable(item);
        }
        if (!getConnection().checkTable("player_chest_interaction")) {
            getConnection().createTable(playerChestInteraction);
        }

        if (getConnection().checkTable("chest") &&
                getConnection().checkTable("item") && getConnection().checkTable("player_chest_interaction")) {
            return true;
        }
        return false;
    }

    /**
     * Replaces con with a new MySQL object whatever the outcome, so later getConnection calls use
     * it. On failure it only logs, and it neither disables the plugin nor changes the database
     * flag.
     */
    public void establishConnection(){

        getConfig().addDefault("MySQL.Host", "localhost");
        String host = getConfig().getString("MySQL.Host");
        getConfig().addDefault("MySQL.Port", "3306");
        String port = getConfig().getString("MySQL.Port");
        getConfig().addDefault("MySQL.Username", "root");
        String username = getConfig().getString("MySQL.Username");
        getConfig().addDefault("MySQL.Password", "password");
        String password = getConfig().getString("MySQL.Password");
        getConfig().addDefault("MySQL.Database", "chest_regen");
        String databaseN = getConfig().getString("MySQL.Database");
        getConfig().addDefault("chest-spawn-player-proximity-radius", 15);
        spawnRadius = getConfig().getInt("chest-spawn-player-proximity-radius");
        getConfig().options().copyDefaults(true);
        saveConfig();


        con = new MySQL(log, "[GrimmChest]", host, port, databaseN, username, password);

        try {
            con.open();

            if (!con.checkConnection()) {
                throw new SQLException("MySQL server did not respond. Please confirm that the server is up!");
            }
            if (!createTables()) {
                throw new SQLException("Failed to create tables: cause unknown");
            }
        } catch (SQLException ex) {
            log.log(Level.SEVERE, "Failed to connect to MySQL server with credentials " + '\'' + username + '@' + host + '\'' +
                    " using database " + '\'' + databaseN + '\'');
           return;
        }
    }

    /**
     * Connects to the server without choosing a database and creates chest_regen if it is absent,
     * using UTF-8. The name is fixed here, unlike the configurable one used by onEnable. Errors
     * are printed, not thrown.
     */
    public void createDatabase(final String hostname, final String username, final String password) {
        final String connectionURL = "jdbc:mysql://" + hostname + "/?user=" + username + "&password=" + password;
        try (final Connection con = DriverManager.getConnection(connectionURL); final Statement s = con.createStatement()) {
            s.executeUpdate("CREATE DATABASE IF NOT EXISTS chest_regen DEFAULT CHARACTER SET utf8 DEFAULT COLLATE utf8_general_ci;");
        } catch (final Exception e) {
            System.out.println("Error creating database 'chest_regen'");
            e.printStackTrace();
        }
    }
}
