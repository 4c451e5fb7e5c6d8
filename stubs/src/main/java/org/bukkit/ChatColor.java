// Stand-in for the Bukkit API: chat colours, each the section sign and its code.
package org.bukkit;

public enum ChatColor {
    RED('c'), WHITE('f'), GRAY('7'), DARK_GRAY('8'), DARK_GREEN('2'), DARK_RED('4'), GREEN('a'), ITALIC('o');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
