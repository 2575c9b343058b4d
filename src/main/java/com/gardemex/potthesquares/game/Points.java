/*
 * Animates one of the four edge markers. enter and exit slide it in from, or back out to, a point
 * one sprite width beyond its home point. launch shifts it 20 units inward while turning it blue,
 * but only when the launched pot's target matches the marker's direction. score eases it back to
 * gray at home. Each call resets a timer and sets a flag, and tick plays at most one animation per
 * frame, checking entering, exiting, opening and closing in that order.
 */
package com.gardemex.potthesquares.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;

public class Points extends Objects
{
    private float closeTime;
    private boolean closing;
    private float enterTime;
    private boolean entering;
    private float exitTime;
    private boolean exiting;
    private float iX;
    private float iY;
    private float initAlpha;
    private Color initColor;
    private float initX;
    private float initY;
    private float openTime;
    private boolean opening;
    private float targetX;
    private float targetY;
    private float x;
    private float y;
    
    private Pot.Direction dir;
    private Circle bounds;
    
    public Points(World mWorld, float x, float y, Pot.Direction dir)
    {
        super(mWorld, Assets.getInstance().dot);
        
        this.x = x;
        this.y = y;
        this.dir = dir;
        
        sprite.setSize(128, 128);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        sprite.setScale(1.5f);
        sprite.setRotation(45);
        sprite.setColor(Pot.GRAY);
        
        // The radius starts at half the sprite width (64), but each position update sets it to
        // 150.
        bounds = new Circle(x, y, sprite.getWidth() / 2);
        
        setPosition(x, y);
    }
    
    public void enter()
    {
        enterTime = 0;
        
        exiting = false;
        entering = true;
        
        iX = getX();
        iY = getY();
    }
    
    public void exit()
    {
        exitTime = 0;
        
        entering = false;
        exiting = true;
        
        iX = getX();
        iY = getY();
    }
    
    public void launch(Pot mPot)
    {
        initColor = sprite.getColor().cpy();
        initAlpha = sprite.getColor().a;
        
        if (mPot.getTargetDir() == dir)
        {
            initX = getX();
            initY = getY();
            
            // Moves the marker 20 units toward the center. For the right marker getX() is 1, so
            // targetX is its x minus 20 and targetY stays the same.
            targetX = getX() + (-dir.getX() * 20);
            targetY = getY() + (-dir.getY() * 20);
            
            opening = true;
            openTime = 0;
        }
    }
    
    @Override
    protected void onUpdatePosition()
    {
        super.onUpdatePosition();
        bounds.set(getPosition(), 150);
    }
    
    public void score()
    {
        initColor = sprite.getColor().cpy();
        initAlpha = sprite.getColor().a;
        
        initX = getX();
        initY = getY();
        
        // The target is the home point from the constructor, so closing undoes any inward offset
        // left by launch.
        targetX = x;
        targetY = y;
        
        opening = false;
        closing = true;
        closeTime = 0;
    }
    
    @Override
    public void tick(float delta)
    {
        float alpha;
        
        if (entering && enterTime <= 0.25f)
        {
            alpha = enterTime / 0.25f;
            // The start point lies one sprite width (128) outward along dir. For the up marker at
            // (w/2, h), the start y is iY + 128, easing down to y over 0.25 s.
            setX(Interpolation.exp5In.apply(iX - sprite.getWidth() * -dir.getX(), x, alpha));
            setY(Interpolation.exp5In.apply(iY - sprite.getWidth() * -dir.getY(), y, alpha));
            
            enterTime += delta;
        }
        
        else if (exiting && exitTime <= 0.25f)
        {
            alpha = exitTime / 0.25f;
            setX(Interpolation.exp5Out.apply(x, iX - sprite.getWidth() * -dir.getX(), alpha));
            setY(Interpolation.exp5Out.apply(y, iY - sprite.getWidth() * -dir.getY(), alpha));
            
            exitTime += delta;
        }
        
        else if (opening && openTime < 0.16666667f)
        {
            // This is the elapsed fraction of a sixth of a second. The colour eases to BLUE, and
            // the position moves from the home point, not from initX, to the inward target.
            alpha = openTime / 0.16666667f;
            sprite.setColor(initColor.cpy().lerp(Pot.BLUE.r, Pot.BLUE.g, Pot.BLUE.b, Pot.BLUE.a, alpha));
            sprite.setAlpha(Interpolation.exp5Out.apply(initAlpha, 1, alpha));
            
            setX(Interpolation.exp5Out.apply(x, targetX, alpha));
            setY(Interpolation.exp5Out.apply(y, targetY, alpha));
            
            openTime += delta;
        }
        
        else if (closing && closeTime < 0.16666667f)
        {
            alpha = closeTime / 0.16666667f;
            sprite.setColor(initColor.cpy().lerp(Pot.GRAY.r, Pot.GRAY.g, Pot.GRAY.b, Pot.GRAY.a, alpha));
            sprite.setAlpha(Interpolation.exp5Out.apply(initAlpha, 1, alpha));
            
            // Closing starts from the position recorded in score, so it eases back even from a
            // partly finished opening.
            setX(Interpolation.exp5In.apply(initX, targetX, alpha));
            setY(Interpolation.exp5In.apply(initY, targetY, alpha));
            
            closeTime += delta;
        }
    }
}
