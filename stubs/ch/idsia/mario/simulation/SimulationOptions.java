// A plain stand-in for the game engine, which is not rebuilt here.
package ch.idsia.mario.simulation;

public class SimulationOptions implements Cloneable {
    protected int levelRandSeed;
    protected int levelDifficulty;
    protected int levelType;
    protected int levelLength = 150;
    protected int numberOfTrials = 1;

    /**
     * Mode, z-levels, time limit, pause and invulnerability are fixed in this stub, while the
     * engine's getters return what the options were set to.
     */
    public int getMarioMode() { return 2; }
    public int getZLevelMap() { return 1; }
    public int getZLevelEnemies() { return 0; }
    public int getLevelRandSeed() { return levelRandSeed; }
    public int getLevelDifficulty() { return levelDifficulty; }
    public int getLevelType() { return levelType; }
    public int getLevelLength() { return levelLength; }
    public int getTimeLimit() { return 200; }
    public boolean isPauseWorld() { return false; }
    public boolean isMarioInvulnerable() { return false; }
    public int getNumberOfTrials() { return numberOfTrials; }
}
