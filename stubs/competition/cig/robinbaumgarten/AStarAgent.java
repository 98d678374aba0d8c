// A plain stand-in for the A* agent, which is not rebuilt here.
package competition.cig.robinbaumgarten;

import ch.idsia.ai.agents.Agent;

public class AStarAgent implements Agent {
    public void reset() {
    }
}
