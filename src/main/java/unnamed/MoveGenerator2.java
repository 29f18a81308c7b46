package unnamed;

import java.util.Vector;

public final class MoveGenerator2 {

    private static void addPawnMoves(int square, char[] position,
                                     boolean whiteToMove, int enPassantSquare,
                                     MoveList moveList) {
        int rank = square / 8;
        if (whiteToMove) {
            if (position[square + 8] == '\0') {
                if (rank < 6) {
                    moveList.addElement(new Move(square, square + 8,
                                                 position[square],
                                                 position[square + 8],
                                                 false,
                                                 '\0'));
                    if ((rank == 1) &&
                        (position[square + 16] == '\0')) {
                        moveList.addElement(new Move(square, square + 16,
                                                     position[square],
                                                     position[square + 16],
                                                     false,
                                                     '\0'));
                    }
                } else { // Promotion
                    moveList.addElement(new Move(square, square + 8,
                                                 position[square],
                                                 position[square + 8],
                                                 false,
                                                 '\u0002'));
                    moveList.addElement(new Move(square, square + 8,
                                                 position[square],
                                                 position[square + 8],
                                                 false,
                                                 '\u0003'));
                    moveList.addElement(new Move(square, square + 8,
                                                 position[square],
                                                 position[square + 8],
                                                 false,
                                                 '\u0004'));
                    moveList.addElement(new Move(square, square + 8,
                                                 position[square],
                                                 position[square + 8],
                                                 false,
                                                 '\u0005'));
                }
            }
            // Pawn captures to a:
            if (!SquareNames.isAFile(square)) {
                if (CharTypes.isBlackPiece(position[square + 7])) {
                    if (rank < 6) {
                        moveList.addElement(new Move(square, square + 7,
                                                     position[square],
                                                     position[square + 7],
                                                     false,
                                                     '\0'));
                    } // Promotions:
                    else {
                        moveList.addElement(new Move(square, square + 7,
                                                     position[square],
                                                     position[square + 7],
                                                     false,
                                                     '\u0002'));
                        moveList.addElement(new Move(square, square + 7,
                                                     position[square],
                                                     position[square + 7],
                                                     false,
                                                     '\u0003'));
                        moveList.addElement(new Move(square, square + 7,
                                                     position[square],
                                                     position[square + 7],
                                                     false,
                                                     '\u0004'));
                        moveList.addElement(new Move(square, square + 7,
                                                     position[square],
                                                     position[square + 7],
                                                     false,
                                                     '\u0005'));
                    }
                }
            }
            // Pawn captures to h:
            if (!SquareNames.isHFile(square)) {
                if (CharTypes.isBlackPiece(position[square + 9])) {
                    if (rank < 6) {
                        moveList.addElement(new Move(square, square + 9,
                                                     position[square],
                                                     position[square + 9],
                                                     false,
                                                     '\0'));
                    } // Promotions:
                    else {
                        moveList.addElement(new Move(square, square + 9,
                                                     position[square],
                                                     position[square + 9],
                                                     false,
                                                     '\u0002'));
                        moveList.addElement(new Move(square, square + 9,
                                                     position[square],
                                                     position[square + 9],
                                                     false,
                                                     '\u0003'));
                        moveList.addElement(new Move(square, square + 9,
                                                     position[square],
                                                     position[square + 9],
                                                     false,
                                                     '\u0004'));
                        moveList.addElement(new Move(square, square + 9,
                                                     position[square],
                                                     position[square + 9],
                                                     false,
                                                     '\u0005'));
                    }
                }
            }
            // En passant:
            if (enPassantSquare > 0) {
                if (!SquareNames.isAFile(square)) {
                    if ((square + 7) == enPassantSquare) {
                        moveList.addElement(new Move(square, square + 7,
                                                     position[square],
                                                     '\f',
                                                     true,
                                                     '\0'));
                    }
                }
                if (!SquareNames.isHFile(square)) {
                    if ((square + 9) == enPassantSquare) {
                        moveList.addElement(new Move(square, square + 9,
                                                     position[square],
                                                     '\f',
                                                     true,
                                                     '\0'));
                    }
                }
            }
        } else {
            if (position[square - 8] == '\0') {
                if (rank > 1) {
                    moveList.addElement(new Move(square, square - 8,
                                                 position[square],
                                                 position[square - 8],
                                                 false,
                                                 '\0'));
                    if ((rank == 6) &&
                        (position[square - 16] == '\0')) {
                        moveList.addElement(new Move(square, square - 16,
                                                     position[square],
                                                     position[square - 16],
                                                     false,
                                                     '\0'));
                    }
                } else { // Promotion
                    moveList.addElement(new Move(square, square - 8,
                                                 position[square],
                                                 position[square - 8],
                                                 false,
                                                 '\b'));
                    moveList.addElement(new Move(square, square - 8,
                                                 position[square],
                                                 position[square - 8],
                                                 false,
                                                 '\t'));
                    moveList.addElement(new Move(square, square - 8,
                                                 position[square],
                                                 position[square - 8],
                                                 false,
                                                 '\n'));
                    moveList.addElement(new Move(square, square - 8,
                                                 position[square],
                                                 position[square - 8],
                                                 false,
                                                 '\u000b'));
                }
            }
            // Pawn captures to a:
            if (!SquareNames.isAFile(square)) {
                if (CharTypes.isWhitePiece(position[square - 9])) {
                    if (rank > 1) {
                        moveList.addElement(new Move(square, square - 9,
                                                     position[square],
                                                     position[square - 9],
                                                     false,
                                                     '\0'));
                    } // Promotions:
                    else {
                        moveList.addElement(new Move(square, square - 9,
                                                     position[square],
                                                     position[square - 9],
                                                     false,
                                                     '\b'));
                        moveList.addElement(new Move(square, square - 9,
                                                     position[square],
                                                     position[square - 9],
                                                     false,
                                                     '\t'));
                        moveList.addElement(new Move(square, square - 9,
                                                     position[square],
                                                     position[square - 9],
                                                     false,
                                                     '\n'));
                        moveList.addElement(new Move(square, square - 9,
                                                     position[square],
                                                     position[square - 9],
                                                     false,
                                                     '\u000b'));
                    }
                }
            }
            // Pawn captures to h:
            if (!SquareNames.isHFile(square)) {
                if (CharTypes.isWhitePiece(position[square - 7])) {
                    if (rank > 1) {
                        moveList.addElement(new Move(square, square - 7,
                                                     position[square],
                                                     position[square - 7],
                                                     false,
                                                     '\0'));
                    } // Promotions:
                    else {
                        moveList.addElement(new Move(square, square - 7,
                                                     position[square],
                                                     position[square - 7],
                                                     false,
                                                     '\b'));
                        moveList.addElement(new Move(square, square - 7,
                                                     position[square],
                                                     position[square - 7],
                                                     false,
                                                     '\t'));
                        moveList.addElement(new Move(square, square - 7,
                                                     position[square],
                                                     position[square - 7],
                                                     false,
                                                     '\n'));
                        moveList.addElement(new Move(square, square - 7,
                                                     position[square],
                                                     position[square - 7],
                                                     false,
                                                     '\u000b'));
                    }
                }
            }
            // En passant:
            if (enPassantSquare > 0) {
                if (!SquareNames.isAFile(square)) {
                    if ((square - 9) == enPassantSquare) {
                        moveList.addElement(new Move(square, square - 9,
                                                     position[square],
                                                     '\u0006',
                                                     true,
                                                     '\0'));
                    }
                }
                if (!SquareNames.isHFile(square)) {
                    if ((square - 7) == enPassantSquare) {
                        moveList.addElement(new Move(square, square - 7,
                                                     position[square],
                                                     '\u0006',
                                                     true,
                                                     '\0'));
                    }
                }
            }
        }
    }

    private static void addStepMove(int square, int file, int rank,
                                    char[] position, boolean whiteToMove,
                                    MoveList moveList) {
        int newFile = (square & 7) + file;
        int newRank = (square / 8) + rank;
        if (newFile < 0 || newFile > 7 ||
            newRank < 0 || newRank > 7) {
            return;
        }
        int newSquare = (newRank * 8) + newFile;
        if (position[newSquare] == '\0') {
            moveList.addElement(new Move(square, newSquare,
                                         position[square], position[newSquare],
                                         false, '\0'));
            return;
        }
        if (whiteToMove && CharTypes.isBlackPiece(position[newSquare])) {
            moveList.addElement(new Move(square, newSquare,
                                         position[square], position[newSquare],
                                         false, '\0'));
            return;
        }
        if (!whiteToMove && CharTypes.isWhitePiece(position[newSquare])) {
            moveList.addElement(new Move(square, newSquare,
                                         position[square], position[newSquare],
                                         false, '\0'));
            return;
        }
    }

    private static boolean addRaySquare(int square, int destSquare,
                                        char[] position, boolean whiteToMove,
                                        MoveList moveList, int end) {
        if (position[destSquare] == '\0') {
            if (destSquare == end) {
                moveList.addElement
                    (new Move(square, destSquare,
                              position[square], position[destSquare],
                              false, '\0'));
            }
            return true;
        } else if (destSquare == end) {
            if (whiteToMove && CharTypes.isBlackPiece(position[destSquare])) {
                moveList.addElement
                    (new Move(square, destSquare,
                              position[square], position[destSquare],
                              false, '\0'));
            } else if (!whiteToMove &&
                       CharTypes.isWhitePiece(position[destSquare])) {
                moveList.addElement
                    (new Move(square, destSquare,
                              position[square], position[destSquare],
                              false, '\0'));
            }
        }
        return false;
    }

    private static boolean slideWest(int square, int pos, char[] position,
                                     boolean whiteToMove, MoveList moveList) {
        if (SquareNames.isAFile(square - pos)) {
            return false;
        }
        return addRaySquare(square, square - pos - 1, position,
                            whiteToMove, moveList, square - pos - 1);
    }
    private static boolean slideEast(int square, int pos, char[] position,
                                     boolean whiteToMove, MoveList moveList) {
        if (SquareNames.isHFile(square + pos)) {
            return false;
        }
        return addRaySquare(square, square + pos + 1, position,
                            whiteToMove, moveList, square + pos + 1);
    }
    private static boolean slideSouth(int square, int pos, char[] position,
                                      boolean whiteToMove, MoveList moveList) {
        if (SquareNames.isRank1(square - (8 * pos))) {
            return false;
        }
        return addRaySquare(square, square - 8 - (8 * pos),
                            position, whiteToMove, moveList,
                            square - 8 - (8 * pos));
    }
    private static boolean slideNorth(int square, int pos, char[] position,
                                      boolean whiteToMove, MoveList moveList) {
        if (SquareNames.isRank8(square + (8 * pos))) {
            return false;
        }
        return addRaySquare(square, square + 8 + (8 * pos),
                            position, whiteToMove, moveList,
                            square + 8 + (8 * pos));
    }
    private static boolean slideNorthWest(int square, int pos, char[] position,
                                          boolean whiteToMove, MoveList moveList){
        if (SquareNames.isRank8(square + (7 * pos)) ||
            SquareNames.isAFile(square + (7 * pos))) {
            return false;
        }
        return addRaySquare(square, square + 7 + (7 * pos),
                            position, whiteToMove, moveList,
                            square + 7 + (7 * pos));
    }
    private static boolean slideNorthEast(int square, int pos, char[] position,
                                          boolean whiteToMove, MoveList moveList) {
        if (SquareNames.isRank8(square + (9 * pos)) ||
            SquareNames.isHFile(square + (9 * pos))) {
            return false;
        }
        return addRaySquare(square, square + 9 + (9 * pos),
                            position, whiteToMove, moveList,
                            square + 9 + (9 * pos));
    }
    private static boolean slideSouthWest(int square, int pos, char[] position,
                                          boolean whiteToMove, MoveList moveList) {
        if (SquareNames.isRank1(square - (9 * pos)) ||
            SquareNames.isAFile(square - (9 * pos))) {
            return false;
        }
        return addRaySquare(square, square - 9 - (9 * pos),
                            position, whiteToMove, moveList,
                            square - 9 - (9 * pos));
    }
    private static boolean slideSouthEast(int square, int pos, char[] position,
                                          boolean whiteToMove, MoveList moveList) {
        if (SquareNames.isRank1(square - (7 * pos)) ||
            SquareNames.isHFile(square - (7 * pos))) {
            return false;
        }
        return addRaySquare(square, square - 7 - (7 * pos),
                            position, whiteToMove, moveList,
                            square - 7 - (7 * pos));
    }

    public static MoveList generateMoves(Position p) {
        synchronized (p) {
            MoveList moves = generatePseudoMoves(p);
            removeIllegalMoves(moves, p);
            return moves;
        }
    }

    private static MoveList generatePseudoMoves(Position p) {

        MoveList moveList = new MoveList();
        char[] position = p.squares;
        // Loop through all squares on the board, looking for white
        // pieces to move:
        if (p.whiteToMove) {
            for (int square = 0; square < 64; square++) {
                switch (position[square]) {
                    case '\u0006': // Pawn
                        addPawnMoves(square, position, true, p.enPassantSquare, moveList);
                        break;
                    case '\u0005': // Knight
                        addStepMove(square, 1, 2, position, true, moveList);
                        addStepMove(square, 2, 1, position, true, moveList);
                        addStepMove(square, 2, -1, position, true, moveList);
                        addStepMove(square, 1, -2, position, true, moveList);
                        addStepMove(square, -1, -2, position, true, moveList);
                        addStepMove(square, -2, -1, position, true, moveList);
                        addStepMove(square, -2, 1, position, true, moveList);
                        addStepMove(square, -1, 2, position, true, moveList);
                        break;
                    case '\u0004': // Bishop
                        int pos = 0;
                        while(slideNorthWest(square, pos++, position,
                                             true, moveList)) {}
                        pos = 0;
                        while(slideNorthEast(square, pos++, position,
                                             true, moveList)) {}
                        pos = 0;
                        while(slideSouthWest(square, pos++, position,
                                             true, moveList)) {}
                        pos = 0;
                        while(slideSouthEast(square, pos++, position,
                                             true, moveList)) {}
                        break;
                    case '\u0003': // Rook
                        pos = 0;
                        while(slideWest(square, pos++, position,
                                        true, moveList)) {}
                        pos = 0;
                        while(slideEast(square, pos++, position,
                                        true, moveList)) {}
                        pos = 0;
                        while(slideNorth(square, pos++, position,
                                         true, moveList)) {}
                        pos = 0;
                        while(slideSouth(square, pos++, position,
                                         true, moveList)) {}
                        break;
                    case '\u0002': // Queen
                        pos = 0;
                        while(slideWest(square, pos++, position,
                                        true, moveList)) {}
                        pos = 0;
                        while(slideEast(square, pos++, position,
                                        true, moveList)) {}
                        pos = 0;
                        while(slideNorth(square, pos++, position,
                                         true, moveList)) {}
                        pos = 0;
                        while(slideSouth(square, pos++, position,
                                         true, moveList)) {}
                        pos = 0;
                        while(slideNorthWest(square, pos++, position,
                                             true, moveList)) {}
                        pos = 0;
                        while(slideNorthEast(square, pos++, position,
                                             true, moveList)) {}
                        pos = 0;
                        while(slideSouthWest(square, pos++, position,
                                             true, moveList)) {}
                        pos = 0;
                        while(slideSouthEast(square, pos++, position,
                                             true, moveList)) {}
                        break;
                    case '\u0001': // King
                        slideWest(square, 0, position, true, moveList);
                        slideEast(square, 0, position, true, moveList);
                        slideNorth(square, 0, position, true, moveList);
                        slideSouth(square, 0, position, true, moveList);
                        slideNorthWest(square, 0, position, true, moveList);
                        slideNorthEast(square, 0, position, true, moveList);
                        slideSouthWest(square, 0, position, true, moveList);
                        slideSouthEast(square, 0, position, true, moveList);
                        // Add castling moves, if any:
                        if (p.getCastleFlag(true, true)) { // White Kingside
                            if ((position[5] == '\0') &&
                                (position[6] == '\0')) {
                                if ((square == 4) && (position[7] ==
                                                      '\u0003')) {
                                    moveList.addElement
                                        (new Move(square, 6,
                                                  position[square], position[6],
                                                  false, '\0'));
                                }
                            }
                        }
                        if (p.getCastleFlag(true, false)) { // White Queenside
                            if ((position[3] == '\0') &&
                                (position[2] == '\0') &&
                                (position[1] == '\0')) {
                                if ((square == 4) && (position[0] ==
                                                      '\u0003')) {
                                    moveList.addElement
                                        (new Move(square, 2,
                                                  position[square], position[2],
                                                  false, '\0'));
                                }
                            }
                        }
                        break;
                }
            }
        } else { // Black to move
            for (int square = 0; square < 64; square++) {
                switch (position[square]) {
                    case '\f': // Pawn
                        addPawnMoves(square, position, false, p.enPassantSquare, moveList);
                        break;
                    case '\u000b': // Knight
                        addStepMove(square, 1, 2, position, false, moveList);
                        addStepMove(square, 2, 1, position, false, moveList);
                        addStepMove(square, 2, -1, position, false, moveList);
                        addStepMove(square, 1, -2, position, false, moveList);
                        addStepMove(square, -1, -2, position, false, moveList);
                        addStepMove(square, -2, -1, position, false, moveList);
                        addStepMove(square, -2, 1, position, false, moveList);
                        addStepMove(square, -1, 2, position, false, moveList);
                        break;
                    case '\n': // Bishop
                        int pos = 0;
                        while(slideNorthWest(square, pos++, position,
                                             false, moveList)) {}
                        pos = 0;
                        while(slideNorthEast(square, pos++, position,
                                             false, moveList)) {}
                        pos = 0;
                        while(slideSouthWest(square, pos++, position,
                                             false, moveList)) {}
                        pos = 0;
                        while(slideSouthEast(square, pos++, position,
                                             false, moveList)) {}
                        break;
                    case '\t': // Rook
                        pos = 0;
                        while(slideWest(square, pos++, position,
                                        false, moveList)) {}
                        pos = 0;
                        while(slideEast(square, pos++, position,
                                        false, moveList)) {}
                        pos = 0;
                        while(slideNorth(square, pos++, position,
                                         false, moveList)) {}
                        pos = 0;
                        while(slideSouth(square, pos++, position,
                                         false, moveList)) {}
                        break;
                    case '\b': // Queen
                        pos = 0;
                        while(slideWest(square, pos++, position,
                                        false, moveList)) {}
                        pos = 0;
                        while(slideEast(square, pos++, position,
                                        false, moveList)) {}
                        pos = 0;
                        while(slideNorth(square, pos++, position,
                                         false, moveList)) {}
                        pos = 0;
                        while(slideSouth(square, pos++, position,
                                         false, moveList)) {}
                        pos = 0;
                        while(slideNorthWest(square, pos++, position,
                                             false, moveList)) {}
                        pos = 0;
                        while(slideNorthEast(square, pos++, position,
                                             false, moveList)) {}
                        pos = 0;
                        while(slideSouthWest(square, pos++, position,
                                             false, moveList)) {}
                        pos = 0;
                        while(slideSouthEast(square, pos++, position,
                                             false, moveList)) {}
                        break;
                    case '\u0007': // King
                        slideWest(square, 0, position, false, moveList);
                        slideEast(square, 0, position, false, moveList);
                        slideNorth(square, 0, position, false, moveList);
                        slideSouth(square, 0, position, false, moveList);
                        slideNorthWest(square, 0, position, false, moveList);
                        slideNorthEast(square, 0, position, false, moveList);
                        slideSouthWest(square, 0, position, false, moveList);
                        slideSouthEast(square, 0, position, false, moveList);
                        // Add castling moves, if any:
                        if (p.getCastleFlag(false, true)) { // Black Kingside
                            if ((position[61] == '\0') &&
                                (position[62] == '\0')) {
                                if ((square == 60) && (position[63] ==
                                                       '\t')) {
                                    moveList.addElement
                                        (new Move(square, 62,
                                                  position[square], position[62],
                                                  false, '\0'));
                                }
                            }
                        }
                        if (p.getCastleFlag(false, false)) { // Black Queenside
                            if ((position[59] == '\0') &&
                                (position[58] == '\0') &&
                                (position[57] == '\0')) {
                                if ((square == 60) && (position[56] ==
                                                       '\t')) {
                                    moveList.addElement
                                        (new Move(square, 58,
                                                  position[square], position[58],
                                                  false, '\0'));
                                }
                            }
                        }
                        break;
                }
            }
        }
        return moveList;
    }

    private static void removeIllegalMoves(MoveList moveList, Position p) {
        // Make a working copy of the Position, since we will need to
        // make/unmake moves to check their legality:
        Position workPosition = p.copy();
        // Loop through pseudo-legal moves, storing illegal moves to be removed later:
        Vector illegals = new Vector(20, 10);
        Move m;
        for (int i = 0; i < moveList.size(); i++) {
            m = (Move) moveList.elementAt(i);
            // For castling moves, check the intermediate square:
            if ((m.piece == '\u0001') &&
                (m.from == 4)) {
                if (m.to == 6) { // Kingside
                    workPosition.toggleSide();
                    if(isSquareAttacked(workPosition, 4, false) ||
                       isSquareAttacked(workPosition, 5, false)) {
                        illegals.addElement(m);
                        workPosition.toggleSide();
                        continue;
                    }
                    workPosition.toggleSide();
                } else if (m.to == 2) { // Queenside
                    workPosition.toggleSide();
                    if(isSquareAttacked(workPosition, 4, false) ||
                       isSquareAttacked(workPosition, 3, false)) {
                        illegals.addElement(m);
                        workPosition.toggleSide();
                        continue;
                    }
                    workPosition.toggleSide();
                }
            } else if ((m.piece == '\u0007') &&
                       (m.from == 60)) {
                if (m.to == 62) { // Kingside
                    workPosition.toggleSide();
                    if(isSquareAttacked(workPosition, 60, false) ||
                       isSquareAttacked(workPosition, 61, false)) {
                        illegals.addElement(m);
                        workPosition.toggleSide();
                        continue;
                    }
                    workPosition.toggleSide();
                } else if (m.to == 58) { // Queenside
                    workPosition.toggleSide();
                    if(isSquareAttacked(workPosition, 60, false) ||
                       isSquareAttacked(workPosition, 59, false)) {
                        illegals.addElement(m);
                        workPosition.toggleSide();
                        continue;
                    }
                    workPosition.toggleSide();
                }
            }
            workPosition.makeMove(m);
            if (workPosition.isValidPosition(false)) {
                workPosition.takeBack();
                continue;
            }
            illegals.addElement(m);
            workPosition.takeBack();
            continue;
        }
        // Remove the moves that are in the illegal moves list:
        moveList.removeMoves(illegals);
    }

    public static boolean isSquareAttacked(Position p, int square,
                                           boolean byOpponent) {
        synchronized (p) {
            char[] position = p.squares;
            boolean attackerIsWhite = p.whiteToMove;
            if (byOpponent) {
                attackerIsWhite = !attackerIsWhite;
            }

            int queen; int rook; int bishop; int knight;
            int king;

            if (attackerIsWhite) { // Check for attacking white pieces
                queen = 2;
                rook = 3;
                bishop = 4;
                knight = 5;
                king = 1;
            } else { // Check for attacking black pieces
                queen = 8;
                rook = 9;
                bishop = 10;
                knight = 11;
                king = 7;
            }
            // Loop through eight directions from destination square,
            // checking for a rook or queen first, and a king for
            // adjacent squares:
            // Towards the a-file:
            for (int i = square; !SquareNames.isAFile(i);) {
                i--;
                if (position[i] == '\0') {
                    continue;
                } else if ((position[i] == rook) ||
                           (position[i] == queen)) {
                    return true;
                } else {
                    break;
                }
            }
            if (!SquareNames.isAFile(square)) {
                if (position[square - 1] == king) {
                    return true;
                }
            }
            // Towards the h-file:
            for (int i = square; !SquareNames.isHFile(i);) {
                i++;
                if (position[i] == '\0') {
                    continue;
                } else if ((position[i] == rook) ||
                           (position[i] == queen)) {
                    return true;
                } else {
                    break;
                }
            }
            if (!SquareNames.isHFile(square)) {
                if (position[square + 1] == king) {
                    return true;
                }
            }
            // Towards rank 8:
            for (int i = square; !SquareNames.isRank8(i);) {
                i += 8;
                if (position[i] == '\0') {
                    continue;
                } else if ((position[i] == rook) ||
                           (position[i] == queen)) {
                    return true;
                } else {
                    break;
                }
            }
            if (!SquareNames.isRank8(square)) {
                if (position[square + 8] == king) {
                    return true;
                }
            }
            // Towards rank 1:
            for (int i = square; !SquareNames.isRank1(i);) {
                i -= 8;
                if (position[i] == '\0') {
                    continue;
                } else if ((position[i] == rook) ||
                           (position[i] == queen)) {
                    return true;
                } else {
                    break;
                }
            }
            if (!SquareNames.isRank1(square)) {
                if (position[square - 8] == king) {
                    return true;
                }
            }
            // Diagonal towards the a-file and rank 8:
            for (int i = square; !SquareNames.isAFile(i) &&
                 !SquareNames.isRank8(i);) {
                i += 7;
                if (position[i] == '\0') {
                    continue;
                } else if ((position[i] == bishop) ||
                           (position[i] == queen)) {
                    return true;
                } else {
                    break;
                }
            }
            if ((!SquareNames.isAFile(square)) &&
                (!SquareNames.isRank8(square))) {
                if(position[square + 7] == king) {
                    return true;
                }
            }
            // Diagonal towards the h-file and rank 8:
            for (int i = square; !SquareNames.isHFile(i) &&
                 !SquareNames.isRank8(i);) {
                i += 9;
                if (position[i] == '\0') {
                    continue;
                } else if ((position[i] == bishop) ||
                           (position[i] == queen)) {
                    return true;
                } else {
                    break;
                }
            }
            if ((!SquareNames.isHFile(square)) &&
                (!SquareNames.isRank8(square))) {
                if(position[square + 9] == king) {
                    return true;
                }
            }
            // Diagonal towards the a-file and rank 1:
            for (int i = square; !SquareNames.isAFile(i) &&
                 !SquareNames.isRank1(i);) {
                i -= 9;
                if (position[i] == '\0') {
                    continue;
                } else if ((position[i] == bishop) ||
                           (position[i] == queen)) {
                    return true;
                } else {
                    break;
                }
            }
            if ((!SquareNames.isAFile(square)) &&
                (!SquareNames.isRank1(square))) {
                if(position[square - 9] == king) {
                    return true;
                }
            }
            // Diagonal towards the h-file and rank 1:
            for (int i = square; !SquareNames.isHFile(i) &&
                 !SquareNames.isRank1(i);) {
                i -= 7;
                if (position[i] == '\0') {
                    continue;
                } else if ((position[i] == bishop) ||
                           (position[i] == queen)) {
                    return true;
                } else {
                    break;
                }
            }
            if ((!SquareNames.isHFile(square)) &&
                (!SquareNames.isRank1(square))) {
                if(position[square - 7] == king) {
                    return true;
                }
            }
            // Check for pawns:
            if (attackerIsWhite) {
                if (!SquareNames.isRank1(square)) {
                    if (!SquareNames.isAFile(square)) {
                        if (position[square - 9] == '\u0006') {
                            return true;
                        }
                    }
                    if (!SquareNames.isHFile(square)) {
                        if (position[square - 7] == '\u0006') {
                            return true;
                        }
                    }
                }
            } else {
                if (!SquareNames.isRank8(square)) {
                    if (!SquareNames.isAFile(square)) {
                        if (position[square + 7] == '\f') {
                            return true;
                        }
                    }
                    if (!SquareNames.isHFile(square)) {
                        if (position[square + 9] == '\f') {
                            return true;
                        }
                    }
                }
            }
            // Check for enemy knights
            int file = square & 7;
            int rank = square / 8;

            // File and rank are zero-based, so the lowest file is 0
            // and the lowest rank is also 0.

            if(file >= 1 && rank <= 5) // rank +2, file -1
                if(position[square + 15] == knight) return true;
            if(file <= 6 && rank <= 5) // rank +2, file +1
                if(position[square + 17] == knight) return true;
            if(file <= 5 && rank <= 6) // rank +1, file +2
                if(position[square + 10] == knight) return true;
            if(file >= 2 && rank <= 6) // rank +1, file -2
                if(position[square + 6] == knight) return true;
            if(file <= 6 && rank >= 2) // rank -2, file +1
                if(position[square - 15] == knight) return true;
            if(file >= 1 && rank >= 2) // rank -2, file -1
                if(position[square - 17] == knight) return true;
            if(file >= 2 && rank >= 1) // rank -1, file -2
                if(position[square - 10] == knight) return true;
            if(file <= 5 && rank >= 1) // rank -1, file +2
                if(position[square - 6] == knight) return true;

            return false;
        }
    }
}
