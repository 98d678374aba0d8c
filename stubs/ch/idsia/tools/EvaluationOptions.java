// A plain stand-in for the game engine, which is not rebuilt here.
package ch.idsia.tools;

import ch.idsia.ai.agents.Agent;
import ch.idsia.mario.simulation.SimulationOptions;

public class EvaluationOptions extends SimulationOptions {
    public static int currentTrial = 1;

    // Kept by the component or GlobalOptions instead:
    public void setMaxFPS(boolean maxFPS) { }
    /**
     * Like setMaxFPS above, these ignore their argument in this stub, whereas the real options
     * class stores it.
     */
    public void setVisualization(boolean visualization) { }
    public void setAgent(Agent agent) { }

    public void setNumberOfTrials(int numberOfTrials) { this.numberOfTrials = numberOfTrials; }
    public void setLevelDifficulty(int levelDifficulty) { this.levelDifficulty = levelDifficulty; }
    public void setLevelLength(int levelLength) { this.levelLength = levelLength; }
    public void setLevelRandSeed(int levelRandSeed) { this.levelRandSeed = levelRandSeed; }
    public void setLevelType(int levelType) { this.levelType = levelType; }

    public SimulationOptions getSimulationOptionsCopy() {
        try {
            return (SimulationOptions) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
