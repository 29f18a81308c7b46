package unnamed;

import com.selnera.shreddermobile.ShredderMobile;

import java.util.Vector;

public class Position {
    public char[] squares;
    public boolean whiteToMove;
    public int enPassantSquare;
    private boolean whiteKingsideCastle;
    private boolean whiteQueensideCastle;
    private boolean blackKingsideCastle;
    private boolean blackQueensideCastle;
    public int plyCount;
    public int halfMoveClock;
    private Vector listeners;
    public Vector moveHistory;
    public Move currentMove;
    public volatile boolean asyncEnabled;
    private TaskWorker worker;
    public Move newestMove = null;

    public final synchronized Position copy() {
        Position copy;
        (copy = new Position()).asyncEnabled = false;
        System.arraycopy(this.squares, 0, copy.squares, 0, 64);
        copy.whiteToMove = this.whiteToMove;
        copy.enPassantSquare = this.enPassantSquare;
        copy.blackKingsideCastle = this.blackKingsideCastle;
        copy.blackQueensideCastle = this.blackQueensideCastle;
        copy.whiteKingsideCastle = this.whiteKingsideCastle;
        copy.whiteQueensideCastle = this.whiteQueensideCastle;
        copy.plyCount = this.plyCount;
        copy.halfMoveClock = this.halfMoveClock;
        return copy;
    }

    public final void reset() {
        this.moveHistory.removeAllElements();
        this.enPassantSquare = 0;
        this.plyCount = 0;
        this.halfMoveClock = 0;
        this.moveHistory.removeAllElements();
        this.currentMove = null;
        this.newestMove = null;
    }

    public final synchronized boolean hasNoMoves() {
        MoveList moves;
        return (moves = MoveGenerator2.generateMoves(this)).isEmpty();
    }

    public final synchronized int getResult() {
        if (!this.hasNoMoves()) {
            return 0;
        } else {
            int kingSquare = 0;
            int kingPiece;
            if (this.whiteToMove) {
                kingPiece = 1;
            } else {
                kingPiece = 7;
            }

            for(; kingSquare < 64 && this.squares[kingSquare] != kingPiece; ++kingSquare) {
            }

            if (kingSquare == 64) {
                return 0;
            } else {
                return MoveGenerator2.isSquareAttacked(this, kingSquare, true) ? 2 : 1;
            }
        }
    }

    private synchronized int computeHash() {
        int hash = BookCodes.hashPosition(this);
        if (this.whiteToMove) {
            hash ^= 0xa673492c;
        }

        switch(this.enPassantSquare) {
            case 16:
                hash ^= 0xf7592b32;
                break;
            case 17:
                hash ^= 0x981ea5be;
                break;
            case 18:
                hash ^= 0xa73f34e3;
                break;
            case 19:
                hash ^= 0x274923ba;
                break;
            case 20:
                hash ^= 0xb234ed12;
                break;
            case 21:
                hash ^= 0xc3e52ea1;
                break;
            case 22:
                hash ^= 0x789aa234;
                break;
            case 23:
                hash ^= 0x98472c72;
                break;
            case 40:
                hash ^= 0x479b37cf;
                break;
            case 41:
                hash ^= 0xe48f4299;
                break;
            case 42:
                hash ^= 0x742c34e2;
                break;
            case 43:
                hash ^= 0xe8724f37;
                break;
            case 44:
                hash ^= 0x8987c4e6;
                break;
            case 45:
                hash ^= 0x7926fa55;
                break;
            case 46:
                hash ^= 0x474d6d78;
                break;
            case 47:
                hash ^= 0x8923d78b;
        }

        return hash;
    }

    public final synchronized boolean isThreefoldRepetition() {
        if (this.currentMove == null) {
            return false;
        } else {
            int hash = this.computeHash();
            int count = 1;
            Position copy;
            (copy = this.copy()).moveHistory = this.moveHistory;
            copy.currentMove = this.currentMove;

            while (copy.currentMove != null) {
                Move move = copy.currentMove;
                copy.takeBack();
                int hash2;
                if ((hash2 = copy.computeHash()) == hash && ++count == 3) {
                    return true;
                }

                // positions before a pawn move or such a move cannot repeat
                if (move.piece == '\u0006' || move.piece == '\f' || move.isCapture()) {
                    return false;
                }
            }

            return false;
        }
    }

    public final synchronized boolean isDrawByMaterial() {
        int minorCount = 0;

        for(int sq = 0; sq < 64; ++sq) {
            switch(this.squareAt(sq)) {
            case '\u0002':
            case '\u0003':
            case '\u0006':
            case '\b':
            case '\t':
            case '\f':
                return false;
            case '\u0004':
            case '\u0005':
            case '\n':
            case '\u000b':
                if (minorCount != 0) {
                    return false;
                }

                ++minorCount;
            case '\u0001':
            case '\u0007':
            }
        }

        return true;
    }

    public final synchronized boolean isValidPosition(boolean checkMaterial) {
        int whiteKing = -1;
        int blackKing = -1;

        for(int sq = 0; sq < 64; ++sq) {
            if (this.squares[sq] == '\u0001') {
                if (whiteKing >= 0) {
                    return false;
                }

                whiteKing = sq;
            } else if (this.squares[sq] == '\u0007') {
                if (blackKing >= 0) {
                    return false;
                }

                blackKing = sq;
            }
        }

        if (whiteKing == -1 || blackKing == -1) {
            return false;
        } else if (MoveGenerator2.isSquareAttacked(this, this.whiteToMove ? blackKing : whiteKing, false)) {
            return false;
        } else if (checkMaterial) {
            int[] counts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

            int i;
            for(i = 0; i < 64; ++i) {
                ++counts[this.squares[i]];
            }

            if (counts[2] <= 9 && counts[3] <= 10 && counts[4] <= 10 && counts[5] <= 10 && counts[6] <= 8 && counts[8] <= 9 && counts[9] <= 10 && counts[10] <= 10 && counts[11] <= 10 && counts[12] <= 8) {
                // extra pieces beyond the initial set must come from promoted pawns
                i = 0;
                if (counts[2] > 1) {
                    i += counts[2] - 1;
                }

                if (counts[3] > 2) {
                    i += counts[3] - 2;
                }

                if (counts[4] > 2) {
                    i += counts[4] - 2;
                }

                if (counts[5] > 2) {
                    i += counts[5] - 2;
                }

                if (counts[6] + i > 8) {
                    return false;
                } else {
                    i = 0;
                    if (counts[8] > 1) {
                        i += counts[8] - 1;
                    }

                    if (counts[9] > 2) {
                        i += counts[9] - 2;
                    }

                    if (counts[10] > 2) {
                        i += counts[10] - 2;
                    }

                    if (counts[11] > 2) {
                        i += counts[11] - 2;
                    }

                    if (counts[12] + i > 8) {
                        return false;
                    } else {
                        int file;
                        for(file = 0; file <= 7; ++file) {
                            if (this.squares[file + 0] == '\u0006' || this.squares[file + 0] == '\f' || this.squares[file + 56] == '\u0006' || this.squares[file + 56] == '\f') {
                                return false;
                            }
                        }

                        if (counts[1] + counts[2] + counts[3] + counts[4] + counts[5] + counts[6] > 16) {
                            return false;
                        } else {
                            return counts[7] + counts[8] + counts[9] + counts[10] + counts[11] + counts[12] <= 16;
                        }
                    }
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public final void notifyListeners() {
        if (this.asyncEnabled && this.listeners.size() != 0) {
            if (this.worker == null) {
                this.worker = new TaskWorker();
                this.worker.start();
            }

            for(int i = 0; i < this.listeners.size(); ++i) {
                this.worker.enqueue((PositionListener)this.listeners.elementAt(i));
            }

        }
    }

    // Notifies queued listeners on a background thread until the app shuts down.
    private final class TaskWorker extends Thread {
        public Vector queue;
        private final Position owner;

        {
            this.owner = Position.this;
            this.queue = new Vector(16);
        }

        public final void run() {
            while(!ShredderMobile.destroyed) {
                try {
                    synchronized(this) {
                        if (this.queue.size() == 0) {
                            try {
                                this.wait(500L);
                            } catch (Exception ignored) {
                            }
                        }

                        if (!this.owner.asyncEnabled || this.queue.size() == 0) {
                            continue;
                        }
                    }

                    while(this.queue.size() > 0) {
                        PositionListener task;
                        synchronized(this.queue) {
                            task = (PositionListener)this.queue.elementAt(0);
                            this.queue.removeElementAt(0);
                        }

                        task.onPositionChanged();
                    }
                } catch (Exception e) {
                }
            }

        }

        public final void enqueue(PositionListener task) {
            synchronized(this.queue) {
                this.queue.addElement(task);
            }

            synchronized(this) {
                this.notify();
            }
        }
    }

    public final synchronized void addListener(PositionListener listener) {
        this.listeners.addElement(listener);
    }

    public Position() {
        this.asyncEnabled = true;
        this.squares = new char[64];
        this.listeners = new Vector();
        this.moveHistory = new Vector();
        this.currentMove = null;
        this.newestMove = null;
    }

    public final synchronized void setupStartPosition() {
        this.reset();
        this.squares[0] = '\u0003';
        this.squares[1] = '\u0005';
        this.squares[2] = '\u0004';
        this.squares[3] = '\u0002';
        this.squares[4] = '\u0001';
        this.squares[5] = '\u0004';
        this.squares[6] = '\u0005';
        this.squares[7] = '\u0003';

        int sq;
        for(sq = 0; sq < 8; ++sq) {
            this.squares[8 + sq] = '\u0006';
            this.squares[48 + sq] = '\f';
        }

        for(sq = 0; sq < 32; ++sq) {
            this.squares[16 + sq] = '\u0000';
        }

        this.squares[56] = '\t';
        this.squares[57] = '\u000b';
        this.squares[58] = '\n';
        this.squares[59] = '\b';
        this.squares[60] = '\u0007';
        this.squares[61] = '\n';
        this.squares[62] = '\u000b';
        this.squares[63] = '\t';
        this.whiteToMove = true;
        this.enPassantSquare = 0;
        this.whiteKingsideCastle = true;
        this.whiteQueensideCastle = true;
        this.blackKingsideCastle = true;
        this.blackQueensideCastle = true;
        this.notifyListeners();
    }

    public synchronized void makeMove(Move move) {
        if (move == null) {
            return;
        }
        // castling rights, en passant square and halfmove clock are packed so takeBack can restore them
        int flags = 0;

        if (this.whiteKingsideCastle) {
            flags = 1;
        }

        if (this.whiteQueensideCastle) {
            flags |= 2;
        }

        if (this.blackKingsideCastle) {
            flags |= 4;
        }

        if (this.blackQueensideCastle) {
            flags |= 8;
        }

        int withEp;
        int packed = (withEp = flags | this.enPassantSquare << 4) | this.halfMoveClock << 10;
        int from = move.from;
        int to = move.to;
        boolean enPassant = move.enPassant;
        boolean promotion = move.isPromotion();

        this.squares[from] = 0;

        if (promotion) {
            this.squares[to] = move.promotion;
        } else {
            this.squares[to] = move.piece;
        }

        if (enPassant) {
            if (move.piece == 6) {
                this.squares[to - 8] = '\u0000';
            } else {
                this.squares[to + 8] = '\u0000';
            }
        }

        if (move.piece == '\u0001' && from == 4 && to == 6) {
            this.squares[5] = '\u0003';
            this.squares[7] = '\u0000';
        } else if (move.piece == '\u0001' && from == 4 && to == 2) {
            this.squares[3] = '\u0003';
            this.squares[0] = '\u0000';
        } else if (move.piece == '\u0007' && from == 60 && to == 62) {
            this.squares[61] = '\t';
            this.squares[63] = '\u0000';
        } else if (move.piece == '\u0007' && from == 60 && to == 58) {
            this.squares[59] = '\t';
            this.squares[56] = '\u0000';
        }

        if (move.piece == '\u0001' || from == 7 || to == 7) {
            this.whiteKingsideCastle = false;
        }

        if (move.piece == '\u0001' || from == 0 || to == 0) {
            this.whiteQueensideCastle = false;
        }

        if (move.piece == '\u0007' || from == 63 || to == 63) {
            this.blackKingsideCastle = false;
        }

        if (move.piece == '\u0007' || from == 56 || to == 56) {
            this.blackQueensideCastle = false;
        }

        this.enPassantSquare = 0;
        if (move.piece == '\u0006' && to - from == 16) {
            if (!SquareNames.isAFile(to) && this.squares[to - 1] == '\f') {
                this.enPassantSquare = from + 8;
            }

            if (!SquareNames.isHFile(to) && this.squares[to + 1] == '\f') {
                this.enPassantSquare = from + 8;
            }
        } else if (move.piece == '\f' && from - to == 16) {
            if (!SquareNames.isAFile(to) && this.squares[to - 1] == '\u0006') {
                this.enPassantSquare = from - 8;
            }

            if (!SquareNames.isHFile(to) && this.squares[to + 1] == '\u0006') {
                this.enPassantSquare = from - 8;
            }
        }

        move.undoState = packed;
        ++this.plyCount;
        this.toggleSide();
        if (move.piece == '\u0006' || move.piece == '\f' || move.isCapture()) {
            this.halfMoveClock = 0;
        } else {
            ++this.halfMoveClock;
        }

        this.newestMove =null;
        Move first;
        Move next;
        if (this.currentMove == null) {
            if ((first = this.moveHistory.size() > 0 ? (Move)this.moveHistory.elementAt(0) : null) == null) {
                this.moveHistory.addElement(move);
                this.currentMove = move;
                this.newestMove = move;
            } else if (first.sameMove(move)) {
                this.currentMove = first;
            } else {
                this.moveHistory.removeAllElements();
                this.moveHistory.addElement(move);
                this.currentMove = move;
                this.newestMove = move;
            }
        } else if ((next = this.nextMove(this.currentMove)) == null) {
            this.moveHistory.addElement(move);
            this.currentMove = move;
            this.newestMove = move;
        } else if (next.sameMove(move)) {
            this.currentMove = next;
        } else {
            int indexOf = this.moveHistory.indexOf(next);

            while(this.moveHistory.size() > indexOf) {
                this.moveHistory.removeElementAt(indexOf);
            }

            this.moveHistory.addElement(move);
            this.currentMove = move;
            this.newestMove = move;
        }

        if (this.asyncEnabled) {
            this.notifyListeners();
        }
    }

    public final synchronized void redoMove() {
        if (this.currentMove == null) {
            Move first;
            if ((first = this.moveHistory.size() > 0 ? (Move)this.moveHistory.elementAt(0) : null) == null) {
                return;
            }

            this.makeMove(first);
        } else {
            if (this.isLastMove(this.currentMove)) {
                return;
            }
            this.makeMove(this.nextMove(this.currentMove));
        }
    }

    public final synchronized void redoAll() {
        boolean async = this.asyncEnabled;
        this.asyncEnabled = false;

        if (this.currentMove == null) {
            this.redoMove();
        }

        if (this.currentMove != null) {
            while(!this.isLastMove(this.currentMove)) {
                this.redoMove();
            }
        }

        this.asyncEnabled = async;
        this.notifyListeners();
    }

    public final synchronized void undoAll() {
        boolean async = this.asyncEnabled;
        this.asyncEnabled = false;

        while(this.currentMove != null) {
            this.takeBack();
        }

        this.asyncEnabled = async;
        this.notifyListeners();
    }

    public final synchronized void takeBack() {
        if (this.currentMove == null) {
            return;
        }
        Move move;
        if ((move = this.currentMove) == null) {
            return;
        }
        int packedState = move.undoState;
        int from = move.from;
        int to = move.to;
        boolean enPassant = move.enPassant;

        this.squares[from] = move.piece;
        this.squares[to] = move.captured;

        if (enPassant) {
            if (move.piece == 6) {
                this.squares[to - 8] = '\f';
            } else {
                this.squares[to + 8] = 6;
            }

            this.squares[to] = '\u0000';
        }

        if (move.piece == '\u0001' && from == 4 && to == 6) {
            this.squares[7] = '\u0003';
            this.squares[5] = '\u0000';
        } else if (move.piece == '\u0001' && from == 4 && to == 2) {
            this.squares[0] = '\u0003';
            this.squares[2] = '\u0000';
            this.squares[3] = '\u0000';
        } else if (move.piece == '\u0007' && from == 60 && to == 62) {
            this.squares[63] = '\t';
            this.squares[61] = '\u0000';
        } else if (move.piece == '\u0007' && from == 60 && to == 58) {
            this.squares[56] = '\t';
            this.squares[58] = '\u0000';
            this.squares[59] = '\u0000';
        }

        this.whiteKingsideCastle = (packedState & 1) != 0;
        this.whiteQueensideCastle = (packedState & 2) != 0;
        this.blackKingsideCastle = (packedState & 4) != 0;
        this.blackQueensideCastle = (packedState & 8) != 0;
        this.enPassantSquare = packedState >> 4 & 63;
        this.halfMoveClock = packedState >> 10;
        --this.plyCount;
        this.toggleSide();
        Move previous;
        if ((previous = this.previousMove(this.currentMove)) == null) {
            this.currentMove = null;
        } else {
            this.currentMove = previous;
        }

        if (this.listeners.size() > 0) {
            this.notifyListeners();
        }

    }

    public final char squareAt(int square) {
        return this.squares[square];
    }

    public final synchronized boolean getCastleFlag(boolean white, boolean kingside) {
        if (white) {
            if (kingside) {
                return this.whiteKingsideCastle;
            } else {
                return this.whiteQueensideCastle;
            }
        } else {
            if (kingside) {
                return this.blackKingsideCastle;
            } else {
                return this.blackQueensideCastle;
            }
        }
    }

    public final synchronized void setCastleFlag(boolean white, boolean kingside, boolean value) {
        if (white) {
            if (kingside) {
                this.whiteKingsideCastle = value;
            } else {
                this.whiteQueensideCastle = value;
            }
        } else if (kingside) {
            this.blackKingsideCastle = value;
        } else {
            this.blackQueensideCastle = value;
        }

    }

    public final synchronized void setSquare(int square, char piece) {
        this.squares[square] = piece;
        this.notifyListeners();
    }

    public final synchronized void clearBoard() {
        for(int sq = 0; sq < 64; ++sq) {
            this.squares[sq] = 0;
        }

        this.notifyListeners();
    }

    public final synchronized void toggleSide() {
        this.whiteToMove = !this.whiteToMove;
    }

    public final synchronized void copyStateFrom(Position other) {
        System.arraycopy(other.squares, 0, this.squares, 0, 64);
        this.whiteToMove = other.whiteToMove;
        this.enPassantSquare = other.enPassantSquare;
        this.whiteKingsideCastle = other.whiteKingsideCastle;
        this.whiteQueensideCastle = other.whiteQueensideCastle;
        this.blackKingsideCastle = other.blackKingsideCastle;
        this.blackQueensideCastle = other.blackQueensideCastle;
        this.plyCount = other.plyCount;
        this.halfMoveClock = other.halfMoveClock;
        this.moveHistory.removeAllElements();
        this.currentMove = null;
        this.newestMove = null;
        this.notifyListeners();
    }

    public final synchronized void copyAll(Position other) {
        System.arraycopy(other.squares, 0, this.squares, 0, 64);
        this.whiteToMove = other.whiteToMove;
        this.enPassantSquare = other.enPassantSquare;
        this.whiteKingsideCastle = other.whiteKingsideCastle;
        this.whiteQueensideCastle = other.whiteQueensideCastle;
        this.blackKingsideCastle = other.blackKingsideCastle;
        this.blackQueensideCastle = other.blackQueensideCastle;
        this.plyCount = other.plyCount;
        this.halfMoveClock = other.halfMoveClock;
        this.moveHistory = other.moveHistory;
        this.currentMove = other.currentMove;
        this.newestMove = other.newestMove;
        this.notifyListeners();
    }

    public final synchronized boolean isKingInCheck() {
        int king = 0;
        if (this.whiteToMove) {
            while(this.squares[king] != '\u0001') {
                ++king;
            }
        } else {
            while(this.squares[king] != '\u0007') {
                ++king;
            }
        }

        return MoveGenerator2.isSquareAttacked(this, king, true);
    }

    public final synchronized boolean isLastMove(Move move) {
        Move last;
        if ((last = this.moveHistory.size() > 0 ? (Move)this.moveHistory.elementAt(this.moveHistory.size() - 1) : null) == move) {
            return true;
        }
        return false;
    }

    public final Move previousMove(Move move) {
        int indexOf;
        if ((indexOf = this.moveHistory.indexOf(move)) <= 0) {
            return null;
        } else {
            return (Move)this.moveHistory.elementAt(indexOf - 1);
        }
    }

    public final synchronized Move nextMove(Move move) {
        int indexOf;
        if ((indexOf = this.moveHistory.indexOf(move)) >= 0 && indexOf != this.moveHistory.size() - 1) {
            return (Move)this.moveHistory.elementAt(indexOf + 1);
        }
        return null;
    }
}
