// Stand-in for the Bukkit API: enchantments with their legacy ids and names.
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment(0, "PROTECTION_ENVIRONMENTAL");
    public static final Enchantment DAMAGE_ALL = new Enchantment(16, "DAMAGE_ALL");
    public static final Enchantment KNOCKBACK = new Enchantment(19, "KNOCKBACK");
    public static final Enchantment FIRE_ASPECT = new Enchantment(20, "FIRE_ASPECT");
    public static final Enchantment DURABILITY = new Enchantment(34, "DURABILITY");
    public static final Enchantment ARROW_DAMAGE = new Enchantment(48, "ARROW_DAMAGE");
    /**
     * Only these six are known, so getById and getByName give null for every other enchantment,
     * which Bukkit would recognise.
     */
    private static final Enchantment[] ALL = {PROTECTION_ENVIRONMENTAL, DAMAGE_ALL, KNOCKBACK, FIRE_ASPECT, DURABILITY, ARROW_DAMAGE};

    private final int id;
    private final String name;

    private Enchantment(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static Enchantment getById(int id) {
        for (Enchantment enchantment : ALL) {
            if (enchantment.id == id) {
                return enchantment;
            }
        }
        return null;
    }

    public static Enchantment getByName(String name) {
        for (Enchantment enchantment : ALL) {
            if (enchantment.name.equals(name)) {
                return enchantment;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
