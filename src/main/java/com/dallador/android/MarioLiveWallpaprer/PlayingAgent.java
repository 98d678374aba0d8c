/*
 * Keeps the level settings in static fields, so the last agent constructed decides every
 * instance's type and seed.
 */
package com.dallador.android.MarioLiveWallpaprer;

import ch.idsia.ai.agents.Agent;

/** The agent of the "internal" mode; it also holds the level that marioPlayInit starts for it. */
public class PlayingAgent implements Agent {

    public static int difficulty = 1;
    public static int length = 150;
    public static long seed;
    public static int type;

    public PlayingAgent(int type) {
        PlayingAgent.type = type;
        // Math.random() stays below 1, so the seed lies in 0 to Integer.MAX_VALUE - 1.
        seed = (long) (Math.random() * Integer.MAX_VALUE);
    }

    public void reset() {
    }
}
