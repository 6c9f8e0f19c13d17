/*
 * Lets an object report, through isDead, whether it has died.
 */
package com.cyvotia.app155496.cache;

public interface ISuicidal {
    public boolean isDead();
}
