// A plain stand-in for the game engine, which is not rebuilt here: it draws solid shapes, so there
// is no art to load.
package ch.idsia.mario.engine;

public class Art {
    public static void init() {
    }
}
