package unnamed;

/**
 * PieceMoveGenerator generuje ruchy figur na puste pola na podstawie
 * listy figur strony wykonującej ruch. Obsługuje piony, figury
 * ślizgające się oraz pozostałe figury.
 */
public final class PieceMoveGenerator implements MoveGenerator {

    /**
     * Generuje ruchy figur na podstawie pieceList.
     * Lista figur jest kończona zerem; ruchy dodawane są do m.
     */
    public final void generateMoves(MoveList2 m, Position2 p) {

        // strona wykonująca ruch
        int active = p.sideToMove;

        // pole króla przeciwnika — ruch musi go szachować
        int enemyKingSq = p.getKingSquare(BoardMath.opposite(active));

        // iteracja wszystkich figur danej strony
        for (int n = 0;; n++) {

            int from = p.pieceList[active][n];
            if (from == 0) break; // koniec listy figur

            int piece = p.board[from];

            // PIONY ====================================================
            if (PieceDirections.isPawn(piece)) {

                // pionowy kierunek ruchu
                int fwd = PieceDirections.pawnStep(piece);
                int steps1 = from + fwd;

                // ruch o 1 pole — tylko jeśli puste (12 = puste pole)
                if (p.board[steps1] == 12) {

                    // Czy ruch daje szacha
                    if (Attacks.canReach(p, piece, steps1, enemyKingSq))
                        m.addWithPromotions(from, steps1); // obsługa promocji

                    // ruch o 2 pola z bazowej pozycji piona
                    if (Square88.getRankFlipped(from, active) == 5) {
                        int steps2 = steps1 + fwd;
                        if (p.board[steps2] == 12 &&
                            Attacks.canReach(p, piece, steps2, enemyKingSq)) {
                            m.addWithPromotions(from, steps2);
                        }
                    }
                }
                continue;
            }

            // FIGURY ŚLIZGAJĄCE ========================================
            if (PieceDirections.isSlider(piece)) {

                int[] dir = PieceDirections.stepsFor(piece);

                // iteracja wszystkich kierunków ruchu
                for (int d = 0;; d++) {

                    int step = dir[d];
                    if (step == 0) break; // koniec listy kierunków

                    int to = from;

                    // ruch po linii aż do pierwszego niepustego pola
                    while (true) {

                        to += step;

                        if (p.board[to] != 12)
                            break; // pole zajęte — linia kończy się

                        // Czy ruch daje szacha
                        if (Attacks.canReach(p, piece, to, enemyKingSq)) {
                            m.addMove(from, to);
                        }
                    }
                }

                continue;
            }

            // POZOSTAŁE FIGURY =========================================
            // pojedyncze skoki z listy kierunków
            int[] dir = PieceDirections.stepsFor(piece);

            for (int d = 0;; d++) {
                int delta = dir[d];
                if (delta == 0) break;

                int to = from + delta;

                // skok dozwolony tylko na puste pole
                if (p.board[to] == 12) {
                    if (Attacks.canReach(p, piece, to, enemyKingSq)) {
                        m.addMove(from, to);
                    }
                }
            }
        }

        // zakończenie listy ruchów
        m.terminate();
    }
}
