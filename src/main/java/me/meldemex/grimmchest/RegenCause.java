/*
 * Lists the reasons a chest regeneration can be triggered, such as INSTANT.
 */
package me.meldemex.grimmchest;

public enum RegenCause {

	SHEDULED, INSTANT, REGENALL, INSTANTCOMMAND, CUSTOM;
}
