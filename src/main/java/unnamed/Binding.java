package unnamed;

public final class Binding extends Heuristic
{
    /**
     * The move in UCI text, as the engine or the analysis gave it.
     */
    public String moveText;

    /**
     * The target move of this binding, if any.
     * <code>null</code> indicates that this binding is unbound.
     */
    public Move target;

    public Binding(Object owner, String moveText, String ponderText)
    {
        this.moveText = moveText;
    }

    /**
     * Indicates whether this binding is a bound binding (has a target move).
     *
     * @return <code>true</code> if this binding has been bound to a move,
     *         otherwise <code>false</code>.
     */
    public final boolean hasTarget()
    {
        return target != null;
    }

    public Binding(Object owner, Move firstMove)
    {
        target = firstMove;
    }
}
