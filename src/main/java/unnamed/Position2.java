/*
 * Holds a chess position on a 256-entry padded board, where 12 means empty and 13 means off-board,
 * together with per-side piece lists and an incrementally updated hash. loadFen must clear, then
 * parse, then run buildPieceLists: that last step rebuilds the lists from the filled board, resets
 * the history and computes a fresh hash. makeMove and makeNullMove push the current hash onto
 * historyHashes and fill a Bounds undo record. unmakeMove and unmakeNullMove pop both, so they
 * must be called with the same undo record in reverse order. isDrawByRule scans that same hash
 * history.
 */
package unnamed;

public final class Position2 {

    /**
     * Playing squares have rank and file 4 to 11. Every other entry stays 13 after clearBoard, so
     * rays stop at the edge without bounds checks.
     */
    public int[] board;
    public int sideToMove;
    public int castlingRights;
    public int enPassantSquare;
    public int[] pieceCount;
    /**
     * Up to 16 squares per side plus a terminating 0, hence 17 slots. getKingSquare reads slot 0,
     * so the king is expected first.
     */
    public int[][] pieceList;
    /**
     * For each occupied square, its slot in that side's pieceList; -1 when the square is empty.
     */
    public int[] pieceIndex;
    private int halfmoveClock;
    private int historyCount;
    /**
     * The hash before each made move or null move, at most MAX_PLY entries deep. historyCount is
     * the stack top.
     */
    private long[] historyHashes;
    private long hashKey;

    public Position2() {
        allocateArrays();
        setupStartPosition();
    }

    private void setupStartPosition() {
        loadFen(STARTPOS_FEN);
    }

    public final void loadFen(String fen) {
        clearBoard();
        parseFen(fen);
        buildPieceLists();
    }

    private void allocateArrays() {
        board = new int[256];
        pieceCount = new int[2];
        pieceList = new int[2][17];
        pieceIndex = new int[256];
        historyHashes = new long[MAX_PLY];
    }

    private void clearBoard() {
        // 13 marks a square outside the playing area
        for (int i = 0; i < 256; i++) {
            board[i] = 13;
        }
        // -1 stays only until parseSideToMove sets 0 or 1.
        sideToMove = -1;
        castlingRights = 0;
        enPassantSquare = 0;
        halfmoveClock = 0;
    }

    private void parseFen(String fen) {
        Tokenizer tk = new Tokenizer(fen);

        parseBoardPart(tk.nextToken());
        parseSideToMove(tk.nextToken());
        parseCastling(tk.nextToken());
        parseEnPassant(tk.nextToken());
        parseClocks(tk.nextToken());
        // The sixth FEN field is read and discarded.
        tk.nextToken();
    }

    private void parseBoardPart(String boardpart) {
        int pos = 0;

        // ranks and files run from 4 to 11 inside the padded board
        for (int rank = 11; rank >= 4; rank--) {
            int file = 4;

            while (file <= 11) {
                int sq = Square88.makeSquare(file, rank);
                char ch = boardpart.charAt(pos++);

                if (Character.isDigit(ch)) {
                    // A digit writes that many empty squares along the rank; for example, '8'
                    // fills the whole rank.
                    int empty = ch - '0';

                    for (int i = 0; i < empty; i++) {
                        board[sq++] = 12;
                        file++;
                    }
                    continue;
                }

                int piece = PieceDirections.pieceCode(ch);
                board[sq] = piece;
                file++;
            }

            // Skips the '/' after each rank except the last.
            if (rank != 4) {
                boardpart.charAt(pos++);
            }
        }
    }

    private void parseSideToMove(String side) {
        if (side.equals("w")) {
            sideToMove = 0;
            return;
        }
        if (side.equals("b")) {
            sideToMove = 1;
            return;
        }

        // Any token other than "w" or "b" falls back to white to move.
        sideToMove = 0;
    }

    private void parseCastling(String castlingpart) {
        // Bit 1 is white kingside, 2 white queenside, 4 black kingside and 8 black queenside.
        // MoveGenerator4 tests the same bits.
        castlingRights = 0;
        if (!castlingpart.equals("-")) {
            for (int i = 0; i < castlingpart.length(); i++) {
                switch (castlingpart.charAt(i)) {
                    case 'K':
                        castlingRights |= 1;
                        break;
                    case 'Q':
                        castlingRights |= 2;
                        break;
                    case 'k':
                        castlingRights |= 4;
                        break;
                    case 'q':
                        castlingRights |= 8;
                        break;
                }
            }
        }
    }

    private void parseEnPassant(String epsquare) {
        enPassantSquare = 0;
        if (!epsquare.equals("-")) {
            enPassantSquare = Square88.parseSquare(epsquare);
        }
    }

    private void parseClocks(String halfmoveText) {
        halfmoveClock = Integer.parseInt(halfmoveText, 10);
    }

    public final void makeMove(int move, Bounds undo) {
        int from;
        int fromPiece;
        int fromType;
        int to;
        int toPiece;
        int capturedIndex;
        int enemy;
        int turn;

        turn = sideToMove;
        enemy = BoardMath.opposite(turn);
        from = PieceIndex.fromSquare(move);
        to = PieceIndex.toSquare(move);
        fromPiece = board[from];
        toPiece = board[to];
        // The hash is saved before any change so that unmakeMove can restore it exactly.
        historyHashes[historyCount++] = hashKey;

        // -1 means nothing was captured. Otherwise this is the captured piece's list slot, so
        // unmakeMove can reinsert it at the same place.
        capturedIndex = -1;
        if (toPiece != 12) {
            capturedIndex = removePieceAt(to);
        } else if (PieceDirections.pieceIndex(fromPiece) == 0 && to == enPassantSquare) {
            capturedIndex = removePieceAt(Square88.enPassantPawnSquare(to));
        }

        // The record holds the piece as it stood before any promotion, plus the rights, en passant
        // square and clock to restore.
        undo.set(fromPiece, toPiece, capturedIndex, castlingRights, enPassantSquare, halfmoveClock);

        halfmoveClock++;
        // A capture or a pawn move resets the fifty-move counter.
        if (toPiece != 12 || PieceDirections.pieceIndex(fromPiece) == 0) {
            halfmoveClock = 0;
        }

        // On promotion the pawn is removed and the new piece is added in the same list slot, which
        // unmakeMove reverses.
        if (PieceDirections.pieceIndex(fromPiece) == 0 && Square88.isBackRank(to)) {
            int movedIndex;
            movedIndex = removePieceAt(from);
            fromPiece = PieceDirections.makePiece(PieceIndex.promotionPiece(move), turn);
            addPieceAt(to, fromPiece, movedIndex);
        } else {
            movePiece(from, to);
        }

        fromType = PieceDirections.pieceIndex(fromPiece);
        // a king moving two squares castles: bring the rook across
        if (fromType == 5 && Math.abs(to - from) == 2) {
            switch (to) {
                case 70:
                    movePiece(68, 71);
                    break;
                case 74:
                    movePiece(75, 73);
                    break;
                case 182:
                    movePiece(180, 183);
                    break;
                case 186:
                    movePiece(187, 185);
                    break;
            }
        }

        sideToMove = enemy;
        // Piece moves were already hashed inside the helpers; this XOR flips the side to move.
        hashKey ^= ZobristHash.sideKey();

        // A king or rook leaving its home square drops the matching rights; for example, moving
        // from 72 clears bits 1 and 2.
        switch (from) {
            case 72:
                castlingRights &= ~3;
                break;
            case 184:
                castlingRights &= ~12;
                break;
            case 75:
                castlingRights &= ~1;
                break;
            case 68:
                castlingRights &= ~2;
                break;
            case 187:
                castlingRights &= ~4;
                break;
            case 180:
                castlingRights &= ~8;
                break;
        }

        // Moving onto a rook's home square, such as by capturing the rook there, drops that rook's
        // right.
        switch (to) {
            case 75:
                castlingRights &= ~1;
                break;
            case 68:
                castlingRights &= ~2;
                break;
            case 187:
                castlingRights &= ~4;
                break;
            case 180:
                castlingRights &= ~8;
                break;
        }

        enPassantSquare = 0;
        // After a two-rank pawn push (32 squares apart) the passed square becomes the en passant
        // square. For example, 100 to 132 gives 116.
        if (PieceDirections.pieceIndex(fromPiece) == 0 &&
                Math.abs(to - from) == 32) {
            enPassantSquare = (from + to) / 2;
        }
    }

    public final void unmakeMove(int move, Bounds undo) {
        int from;
        int to;
        int movingPiece;
        int capturedPiece;
        int enemy;
        int turn;

        turn = sideToMove;
        enemy = BoardMath.opposite(turn);
        from = PieceIndex.fromSquare(move);
        to = PieceIndex.toSquare(move);
        movingPiece = undo.movedPiece;
        capturedPiece = undo.capturedPiece;

        // If the piece on to differs from the saved one, the move was a promotion: the promoted
        // piece is removed and the pawn goes back into its slot.
        if (movingPiece != board[to]) {
            addPieceAt(from, movingPiece, removePieceAt(to));
        } else {
            movePiece(to, from);
        }

        // The mover is put back first so that to is free before the captured piece returns to its
        // saved slot.
        if (capturedPiece != 12) {
            addPieceAt(to, capturedPiece, undo.capturedSlot);
        } else if (PieceDirections.pieceIndex(movingPiece) == 0 && to == undo.enPassantSquare) {
            // After makeMove, sideToMove is the side whose pawn was taken en passant, so turn
            // gives that pawn's colour.
            addPieceAt(Square88.enPassantPawnSquare(to), PieceDirections.makePiece(0, turn), undo.capturedSlot);
        }

        if (PieceDirections.pieceIndex(movingPiece) == 5 && Math.abs(to - from) == 2) {
            switch (to) {
                case 70:
                    movePiece(71, 68);
                    break;
                case 74:
                    movePiece(73, 75);
                    break;
                case 182:
                    movePiece(183, 180);
                    break;
                case 186:
                    movePiece(185, 187);
                    break;
            }
        }

        sideToMove = enemy;
        hashKey ^= ZobristHash.sideKey();

        castlingRights = undo.castlingRights;
        enPassantSquare = undo.enPassantSquare;
        halfmoveClock = undo.halfmoveClock;
        historyCount--;
        // The saved hash replaces the value built by the XOR steps above.
        hashKey = historyHashes[historyCount];
    }

    public final void makeNullMove(Bounds undo) {
        int enemy;

        // No piece moves, so only the en passant square and the clock need restoring.
        undo.set(-1, -1, 0,
                0, enPassantSquare, halfmoveClock);

        // Zeroing the clock stops the repetition scan in isDrawByRule from looking past a null
        // move.
        halfmoveClock = 0;
        historyHashes[historyCount++] = hashKey;
        enemy = BoardMath.opposite(sideToMove);
        sideToMove = enemy;
        hashKey ^= ZobristHash.sideKey();
        enPassantSquare = 0;
    }

    public final void unmakeNullMove(Bounds undo) {
        int enemy;

        enemy = BoardMath.opposite(sideToMove);
        sideToMove = enemy;

        hashKey ^= ZobristHash.sideKey();
        enPassantSquare = undo.enPassantSquare;
        halfmoveClock = undo.halfmoveClock;
        historyCount--;
        hashKey = historyHashes[historyCount];
    }

    public final boolean isLastMoveLegal() {
        // After makeMove the side to move is the opponent, so this asks whether the side that just
        // moved left its own king attacked.
        if (!isKingAttacked(BoardMath.opposite(sideToMove))) {
            return true;
        }

        return false;
    }

    public final boolean isInCheck() {
        return isKingAttacked(sideToMove);
    }

    private boolean isKingAttacked(int side) {
        return Attacks.isAttacked(this, getKingSquare(side), BoardMath.opposite(side));
    }

    public final int getKingSquare(int side) {
        return pieceList[side][0];
    }

    public final long getHashKey() {
        return hashKey;
    }

    public final boolean isDrawByRule() {
        // 100 half-moves without a capture or pawn move is a draw, unless the position is
        // checkmate.
        if (halfmoveClock >= 100) {
            if (!LegalityChecker.isCheckmate(this)) {
                return true;
            }
        }

        // Only positions since the last clock reset can repeat. For example, clock 4 and
        // historyCount 10 compares entries 9 down to 6, and a single match counts as a draw.
        for (int i = 1; i <= halfmoveClock && i <= historyCount; i++) {
            if (historyHashes[historyCount - i] == hashKey) {
                return true;
            }
        }
        return false;
    }

    private void buildPieceLists() {
        int side;
        int count;

        pieceCount[0] = 0;
        pieceCount[1] = 0;
        for (int i = 0; i < 256; i++) {
            pieceIndex[i] = -1;
        }

        for (int rank = 4; rank <= 11; rank++) {
            for (int file = 4; file <= 11; file++) {
                int sq = Square88.makeSquare(file, rank);
                int piece = board[sq];
                if (piece == 12) {
                    continue;
                }

                side = PieceDirections.pieceColor(piece);
                pieceList[side][pieceCount[side]] = sq;
                pieceIndex[sq] = pieceCount[side];
                pieceCount[side]++;
            }
        }
        // each list ends with square 0
        pieceList[0][pieceCount[0]] = 0;
        pieceList[1][pieceCount[1]] = 0;
        // insertion sort so that higher piece codes come first
        for (side = 0; side <= 1; side++) {
            count = pieceCount[side];
            for (int i = 1; i < count; i++) {
                int sq = pieceList[side][i];
                int value = board[sq];
                int j = i;
                while (j > 0) {
                    int prev = pieceList[side][j - 1];
                    // Equal codes stop the shift, so equal pieces keep their board-scan order.
                    if (value <= board[prev]) {
                        break;
                    }
                    pieceList[side][j] = prev;
                    pieceIndex[prev] = j;
                    j--;
                }
                pieceList[side][j] = sq;
                pieceIndex[sq] = j;
            }
        }
        // The history starts empty and the hash is computed from scratch for the newly loaded
        // board.
        historyCount = 0;
        hashKey = ZobristHash.hash(this);
    }

    /**
     * Closes the gap by shifting later entries down one slot, rewrites the 0 terminator and XORs
     * the piece out of the hash. Returns the slot it had.
     */
    private int removePieceAt(int sq) {
        int piece = board[sq];
        board[sq] = 12;

        int side = PieceDirections.pieceColor(piece);
        pieceCount[side]--;

        int index = pieceIndex[sq];
        pieceIndex[sq] = -1;
        int count = pieceCount[side];
        for (int j = index; j < count; j++) {
            int moved = pieceList[side][j + 1];
            pieceList[side][j] = moved;
            pieceIndex[moved] = j;
        }
        pieceList[side][count] = 0;
        hashKey ^= ZobristHash.pieceKey(piece, sq);
        return index;
    }

    /**
     * Opens a gap at index by shifting later entries up, moves the terminator one slot on, and
     * XORs the piece into the hash.
     */
    private void addPieceAt(int sq, int piece, int index) {
        board[sq] = piece;
        int side = PieceDirections.pieceColor(piece);
        int count = pieceCount[side];
        for (int j = count; j > index; j--) {
            int moved = pieceList[side][j - 1];
            pieceList[side][j] = moved;
            pieceIndex[moved] = j;
        }
        pieceIndex[sq] = index;
        pieceList[side][index] = sq;
        pieceCount[side]++;
        pieceList[side][pieceCount[side]] = 0;
        hashKey ^= ZobristHash.pieceKey(piece, sq);
    }

    /**
     * Keeps the piece in the same list slot and changes only its square and the two hash terms.
     */
    private void movePiece(int from, int to) {
        int piece = board[from];
        board[from] = 12;
        board[to] = piece;

        int index = pieceIndex[from];
        pieceIndex[from] = -1;
        pieceIndex[to] = index;
        int color = PieceDirections.pieceColor(piece);
        pieceList[color][index] = to;
        hashKey ^= ZobristHash.pieceKey(piece, from);
        hashKey ^= ZobristHash.pieceKey(piece, to);
    }

    private static final int MAX_PLY = 1024;
    private static final String STARTPOS_FEN = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
}
