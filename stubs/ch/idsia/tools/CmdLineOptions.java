// A plain stand-in for the game engine, which is not rebuilt here.
package ch.idsia.tools;

public class CmdLineOptions extends EvaluationOptions {
    /**
     * The arguments are ignored in this stub, while the engine's CmdLineOptions parses them into
     * its options.
     */
    public CmdLineOptions(String[] args) {
    }
}
