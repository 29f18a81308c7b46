/*
 * Holds its own MoveSelector, PrincipalVariation and Bounds undo record, each created by the
 * constructor.
 */
package unnamed;

public final class UiState
{
    public MoveSelector selector;

    public PrincipalVariation pv;

    public Bounds undo;

    public UiState()
    {
        selector = new MoveSelector();
        pv = new PrincipalVariation();
        undo = new Bounds();
    }
}
