/*
 * Holds one fixed spawn point and, on spawn, asks the World to place a pooled pot there.
 */
package com.gardemex.potthesquares.game;

public class PotCreate
{
    private World world;
    private float x;
    private float y;
    
    public PotCreate(World mWorld, float x, float y)
    {
        world = mWorld;
        this.x = x;
        this.y = y;
    }
    
    public void spawn()
    {
        world.spawnDot(x, y);
    }
}
