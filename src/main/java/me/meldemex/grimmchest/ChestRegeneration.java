/*
 * Keeps the in-memory list of regenerating chests and mirrors it to the MySQL tables chest,
 * player_chest_interaction and item. The constructor loads every stored row whose location holds a
 * chest, then starts an asynchronous timer. On each tick the timer posts a ChestRegenEvent on the
 * main thread for every chest whose canRegen() is true. Setting, removing or repacking a chest
 * edits the list and queues deleted ids. saveChests then writes everything back on a worker
 * thread: queued deletions first, then an update or insert per chest. Lookups by location scan the
 * list with Location.equals.
 */
package me.meldemex.grimmchest;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Implements Runnable so the constructor can hand this object to the scheduler as the timer body.
 */
public class ChestRegeneration implements Runnable,Listener {

    // Both lists are read by the asynchronous timer and saves while the main thread changes them.
    private CopyOnWriteArrayList<Chest> chests;
    private CopyOnWriteArrayList<Integer> removedids;

    private GrimmChest plugin;
    /**
     * Copied once at construction, so later changes to the plugin's flag are not seen here.
     */
    private boolean exactTime;
    boolean found = false;



    /**
     * Needs GrimmChest.getInstance() to be set already, and the connection open, because loading
     * reads the database right away. Loading runs before the timer starts, so the first tick
     * already sees the stored chests.
     */
    public ChestRegeneration() {
        plugin = GrimmChest.getInstance();
        exactTime = plugin.exactTime;
        chests = new CopyOnWriteArrayList<Chest>();
        removedids = new CopyOnWriteArrayList<Integer>();
        loadChests();
        // The first run is immediate and the period is 27 ticks, about 1.35 seconds at the normal
        // 20 ticks per second, always on an asynchronous thread.
        plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, this, 0l, 27);
    }

    /**
     * A chest without an id was never inserted, so it has no rows to delete and is not queued.
     */
    public void queueRemove(Chest c){
        if(c.getChestId()==null){
            return;
        }
        removedids.add(c.getChestId());
    }

    public void loadChests(){
        loadChestsSQL();
    }

    public void loadChestsSQL(){
        try {
            // Each statement is prepared once and reused for every chest by setting its parameter
            // again.
            PreparedStatement gc = plugin.getConnection().prepare("SELECT id, x, y, z, world, regenTime,chestPack FROM chest");
            PreparedStatement gi = plugin.getConnection().prepare("SELECT lastAccess, name FROM player_chest_interaction WHERE chestId = ?");
            PreparedStatement git = plugin.getConnection().prepare("SELECT item FROM item WHERE chestId = ?");

            ResultSet cs = gc.executeQuery();
            while(cs.next()){
                int id = cs.getInt("id");
                int x = cs.getInt(2);
                int y = cs.getInt(3);
                int z = cs.getInt(4);
                String world = cs.getString(5);
                // Goes through str2loc, which loads or creates the world when it is not present.
                Location l = str2loc(world + ":" + x + ":" + y + ":" + z);
                Block block = l.getBlock();
                int regenTime = cs.getInt(6);
                String chestPack = cs.getString(7);
                // Rows whose block is not a chest are not loaded, so they are neither saved nor
                // queued for deletion and stay in the tables as they are.
                if(block != null && block.getState() instanceof org.bukkit.block.Chest){
                    org.bukkit.block.Chest ch = (org.bukkit.block.Chest) block.getState();
                    Chest che = new Chest(ch, regenTime);
                    if(chestPack != null){
                        che.setChestPack(chestPack);
                    }
                    che.setChestId(id);

                    gi.setInt(1, id);
                    ResultSet gis = gi.executeQuery();
                    // Each interaction row becomes one name-to-lastAccess entry on the chest.
                    while(gis.next()){
                        Long lastaccess = gis.getLong(1);
                        String name = gis.getString(2);
                        che.setPlayer(name, lastaccess);
                    }

                    git.setInt(1, id);
                    ResultSet gits = git.executeQuery();
                    ArrayList<String> itemb = new ArrayList<String>();
                    while(gits.next()){
                        String item = gits.getString(1);
                        itemb.add(item);
                    }
                    // The array length equals the number of item rows, so 27 stored rows give 27
                    // slots, empty ones included.
                    ItemStack[] items = new ItemStack[itemb.size()];
                    int index = 0;
                    for(String s: itemb){
                        SerializableItemStack i = SerializableItemStack.fromString(s);
                        // A string that fromString turns into null becomes an empty slot, so later
                        // items keep their positions.
                        if(i == null){
                            items[index]=null;
                        }else{
                            items[index]=i.toItemStack();
                        }
                        index++;
                    }
                    che.setItemStack(items);
                    chests.add(che);
                }
            }
            gc.close();
            gi.close();
            git.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the chest row and its child rows for every queued id. An id leaves the queue once its
     * rows are deleted, so after a swallowed exception the rest are retried at the next save.
     */
    public void removeChestsSQL() {
        try {
            PreparedStatement rc = plugin.getConnection().prepare("DELETE FROM chest WHERE id = ?");
            PreparedStatement ri = plugin.getConnection().prepare("DELETE FROM player_chest_interaction WHERE chestId = ?");
            PreparedStatement rit = plugin.getConnection().prepare("DELETE FROM item WHERE chestId = ?");
            // A CopyOnWriteArrayList iterates over a snapshot, so removing ids inside the loop
            // neither skips any nor throws.
            for(int i: removedids){
                rc.setInt(1, i);
                ri.setInt(1, i);
                rit.setInt(1, i);
                rc.executeUpdate();
                ri.executeUpdate();
                rit.executeUpdate();
                // The cast picks remove(Object). Without it, remove(int) would treat the id as a
                // list index.
                removedids.remove((Integer) i);
            }
            rc.close();
            ri.close();
            rit.close();
        } catch (Exception e) {}
    }

    /**
     * Applies pending deletions first. Then each chest with an id is updated in place, and each
     * chest without one is inserted so it receives a new id. In both cases its player and item
     * rows are written again from scratch. Saves run one at a time, so a later one sees the ids that
     * an earlier one gave.
     */
    public synchronized void saveChestsSQL() {
        try{
            removeChestsSQL();
            PreparedStatement ch =  plugin.getConnection().prepare("INSERT INTO chest(x, y, z, world, regenTime, chestPack) VALUES (?, ?, ?, ?, ?, ?)");
            PreparedStatement pl =  plugin.getConnection().prepare("INSERT INTO player_chest_interaction(chestId, lastAccess, name) VALUES (?, ?, ?)");
            PreparedStatement its =  plugin.getConnection().prepare("INSERT INTO item(chestId, item) VALUES (?, ?)");
            PreparedStatement chu = plugin.getConnection().prepare("UPDATE chest SET x = ?, y = ?, z = ?, world = ?,regenTime = ?, chestPack = ? WHERE id = ?");
            PreparedStatement din = plugin.getConnection().prepare("DELETE FROM player_chest_interaction WHERE chestId = ?");
            PreparedStatement dit = plugin.getConnection().prepare("DELETE FROM item WHERE chestId = ?");

            for (Chest chest : chests) {
                String lastid = null;
                boolean exists = false;


                // A chest with an id already has a row, so it takes the update path.
                if(chest.getChestId() != null){
                    exists = true;
                    chu.setInt(1, chest.getLocation().getBlockX());
                    chu.setInt(2, chest.getLocation().getBlockY());
                    chu.setInt(3, chest.getLocation().getBlockZ());
                    chu.setString(4, chest.getLocation().getWorld().getName());
                    chu.setInt(5, chest.getRegenTime());
                    chu.setString(6, chest.getChestPack());
                    chu.setInt(7, chest.getChestId());

                    din.setInt(1, chest.getChestId());
                    dit.setInt(1, chest.getChestId());

                    chu.executeUpdate();
                    // The old player and item rows are deleted so that the inserts below replace
                    // them rather than add duplicates.
                    din.executeUpdate();
                    dit.executeUpdate();

                    lastid = chest.getChestId() + "";

                }

                if(!exists){
                    ch.setInt(1, chest.getLocation().getBlockX());
                    ch.setInt(2, chest.getLocation().getBlockY());
                    ch.setInt(3, chest.getLocation().getBlockZ());
                    ch.setString(4, chest.getLocation().getWorld().getName());
                    ch.setInt(5, chest.getRegenTime());
                    ch.setString(6, chest.getChestPack());
                    ch.executeUpdate();

                    // MySQL's LAST_INSERT_ID gives the id that the insert just made. The query
                    // returns one row per chest row, all holding that same value, so only the
                    // first is read.
                    ResultSet rs = plugin.getConnection().query("select last_insert_id() as last_id from chest");
                    rs.beforeFirst();
                    rs.next();
                    lastid = rs.getString(1);
                    rs.getStatement().close();
                }

                // Index h pairs the h-th value with the h-th key. This relies on keySet and values
                // of the same map iterating in the same order.
                for(int h = 0; h < chest.players.size(); h++){
                    pl.setString(1, lastid);
                    pl.setLong(2, (Long) chest.players.values().toArray()[h]);
                    pl.setString(3, (String) chest.players.keySet().toArray()[h]);
                    pl.executeUpdate();
                }

                ItemStack[] items = chest.getItems();
                for (int h = 0; h < items.length; h++) {
                    ItemStack it = items[h];
                    // An empty slot is stored as the text Empty, so the row count, and with it the
                    // slot positions, survives a reload.
                    if(it==null){
                        its.setString(1, lastid);
                        its.setString(2,"Empty");
                    }else{
                        its.setString(1, lastid);
                        its.setString(2,SerializableItemStack.toString(new SerializableItemStack(it)));
                    }
                    its.executeUpdate();
                }
                // Storing the new id makes the next save take the update path instead of inserting
                // the chest a second time.
                if(!exists){
                    chest.setChestId(Integer.parseInt(lastid));
                }
            }

            chu.close();
            din.close();
            dit.close();
            ch.close();
            pl.close();
            its.close();
        }catch(Exception e){
            // A fresh connection is opened so the next save can run. Queued ids not yet removed
            // are retried then.
            plugin.establishConnection();
            e.printStackTrace();
        }
    }

    public void saveChests() {
        // Printed when the task is queued, before the save itself has run.
        System.out.println("[GrimmChest] - Saving chests to MySQL database...");
        try{
            Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {

                @Override
                public void run() {
                    saveChestsSQL();
                }
            });
        }catch(Exception e){
            // The scheduler refuses tasks from a disabled plugin. That case is ignored without a
            // trace, and other errors are printed.
            if(!(e instanceof IllegalPluginAccessException)){
                e.printStackTrace();
            }
        }
    }

    /**
     * Any entry already at the targeted chest is replaced. Its id is queued, and the new entry has
     * no id, so the next save deletes the old rows and inserts fresh ones. quiet suppresses both
     * player messages.
     */
    public void onSetRegenChest(Player player, int time, boolean quiet) {
        Set<Material> set = new HashSet<Material>();
        set.add(Material.AIR);
        // Sight passes through air only, up to 8 blocks, and stops at the first other block.
        Block selected = player.getTargetBlock(set, 8);

        if (selected != null && selected.getType() == Material.CHEST) {
            org.bukkit.block.Chest ch = (org.bukkit.block.Chest) selected.getState();
            for (int i = 0; i < chests.size(); i++) {
                Chest tempChest = chests.get(i);

                if (ch.getLocation().equals(tempChest.getLocation())) {
                    queueRemove(tempChest);
                    chests.remove(tempChest);
                    // Steps back one so the element that shifted into index i is still checked.
                    i--;
                }
            }
            Chest chest = new Chest(ch, time);
            chests.add(chest);
            if (!quiet) {
                player.sendMessage("You have set a regen chest with the regen time of " + ChatColor.RED + time + ChatColor.WHITE + " minute(s).");
            }
            // The chest is regenerated at once, then saved so that it gets a database id.
            chest.regen(false);
            saveChests();
            return;
        }
        if (!quiet) {
            player.sendMessage(ChatColor.RED + "That's not a chest!");
        }
    }

    @Override
    public void run() {

        // Only decides which chests are due. The event itself has to be fired on the main thread.
        for (final Chest chest : chests) {
            if (chest.canRegen()) {
                try{
                    // runTask runs the body on the main server thread. Scheduling errors are
                    // ignored, so one failure does not stop the loop over the other chests.
                    new BukkitRunnable() {
                        public void run() {
                            ChestRegenEvent event = new ChestRegenEvent(chest, RegenCause.SHEDULED);
                            Bukkit.getServer().getPluginManager().callEvent(event);
                        }

                    }.runTask(plugin);
                }catch(Exception e){

                }
            }
        }
    }

    /**
     * Expects world:x:y:z, for example world:10:64:-3, which gives x 10.0, y 64.0 and z -3.0 in
     * that world. A missing world is created before it is looked up.
     */
    public Location str2loc(String str){
        String[] parts = str.split("\\:");
        if (plugin.getServer().getWorld(parts[0]) == null) {
            WorldCreator creator = WorldCreator.name(parts[0]);
            creator.createWorld();
        }
        Location loc = new Location(plugin.getServer().getWorld(parts[0]), 0, 0, 0);
        loc.setX(Double.parseDouble(parts[1]));
        loc.setY(Double.parseDouble(parts[2]));
        loc.setZ(Double.parseDouble(parts[3]));
        // Sets the block at the result to type id 54 before returning, so every call changes the
        // world.
        loc.getWorld().getBlockAt(loc).setTypeId(54);

        return loc;
    }
    /**
     * Gives the format that str2loc reads, using block coordinates, so x 10.7 is written as 10.
     */
    public String loc2str(Location loc){

        return loc.getWorld().getName() + ":" + loc.getBlockX() + ":" + loc.getBlockY()+ ":" + loc.getBlockZ();
    }

    /**
     * Looks the chest up twice: once to queue its stored id, once to drop it from the list.
     */
    public void removeChest(Location l){
        queueRemove(getChest(l));
        chests.remove(getChest(l));

    }

    /**
     * Location.equals needs the same world, coordinates, yaw and pitch.
     */
    public boolean isRegenChest(Location loc) {
        for (int i = 0; i < chests.size(); i++) {
            Chest tempChest = chests.get(i);

            if (tempChest.getLocation().equals(loc)) {
                return true;
            }
        }
        return false;
    }

    public Chest getChest(Location location) {
        for (int i = 0; i < chests.size(); i++) {
            Chest tempChest = chests.get(i);

            if (tempChest.getLocation().equals(location)) {
                return tempChest;
            }
        }
        return null;
    }

    public void addChest(Chest chest) {
        chests.add(chest);
    }

    /**
     * Returns the live list, not a copy, so changes made by callers reach the timer and later
     * saves.
     */
    public List<Chest> getChests() {
        return chests;
    }

    public int getNormal() {
        return chests.size();
    }

    /**
     * Returns true only when the location is tracked and the pack name exists. The pack is then
     * set and a save is queued. Otherwise the player gets the matching message.
     */
    public boolean setChestPack(String s, Location l, Player p) {
        if (isRegenChest(l)) {
            if(plugin.getIP().exists(s)){
            getChest(l).setChestPack(s);
                saveChests();
                return true;
            }
            p.sendMessage(ChatColor.RED+"ChestPack does not exist!");
        }else{
            p.sendMessage(ChatColor.RED+"Not a RegenChest!");
        }
        return false;
    }

    /**
     * Returns true when every slot is null, and also for an inventory with no slots.
     */
    public boolean isInvEmpty(Inventory inv){

        for(ItemStack item: inv.getContents()){
            if(item != null){
                return false;
            }
        }
        return true;
    }
    /**
     * Uses the same location test as isRegenChest, but takes the chest's block state.
     */
    public boolean exists(org.bukkit.block.Chest ch){
        for(int i = 0; i<chests.size(); i++){
            if(chests.get(i).getLocation().equals(ch.getLocation())){
                return true;
            }
        }
        return false;
    }

}
