package unnamed;

public final class Binding extends Heuristic
{
    /**
     * The display name.
     */
    public String name;

    /**
     * The target move of this binding, if any.
     * <code>null</code> indicates that this binding is unbound.
     */
    public Move target;

    public Binding(Object owner, String name, String s2)
    {
        this.name = name;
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
