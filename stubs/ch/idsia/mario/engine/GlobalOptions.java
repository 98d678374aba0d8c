// A plain stand-in for the game engine, which is not rebuilt here.
package ch.idsia.mario.engine;

public class GlobalOptions {
    public static boolean drawConsideredLines;
    public static boolean backgroundOn;
    public static int bgColor;
    public static int fgColor;
    public static boolean EULAAgreed;
    public static int FPS;

    static MarioComponent marioComponent;

    /** The component last constructed. */
    public static MarioComponent getMarioComponent() {
        return marioComponent;
    }
}
