/*
 * Connects Bukkit events to the plugin's regenerating chests. A right-click on a registered chest
 * by a player who is not sneaking raises a RegenChestOpenEvent. A ChestRegenEvent that is not
 * cancelled by MONITOR priority is then applied to its chest.
 */
package me.meldemex.grimmchest;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class APIListener implements Listener {

    private GrimmChest plugin;

    public APIListener() {
        this.plugin = GrimmChest.getInstance();
    }

    ArrayList<String> players = new ArrayList<String>();

    @EventHandler(priority = EventPriority.MONITOR)
    public void chestRegen(ChestRegenEvent event) {
        if (event.isCancelled()) {
            return;
        }
        // Compares array references, not contents: only a listener that called setRegeneratedItems
        // with a different array takes the first branch, which writes those items in directly;
        // otherwise the chest regenerates with the nearby-player check.
        if (event.getRegeneratedItems() != event.getChest().getItems()) {
            event.getChest().setTempInv(event.getRegeneratedItems());
        } else {
            event.getChest().regen(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void chestOpen(RegenChestOpenEvent event) {
        if (event.isCancelled()) {
            return;
        }
    }

    @EventHandler
    public void chestCall(PlayerInteractEvent event) {
        if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            if (event.getClickedBlock().getType().equals(Material.CHEST)) {
                if (plugin.getCR().isRegenChest(event.getClickedBlock().getLocation())) {
                    // Sneaking right-clicks raise no open event.
                    if (!event.getPlayer().isSneaking()) {
                        RegenChestOpenEvent event2 = new RegenChestOpenEvent(plugin.getCR().getChest(event.getClickedBlock().getLocation()), event.getPlayer(), event);
                        Bukkit.getServer().getPluginManager().callEvent(event2);
                    }
                }
            }
        }
    }

}
