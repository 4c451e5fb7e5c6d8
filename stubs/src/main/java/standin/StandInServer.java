// Stand-in for a Bukkit server: loads one plugin in the folder it runs in, then lets typed lines
// act as players, each run on the main thread between ticks. See the README for the lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class StandInServer {
    private static final String[] FACINGS = {"east", "west", "south", "north", "up", "down"};
    private static final int[][] STEPS = {{1, 0, 0}, {-1, 0, 0}, {0, 0, 1}, {0, 0, -1}, {0, 1, 0}, {0, -1, 0}};

    public final Server server = new Server();
    public final JavaPlugin plugin;
    private final Map<String, Player> players = new HashMap<>();

    /** Starts a server and enables the plugin whose plugin.yml the loader finds. */
    public StandInServer(ClassLoader loader) throws Exception {
        Bukkit.setServer(server);
        // Passing null as the plugin works only with this stub scheduler, which skips its checks
        // for null; Bukkit's scheduler rejects a null plugin, and the same holds for the calls in
        // type and stop.
        plugin = server.getScheduler().callSyncMethod(null, () -> JavaPluginLoader.load(server, loader)).get();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("Usage: java -jar bukkit-stand-in.jar <plugin.jar>");
            return;
        }
        URL jar = new File(args[0]).toURI().toURL();
        StandInServer standIn = new StandInServer(new URLClassLoader(new URL[] {jar}, StandInServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                standIn.type(line);
            } catch (Exception e) {
                System.out.println("> " + line + ": " + e);
            }
        }
        standIn.stop();
    }

    /** Runs one typed line; wait sleeps here while the ticks go on. */
    public void type(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        if (w[0].equals("wait")) {
            Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
        } else if (!w[0].isEmpty() && !w[0].startsWith("#")) {
            server.getScheduler().callSyncMethod(null, () -> act(w)).get();
        }
    }

    /** Disables the plugin, then stops the scheduler. */
    public void stop() throws Exception {
        server.getScheduler().callSyncMethod(null, () -> {
            server.getPluginManager().disablePlugin(plugin);
            return null;
        }).get();
        server.getScheduler().shutdown();
    }

    private Object act(String[] w) {
        World world = server.getWorld("world");
        Player player = players.get(w.length > 1 ? w[1] : "");
        switch (w[0]) {
            case "player":
                Location at = new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                if (player == null) {
                    player = new Player(w[1], at);
                    players.put(w[1], player);
                } else {
                    player.teleport(at);
                }
                int[] step = STEPS[Arrays.asList(FACINGS).indexOf(w[5])];
                player.setFacing(step[0], step[1], step[2]);
                player.setOp(w.length > 6 && w[6].equals("op"));
                break;
            case "perm":
                player.addPermission(w[2]);
                break;
            case "sneak":
                player.setSneaking(w[2].equals("on"));
                break;
            case "block":
                blockAt(world, w).setType(Material.valueOf(w[4]));
                break;
            case "put":
                Inventory inventory = ((Chest) blockAt(world, w).getState()).getInventory();
                ItemStack[] contents = inventory.getContents();
                contents[Integer.parseInt(w[4])] = new ItemStack(Material.valueOf(w[5]), w.length > 6 ? Integer.parseInt(w[6]) : 1);
                inventory.setContents(contents);
                break;
            case "right":
            case "left":
                click(player, w[0].equals("right") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK);
                break;
            case "close":
                player.closeInventory();
                break;
            case "show":
                Block block = blockAt(world, w);
                System.out.println(block.getType());
                if (block.getState() instanceof Chest) {
                    ItemStack[] items = ((Chest) block.getState()).getInventory().getContents();
                    for (int i = 0; i < items.length; i++) {
                        if (items[i] != null) {
                            System.out.println("  " + i + ": " + items[i]);
                        }
                    }
                }
                break;
            default:
                if (!players.containsKey(w[0]) || !w[1].startsWith("/")) {
                    throw new IllegalArgumentException("unknown line");
                }
                String command = String.join(" ", Arrays.copyOfRange(w, 1, w.length)).substring(1);
                server.dispatchCommand(players.get(w[0]), command);
        }
        return null;
    }

    private static Block blockAt(World world, String[] w) {
        return new Location(world, Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])).getBlock();
    }

    /** A PlayerInteractEvent on the block looked at; a right-click not cancelled opens a chest. */
    private void click(Player player, Action action) {
        Block block = player.getTargetBlock(Collections.singleton(Material.AIR), 8);
        if (block.getType() == Material.AIR) {
            System.out.println("(" + player.getName() + " looks at no block)");
            return;
        }
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, block);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled() && action == Action.RIGHT_CLICK_BLOCK && block.getState() instanceof Chest) {
            player.openInventory(((Chest) block.getState()).getInventory());
        }
    }
}
