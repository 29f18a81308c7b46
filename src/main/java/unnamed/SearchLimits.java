package unnamed;

/** Engine search limits and parameters. */
public final class SearchLimits extends Heuristic {
    public int depth;
    public int ply;
    public long nodes;
    public String name;
    public int time;
    public boolean ponder;
    public long timeLimit;
    public boolean depthSet;
    public boolean plySet;
    public boolean nodesSet;
    public boolean nameSet;
    public boolean timeSet;
    public boolean limitSet;

    public SearchLimits(Object param) {
        depthSet = false;
        plySet   = false;
        nodesSet = false;
        nameSet  = false;
        timeSet  = false;
        limitSet = false;
    }

    public final void setDepth(int d) {
        depth = d;
        depthSet = true;
    }

    public final void setNodes(long n) {
        nodes = n;
        nodesSet = true;
    }

    public final void setTimeLimit(long t) {
        timeLimit = t;
        limitSet = true;
    }

    public final void setName(String n) {
        name = n;
        nameSet = true;
    }

    public final void setTime(int t) {
        time = t;
        timeSet = true;
    }

    public final void setPly(int p) {
        ply = p;
        plySet = true;
    }
}
