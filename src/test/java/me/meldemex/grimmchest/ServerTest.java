/*
 * JUnit runs this class's @BeforeEach before any subclass's own, so each test starts from the same
 * state: the plugin folder's files are deleted, config.yml is rewritten with the test login, and
 * the three plugin tables are dropped. Standard output is copied into a buffer until the test
 * ends. Database checks open their own JDBC connections, separate from the plugin's connection.
 * Reads of blocks and inventories go through onMain, so they run on the server's main thread.
 */
package me.meldemex.grimmchest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.StandInServer;

/**
 * Runs the plugin in the stand-in server against the MariaDB login that .ci/run creates, with
 * typed lines as players, and reads back what it did. Each test starts from an empty plugin folder
 * and no tables; the scene is a chest three blocks north of alice, who is op.
 */
abstract class ServerTest {
	static final String[] SCENE = {"player alice 0 64 0 north op", "block 0 64 -3 CHEST"};
	/**
	 * Names the database the plugin's default config uses. rows and update log in here as
	 * grimmchest.
	 */
	static final String DB = "jdbc:mysql://localhost:3306/chest_regen";

	StandInServer server;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream console;

	@BeforeEach
	void emptyFolderAndTables() throws Exception {
		File folder = new File("plugins/GrimmChest");
		if (folder.exists()) {
			// Files are deleted without recursion, so subfolders and their files would stay.
			for (File f : folder.listFiles()) {
				f.delete();
			}
		}
		// Written after the clean-up, so every test begins with a config holding only the MySQL
		// login. The other defaults appear once start() runs.
		config("grimmchest");
		// Only the tables are dropped and the database is kept, so each start must recreate the
		// tables.
		update("DROP TABLE IF EXISTS chest, item, player_chest_interaction");
		console = System.out;
		// Each byte goes both to the buffer and to the saved console stream. Autoflush makes
		// println output visible at once.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				console.write(b);
			}
		}, true));
	}

	@AfterEach
	void stopServer() throws Exception {
		// A test that already called stop() leaves server null, so stop is never run twice.
		if (server != null) {
			stop();
		}
		// Restored last, so output printed while the server stops is still captured.
		System.setOut(console);
	}

	/**
	 * Static so that a test can rewrite the login before start(), as the wrong-password test does.
	 */
	static void config(String password) throws Exception {
		new File("plugins/GrimmChest").mkdirs();
		Files.write(new File("plugins/GrimmChest/config.yml").toPath(),
				("MySQL:\n  Username: grimmchest\n  Password: " + password + "\n").getBytes(StandardCharsets.UTF_8));
	}

	void start() throws Exception {
		server = new StandInServer(getClass().getClassLoader());
	}

	void stop() throws Exception {
		server.stop();
		server = null;
	}

	void type(String... lines) throws Exception {
		for (String line : lines) {
			server.type(line);
		}
	}

	/**
	 * Decodes the whole buffer on each call, so a check matches against everything printed in the
	 * test, including output from before a restart.
	 */
	String printed() {
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	GrimmChest plugin() {
		return (GrimmChest) server.plugin;
	}

	<T> T onMain(Callable<T> call) throws Exception {
		// callSyncMethod queues the call for the main thread, with no plugin given as owner. get()
		// blocks the test until the call returns.
		return server.server.getScheduler().callSyncMethod(null, call).get();
	}

	Location at(int x, int y, int z) {
		return new Location(server.server.getWorld("world"), x, y, z);
	}

	Block block(int x, int y, int z) throws Exception {
		return onMain(() -> at(x, y, z).getBlock());
	}

	ItemStack[] chestItems(int x, int y, int z) throws Exception {
		// getContents returns every slot, with null for the empty ones; filled counts the non-null
		// entries.
		return onMain(() -> ((org.bukkit.block.Chest) at(x, y, z).getBlock().getState()).getInventory().getContents());
	}

	static int filled(ItemStack[] items) {
		int n = 0;
		for (ItemStack item : items) {
			n += item == null ? 0 : 1;
		}
		return n;
	}

	/** Each row as its columns joined by '|'. */
	static List<String> rows(String sql, Object... params) throws Exception {
		// Both the connection and the statement are closed after each call.
		try (Connection c = DriverManager.getConnection(DB, "grimmchest", "grimmchest"); PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				s.setObject(i + 1, params[i]);
			}
			List<String> rows = new ArrayList<>();
			// execute returns false for statements without a result set, so update() ends up with
			// an empty list.
			if (s.execute()) {
				ResultSet rs = s.getResultSet();
				while (rs.next()) {
					// A null in any later column is appended as the text null.
					StringBuilder row = new StringBuilder(rs.getString(1));
					for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
						row.append('|').append(rs.getString(i));
					}
					rows.add(row.toString());
				}
			}
			return rows;
		}
	}

	static void update(String sql, Object... params) throws Exception {
		rows(sql, params);
	}

	/** Another plugin's listener: it records the events and does what the test sets. */
	public static class Recorder implements Listener {
		final List<Object> seen = new ArrayList<>();
		/**
		 * The defaults do nothing, so a test sets only the reaction it needs and can swap it
		 * between steps.
		 */
		Consumer<ChestRegenEvent> onRegen = e -> { };
		Consumer<RegenChestOpenEvent> onOpen = e -> { };

		@EventHandler
		public void regen(ChestRegenEvent event) {
			// Regen events are recorded by cause only, while open events are kept whole. That is
			// why tests look for RegenCause values and RegenChestOpenEvent instances in the same
			// list.
			seen.add(event.getRegenCause());
			onRegen.accept(event);
		}

		@EventHandler
		public void open(RegenChestOpenEvent event) {
			seen.add(event);
			onOpen.accept(event);
		}
	}

	Recorder recorder() {
		Recorder recorder = new Recorder();
		// Registered under the running plugin, so recorder() must come after start() and applies
		// only to that server.
		server.server.getPluginManager().registerEvents(recorder, server.plugin);
		return recorder;
	}
}
