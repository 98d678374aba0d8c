/*
 * Runs the game loop on its own thread. Each pass ticks the current level, has the engine start
 * the next when a tick ends one, renders into a reused frame and sleeps for the level's delay.
 * drawFrame reads that frame through getImage on another thread, and stopInstance ends the loop.
 */
package com.dallador.android.MarioLiveWallpaprer;

import ch.idsia.mario.engine.GlobalOptions;
import ch.idsia.mario.engine.MarioComponent;

import com.dallador.android.awt.Image;

/** Advances the game and renders each frame into an Image that drawFrame draws. */
public class RenderingThread extends Thread {

    public volatile boolean keepWorking = true;
    private volatile MarioComponent marioComponent;
    private volatile Image image;
    private final LiveWallpaper.MarioEngine engine;

    public RenderingThread(MarioComponent marioComponent, LiveWallpaper.MarioEngine engine) {
        this.marioComponent = marioComponent;
        this.engine = engine;
    }

    public void resetMarioComponent(MarioComponent marioComponent) {
        this.marioComponent = marioComponent;
    }

    public void stopInstance() {
        keepWorking = false;
        interrupt();
    }

    /** The last frame, or null until one is rendered. */
    public Image getImage() {
        return image;
    }

    @Override
    public void run() {
        // Every pass renders into this one frame, so once set, getImage always returns this same
        // object.
        Image frame = new Image(320, 240);
        while (keepWorking) {
            // A local copy keeps one component for the whole pass even if resetMarioComponent
            // swaps the field meanwhile.
            MarioComponent mc = marioComponent;
            // Follows the level that another engine started.
            if (!mc.isRunning())
                marioComponent = mc = GlobalOptions.getMarioComponent();
            if (mc.isRunning()) {
                mc.tick();
                // A level that this tick ended is followed by the next one; a stopped one is not.
                if (!mc.isRunning())
                    engine.marioPlayInit();
                mc.render(frame);
                image = frame;
            }
            try {
                // This sleep also runs when no level is running, so the loop keeps polling for one
                // at mc.delay intervals.
                Thread.sleep(mc.delay);
            } catch (InterruptedException e) {
                // stopInstance wakes the thread to end it
            }
        }
    }
}
