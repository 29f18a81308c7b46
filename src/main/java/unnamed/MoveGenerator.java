package unnamed;

/**
 * MoveGenerator definiuje interfejs dla generatorów ruchów.
 * Implementacje (np. PieceMoveGenerator) generują listę ruchów
 * dla danej pozycji.
 *
 * Metoda nie wykonuje ruchów — wypełnia tylko przekazaną listę.
 */
public interface MoveGenerator {

    /**
     * Generuje ruchy dla pozycji p i zapisuje je do listy moves.
     * Lista powinna zostać wcześniej wyczyszczona przez clear().
     */
    void generateMoves(MoveList2 moves, Position2 p);
}
