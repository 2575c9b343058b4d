/*
 * Moves a pooled pot in a straight line from an off-screen spawn point to the world center over
 * 1.5 s, spinning it toward one of four target directions, then flings it off-screen after a swipe
 * launch. tick reports to World in this order: proximityArrive and registerArrive once within 150
 * units of the center, registerStop when the approach time ends, and score when the launch
 * animation finishes. onSpawn must run before tick, and reset from the pool calls init.
 */
package com.gardemex.potthesquares.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

public class Pot extends Objects implements Pool.Poolable
{
    /**
     * Each direction carries the sprite angle in degrees, its slot in World's marker array, and a
     * unit x/y step.
     */
    public enum Direction
    {
        down(225f, 1, 0, -1),
        left(135f, 2, -1, 0),
        right(315f, 0, +1, 0),
        up(45f, 3, 0, +1);
        
        /**
         * Directions in descending angle order, with right repeated at the end. getClosest scans
         * this array, and World.score maps a match to a marker slot by its position here.
         */
        public static final Direction[] angles =
                {
                    Direction.right, Direction.down, Direction.left, Direction.up, Direction.right
                };
        
        private final float angle;
        private final int index;
        private final int x;
        private final int y;
        
        Direction(float angle, int index, int x, int y)
        {
            this.angle = angle;
            this.index = index;
            this.x = x;
            this.y = y;
        }
        
        public float getAngle()
        {
            return angle;
        }
        
        public int getIndex()
        {
            return index;
        }
        
        public int getX()
        {
            return x;
        }
        
        public int getY()
        {
            return y;
        }
    }
    
    public static final Color BLUE = Constants.bgColorset[3];
    public static final Color GRAY = new Color(0.9019608f, 0.90588236f, 0.9098039f, 1f);
    
    private float currentDistance;
    private float initDegrees;
    private Direction launchDir;
    private float launchTime;
    private float resizeDuration;
    private float resizeTime;
    private float targetDegrees;
    private Direction targetDir;
    private float targetTime;
    
    private Circle bounds;
    private boolean hasArrived;
    private boolean hasLaunched;
    private boolean hasProxArrived;
    private Vector2 targetArrive;
    private float targetDuration;
    private Vector2 targetInit;
    private Vector2 targetLaunch;
    
    public Pot(World mWorld)
    {
        super(mWorld, Assets.getInstance().dotIn);
        
        bounds = new Circle();
        hasArrived = false;
        hasLaunched = false;
        hasProxArrived = false;
        targetArrive = new Vector2();
        targetDuration = 1.5f;
        targetInit = new Vector2();
        targetLaunch = new Vector2();
        
        sprite.setSize(128, 128);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
    
        init();
    }
    
    public Circle getBounds()
    {
        return bounds;
    }
    
    /**
     * Picks the entry whose angle differs least from the given one, without wrapping around 360.
     * On a tie the earlier entry wins, so 270 gives right over down.
     */
    public Direction getClosest(float angle)
    {
        float shortestDistance = Math.abs(Direction.angles[0].angle - angle);
        float distance;
        int closest = 0;
        
        for (int i = 1; i < Direction.angles.length; i++)
        {
            distance = Math.abs(Direction.angles[i].angle - angle);
            
            if (distance < shortestDistance)
            {
                shortestDistance = distance;
                closest = i;
            }
        }
        return Direction.angles[closest];
    }
    
    public Direction getLaunchDir()
    {
        return launchDir;
    }
    
    public Direction getTargetDir()
    {
        return targetDir;
    }
    
    public boolean hasArrived()
    {
        return hasArrived;
    }
    
    public boolean hasLaunched()
    {
        return hasLaunched;
    }
    
    public void init()
    {
        sprite.setScale(1f);
        
        hasArrived = false;
        hasLaunched = false;
        hasProxArrived = false;
        
        targetTime = 0;
        launchTime = 0;
        resizeTime = 0;
    }
    
    public void launch(World mWorld, Direction dir, int x, int y)
    {
        hasLaunched = true;
        launchDir = dir;
        
        // The pot jumps to the center first, so one launched before it stopped still starts its
        // flight there. The target lies half the world size plus 256 beyond it along (x, y).
        setPosition(targetArrive);
        targetLaunch.set(
                getX() + (x * (mWorld.getWidth() / 2 + 256)),
                getY() + (y * (mWorld.getHeight() / 2 + 256)));
    }
    
    @Override
    public void onSpawn(float x, float y)
    {
        super.onSpawn(x, y);
        
        targetInit.set(x, y);
        targetArrive = world.getWorldCenter();
    
        // extra is ±45 or ±135, giving four equally likely start angles.
        int extra = (MathUtils.random(0, 1) == 0 ? 1 : -1) *
                    (45 + (MathUtils.random(0, 1) * 90));
        
        // With targetDuration 1.5, ceil(4.5) is 5, so targetDegrees is 450 + extra: 495, 585, 405
        // or 315. Taken mod 360 these are 135, 225, 45 and 315, which map to left, down, up and
        // right, and the sprite turns 450 degrees on the way in.
        targetDegrees = MathUtils.ceil((3 * targetDuration * 90) / 90) *
                        90 + extra;
        initDegrees = extra;
        targetDir = getClosest(targetDegrees % 360);
    }
    
    @Override
    protected void onUpdatePosition()
    {
        super.onUpdatePosition();
        bounds.set(getPosition(), 64);
    }
    
    @Override
    public void reset()
    {
        init();
    }
    
    @Override
    public void tick(float delta)
    {
        float alpha;
        currentDistance = getPosition().dst(targetArrive);
        
        if (hasArrived || hasLaunched)
        {
            if (hasLaunched)
            {
                // A sixth of a second of eased flight. The first tick past it asks World to score,
                // which removes this pot from play.
                if (launchTime <= 0.16666667f)
                {
                    setX(Interpolation.pow4Out.apply(targetArrive.x, targetLaunch.x, launchTime / 0.16666667f));
                    setY(Interpolation.pow4Out.apply(targetArrive.y, targetLaunch.y, launchTime / 0.16666667f));
                }
                else
                {
                    world.score(this);
                }
    
                launchTime += delta;
            }
        }
        else
        {
            alpha = targetTime / targetDuration;
    
            setX(Interpolation.linear.apply(targetInit.x, targetArrive.x, alpha));
            setY(Interpolation.linear.apply(targetInit.y, targetArrive.y, alpha));
            
            // Fires once. The pot becomes launchable, and the scale-up gets whatever approach time
            // remains.
            if (!hasProxArrived && currentDistance <= 150)
            {
                world.proximityArrive(this);
                world.registerArrive(this);
                resizeDuration = targetDuration - targetTime;
                
                hasProxArrived = true;
            }
            
            // targetTime can pass 1.5 by up to one delta, which makes alpha exceed 1 and carries
            // the linear move past the center. Snapping the rotation and position here brings the
            // pot back to the center.
            if (targetTime >= targetDuration)
            {
                world.registerStop(this);
            
                sprite.setRotation(targetDir.angle);
                
                setPosition(targetArrive);
                
                hasArrived = true;
            }
        }
        
        // The spin runs on its own timer even after a launch, so a pot launched early keeps
        // turning in flight.
        if (targetTime < targetDuration)
        {
            sprite.setRotation(Interpolation.linear.apply(initDegrees, targetDegrees, targetTime / targetDuration));
            targetTime += delta;
        }
        
        // Scale grows from 1.5 to 2 over the approach time that was left when proximity was
        // reached.
        if (hasProxArrived && resizeTime < resizeDuration)
        {
            sprite.setScale(Interpolation.exp5Out.apply(1.5f, 2f, resizeTime / resizeDuration));
            resizeTime += delta;
        }
    }
}
