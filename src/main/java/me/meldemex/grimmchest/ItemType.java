/*
 * Lists three item categories: tools, weapons and food.
 */
package me.meldemex.grimmchest;

enum ItemType {
	TOOL, WEAPON, FOOD;
}
