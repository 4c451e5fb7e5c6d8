/*
 * Converts firework effect types and the flicker flag to and from plain words. Lookups ignore
 * case, and unknown input falls back to BALL in either direction. For the five known words,
 * typeToString(stringToType(s)) returns s in lowercase.
 */
package me.meldemex.grimmchest;

import org.bukkit.FireworkEffect;

public class FireworkUtil {

    public FireworkUtil(){

    }

    /**
     * Any text other than the five words, such as rocket, gives BALL.
     */
    public FireworkEffect.Type stringToType(String string){
        if(string.equalsIgnoreCase("ball")){
            return FireworkEffect.Type.BALL;
        }
        if(string.equalsIgnoreCase("balllarge")){
            return FireworkEffect.Type.BALL_LARGE;
        }
        if(string.equalsIgnoreCase("star")){
            return FireworkEffect.Type.STAR;
        }
        if(string.equalsIgnoreCase("burst")){
            return FireworkEffect.Type.BURST;
        }
        if(string.equalsIgnoreCase("creeper")){
            return FireworkEffect.Type.CREEPER;
        }
        return FireworkEffect.Type.BALL;
    }

    public String typeToString(FireworkEffect.Type type){
        switch(type){
            case BALL:
                return "ball";
            case BALL_LARGE:
                return "balllarge";
            case STAR:
                return "star";
            case BURST:
                return "burst";
            case CREEPER:
                return "creeper";
            default:
                return "ball";
        }
    }

    /**
     * Only noflicker, in any case, gives false. Any other text counts as flicker, so
     * flicker(flicker(b)) returns b.
     */
    public boolean flicker(String s){
        if(s.equalsIgnoreCase("noflicker")){
            return false;
        }
        return true;
    }

    public String flicker(boolean s){
        if(s){
            return "flicker";
        }else{
            return "noflicker";
        }
    }
}
