/*
 * Runs one game round as a scene2d actor. act spawns a pot from a random off-screen corner at a
 * shrinking interval and ticks every object, draw renders them with its own camera, and the four
 * swipe callbacks launch the oldest pot that has reached the center. Pots report back through
 * proximityArrive, registerArrive, registerStop and score. A launch toward the pot's target
 * direction scores a point, while a wrong direction or a second pot stopping at the center calls
 * lose. Listeners added through the add methods hear arrivals, launches, scores and losses.
 */
package com.gardemex.potthesquares.game;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.gardemex.potthesquares.screen.GameScreen;

public class World extends Actor implements GameScreen.SwipeListener
{
    public interface ArriveListener
    {
        public void arrive(Pot mPot);
    }
    
    public interface WorldListener
    {
        public void call(World mWorld);
    }
    
    private Array<ArriveListener> arriveListeners;
    /**
     * Pots close enough to launch, oldest first; launch always takes index 0.
     */
    private Array<Pot> arrived;
    private float dotDuration;
    private Pool<Pot> dotPool;
    private Array<Pot> dots;
    private boolean hasLost;
    private Array<WorldListener> loseListeners;
    private Array<Objects> objects;
    private boolean paused;
    private int score;
    private Array<WorldListener> scoreListeners;
    private Points[] scores;
    private PotCreate[] spawners;
    /**
     * Pots that finished their approach without being launched; a second entry ends the round.
     */
    private Array<Pot> stopped;
    
    private ArriveProximity arriveProximity;
    private float dotTime;
    private OrthographicCamera gameCamera;
    private Vector2 worldCenter;
    
    public World(float width, float height)
    {
        arriveListeners = new Array<ArriveListener>();
        arrived = new Array<Pot>();
        dotDuration = 1;
        dotPool = new Pool<Pot>()
        {
            @Override
            protected Pot newObject()
            {
                return new Pot(World.this);
            }
        };
        dots = new Array<Pot>();
        hasLost = false;
        loseListeners = new Array<WorldListener>();
        objects = new Array<Objects>();
        paused = false;
        score = 0;
        scoreListeners = new Array<WorldListener>();
        scores = new Points[4];
        spawners = new PotCreate[4];
        stopped = new Array<Pot>();
    
        setSize(width, height);
        
        gameCamera = new OrthographicCamera(width, height);
        // Gives a y-up view with (0,0) at the bottom-left, matching the coordinates used for the
        // spawners and markers.
        gameCamera.setToOrtho(false, width, height);
        worldCenter = new Vector2(width / 2, height / 2);
        // The corners sit 64 units outside the visible area, so pots enter from off-screen.
        spawners[0] = new PotCreate(this, -64, -64);
        spawners[1] = new PotCreate(this, getWidth() + 64, -64);
        spawners[2] = new PotCreate(this, -64, getHeight() + 64);
        spawners[3] = new PotCreate(this, getWidth() + 64, getHeight() + 64);
    
        arriveProximity = new ArriveProximity(this, getWidth() / 2, getHeight() / 2);
    
        // Markers are stored in Direction index order (right 0, down 1, left 2, up 3), so launch
        // can pick one with getIndex.
        scores[0] = new Points(this, getWidth(), getHeight() / 2, Pot.Direction.right);
        scores[1] = new Points(this, getWidth() / 2, 0, Pot.Direction.down);
        scores[2] = new Points(this, 0, getHeight() / 2, Pot.Direction.left);
        scores[3] = new Points(this, getWidth() / 2, getHeight(), Pot.Direction.up);
        
        for (int i = 0; i < scores.length; i++)
        {
            spawnObject(scores[i]);
        }
    
        spawnObject(arriveProximity);
    }
    
    private void notifyArriveListeners(Pot mPot)
    {
        for (int i = 0; i < arriveListeners.size; i++)
        {
            arriveListeners.get(i).arrive(mPot);
        }
    }
    
    private void notifyLoseListeners()
    {
        for (int i = 0; i < loseListeners.size; i++)
        {
            loseListeners.get(i).call(this);
        }
    }
    
    private void notifyScoreListeners()
    {
        for (int i = 0; i < scoreListeners.size; i++)
        {
            scoreListeners.get(i).call(this);
        }
    }
    
    @Override
    public void act(float delta)
    {
        // While paused nothing moves. After a loss no new pots appear, but the markers and
        // arriveProximity keep animating.
        if (!paused)
        {
            if (!hasLost)
            {
                spawnDots(delta);
            }
        
            updateObjects(delta);
        }
    }
    
    public void addArriveListener(ArriveListener mListener)
    {
        arriveListeners.add(mListener);
    }
    
    public void addLoseListener(WorldListener mListener)
    {
        loseListeners.add(mListener);
    }
    
    public void addScoreListener(WorldListener mListener)
    {
        scoreListeners.add(mListener);
    }
    
    @Override
    public void draw(Batch mBatch, float delta)
    {
        mBatch.setProjectionMatrix(gameCamera.combined);
        
        for (int i = 0; i < objects.size; i++)
        {
            objects.get(i).draw(mBatch, delta);
        }
    }
    
    public void enter()
    {
        for (int i = 0; i < scores.length; i++)
        {
            scores[i].enter();
        }
    }
    
    public void exit()
    {
        for (int i = 0; i < scores.length; i++)
        {
            scores[i].exit();
        }
    }
    
    public int getScore()
    {
        return score;
    }
    
    public Vector2 getWorldCenter()
    {
        return worldCenter;
    }
    
    public void init()
    {
        // Drops only the pots from objects; the score markers and arriveProximity stay.
        objects.removeAll(dots, true);
        dots.clear();
        arrived.clear();
        stopped.clear();
        
        score = 0;
        
        dotTime = 0;
        dotDuration = 1;
        
        hasLost = false;
    }
    
    public boolean isPaused()
    {
        return paused;
    }
    
    public void launch(Pot.Direction mDir, int x, int y)
    {
        if (arrived.size > 0)
        {
            Pot mPot = arrived.get(0);
            
            if (stopped.size > 0)
            {
                // The launched pot may be the one stopped at the center. Dropping the oldest stop
                // lets the next pot stop without triggering lose.
                stopped.removeIndex(0);
            }
            
            mPot.launch(this, mDir, x, y);
            arrived.removeIndex(0);
            arriveProximity.leave();
            scores[mDir.getIndex()].launch(mPot);
            
            // Listeners hear launches as well as arrivals, both through arrive.
            notifyArriveListeners(mPot);
        }
    }
    
    public void lose()
    {
        notifyLoseListeners();
        
        GdxGame.getInstance().setLastScore(score);
        GdxGame.getInstance().requestSoundPlay(Assets.getInstance().loseSound);
        
        hasLost = true;
        dotDuration = 1;
        
        stopped.clear();
    }
    
    @Override
    public void onDown()
    {
        launch(Pot.Direction.down, 0, -1);
    }
    
    @Override
    public void onLeft()
    {
        launch(Pot.Direction.left, -1, 0);
    }
    
    @Override
    public void onRight()
    {
        launch(Pot.Direction.right, 1, 0);
    }
    
    @Override
    public void onUp()
    {
        launch(Pot.Direction.up, 0, 1);
    }
    
    public void proximityArrive(Pot mPot)
    {
        arriveProximity.arrive(mPot);
    }
    
    public void registerArrive(Pot mPot)
    {
        arrived.add(mPot);
        
        notifyArriveListeners(mPot);
    }
    
    public void registerStop(Pot mPot)
    {
        // Example: pot A stops and is not launched. When pot B reaches the end of its approach,
        // stopped already holds A, so the round is lost.
        if (stopped.size > 0)
        {
            lose();
        }
        
        stopped.add(mPot);
    }
    
    public void removeDot(Pot mPot)
    {
        dots.removeValue(mPot, true);
        arrived.removeValue(mPot, true);
        // Pool.free resets a Poolable, which runs Pot.init and clears its flags and timers for
        // reuse.
        dotPool.free(mPot);
    }
    
    public void removeObject(Objects object)
    {
        objects.removeValue(object, true);
    }
    
    public void score(Pot mPot)
    {
        // A launch along the spin target scores and any other direction loses. Either way the pot
        // is then removed from the object list and the pot lists and returned to the pool.
        if (mPot.getLaunchDir() == mPot.getTargetDir())
        {
            for (int i = 0; i < Pot.Direction.angles.length; i++)
            {
                if (Pot.Direction.angles[i] == mPot.getTargetDir())
                {
                    // The loop index equals the marker slot because angles and scores share the
                    // order right, down, left, up. The first match breaks out, so the trailing
                    // right entry is never reached.
                    scores[MathUtils.clamp(i, 0, scores.length - 1)].score();
                    // After this increment the interval below equals 4/sqrt(score+12). A score of
                    // 4 gives 1, a score of 52 gives 0.5, and it bottoms out at 0.25 from a score
                    // of 244.
                    score++;
                    GdxGame.getInstance().requestSoundPlay(Assets.getInstance().scoreSound, 0.5f);
    
                    // spawn interval shrinks as the score grows, kept between 0.25 and 1
                    dotDuration = MathUtils.clamp((float)((4 * Math.sqrt(score + 12)) / (score + 12)), 0.25f, 1f);
                    break;
                }
            }
        }
        else
        {
            lose();
        }
        
        notifyScoreListeners();
        removeObject(mPot);
        removeDot(mPot);
    }
    
    public void setPaused(boolean isPaused)
    {
        paused = isPaused;
    }
    
    public void spawnDot(float x, float y)
    {
        Pot mPot = dotPool.obtain();
        
        spawnObject(mPot, x, y);
        dots.add(mPot);
    }
    
    public void spawnDots(float delta)
    {
        if (dotTime >= dotDuration)
        {
            // random(3) is inclusive, so any of the four corners can be chosen.
            spawners[MathUtils.random(spawners.length - 1)].spawn();
            // The timer is reset rather than reduced, so any time past dotDuration is dropped.
            dotTime = 0;
        }
        
        dotTime += delta;
    }
    
    public void spawnObject(Objects object)
    {
        spawnObject(object, object.getX(), object.getY());
    }
    
    public void spawnObject(Objects object, float x, float y)
    {
        object.onSpawn(x, y);
    
        objects.add(object);
    }
    
    public void updateObjects(float delta)
    {
        for (int i = 0; i < objects.size; i++)
        {
            // After a loss only non-pot objects tick, which freezes the pots where they are.
            if (!hasLost || (hasLost && !(objects.get(i) instanceof Pot)))
            {
                objects.get(i).tick(delta);
            }
        }
    }
}
