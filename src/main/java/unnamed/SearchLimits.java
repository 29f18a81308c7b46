/*
 * Each setter stores its value and raises the matching flag, so readers can tell values the line
 * gave from defaults. centipawns has no flag or setter here.
 */
package unnamed;

/** The values of one engine info line, each with a flag telling whether the line gave it. */
public final class SearchLimits extends Heuristic {
    public int depth;
    public int selDepth;
    public long nodes;
    public String pv;
    public int score;
    public boolean centipawns;
    public long nps;
    public boolean depthSet;
    public boolean selDepthSet;
    public boolean nodesSet;
    public boolean pvSet;
    public boolean scoreSet;
    public boolean npsSet;

    /**
     * All six flags start false; the owner argument is not stored.
     */
    public SearchLimits(Object owner) {
        depthSet = false;
        selDepthSet   = false;
        nodesSet = false;
        pvSet  = false;
        scoreSet  = false;
        npsSet = false;
    }

    public final void setDepth(int d) {
        depth = d;
        depthSet = true;
    }

    public final void setNodes(long n) {
        nodes = n;
        nodesSet = true;
    }

    public final void setNps(long t) {
        nps = t;
        npsSet = true;
    }

    public final void setPv(String n) {
        pv = n;
        pvSet = true;
    }

    public final void setScore(int t) {
        score = t;
        scoreSet = true;
    }

    public final void setSelDepth(int p) {
        selDepth = p;
        selDepthSet = true;
    }
}
