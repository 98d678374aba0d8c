// A plain stand-in for the game engine, which is not rebuilt here.
package ch.idsia.ai.agents;

public interface Agent {
    void reset();
}
