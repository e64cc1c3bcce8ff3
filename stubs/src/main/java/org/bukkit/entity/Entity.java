// Paper API stand-in.
package org.bukkit.entity;

public abstract class Entity {
    private boolean dead;

    public boolean isValid() { return !dead; }

    public boolean isDead() { return dead; }

    // No entity carries passengers in this stand-in.
    public boolean isEmpty() { return true; }

    public void remove() { dead = true; }
}
