/*
 * Holds a time-control mode in mode and the values each mode uses. allocatedTime gives a starting
 * allotment and timeBudget an amount Game adds after each move. setInfinite, setSecondsPerMove and
 * setClock select modes 1, 3 and 5; modes 2 and 4 are read by the same switches.
 */
package unnamed;

/**
 * Time control settings.
 */
public final class EngineSettings {

    // Mode selector
    public int mode = 0;

    private int baseTime;

    // Mode 3 value
    private int secondsPerMove;

    private int plyA;
    private int plyB;
    private int valC;
    private int valD;
    private int valE;
    private int valF;
    private int valG;
    private int valH;
    private int valI;

    private boolean flagA;
    private boolean flagB;
    private boolean flagC;
    private boolean flagD;

    // Mode 5 values
    private int gameSeconds;
    private int incrementSeconds;
    private int switchPly;
    private int margin;

    /**
     * Debug/diagnostic dump of configured time parameters.
     *
     * @return all fields of this instance, separated by spaces.
     */
    @Override
    public String toString() {
        String str = "";

        // Fields print in declaration order, separated by single spaces, with no trailing space
        // after margin.
        str += mode + " ";

        str += baseTime + " ";

        str += secondsPerMove + " ";

        str += plyA + " " + plyB + " " + valC + " " +
            valD + " " + valE + " " + valF + " " +
            valG + " " + valH + " " + valI + " ";

        str += flagA + " " + flagB + " ";
        str += flagC + " " + flagD + " ";
        str += gameSeconds + " " + incrementSeconds + " " + switchPly + " " + margin;

        return str;
    }

    /**
     * Configure mode 5.
     *
     * @param gameSeconds base allocated time.
     * @param incrementSeconds base time budget.
     * @param switchPly added to the allocated time when its flag is set.
     * @param margin added to the time budget when its flag is set.
     */
    public void setClock(int gameSeconds, int incrementSeconds,
                            int switchPly, int margin) {
        this.gameSeconds = gameSeconds;
        this.incrementSeconds = incrementSeconds;
        this.switchPly = switchPly;
        this.margin = margin;
        // For example, setClock(300, 5, 10, 2) gives allocatedTime(true) 310,
        // allocatedTime(false) 300, timeBudget(true, n) 7 and timeBudget(false, n) 5.
        this.mode = 5;
    }

    /**
     * Select mode 1.
     */
    public void setInfinite() {
        this.mode = 1;
    }

    /**
     * Configure mode 3.
     *
     * @param seconds allocated time for this mode.
     */
    public void setSecondsPerMove(int seconds) {
        this.secondsPerMove = seconds;
        this.mode = 3;
    }

    /**
     * Returns the allocated time for the current mode.
     *
     * @param sideToMoveFlag flag used only in mode 5.
     * @return base time allocation.
     */
    public int allocatedTime(boolean sideToMoveFlag) {
        int base = 0;

        // Mode 0 and any value without a case keep base at 0.
        switch (mode) {
            case 1:
                base = 0;
                break;
            case 2:
                base = 0;
                break;
            case 3:
                base = this.secondsPerMove;
                break;
            case 4:
                base = this.valD;
                break;
            case 5:
                base = this.gameSeconds;
                if (sideToMoveFlag) {
                    base += this.switchPly;
                }
                break;
        }

        return base;
    }

    /**
     * Computes the time budget for the current mode.
     *
     * @param inOpening flag used by mode 5.
     * @param fullMoveNum current full move number (used to select staged budget).
     * @return time budget.
     */
    public long timeBudget(boolean inOpening, int fullMoveNum) {
        switch (mode) {
            case 1:
                return 0;
            case 2:
                return 0;
            case 3:
                return 0;
            case 4:
                // Mode 4 pays valG up to move plyA, or while flagA is off. After that it pays
                // valH, except past plyB with flagC off and flagB on, where it pays valI.
                if (fullMoveNum <= plyA) {
                    return valG;
                }
                if (!flagA) {
                    return valG;
                }
                if (fullMoveNum > plyB && !flagC) {
                    if (!flagB) {
                        return valH;
                    } else {
                        return valI;
                    }
                } else {
                    return valH;
                }
            case 5:
                if (inOpening) {
                    return this.incrementSeconds + this.margin;
                } else {
                    return this.incrementSeconds;
                }
        }
        // Reached for mode 0 or any value without a case.
        return 0;
    }
}
