// Stand-in for the Bukkit API: the state of a block.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.material.MaterialData;

public class BlockState {
    final Block block;

    BlockState(Block block) {
        this.block = block;
    }

    public Location getLocation() {
        return block.getLocation();
    }

    public MaterialData getData() {
        return new MaterialData(block.getType(), (byte) 0);
    }
}
