// A plain stand-in for the game engine, which is not rebuilt here.
package ch.idsia.mario.engine;

public class Art {
    /**
     * Loads nothing in this stub, unlike the engine's Art.init, which loads the sprite images.
     */
    public static void init() {
    }
}
