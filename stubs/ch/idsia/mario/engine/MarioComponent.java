// A plain stand-in for the game engine, which is not rebuilt here: Mario walks right across a level
// of solid shapes until he reaches its length.
package ch.idsia.mario.engine;

import android.graphics.Canvas;
import android.graphics.Paint;

import ch.idsia.ai.agents.Agent;

import com.dallador.android.awt.Image;

public class MarioComponent {
    // The sky of level types 0, 1 and 2: overground, underground and castle.
    private static final int[] SKY = { 0xff6b8cff, 0xff101030, 0xff505050 };

    public int delay;
    public Agent agent;
    public int levelType;
    public int levelDifficulty;
    private int levelLength;
    private int x;
    private boolean running;

    public MarioComponent() {
        GlobalOptions.marioComponent = this;
    }

    public void startLevel(int seed, int difficulty, int type, int length, int timeLimit) {
        levelDifficulty = difficulty;
        levelType = type;
        levelLength = length;
        x = 0;
        // The settings slider starts at 0, which plays at one frame a second.
        delay = 1000 / Math.max(1, GlobalOptions.FPS);
        running = true;
    }

    public boolean isRunning() { return running; }
    public void stop() { running = false; }
    public void setAgent(Agent agent) { this.agent = agent; }
    /**
     * Pausing and invulnerability do nothing in this stub, unlike the engine's component, which
     * freezes the game or keeps Mario from harm.
     */
    public void setPaused(boolean paused) { }
    public void setZLevelScene(int zLevelScene) { }
    public void setZLevelEnemies(int zLevelEnemies) { }
    public void setMarioInvulnerable(boolean invulnerable) { }
    public void ccpBeforeFirstFrame(int currentTrial, int numberOfTrials) { }

    /** Moves Mario a step right; the level ends when he reaches its length. */
    public void tick() {
        if (running && ++x >= levelLength)
            running = false;
    }

    public void render(Image image) {
        Canvas canvas = new Canvas(image.getBitmap());
        canvas.drawColor(GlobalOptions.backgroundOn ? SKY[levelType] : GlobalOptions.bgColor);
        Paint paint = new Paint();
        paint.setColor(0xff8b4513);
        canvas.drawRect(0, 208, 320, 240, paint);
        int marioX = 8 + x * 296 / levelLength;
        paint.setColor(0xffe02020);
        canvas.drawRect(marioX, 184, marioX + 16, 208, paint);
    }
}
