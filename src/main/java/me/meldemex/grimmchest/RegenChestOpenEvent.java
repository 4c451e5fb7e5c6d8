/*
 * A cancellable Bukkit event that carries the regenerating chest being opened, the player and the
 * interact event behind it. Listeners can replace the items through setItems, and cancelling also
 * cancels the wrapped interaction.
 */
package me.meldemex.grimmchest;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class RegenChestOpenEvent extends Event implements Cancellable {
	/**
	 * Bukkit requires each event class to expose one static HandlerList through getHandlerList.
	 */
	private static final HandlerList handlers = new HandlerList();

	public static HandlerList getHandlerList() {
		return RegenChestOpenEvent.handlers;
	}

	private boolean Cancelled;
	private Chest chest;
	private Player player;
	private PlayerInteractEvent event;

	public RegenChestOpenEvent(Chest chest, Player player, PlayerInteractEvent event) {
		this.chest = chest;
		this.player = player;
		this.event = event;
	}

	/**
	 * Forwards the items to the chest's setTempInv.
	 */
	public void setItems(ItemStack[] items) {
		this.chest.setTempInv(items);
	}

	public Chest getChest() {
		return this.chest;
	}

	public Player getPlayer() {
		return this.player;
	}

	@Override
	public boolean isCancelled() {

		return this.Cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.Cancelled = cancel;
		// Only cancelling is passed on; setting false afterwards leaves the wrapped interact event
		// cancelled.
		if (cancel) {
			event.setCancelled(true);
		}
	}

	@Override
	public HandlerList getHandlers() {

		return RegenChestOpenEvent.handlers;
	}
}
