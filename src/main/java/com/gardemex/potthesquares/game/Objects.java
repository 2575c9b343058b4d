/*
 * Base for world entities, each holding a sprite, a position vector, and a removal flag, with
 * per-frame behavior supplied by subclasses through tick. Every position setter updates the
 * vector, recenters the sprite, and then calls the onUpdatePosition hook that subclasses may
 * override.
 */
package com.gardemex.potthesquares.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public abstract class Objects {
	protected World world;
	protected Sprite sprite;
	private Vector2 pos;
	private boolean remove;
	
	public Objects(World mWorld, TextureRegion mTextureRegion){
		// The position starts at Float.MAX_VALUE on both axes until onSpawn or a setter places the
		// object.
		pos = new Vector2(Float.MAX_VALUE, Float.MAX_VALUE);
		sprite = new Sprite(mTextureRegion);
		world = mWorld;
	}
	
	public abstract void tick(float delta);
	
	public void draw(Batch batch, float parentAlpha){
		sprite.draw(batch, parentAlpha);
	}
	
	public void onSpawn(float x, float y){
		setPosition(x, y);
	}
	
	public Vector2 getPosition(){
		// Returns the live vector, so writing to it directly moves nothing on screen until a
		// setter runs.
		return pos;
	}
	
	public Sprite getSprite(){
		return sprite; 
	}
	
	public float getX(){
		return pos.x;
	}
	
	public float getY(){
		return pos.y;
	}
	
	protected void onUpdatePosition(){
		sprite.setCenter(getX(), getY());
	}
	
	public void remove(){
		// Only sets the flag, which is read through shouldRemove.
		remove = true;
	}
	
    public void setPosition(float x, float y) {
        pos.set(x, y);
        sprite.setCenter(x, y);
        onUpdatePosition();
    }

    public void setPosition(Vector2 position) {
        pos.set(position);
        onUpdatePosition();
    }
    
    public void setX(float x) {
        pos.x = x;
        sprite.setCenterX(x);
        onUpdatePosition();
    }

    public void setY(float y) {
        pos.y = y;
        sprite.setCenterY(y);
        onUpdatePosition();
    }
    
    public boolean shouldRemove(){
    	return remove;
    }
}
