// Stand-in for the Bukkit API: a player, with op or granted permissions, sneaking and a facing.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender {
    private final Set<String> permissions = new HashSet<>();
    private boolean op, sneaking;
    private int[] facing = {0, 0, -1};

    public Player(String name, Location location) {
        super(name, location);
    }

    /** Prints "[name] text" without colour codes. */
    @Override
    public void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + message.replaceAll("\u00a7.", ""));
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** The step in x, y and z one block along the way the player looks. */
    public void setFacing(int dx, int dy, int dz) {
        facing = new int[] {dx, dy, dz};
    }

    /** Walks from the player along its facing to the first block not in transparent, else the last. */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location at = getLocation();
        Block block = at.getBlock();
        for (int i = 1; i <= maxDistance; i++) {
            block = new Location(at.getWorld(), at.getBlockX() + i * facing[0], at.getBlockY() + i * facing[1],
                    at.getBlockZ() + i * facing[2]).getBlock();
            if (!transparent.contains(block.getType())) {
                return block;
            }
        }
        return block;
    }
}
