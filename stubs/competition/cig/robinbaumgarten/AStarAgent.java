// A plain stand-in for the A* agent, which is not rebuilt here: it plans nothing.
package competition.cig.robinbaumgarten;

import ch.idsia.ai.agents.Agent;

public class AStarAgent implements Agent {
    public void reset() {
    }
}
