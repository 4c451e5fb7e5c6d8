/*
 * Holds an enchantment as its numeric id, so the object can be serialized, and looks it up again
 * by that id.
 */
package me.meldemex.grimmchest;

import java.io.Serializable;

import org.bukkit.enchantments.Enchantment;

public class Enchant implements Serializable {

    private final int id;
    public Enchant(Enchantment enchantment) {
        this.id = enchantment.getId();
    }

    public Enchantment getEnchantment(){
        return Enchantment.getById(id);
    }
}
