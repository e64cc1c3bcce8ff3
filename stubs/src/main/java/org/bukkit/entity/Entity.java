// Paper API stand-in
package org.bukkit.entity;

public abstract class Entity {
    private boolean dead;

    public boolean isValid() { return !dead; }

    public boolean isDead() { return dead; }

    public boolean isEmpty() { return true; } // no passengers here

    public void remove() { dead = true; }
}
