/*
 * Cancellable Bukkit event that carries a Chest, the cause of its regeneration and the items to
 * put in it; listeners may replace those items or cancel the event.
 */
package me.meldemex.grimmchest;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class ChestRegenEvent extends Event implements Cancellable {

    /**
     * Bukkit looks up handlers through the static getHandlerList, so all events of this class
     * share one list.
     */
    private static final HandlerList handlers = new HandlerList();

    private boolean Cancelled;
    private RegenCause cause;
    private Chest chest;
    private ItemStack[] regeneratedItems;

    public ChestRegenEvent(Chest chest, RegenCause cause) {
        this.chest = chest;
        this.cause = cause;
        // Starts as the very array the chest holds, so reference comparison recognises an event
        // left unchanged as carrying the default items.
        this.regeneratedItems = this.chest.getItems();
    }

    public RegenCause getRegenCause() {
        return cause;
    }

    public Chest getChest() {
        return chest;
    }

    public ItemStack[] getRegeneratedItems() {
        return regeneratedItems;
    }

    public void setRegeneratedItems(ItemStack[] items) {
        this.regeneratedItems = items;
    }

    public boolean isCancelled() {
        return Cancelled;
    }

    public void setCancelled(boolean cancelled) {
        Cancelled = cancelled;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public ItemStack[] getDefaultItems() {
        return this.chest.getItems();
    }

}
