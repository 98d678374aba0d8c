// A plain stand-in for the game engine, which is not rebuilt here: it reads no arguments and keeps
// the defaults.
package ch.idsia.tools;

public class CmdLineOptions extends EvaluationOptions {
    public CmdLineOptions(String[] args) {
    }
}
