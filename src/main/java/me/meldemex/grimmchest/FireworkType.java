/*
 * An enum that declares no constants, so it has no values.
 */
package me.meldemex.grimmchest;

public enum FireworkType {
    ;
}
