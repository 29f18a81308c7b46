package unnamed;

public final class UiState
{
    public MoveSelector options;

    public PrincipalVariation colors;

    public Bounds bounds;

    public UiState()
    {
        options = new MoveSelector();
        colors = new PrincipalVariation();
        bounds = new Bounds();
    }
}
