// A plain stand-in for the game engine, which is not rebuilt here.
package ch.idsia.mario.engine;

public class GlobalOptions {
    public static boolean drawConsideredLines;
    public static boolean backgroundOn = true;
    public static int bgColor = 0xff000000;
    public static int fgColor;
    public static boolean EULAAgreed;
    public static int FPS = 15;

    static MarioComponent marioComponent;

    /** The component last constructed. */
    public static MarioComponent getMarioComponent() {
        return marioComponent;
    }
}
