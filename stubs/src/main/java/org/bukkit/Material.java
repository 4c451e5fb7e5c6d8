// Stand-in for the Bukkit API: the materials the plugin and its bundled packs use, with legacy ids.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), DIRT(3), TORCH(50), CHEST(54), APPLE(260), BOW(261), ARROW(262), DIAMOND(264),
    IRON_INGOT(265), GOLD_INGOT(266), IRON_SWORD(267), STONE_SWORD(272), DIAMOND_SWORD(276), BREAD(297),
    GOLDEN_APPLE(322), COOKED_BEEF(364), POTION(373), WRITTEN_BOOK(387), ENCHANTED_BOOK(403);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
