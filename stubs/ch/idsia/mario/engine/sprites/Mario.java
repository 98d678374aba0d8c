// A plain stand-in for the game engine, which is not rebuilt here.
package ch.idsia.mario.engine.sprites;

public class Mario {
    public static int mode;

    /**
     * Only records the mode in this stub, whereas the engine's resetStatic also makes Mario large
     * and fiery from it.
     */
    public static void resetStatic(int marioMode) {
        mode = marioMode;
    }
}
