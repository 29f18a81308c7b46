package unnamed;

import com.selnera.shreddermobile.ShredderMobile;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Board screen: draws the board, clocks and engine output, and handles key input
 * for playing, solving puzzles and editing positions.
 */
public final class ChessBoardCanvas extends ViewBase implements Runnable, PositionListener
{
    public int gameMode;
    public int viewMode;
    private int cursorSquare = -1;
    private int selectedSquare = -1;
    private int lastMoveFrom = -1;
    private int lastMoveTo = -1;
    public boolean whiteAtBottom = true;
    public int lightSquareColor = 3766958;
    public int darkSquareColor = 10404591;
    public int cursorColor = 16711680;
    public int selectionColor = 65280;
    public int lastMoveColor = 200;
    public int lastMoveMarkSize = 4;
    public MoveList moveList;
    public boolean[] legalSquares = new boolean[64];
    public boolean[] legalTargets = new boolean[64];
    public boolean[] redTargets = new boolean[64];
    public Position game;
    public int boardOffsetX;
    private int textColor = 16777215;
    private int inputState = 1;
    public ClockListener boardListener = new ClockListener();
    private boolean useWoodPieces;
    private EngineWorker engineWorker;
    private volatile boolean discardNextBestMove = false;
    public volatile int engineState = 0;
    public Thread boardRunner;
    private boolean skipReset = false;
    public int canvasWidth;
    public int canvasHeight;
    private int promotionCursor = 0;
    private int promotionHighlight = 16711680;
    private int promotionBackground = 16777215;
    public String rightLabel = "";
    public String leftLabel = "";
    public volatile boolean labelsDirty = true;
    public volatile boolean repaintNeeded = true;
    // Per square: low byte = piece drawn last, 0x20000 = selected, 0x40000 = cursor, 0x80000 = last move
    public int[] squareFlags = new int[64];
    private String whiteClockText = "00:00";
    private String blackClockText = "00:00";
    private volatile boolean clockDirty = true;
    public volatile int lastWhiteSeconds = -1;
    public volatile int lastBlackSeconds = -1;
    public volatile boolean blinkColon = true;
    private int[] whiteClockRect = new int[4];
    private int[] blackClockRect = new int[4];
    public int squareSize;
    public int boardXOffset;
    public Image pieceImage;
    private TextLayout[] pieceSprites;
    private static final int[] spriteColumns = new int[]{ 0, 5, 4, 3, 2, 1, 0, 5, 4, 3, 2, 1, 0 };
    private int statsWidth = 0;
    public volatile boolean redrawAll;
    public Image piecesImage;
    public Image piecesSmallImage;
    public int backgroundColor = 16777215;
    private long lastBlinkTime;
    private int blinkCount;
    private boolean waitingForReply = false;
    public static volatile long lastFrameTime = 0L;
    private char setupPiece = '\u0001';
    public boolean[] allowedTargets = new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true };
    private boolean searchedOnce = false;
    public OpeningBook openingBook;
    public volatile Vector pendingLines = new Vector();
    public boolean autoComment = false;
    private boolean thrNotified = false;
    private boolean fiftyNotified = false;
    private boolean insufNotified = false;
    private volatile String toastMessage = "";
    private volatile long toastDuration = 0L;
    private volatile long toastStart;
    public int lastCursorSquare = 27;
    public Position gameHistory = new Position();
    public volatile boolean engineIdle = true;
    public Game tactic;
    private boolean restoreViewMode;
    private volatile boolean needInfoRedraw = true;
    private int hintFrom = -1;
    private int hintTo = -1;
    private boolean blinkOn = true;
    public boolean sideAtStart = false;
    private String infoLine1 = "";
    private String infoLine2 = "";
    private String infoLine3 = "";
    private String infoLine4 = "";
    private String infoScore = "";
    public Position tmpHistory = new Position();
    private String pvMove = null;
    private String pvGame = null;
    public static MoveFormatter moveNotation = new MoveFormatter();

    /** Receives clock updates and passes them on to the board. */
    public final class ClockListener
    {
        public final void onClockUpdate(final MoveAccessor bi1) {
            ChessBoardCanvas.forwardEvent(ChessBoardCanvas.this, bi1);
        }
    }

    public ChessBoardCanvas(final StatusBar statusBar) {
        super(statusBar);
        ShredderMobile.getGame().clock.addListener(this.boardListener);
        ShredderMobile.getGame().clock.clockMode = 1;
        this.game = new Position();
        this.game.setupStartPosition();
        this.game.addListener(this);
        this.moveList = new MoveList();
        this.gameMode = 1;
        this.viewMode = GameSettings.isBigBoard() ? 1 : 2;
        this.whiteAtBottom = GameSettings.isWhiteOnBottom();
        this.refreshColors();
        this.loadPieceImages();
        this.canvasWidth = statusBar.getWidth();
        this.canvasHeight = statusBar.getHeight();
        this.boardOffsetX = (statusBar.getWidth() - 4 * this.piecesImage.getHeight()) / 2;
        this.pieceSprites = new TextLayout[64];
        for (int i = 0; i < 64; ++i) {
            this.pieceSprites[i] = GameSettings.propFont.createText(SquareNames.names[i]);
            this.pieceSprites[i].layout(30, 30, 0, 1);
        }
        this.openingBook = new OpeningBook();
        this.openingBook.load();
        this.engineWorker = new EngineWorker();
        final Thread engineThread;
        (engineThread = new Thread(this.engineWorker)).start();
        engineThread.setPriority(1);
        this.engineState = 0;
    }

    public final void loadPieceImages() {
        try {
            if (GameSettings.getPieces() == 0) {
                this.piecesImage = Image.createImage("/piecesalpha.png");
                this.piecesSmallImage = Image.createImage("/piecesalphasmall.png");
                this.useWoodPieces = false;
            }
            else {
                this.piecesImage = Image.createImage("/pieceswood.png");
                this.piecesSmallImage = Image.createImage("/pieceswoodsmall.png");
                this.useWoodPieces = true;
            }
            this.repaintNeeded = true;
            this.redrawAll = true;
        }
        catch (IOException ex) {}
    }

    public final void startThread() {
        (this.boardRunner = new Thread(this)).start();
    }

    private void updateLegalTargets() {
        for (int i = 63; i >= 0; --i) {
            this.legalTargets[i] = false;
        }
        for (int i = 0; i < this.moveList.size(); ++i) {
            final Move move;
            if ((move = (Move)this.moveList.elementAt(i)).from == this.selectedSquare) {
                this.legalTargets[move.to] = true;
            }
        }
    }

    private void drawStatus(final boolean b) {
        if (this.gameMode != 3 && this.viewMode == 2 && (this.needInfoRedraw || b)) {
            this.needInfoRedraw = false;
            final int left = GameSettings.notationLineHeight / 4;
            final int lineY = this.squareSize * 8 + GameSettings.notationLineHeight / 4;
            final int centerX = this.canvasWidth / 2;
            this.graphics.setColor(this.textColor);
            ChessUtil.drawFilledBox(this.graphics, 0, this.squareSize * 8 + 1, this.canvasWidth, this.canvasHeight - (8 * this.squareSize + 1) - GameSettings.notationLineHeight - 1);
            this.needInfoRedraw = false;
            if (this.viewMode == 2) {
                if (!GameSettings.isChampionshipLevel()) {
                    final boolean showInfo = GameSettings.codeValid || (ShredderMobile.getGame().plyCount <= 20 && !ShredderMobile.getGame().hasCustomStart());
                    if (showInfo) {
                        final TextLayout scoreText = GameSettings.notationFont.createText(this.infoScore);
                        scoreText.layout(this.canvasWidth - 20, this.canvasWidth - 20, 0, 4);
                        scoreText.draw(left, lineY, this.graphics);
                        if (this.infoLine1.length() > 0) {
                            final TextLayout depthText = GameSettings.notationFont.createText(this.infoLine1);
                            depthText.layout(this.canvasWidth - 20, this.canvasWidth - 20, 0, 1);
                            depthText.draw(centerX, lineY, this.graphics);
                        }
                        if (this.infoLine3.length() > 0) {
                            final TextLayout npsText = GameSettings.notationFont.createText(this.infoLine3);
                            npsText.layout(this.canvasWidth - 20, this.canvasWidth - 20, 0, 8);
                            npsText.draw(this.canvasWidth - GameSettings.notationLineHeight / 4, lineY, this.graphics);
                        }
                        if (this.infoLine4.length() > 0) {
                            final TextLayout nodesText = GameSettings.notationFont.createText(this.infoLine4);
                            nodesText.layout(this.canvasWidth - 20, this.canvasWidth - 20, 0, 4);
                            if (lineY + GameSettings.notationLineHeight * 3 + GameSettings.notationLineHeight / 2 < this.canvasHeight - GameSettings.notationLineHeight) {
                                nodesText.draw(left, lineY + GameSettings.notationLineHeight * 2 + GameSettings.notationLineHeight / 2, this.graphics);
                            }
                        }
                    }
                    if (showInfo) {
                        final TextLayout pvText = GameSettings.notationFont.createText(this.infoLine2);
                        pvText.layout(this.canvasWidth - 20, this.canvasWidth - 20, 0, 4);
                        if (lineY + 2 * GameSettings.notationLineHeight + GameSettings.notationLineHeight / 4 < this.canvasHeight - GameSettings.notationLineHeight) {
                            pvText.draw(left, lineY + GameSettings.notationLineHeight + GameSettings.notationLineHeight / 4, this.graphics);
                        }
                    }
                    else {
                        final TextLayout hiddenText = GameSettings.notationFont.createText(Strings.noMainlineDemo);
                        hiddenText.layout(this.canvasWidth - 20, this.canvasWidth - 20, 0, 4);
                        if (lineY + GameSettings.notationLineHeight + GameSettings.notationLineHeight / 4 < this.canvasHeight - GameSettings.notationLineHeight) {
                            hiddenText.draw(left, lineY + GameSettings.notationLineHeight / 4, this.graphics);
                        }
                    }
                }
                else {
                    final TextLayout noInfoText = GameSettings.notationFont.createText(Strings.noEngineInfoMessage);
                    noInfoText.layout(this.canvasWidth - 20, this.canvasWidth - 20, 0, 4);
                    if (lineY + GameSettings.notationLineHeight + GameSettings.notationLineHeight / 4 < this.canvasHeight - GameSettings.notationLineHeight) {
                        noInfoText.draw(left, lineY + GameSettings.notationLineHeight / 4, this.graphics);
                    }
                }
            }
        }
        if (this.labelsDirty || b) {
            this.owner.setSoftKeyLabels(this.leftLabel, (this.inputState == 1) ? this.rightLabel : "");
            this.owner.flush();
            this.labelsDirty = false;
        }
    }

    private void drawPromotion() {
        if (this.inputState == 1) {
            return;
        }
        if (this.inputState == 2) {
            final int bottom = 7 * this.squareSize;
            final int top = 4 * this.squareSize;
            final int left = this.squareSize / 2;
            final int right = this.canvasWidth - this.squareSize / 2;
            this.graphics.setColor(this.promotionBackground);
            ChessUtil.drawFilledBox(this.graphics, left, top, right - left, bottom - top);
            final int firstPiece = this.game.whiteToMove ? 2 : 8;
            final int[] array = { this.squareSize, this.squareSize + this.squareSize * 5 / 3, this.squareSize + this.squareSize * 10 / 3, this.squareSize + 5 * this.squareSize };
            for (int i = 0; i < 4; ++i) {
                if (this.promotionCursor == i) {
                    this.graphics.setColor(this.promotionHighlight);
                    this.graphics.drawRect(array[i] - 1, top + this.squareSize, this.squareSize + 2, this.squareSize + 2);
                }
                ChessUtil.drawClipped(this.graphics, this.pieceImage, ChessBoardCanvas.spriteColumns[firstPiece + i] * this.squareSize, CharTypes.isWhitePiece((char)(firstPiece + i)) ? (this.useWoodPieces ? this.squareSize : 0) : (this.useWoodPieces ? 0 : this.squareSize), this.squareSize, this.squareSize, array[i], top + this.squareSize, 20);
            }
            return;
        }
    }

    private void setPieceCode(final int n, final int n2) {
        this.squareFlags[n] &= ~0xFF;
        this.squareFlags[n] |= n2;
    }

    private void markSelected(final int n) {
        this.squareFlags[n] |= 0x20000;
    }

    private void markCursor(final int n) {
        this.squareFlags[n] |= 0x40000;
    }

    private void markLastMove(final int n) {
        this.squareFlags[n] |= 0x80000;
    }

    private void invalidateSquare(final int n) {
        this.squareFlags[n] |= 0xFF;
    }

    private void clearSquareFlags(final int n) {
        this.squareFlags[n] = 0;
    }

    private char getPieceCode(final int n) {
        return (char)(this.squareFlags[n] & 0xFF);
    }

    private boolean isMarkedSelected(final int n) {
        if ((this.squareFlags[n] & 0x20000) != 0) {
            return true;
        }
        return false;
    }

    private boolean isMarkedCursor(final int n) {
        if ((this.squareFlags[n] & 0x40000) != 0) {
            return true;
        }
        return false;
    }

    private boolean isMarkedLastMove(final int n) {
        if ((this.squareFlags[n] & 0x80000) != 0) {
            return true;
        }
        return false;
    }

    private boolean needsRedraw(final int n, final boolean b) {
        if (b) {
            return true;
        }
        if (n == this.hintFrom) {
            return true;
        }
        if (n == this.hintTo) {
            return true;
        }
        if (this.game.squareAt(n) != this.getPieceCode(n)) {
            return true;
        }
        if (this.isMarkedLastMove(n) && this.lastMoveFrom != n && this.lastMoveTo != n) {
            return true;
        }
        if (!this.isMarkedLastMove(n) && (this.lastMoveFrom == n || this.lastMoveTo == n)) {
            return true;
        }
        if (this.isMarkedSelected(n) && this.selectedSquare != n) {
            return true;
        }
        if (!this.isMarkedSelected(n) && this.selectedSquare == n) {
            return true;
        }
        if (this.isMarkedCursor(n) && this.cursorSquare != n) {
            return true;
        }
        if (!this.isMarkedCursor(n) && this.cursorSquare == n) {
            return true;
        }
        return false;
    }

    private void updateClock(final MoveAccessor bi1) {
        final int mode;
        final boolean countdown = (mode = ShredderMobile.getGame().timeControl.mode) == 5 || mode == 4;
        int whiteTime = (countdown ? bi1.getWhiteRemaining() : bi1.getWhiteElapsed()) / 10;
        int blackTime = (countdown ? bi1.getBlackRemaining() : bi1.getBlackElapsed()) / 10;
        if (countdown) {
            if (whiteTime < 0) {
                whiteTime = 0;
            }
            if (blackTime < 0) {
                blackTime = 0;
            }
        }
        final int n6 = whiteTime / 60;
        final int n7 = blackTime / 60;
        final int n8 = whiteTime % 60;
        final int n9 = blackTime % 60;
        if (n8 == this.lastWhiteSeconds && n9 == this.lastBlackSeconds) {
            return;
        }
        this.lastWhiteSeconds = n8;
        this.lastBlackSeconds = n9;
        final String string = ((n6 <= 9) ? ("0" + n6 + ":") : (n6 + ":")) + ((n8 <= 9) ? ("0" + n8) : ("" + n8));
        final String string2 = ((n7 <= 9) ? ("0" + n7 + ":") : (n7 + ":")) + ((n9 <= 9) ? ("0" + n9) : ("" + n9));
        if (!this.whiteClockText.equals(string) || !this.blackClockText.equals(string2)) {
            this.whiteClockText = string;
            this.blackClockText = string2;
            this.clockDirty = true;
            this.redrawAll = true;
        }
        this.blinkColon = ((n8 + n9) % 2 == 0);
    }

    private void drawTurnIndicator() {
        int n;
        int n2;
        int n3;
        int n4;
        if (this.game.whiteToMove) {
            n = this.whiteClockRect[0];
            n2 = this.whiteClockRect[1];
            n3 = this.whiteClockRect[2];
            n4 = this.whiteClockRect[3];
        }
        else {
            n = this.blackClockRect[0];
            n2 = this.blackClockRect[1];
            n3 = this.blackClockRect[2];
            n4 = this.blackClockRect[3];
        }
        this.graphics.setColor(this.backgroundColor);
        ChessUtil.drawFilledBox(this.graphics, this.whiteClockRect[0], this.whiteClockRect[1], this.whiteClockRect[2], this.whiteClockRect[3]);
        ChessUtil.drawFilledBox(this.graphics, this.blackClockRect[0], this.blackClockRect[1], this.blackClockRect[2], this.blackClockRect[3]);
        if (!this.waitingForReply && (this.engineIdle || this.engineState == 2)) {
            return;
        }
        this.graphics.setColor(this.blinkColon ? this.darkSquareColor : this.lightSquareColor);
        ChessUtil.drawFilledBox(this.graphics, n, n2, n3, n4);
    }

    private void drawClocks(final boolean b) {
        if (this.clockDirty || b) {
            this.clockDirty = false;
            final int n = this.squareSize * 8;
            if (this.viewMode == 1) {
                final TextLayout propFont = GameSettings.propFont.createText(Strings.whiteInitial + " " + this.whiteClockText);
                propFont.layout(this.canvasWidth, this.canvasWidth, 0, 16);
                this.graphics.setColor(this.textColor);
                ChessUtil.drawFilledBox(this.graphics, 1, n + 1, n, GameSettings.propLineHeight + 1);
                if (this.gameMode != 2) {
                    final TextLayout propFont2 = GameSettings.propFont.createText(Strings.blackInitial + " " + this.blackClockText);
                    propFont2.layout(this.canvasWidth, this.canvasWidth, 0, 16);
                    this.graphics.setColor(this.game.whiteToMove ? 16773226 : this.textColor);
                    ChessUtil.drawFilledBox(this.graphics, this.boardOffsetX + 1, n + 1, propFont.maxWidth + 1, GameSettings.propLineHeight + 1);
                    propFont.draw(this.boardOffsetX + 1, n + 1, this.graphics);
                    propFont2.layout(this.canvasWidth, this.canvasWidth, 0, 16);
                    this.graphics.setColor(this.game.whiteToMove ? this.textColor : 16773226);
                    ChessUtil.drawFilledBox(this.graphics, this.canvasWidth - this.boardOffsetX - 1 - propFont2.maxWidth, n + 1, propFont2.maxWidth + 1, GameSettings.propLineHeight + 1);
                    propFont2.draw(this.canvasWidth - this.boardOffsetX - 1 - propFont2.maxWidth, n + 1, this.graphics);
                    this.whiteClockRect[0] = this.boardOffsetX + propFont.maxWidth + 3;
                    this.whiteClockRect[1] = n + 1;
                    this.whiteClockRect[2] = GameSettings.propLineHeight;
                    this.whiteClockRect[3] = GameSettings.propLineHeight;
                    this.blackClockRect[0] = this.canvasWidth - this.boardOffsetX - 1 - propFont2.maxWidth - 2 - GameSettings.propLineHeight;
                    this.blackClockRect[1] = n + 1;
                    this.blackClockRect[2] = GameSettings.propLineHeight;
                    this.blackClockRect[3] = GameSettings.propLineHeight;
                }
                if (this.gameMode == 2) {
                    final TextLayout propFont3 = GameSettings.propFont.createText(this.game.whiteToMove ? Strings.whiteToMove : Strings.blackToMove);
                    propFont3.layout(this.canvasWidth, this.canvasWidth, 0, 1);
                    propFont3.draw(this.canvasWidth / 2, n + 1, this.graphics);
                }
                else {
                    final Move lastMove;
                    if ((this.canvasWidth != 128 || this.canvasHeight != 128) && (lastMove = ShredderMobile.getGame().currentMove) != null) {
                        String s = (lastMove.comment != null) ? lastMove.comment : "";
                        if (s.endsWith(" e.p.")) {
                            s = s.substring(0, s.indexOf(" e.p."));
                        }
                        final TextLayout propFont4 = GameSettings.propFont.createText(s);
                        propFont4.layout(this.canvasWidth, this.canvasWidth, 0, 1);
                        propFont4.draw(this.canvasWidth / 2, n + 1, this.graphics);
                    }
                }
                return;
            }
            final TextLayout propFont5 = GameSettings.propFont.createText(this.whiteAtBottom ? this.blackClockText : this.whiteClockText);
            propFont5.layout(this.canvasWidth, this.canvasWidth, 0, 16);
            this.graphics.setColor(this.textColor);
            ChessUtil.drawFilledBox(this.graphics, n + 1, 1, this.canvasWidth - n - 1, n - 1);
            final int n2 = 3 * GameSettings.propLineHeight;
            if (this.gameMode != 2) {
                final TextLayout propFont6 = GameSettings.propFont.createText(this.whiteAtBottom ? this.whiteClockText : this.blackClockText);
                propFont6.layout(this.canvasWidth, this.canvasWidth, 0, 16);
                this.graphics.setColor((this.whiteAtBottom && !this.game.whiteToMove) || (!this.whiteAtBottom && this.game.whiteToMove) ? 16773226 : this.textColor);
                ChessUtil.drawFilledBox(this.graphics, n + 1, 1, propFont5.maxWidth + 1, GameSettings.propLineHeight + 1);
                propFont5.draw(n + 1, 1, this.graphics);
                this.graphics.setColor((this.whiteAtBottom && this.game.whiteToMove) || (!this.whiteAtBottom && !this.game.whiteToMove) ? 16773226 : this.textColor);
                ChessUtil.drawFilledBox(this.graphics, n + 1, n - 1 - GameSettings.propLineHeight, propFont6.maxWidth + 1, GameSettings.propLineHeight + 1);
                propFont6.draw(n + 1, n - 1 - GameSettings.propLineHeight, this.graphics);
                this.whiteClockRect[0] = n + propFont5.maxWidth + 3;
                this.whiteClockRect[1] = 1;
                this.whiteClockRect[2] = GameSettings.propLineHeight;
                this.whiteClockRect[3] = GameSettings.propLineHeight;
                this.blackClockRect[0] = n + propFont6.maxWidth + 3;
                this.blackClockRect[1] = n - 1 - GameSettings.propLineHeight;
                this.blackClockRect[2] = GameSettings.propLineHeight;
                this.blackClockRect[3] = GameSettings.propLineHeight;
                if (this.whiteAtBottom) {
                    final int[] array = this.whiteClockRect;
                    this.whiteClockRect = this.blackClockRect;
                    this.blackClockRect = array;
                }
            }
            final Move lastMove2;
            if ((lastMove2 = ShredderMobile.getGame().currentMove) != null) {
                final Move previousMove = ShredderMobile.getGame().previousMove(lastMove2);
                String s2 = (lastMove2.comment != null) ? lastMove2.comment : "";
                if (s2.endsWith(" e.p.")) {
                    s2 = s2.substring(0, s2.indexOf(" e.p."));
                }
                if (previousMove != null && previousMove.comment != null) {
                    String s3 = previousMove.comment;
                    if (s3.endsWith(" e.p.")) {
                        s3 = s3.substring(0, s3.indexOf(" e.p."));
                    }
                    s2 = s3 + "\n" + s2;
                }
                final TextLayout propFont7 = GameSettings.propFont.createText(s2);
                propFont7.layout(this.canvasWidth - 2 - n, this.canvasWidth - 2 - n, 0, 4);
                propFont7.draw(n + 2, n2, this.graphics);
            }
        }
    }

    private void applyBoardSize(final int n) {
        if (n == 1) {
            this.squareSize = this.piecesImage.getHeight() / 2;
            this.boardXOffset = this.boardOffsetX;
            this.pieceImage = this.piecesImage;
            return;
        }
        this.squareSize = this.piecesSmallImage.getHeight() / 2;
        this.boardXOffset = 0;
        this.pieceImage = this.piecesSmallImage;
    }

    private void drawBoard(final boolean b) {
        final boolean showCoords = GameSettings.getShowCoords();
        final boolean showLegals = GameSettings.getShowLegals();
        if (showCoords) {
            this.graphics.setFont(Font.getFont(32, 0, 8));
        }
        for (int i = 63; i >= 0; --i) {
            if (this.needsRedraw(i, b)) {
                final int col = i & 7;
                final int row = i >> 3;
                this.graphics.setColor(((col & 1) == (row & 1)) ? this.lightSquareColor : this.darkSquareColor);
                final char piece = this.game.squareAt(i);
                if (this.whiteAtBottom) {
                    ChessUtil.drawFilledBox(this.graphics, this.boardXOffset + col * this.squareSize, (7 - row) * this.squareSize, this.squareSize, this.squareSize);
                    if (showCoords && piece == '\0') {
                        this.pieceSprites[i].draw(this.boardXOffset + col * this.squareSize + this.squareSize / 2, (7 - row) * this.squareSize + this.squareSize / 2 - this.pieceSprites[i].totalHeight / 2, this.graphics);
                    }
                }
                else {
                    ChessUtil.drawFilledBox(this.graphics, this.boardXOffset + (7 - col) * this.squareSize, row * this.squareSize, this.squareSize, this.squareSize);
                    if (showCoords && piece == '\0') {
                        this.pieceSprites[i].draw(this.boardXOffset + (7 - col) * this.squareSize + this.squareSize / 2, row * this.squareSize + this.squareSize / 2 - this.pieceSprites[i].totalHeight / 2, this.graphics);
                    }
                }
                this.clearSquareFlags(i);
                if (this.lastMoveFrom == i) {
                    this.graphics.setColor(this.lastMoveColor);
                    ChessUtil.drawFilledBox(this.graphics, this.boardXOffset + (this.whiteAtBottom ? col : (7 - col)) * this.squareSize, (this.whiteAtBottom ? (7 - row) : row) * this.squareSize, this.lastMoveMarkSize, this.lastMoveMarkSize);
                    ChessUtil.drawFilledBox(this.graphics, this.boardXOffset + ((this.whiteAtBottom ? col : (7 - col)) + 1) * this.squareSize - this.lastMoveMarkSize, (this.whiteAtBottom ? (7 - row) : row) * this.squareSize, this.lastMoveMarkSize, this.lastMoveMarkSize);
                    ChessUtil.drawFilledBox(this.graphics, this.boardXOffset + (this.whiteAtBottom ? col : (7 - col)) * this.squareSize, ((this.whiteAtBottom ? (7 - row) : row) + 1) * this.squareSize - this.lastMoveMarkSize, this.lastMoveMarkSize, this.lastMoveMarkSize);
                    ChessUtil.drawFilledBox(this.graphics, this.boardXOffset + ((this.whiteAtBottom ? col : (7 - col)) + 1) * this.squareSize - this.lastMoveMarkSize, ((this.whiteAtBottom ? (7 - row) : row) + 1) * this.squareSize - this.lastMoveMarkSize, this.lastMoveMarkSize, this.lastMoveMarkSize);
                    this.markLastMove(i);
                }
                if (this.lastMoveTo == i) {
                    this.graphics.setColor(this.lastMoveColor);
                    ChessUtil.drawFilledBox(this.graphics, this.boardXOffset + (this.whiteAtBottom ? col : (7 - col)) * this.squareSize, (this.whiteAtBottom ? (7 - row) : row) * this.squareSize, this.lastMoveMarkSize, this.lastMoveMarkSize);
                    ChessUtil.drawFilledBox(this.graphics, this.boardXOffset + ((this.whiteAtBottom ? col : (7 - col)) + 1) * this.squareSize - this.lastMoveMarkSize, (this.whiteAtBottom ? (7 - row) : row) * this.squareSize, this.lastMoveMarkSize, this.lastMoveMarkSize);
                    ChessUtil.drawFilledBox(this.graphics, this.boardXOffset + (this.whiteAtBottom ? col : (7 - col)) * this.squareSize, ((this.whiteAtBottom ? (7 - row) : row) + 1) * this.squareSize - this.lastMoveMarkSize, this.lastMoveMarkSize, this.lastMoveMarkSize);
                    ChessUtil.drawFilledBox(this.graphics, this.boardXOffset + ((this.whiteAtBottom ? col : (7 - col)) + 1) * this.squareSize - this.lastMoveMarkSize, ((this.whiteAtBottom ? (7 - row) : row) + 1) * this.squareSize - this.lastMoveMarkSize, this.lastMoveMarkSize, this.lastMoveMarkSize);
                    this.markLastMove(i);
                }
                if (this.selectedSquare == i) {
                    this.graphics.setColor(this.selectionColor);
                    this.graphics.drawRect(this.boardXOffset + (this.whiteAtBottom ? col : (7 - col)) * this.squareSize, (this.whiteAtBottom ? (7 - row) : row) * this.squareSize, this.squareSize - 1, this.squareSize - 1);
                    this.graphics.drawRect(this.boardXOffset + (this.whiteAtBottom ? col : (7 - col)) * this.squareSize + 1, (this.whiteAtBottom ? (7 - row) : row) * this.squareSize + 1, this.squareSize - 3, this.squareSize - 3);
                    this.markSelected(i);
                }
                if (this.cursorSquare == i) {
                    this.graphics.setColor(this.cursorColor);
                    this.graphics.drawRect(this.boardXOffset + (this.whiteAtBottom ? col : (7 - col)) * this.squareSize, (this.whiteAtBottom ? (7 - row) : row) * this.squareSize, this.squareSize - 1, this.squareSize - 1);
                    this.graphics.drawRect(this.boardXOffset + (this.whiteAtBottom ? col : (7 - col)) * this.squareSize + 1, (this.whiteAtBottom ? (7 - row) : row) * this.squareSize + 1, this.squareSize - 3, this.squareSize - 3);
                    this.markCursor(i);
                }
                final int x = this.whiteAtBottom ? col : (7 - col);
                final int y = this.whiteAtBottom ? (7 - row) : row;
                final int n3 = this.boardXOffset;
                if (piece != '\0' && ((i != this.hintFrom && i != this.hintTo) || this.blinkCount < 0)) {
                    ChessUtil.drawClipped(this.graphics, this.pieceImage, ChessBoardCanvas.spriteColumns[piece] * this.squareSize, CharTypes.isWhitePiece(piece) ? (this.useWoodPieces ? this.squareSize : 0) : (this.useWoodPieces ? 0 : this.squareSize), this.squareSize, this.squareSize, n3 + x * this.squareSize, y * this.squareSize, 20);
                    this.setPieceCode(i, piece);
                }
                else if (this.blinkCount >= 0 && i == this.hintFrom) {
                    // the moving piece blinks on its start square
                    if (!this.blinkOn && piece != '\0') {
                        ChessUtil.drawClipped(this.graphics, this.pieceImage, ChessBoardCanvas.spriteColumns[piece] * this.squareSize, CharTypes.isWhitePiece(piece) ? (this.useWoodPieces ? this.squareSize : 0) : (this.useWoodPieces ? 0 : this.squareSize), this.squareSize, this.squareSize, n3 + x * this.squareSize, y * this.squareSize, 20);
                        this.setPieceCode(i, piece);
                    }
                }
                else if (this.blinkCount >= 0 && i == this.hintTo && this.hintFrom >= 0 && this.blinkOn) {
                    final char piece2 = this.game.squareAt(this.hintFrom);
                    ChessUtil.drawClipped(this.graphics, this.pieceImage, ChessBoardCanvas.spriteColumns[piece2] * this.squareSize, CharTypes.isWhitePiece(piece2) ? (this.useWoodPieces ? this.squareSize : 0) : (this.useWoodPieces ? 0 : this.squareSize), this.squareSize, this.squareSize, n3 + x * this.squareSize, y * this.squareSize, 20);
                    this.setPieceCode(i, piece2);
                }
                else {
                    final char piece3;
                    if (this.blinkCount >= 0 && i == this.hintTo && this.hintFrom >= 0 && !this.blinkOn && (piece3 = this.game.squareAt(i)) != '\0') {
                        ChessUtil.drawClipped(this.graphics, this.pieceImage, ChessBoardCanvas.spriteColumns[piece3] * this.squareSize, CharTypes.isWhitePiece(piece3) ? (this.useWoodPieces ? this.squareSize : 0) : (this.useWoodPieces ? 0 : this.squareSize), this.squareSize, this.squareSize, n3 + x * this.squareSize, y * this.squareSize, 20);
                        this.setPieceCode(i, piece3);
                    }
                }
                if (showLegals && this.selectedSquare >= 0 && this.moveList.containsMove(this.selectedSquare, i)) {
                    this.graphics.setColor(16773226);
                    this.graphics.fillRoundRect(this.boardXOffset + (this.whiteAtBottom ? col : (7 - col)) * this.squareSize + this.squareSize / 3, (this.whiteAtBottom ? (7 - row) : row) * this.squareSize + this.squareSize / 3, this.squareSize - 2 * this.squareSize / 3, this.squareSize - 2 * this.squareSize / 3, 2, 2);
                }
            }
        }
    }

    private void drawSidePanel() {
        final int height2 = this.piecesSmallImage.getHeight() / 2;
        final char choice = this.setupPiece;
        this.graphics.setColor(this.backgroundColor);
        ChessUtil.drawFilledBox(this.graphics, 8 * height2 + 10, 3 * height2, height2, height2);
        if (choice != '\0') {
            ChessUtil.drawClipped(this.graphics, this.piecesSmallImage, ChessBoardCanvas.spriteColumns[choice] * height2, CharTypes.isWhitePiece(choice) ? (this.useWoodPieces ? height2 : 0) : (this.useWoodPieces ? 0 : height2), height2, height2, 8 * height2 + 10, 3 * height2, 20);
        }
        final TextLayout propFont = GameSettings.propFont.createText("0-0  : " + (this.game.getCastleFlag(true, true) ? (this.game.getCastleFlag(false, true) ? Strings.both : Strings.white) : (this.game.getCastleFlag(false, true) ? Strings.black : Strings.none)));
        final TextLayout propFont2 = GameSettings.propFont.createText("0-0-0: " + (this.game.getCastleFlag(true, false) ? (this.game.getCastleFlag(false, false) ? Strings.both : Strings.white) : (this.game.getCastleFlag(false, false) ? Strings.black : Strings.none)));
        final int totalHeight = propFont.totalHeight;
        propFont.layout(this.canvasWidth, this.canvasWidth, 0, 16);
        propFont2.layout(this.canvasWidth, this.canvasWidth, 0, 16);
        this.statsWidth = Math.max(this.statsWidth, propFont.maxWidth);
        this.statsWidth = Math.max(this.statsWidth, propFont2.maxWidth);
        ChessUtil.drawFilledBox(this.graphics, totalHeight / 2, height2 * 8 + totalHeight / 4, this.statsWidth, 2 * totalHeight + totalHeight / 2);
        propFont.draw(totalHeight / 2, height2 * 8 + totalHeight / 4, this.graphics);
        propFont2.draw(totalHeight / 2, height2 * 8 + totalHeight / 4 + totalHeight + totalHeight / 2, this.graphics);
        ChessUtil.drawFilledBox(this.graphics, height2 * 8 - totalHeight / 4 - 2 * totalHeight - 1, height2 * 8 + totalHeight / 4 - 1, totalHeight * 2 + totalHeight / 4, propFont.totalHeight * 2 + 2);
        this.graphics.setColor(0);
        if (this.game.whiteToMove) {
            this.graphics.drawRect(height2 * 8 - totalHeight / 4 - 2 * totalHeight, height2 * 8 + totalHeight / 4, totalHeight * 2, totalHeight * 2);
        }
        else {
            ChessUtil.drawFilledBox(this.graphics, height2 * 8 - totalHeight / 4 - 2 * totalHeight, height2 * 8 + totalHeight / 4, totalHeight * 2, totalHeight * 2);
        }
        final TextLayout propFont3 = GameSettings.propFont.createText("<1,3>");
        propFont3.layout(this.canvasWidth, this.canvasWidth, 0, 1);
        propFont3.draw(8 * height2 + 10 + height2 / 2, 4 * height2 + 2 * totalHeight, this.graphics);
        final TextLayout propFont4 = GameSettings.propFont.createText("<0>");
        propFont4.layout(this.canvasWidth, this.canvasWidth, 0, 8);
        propFont4.draw(height2 * 8 - totalHeight / 2 - 2 * totalHeight, height2 * 8 + totalHeight, this.graphics);
        final TextLayout propFont5 = GameSettings.propFont.createText("<9>");
        propFont5.layout(this.canvasWidth, this.canvasWidth, 0, 8);
        propFont5.draw(height2 * 8 + 2 * totalHeight, height2 * 8 + totalHeight, this.graphics);
        if (height2 * 8 + totalHeight / 4 + 2 * totalHeight + totalHeight + totalHeight < this.canvasHeight - totalHeight) {
            final TextLayout propFont6 = GameSettings.propFont.createText(Strings.startClearHint);
            propFont6.layout(this.canvasWidth - totalHeight, this.canvasWidth - totalHeight, 0, 16);
            propFont6.draw(totalHeight / 2, height2 * 8 + totalHeight / 4 + 2 * totalHeight + totalHeight, this.graphics);
        }
    }

    public final void refreshColors() {
        this.lightSquareColor = GameSettings.getLightSquareColor();
        this.darkSquareColor = GameSettings.getDarkSquareColor();
        this.cursorColor = GameSettings.getHighlightColor();
        this.repaintNeeded = true;
        this.redrawAll = true;
    }

    public final void setActive(final boolean b) {
        this.repaintNeeded |= b;
        this.paintFrame();
    }

    private void paintFrame() {
        if (!this.owner.isActiveScreen(this)) {
            return;
        }
        synchronized (ShredderMobile.lock) {
            this.canvasWidth = this.owner.getWidth();
            this.canvasHeight = this.owner.getHeight();
            final boolean repaintNeeded = this.repaintNeeded;
            this.repaintNeeded = false;
            this.redrawAll = false;
            this.applyBoardSize(this.viewMode);
            if (repaintNeeded) {
                this.graphics.setColor(this.backgroundColor);
                ChessUtil.drawFilledBox(this.graphics, 0, 0, this.canvasWidth, this.canvasHeight);
            }
            this.drawBoard(repaintNeeded);
            this.drawStatus(repaintNeeded);
            this.drawPromotion();
            if (this.gameMode == 3) {
                this.drawSidePanel();
            }
            else {
                this.drawClocks(repaintNeeded);
                if (this.gameMode != 2) {
                    this.drawTurnIndicator();
                }
            }
            this.drawToast();
            this.owner.flushFrame();
        }
    }

    private void drawToast() {
        final String s;
        if ((s = this.toastMessage).length() == 0) {
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        if (this.toastStart == 0L) {
            this.toastStart = currentTimeMillis;
        }
        final long n = currentTimeMillis - this.toastStart;
        final TextLayout propFont = GameSettings.notationFont.createText(s);
        propFont.layout(this.canvasWidth * 4 / 5, this.canvasWidth * 4 / 5, 2, 1);
        final int max = Math.max(0, this.canvasWidth / 2 - propFont.maxWidth / 2 - propFont.totalHeight / 4);
        final int max2 = Math.max(0, this.canvasHeight / 2 - propFont.totalHeight / 2 - propFont.totalHeight / 4);
        this.graphics.setColor(this.textColor);
        ChessUtil.drawFilledBox(this.graphics, max, max2, this.canvasWidth - max - max, this.canvasHeight - max2 - max2);
        this.graphics.setColor(0);
        this.graphics.drawRect(max, max2, this.canvasWidth - max - max, this.canvasHeight - max2 - max2);
        propFont.draw(this.canvasWidth / 2, this.canvasHeight / 2 - propFont.totalHeight / 2, this.graphics);
        if (n >= this.toastDuration) {
            this.toastMessage = "";
            this.toastDuration = 0L;
            this.toastStart = 0L;
            this.repaintNeeded = true;
            this.redrawAll = true;
        }
    }

    public final void run() {
        for (int i = 63; i >= 0; --i) {
            this.invalidateSquare(i);
        }
        this.redrawAll = true;
        for (boolean running = true; running; running &= !ShredderMobile.destroyed) {
            try {
                while (this.pendingLines.size() > 0) {
                    final String s = (String)this.pendingLines.elementAt(0);
                    this.pendingLines.removeElementAt(0);
                    this.handleEngineLine(s);
                }
                while (this.engineWorker.outbox.hasItems()) {
                    this.handleEngineLine(this.engineWorker.outbox.take());
                }
                if (this.toastMessage.length() > 0 && ChessBoardCanvas.lastFrameTime - this.toastStart >= this.toastDuration) {
                    this.repaintNeeded = true;
                }
                if (this.redrawAll || this.repaintNeeded) {
                    this.paintFrame();
                }
                final long currentTimeMillis = System.currentTimeMillis();
                if (this.blinkCount > 0) {
                    if (currentTimeMillis - this.lastBlinkTime >= 500L) {
                        --this.blinkCount;
                        if (this.blinkCount == 0) {
                            this.blinkOn = false;
                        }
                        else {
                            this.blinkOn = !this.blinkOn;
                        }
                        this.redrawAll = true;
                        this.lastBlinkTime = currentTimeMillis;
                    }
                }
                else {
                    this.blinkCount = -1;
                }
                // keep at most eight frames per second
                final long elapsed;
                if ((elapsed = currentTimeMillis - ChessBoardCanvas.lastFrameTime) < 125L) {
                    try {
                        Thread.sleep(125L - elapsed);
                    }
                    catch (InterruptedException ex) {}
                    ChessBoardCanvas.lastFrameTime = System.currentTimeMillis();
                }
                else {
                    ChessBoardCanvas.lastFrameTime = currentTimeMillis;
                }
                WaitSignal.INSTANCE.signal();
            }
            catch (Exception ex2) {}
        }
    }

    private void clearHighlights() {
        this.selectedSquare = -1;
        this.cursorSquare = -1;
        this.lastMoveFrom = -1;
        this.lastMoveTo = -1;
        this.redrawAll = true;
    }

    private void cycleSetupPiece(final boolean b) {
        if (b) {
            ++this.setupPiece;
            if (this.setupPiece > '\f') {
                this.setupPiece = '\u0001';
            }
        }
        else {
            --this.setupPiece;
            if (this.setupPiece < '\u0001') {
                this.setupPiece = '\f';
            }
        }
        this.redrawAll = true;
    }

    private static int stepSquare(final int n, final int n2) {
        final int n3 = n & 0x7;
        final int n4 = n >> 3;
        if (n2 == 5) {
            return (n + 1) % 64;
        }
        if (n2 == 2) {
            if (n > 0) {
                return n - 1;
            }
            return 63;
        }
        if (n2 == 1) {
            if (n4 < 7) {
                return n + 8;
            }
            if (n3 < 7) {
                return n3 + 1;
            }
            return 0;
        }
        if (n4 > 0) {
            return n - 8;
        }
        if (n3 > 0) {
            return n3 - 1 + 56;
        }
        return 63;
    }

    private int findNextTarget(final int n, int n2, final boolean[] array, final int n3) {
        if (!this.whiteAtBottom) {
            if (n2 == 2) {
                n2 = 5;
            }
            else if (n2 == 5) {
                n2 = 2;
            }
            else if (n2 == 1) {
                n2 = 6;
            }
            else if (n2 == 6) {
                n2 = 1;
            }
        }
        int n4 = n;
        if (!this.searchedOnce) {
            if ((n4 = findNearestTarget(n, n2, array, n3)) != n) {
                return n4;
            }
            this.searchedOnce = true;
        }
        do {
            n4 = stepSquare(n4, n2);
        } while (!array[n4] && n4 != n && n4 != n3);
        return n4;
    }

    private static int findNearestTarget(final int n, final int n2, final boolean[] array, final int n3) {
        final int n4 = n;
        final int n5 = n >> 3;
        final int n6 = n4 & 0x7;
        int best = n4;
        int bestDistance = Integer.MAX_VALUE;
        if (n2 == 5) {
            if (n6 == 7) {
                return n4;
            }
            for (int i = n6 + 1; i < 8; ++i) {
                for (int j = 0; j < 8; ++j) {
                    final int n8;
                    if ((array[j * 8 + i] || j * 8 + i == n3) && (n8 = (n5 - j) * (n5 - j) + (n6 - i) * (n6 - i)) < bestDistance) {
                        bestDistance = n8;
                        best = j * 8 + i;
                    }
                }
            }
            return best;
        }
        if (n2 == 2) {
            if (n6 == 0) {
                return n4;
            }
            for (int k = n6 - 1; k >= 0; --k) {
                for (int l = 0; l < 8; ++l) {
                    final int n10;
                    if ((array[l * 8 + k] || l * 8 + k == n3) && (n10 = (n5 - l) * (n5 - l) + (n6 - k) * (n6 - k)) < bestDistance) {
                        bestDistance = n10;
                        best = l * 8 + k;
                    }
                }
            }
            return best;
        }
        if (n2 == 1) {
            if (n5 == 7) {
                return n4;
            }
            for (int n12 = n5 + 1; n12 < 8; ++n12) {
                for (int n13 = 0; n13 < 8; ++n13) {
                    final int n14;
                    if ((array[n12 * 8 + n13] || n12 * 8 + n13 == n3) && (n14 = (n5 - n12) * (n5 - n12) + (n6 - n13) * (n6 - n13)) < bestDistance) {
                        bestDistance = n14;
                        best = n12 * 8 + n13;
                    }
                }
            }
            return best;
        }
        if (n2 == 6) {
            if (n5 == 0) {
                return n4;
            }
            for (int n16 = n5 - 1; n16 >= 0; --n16) {
                for (int n17 = 0; n17 < 8; ++n17) {
                    final int n18;
                    if ((array[n16 * 8 + n17] || n16 * 8 + n17 == n3) && (n18 = (n5 - n16) * (n5 - n16) + (n6 - n17) * (n6 - n17)) < bestDistance) {
                        bestDistance = n18;
                        best = n16 * 8 + n17;
                    }
                }
            }
            return best;
        }
        if (array[n4]) {
            return n4;
        }
        return -1;
    }

    public final void setPendingLines(final Vector pendingLines) {
        this.pendingLines = pendingLines;
        this.waitingForReply = false;
    }

    public final void clearCommentFlags() {
        this.thrNotified = false;
        this.fiftyNotified = false;
        this.insufNotified = false;
    }

    public final void onPositionChanged() {
        if (this.gameMode != 3) {
            if (this.autoComment && this.gameMode != 2 && ShredderMobile.getGame().plyCount > 0) {
                switch (ShredderMobile.getGame().getResult()) {
                    case 2: {
                        this.toastMessage = Strings.checkmate;
                        this.toastDuration = 2000L;
                        break;
                    }
                    case 1: {
                        this.toastMessage = Strings.stalemate;
                        this.toastDuration = 2000L;
                        break;
                    }
                    default: {
                        if (!this.thrNotified && ShredderMobile.getGame().isThreefoldRepetition()) {
                            this.toastMessage = Strings.drawThreefold;
                            this.toastDuration = 2000L;
                            this.thrNotified = true;
                            break;
                        }
                        if (!this.fiftyNotified && ShredderMobile.getGame().halfMoveClock >= 100) {
                            this.toastMessage = Strings.drawFiftyMove;
                            this.toastDuration = 2000L;
                            this.fiftyNotified = true;
                            break;
                        }
                        if (!this.insufNotified && ShredderMobile.getGame().isDrawByMaterial()) {
                            this.toastMessage = Strings.drawInsufficient;
                            this.toastDuration = 2000L;
                            this.insufNotified = true;
                            break;
                        }
                        if (this.game.isKingInCheck()) {
                            this.toastMessage = Strings.check;
                            this.toastDuration = 2000L;
                        }
                        break;
                    }
                }
            }
            this.moveList = MoveGenerator2.generateMoves(this.game);
            this.moveList.computeSquareFlags(this.legalSquares, this.redTargets);
            this.searchedOnce = false;
            if (!this.skipReset) {
                this.clearEngineInfo();
            }
            else {
                this.skipReset = false;
            }
            this.clockDirty = true;
            if (GameSettings.getShowLegals()) {
                this.repaintNeeded = true;
            }
        }
        this.redrawAll = true;
        if (this.engineState == 1) {
            return;
        }
        if (GameSettings.isInfiniteLevel() && this.gameMode != 3) {
            this.engineWorker.inbox.put("stop");
            this.engineState = 0;
        }
    }

    private void onLeftSoftKey() {
        if (this.gameMode == 1) {
            if (GameSettings.isChampionshipLevel()) {
                if (ShredderMobile.getGame().plyCount >= 2 && GameSettings.getColorHuman() == this.game.whiteToMove) {
                    this.toastMessage = Strings.noEngineHelpMessage;
                    this.toastDuration = 2000L;
                    this.redrawAll = true;
                    SoundPlayer.playAlert();
                    return;
                }
                GameSettings.setColorHuman(!this.game.whiteToMove);
            }
            if (this.selectedSquare >= 0 || this.cursorSquare >= 0) {
                this.selectedSquare = -1;
                this.cursorSquare = -1;
                this.redrawAll = true;
            }
            this.startEngineSearch();
            return;
        }
        if (this.gameMode == 2) {
            this.showHint();
            return;
        }
        if (this.gameMode == 3) {
            if (this.game.isValidPosition(true)) {
                this.game.reset();
                ShredderMobile.getGame().loadPosition(this.game);
                this.moveList = MoveGenerator2.generateMoves(this.game);
                this.moveList.computeSquareFlags(this.legalSquares, this.redTargets);
                this.clearEngineInfo();
                this.redrawAll = true;
                this.enterPlayMode();
                if (this.restoreViewMode) {
                    this.toggleBoardSize();
                }
            }
            return;
        }
    }

    private void clearEngineInfo() {
        this.infoLine1 = "";
        this.infoLine3 = "";
        this.infoLine4 = "";
        this.infoLine2 = "";
        this.infoScore = "";
        this.needInfoRedraw = true;
    }

    private void onRightSoftKey() {
        if (this.gameMode != 2 && this.gameMode != 1) {
            if (this.gameMode == 3) {
                this.game.copyAll(ShredderMobile.getGame());
                this.enterPlayMode();
                if (this.restoreViewMode) {
                    this.toggleBoardSize();
                }
                return;
            }
            return;
        }
        if (!this.engineIdle) {
            this.engineState = 0;
            this.discardNextBestMove = true;
            this.engineWorker.inbox.put("stop");
            this.engineIdle = true;
        }
        ShredderMobile.instance.showMenu();
    }

    private void enterPlayMode() {
        this.gameMode = 1;
        this.setLeftLabel(Strings.goStop);
        this.setRightLabel(Strings.menu);
        this.clearHighlights();
        this.repaintNeeded = true;
        for (int i = 63; i >= 0; --i) {
            this.invalidateSquare(i);
        }
        this.redrawAll = true;
    }

    public final void resetGame() {
        this.game.setupStartPosition();
        ShredderMobile.getGame().newGame();
        GameSettings.setColorHuman(true);
        this.enterPlayMode();
        this.sideAtStart = false;
    }

    private void updateOkLabel() {
        if (this.game.isValidPosition(true)) {
            this.setLeftLabel(Strings.ok);
            return;
        }
        this.setLeftLabel("");
    }

    private void handleGameAction(final int n) {
        if (n == 21) {
            return;
        }
        if (n == 22) {
            return;
        }
        switch (this.owner.getGameAction(n)) {
            case 2: {
                this.promotionCursor = (this.promotionCursor + 3) % 4;
                this.redrawAll = true;
                return;
            }
            case 5: {
                this.promotionCursor = (this.promotionCursor + 1) % 4;
                this.redrawAll = true;
                return;
            }
            case 8: {
                this.inputState = 1;
                final char c = (char)((this.game.whiteToMove ? 2 : 8) + this.promotionCursor);
                if (this.applyMove(this.moveList.findPromotion(this.selectedSquare, this.cursorSquare, c))) {
                    if (this.gameMode != 2) {
                        if (this.game.hasNoMoves()) {
                            SoundPlayer.playWin();
                            if (GameSettings.isChampionshipLevel() && this.game.getResult() == 2) {
                                if (GameSettings.advanceChessLevel()) {
                                    ShredderMobile.instance.showMessage(Strings.message, Strings.nextLevelMessage);
                                }
                                else if (GameSettings.isMaxChampionshipLevel()) {
                                    ShredderMobile.instance.showMessage(Strings.message, Strings.allChampionshipMessage);
                                }
                                this.engineState = 0;
                                this.engineIdle = true;
                                this.engineWorker.inbox.put("stop");
                            }
                        }
                        else {
                            SoundPlayer.playBeep();
                        }
                    }
                    this.selectedSquare = -1;
                    this.cursorSquare = -1;
                    if (ShredderMobile.getGame().currentMove != null) {
                        this.lastMoveFrom = ShredderMobile.getGame().currentMove.from;
                        this.lastMoveTo   = ShredderMobile.getGame().currentMove.to;
                    }
                    else {
                        this.lastMoveFrom = -1;
                        this.lastMoveTo   = -1;
                    }
                    this.maybeStartEngine();
                }
                else {
                    this.clearHighlights();
                }
                this.repaintNeeded = true;
                this.redrawAll = true;
                break;
            }
            default:
                break;
        }
    }

    public final void handleKey(final int n) {
        if (this.toastMessage.length() > 0) {
            this.toastDuration = -1L;
            this.repaintNeeded = true;
            this.redrawAll = true;
            return;
        }
        if (this.engineState != 2 && this.blinkCount < 0) {
            if (this.inputState == 2) {
                this.handleGameAction(n);
                return;
            }
            if (n == 21) {
                this.onLeftSoftKey();
                return;
            }
            if (n == 22) {
                this.onRightSoftKey();
                return;
            }
            if (this.waitingForReply) {
                SoundPlayer.playError();
                return;
            }
            switch (n) {
                case 48: {
                    if (this.gameMode == 3) {
                        this.cycleCastling(false);
                        return;
                    }
                    this.toggleBoardSize();
                    return;
                }
                case 49: {
                    if (this.gameMode == 3) {
                        this.cycleSetupPiece(false);
                        return;
                    }
                    if (!GameSettings.isChampionshipLevel() && this.gameMode != 2) {
                        if (!this.engineIdle || this.engineState != 0) {
                            this.discardNextBestMove = true;
                            this.engineWorker.inbox.put("stop");
                            this.engineState = 0;
                            this.engineIdle = true;
                        }
                        this.clearHighlights();
                        ShredderMobile.getGame().takeBack();
                        ShredderMobile.getGame().clock.clockMode = (ShredderMobile.getGame().whiteToMove ? 1 : 2);
                        this.game.takeBack();
                        this.redrawAll = true;
                        return;
                    }
                    if (GameSettings.isChampionshipLevel()) {
                        this.toastMessage = Strings.noTakebacksMessage;
                        this.toastDuration = 2000L;
                        this.redrawAll = true;
                    }
                    SoundPlayer.playError();
                    return;
                }
                case 51: {
                    if (this.gameMode == 3) {
                        this.cycleSetupPiece(true);
                        return;
                    }
                    if (!GameSettings.isChampionshipLevel() && this.gameMode != 2) {
                        this.clearHighlights();
                        if (!this.engineIdle || this.engineState != 0) {
                            this.discardNextBestMove = true;
                            this.engineWorker.inbox.put("stop");
                            this.engineState = 0;
                            this.engineIdle = true;
                        }
                        ShredderMobile.getGame().redoMove();
                        this.game.redoMove();
                        this.redrawAll = true;
                        return;
                    }
                    SoundPlayer.playError();
                    return;
                }
                case 55: {
                    this.flipBoard();
                    return;
                }
                case 57: {
                    if (this.gameMode == 3) {
                        this.game.toggleSide();
                        this.updateOkLabel();
                        this.redrawAll = true;
                        return;
                    }
                    this.showHint();
                    return;
                }
                default: {
                    if (n == 42) {
                        if (this.gameMode == 3) {
                            this.game.setupStartPosition();
                            this.updateOkLabel();
                            return;
                        }
                        if (this.selectedSquare >= 0 || this.cursorSquare >= 0) {
                            this.selectedSquare = -1;
                            this.cursorSquare = -1;
                            this.redrawAll = true;
                            this.repaintNeeded = true;
                        }
                        return;
                    }
                    if (n == 35) {
                        if (this.gameMode == 3) {
                            this.game.clearBoard();
                            this.game.setCastleFlag(true, true, false);
                            this.game.setCastleFlag(true, false, false);
                            this.game.setCastleFlag(false, true, false);
                            this.game.setCastleFlag(false, false, false);
                            this.updateOkLabel();
                            return;
                        }
                        return;
                    }
                    switch (this.owner.getGameAction(n)) {
                        case 1:
                        case 2:
                        case 5:
                        case 6: {
                            if (!this.engineIdle && this.gameMode == 1 && !GameSettings.isInfiniteLevel()) {
                                return;
                            }
                            if (this.moveList.size() == 0 && this.gameMode != 3) {
                                return;
                            }
                            int highlightSquare;
                            if ((highlightSquare = this.cursorSquare) < 0) {
                                highlightSquare = this.selectedSquare;
                            }
                            int n2;
                            if (highlightSquare < 0 && this.lastCursorSquare >= 0 && (this.game.whiteToMove ? CharTypes.isWhitePiece(this.game.squareAt(this.lastCursorSquare)) : CharTypes.isBlackPiece(this.game.squareAt(this.lastCursorSquare)))) {
                                n2 = this.lastCursorSquare;
                            }
                            else {
                                int selectedSquare = -1;
                                if (this.selectedSquare >= 0) {
                                    selectedSquare = this.selectedSquare;
                                }
                                n2 = this.findNextTarget(highlightSquare, this.owner.getGameAction(n), (GameSettings.getFastKey() && this.gameMode != 3) ? ((this.selectedSquare >= 0) ? this.legalTargets : this.legalSquares) : this.allowedTargets, selectedSquare);
                            }
                            if (n2 != -1) {
                                this.lastCursorSquare = n2;
                            }
                            this.cursorSquare = n2;
                            this.redrawAll = true;
                            return;
                        }
                        case 8: {
                            if (!this.engineIdle && !GameSettings.isInfiniteLevel()) {
                                SoundPlayer.playError();
                                return;
                            }
                            if (this.cursorSquare >= 0) {
                                if (this.gameMode == 3) {
                                    // cycles empty -> piece -> opposite colour -> empty
                                    if (this.game.squareAt(this.cursorSquare) == '\0') {
                                        this.game.setSquare(this.cursorSquare, this.setupPiece);
                                    }
                                    else if (this.game.squareAt(this.cursorSquare) == CharTypes.OTHER_COLOR[this.setupPiece]) {
                                        this.game.setSquare(this.cursorSquare, '\0');
                                    }
                                    else if (this.game.squareAt(this.cursorSquare) == this.setupPiece) {
                                        this.game.setSquare(this.cursorSquare, CharTypes.OTHER_COLOR[this.setupPiece]);
                                    }
                                    else {
                                        this.game.setSquare(this.cursorSquare, this.setupPiece);
                                    }
                                    this.cycleCastling(true);
                                    this.updateOkLabel();
                                    this.redrawAll = true;
                                    return;
                                }
                                if (this.selectedSquare < 0) {
                                    if (this.isMoveTarget(this.cursorSquare)) {
                                        this.searchedOnce = false;
                                        this.selectedSquare = this.cursorSquare;
                                        if (GameSettings.getShowLegals()) {
                                            this.repaintNeeded = true;
                                        }
                                        this.updateLegalTargets();
                                    }
                                }
                                else {
                                    final Move move = this.moveList.findMove(this.selectedSquare, this.cursorSquare);
                                    if (this.cursorSquare == this.selectedSquare) {
                                        this.selectedSquare = -1;
                                        if (GameSettings.getShowLegals()) {
                                            this.repaintNeeded = true;
                                        }
                                        this.redrawAll = true;
                                        return;
                                    }
                                    if (move == null) {
                                        SoundPlayer.playError();
                                        return;
                                    }
                                    if (move.isPromotion()) {
                                        this.inputState = 2;
                                        this.repaintNeeded = true;
                                        this.redrawAll = true;
                                        return;
                                    }
                                    if (this.applyMove(move)) {
                                        if (this.gameMode != 2) {
                                            if (this.game.hasNoMoves()) {
                                                SoundPlayer.playWin();
                                                if (GameSettings.isChampionshipLevel() && this.game.getResult() == 2) {
                                                    if (GameSettings.advanceChessLevel()) {
                                                        ShredderMobile.instance.showMessage(Strings.message, Strings.nextLevelMessage);
                                                    }
                                                    else if (GameSettings.isMaxChampionshipLevel()) {
                                                        ShredderMobile.instance.showMessage(Strings.message, Strings.allChampionshipMessage);
                                                    }
                                                    this.engineState = 0;
                                                    this.engineIdle = true;
                                                    this.engineWorker.inbox.put("stop");
                                                }
                                            }
                                            else {
                                                SoundPlayer.playBeep();
                                            }
                                        }
                                        this.selectedSquare = -1;
                                        this.cursorSquare = -1;
                                        if (ShredderMobile.getGame().currentMove != null) {
                                            this.lastMoveFrom = ShredderMobile.getGame().currentMove.from;
                                            this.lastMoveTo   = ShredderMobile.getGame().currentMove.to;
                                        }
                                        else {
                                            this.lastMoveFrom = -1;
                                            this.lastMoveTo   = -1;
                                        }
                                        if (this.gameMode != 2) {
                                            this.maybeStartEngine();
                                        }
                                        this.repaintNeeded = true;
                                    }
                                    else {
                                        this.clearHighlights();
                                    }
                                }
                                this.redrawAll = true;
                            }
                            return;
                        }
                        default:
                            return;
                    }
                }
            }
        }
    }

    private boolean isMoveTarget(final int n) {
        for (int i = 0; i < this.moveList.size(); ++i) {
            if (((Move)this.moveList.elementAt(i)).from == n) {
                return true;
            }
        }
        return false;
    }

    private void cycleCastling(final boolean b) {
        int n = (this.game.getCastleFlag(true, true) ? 1 : 0) + (this.game.getCastleFlag(true, false) ? 2 : 0) + (this.game.getCastleFlag(false, true) ? 4 : 0) + (this.game.getCastleFlag(false, false) ? 8 : 0);
        if (!b) {
            ++n;
            this.game.setCastleFlag(true, true, (n & 0x1) != 0x0);
            this.game.setCastleFlag(true, false, (n & 0x2) != 0x0);
            this.game.setCastleFlag(false, true, (n & 0x4) != 0x0);
            this.game.setCastleFlag(false, false, (n & 0x8) != 0x0);
        }
        // each enabled right needs king and rook on their start squares
        if ((this.game.squareAt(4) == '\u0001' && this.game.squareAt(7) == '\u0003' || (n & 0x1) == 0)
                && (this.game.squareAt(4) == '\u0001' && this.game.squareAt(0) == '\u0003' || (n & 0x2) == 0)
                && (this.game.squareAt(60) == '\u0007' && this.game.squareAt(63) == '\t' || (n & 0x4) == 0)
                && (this.game.squareAt(60) == '\u0007' && this.game.squareAt(56) == '\t' || (n & 0x8) == 0)) {
            this.redrawAll = true;
            return;
        }
        this.cycleCastling(false);
    }

    public final void moveByCoordinates(final int from, final int to, final char c) {
        final Move applyMove;
        if ((applyMove = this.moveList.findPromotion(from, to, c)) != null) {
            this.applyMove(applyMove);
            if (ShredderMobile.getGame().currentMove != null) {
                this.lastMoveFrom = ShredderMobile.getGame().currentMove.from;
                this.lastMoveTo   = ShredderMobile.getGame().currentMove.to;
            }
            else {
                this.lastMoveFrom = -1;
                this.lastMoveTo   = -1;
            }
            this.selectedSquare = -1;
            this.cursorSquare = -1;
        }
    }

    private boolean applyMove(final Move i) {
        if (this.gameMode == 2) {
            final Move lastMove;
            final Move move;
            if ((lastMove = this.tactic.currentMove) == null) {
                move = this.tactic.firstMove();
            }
            else {
                move = this.tactic.nextMove(lastMove);
            }
            if (!move.sameMove(i)) {
                SoundPlayer.playLoss();
                this.toastMessage = Strings.failedTryAgain;
                this.toastDuration = 2000L;
                this.repaintNeeded = true;
                this.redrawAll = true;
                return false;
            }
            this.tactic.makeMove(i);
            SoundPlayer.playDraw();
        }
        ShredderMobile.getGame().makeMove(i);
        if (i.comment == null) {
            this.gameHistory.copyStateFrom(this.game);
            i.comment = MoveFormatter.formatMove(this.gameHistory, i);
        }
        this.game.makeMove(i);
        if (this.gameMode == 2) {
            final Move nextMove;
            if ((nextMove = this.tactic.nextMove(this.tactic.currentMove)) != null) {
                final Move move2 = nextMove;
                this.tactic.makeMove(move2);
                ShredderMobile.getGame().makeMove(move2);
                if (move2.comment == null) {
                    this.gameHistory.copyStateFrom(this.game);
                    move2.comment = MoveFormatter.formatMove(this.gameHistory, move2);
                }
                this.game.makeMove(move2);
            }
            else {
                this.toastMessage = Strings.solved;
                this.toastDuration = 2000L;
                this.redrawAll = true;
                ShredderMobile.instance.nextTactic(true);
            }
        }
        return true;
    }

    private void maybeStartEngine() {
        if (this.gameMode == 2) {
            return;
        }
        if (GameSettings.isInfiniteLevel()) {
            return;
        }
        this.startEngineSearch();
    }

    public final void flipBoard() {
        this.whiteAtBottom = !this.whiteAtBottom;
        this.repaintNeeded = true;
        GameSettings.setWhiteOnBottom(this.whiteAtBottom);
        for (int i = 0; i < 64; ++i) {
            this.invalidateSquare(i);
        }
        this.redrawAll = true;
    }

    public static String formatGame(final Game game) {
        final String startFen = game.startFenOrDefault();
        String string = "";
        for (Move prevMove = game.currentMove; prevMove != null; prevMove = game.previousMove(prevMove)) {
            string = ChessUtil.moveToString(prevMove) + " " + string;
        }
        if (!string.equals("")) {
            string = " moves " + string;
        }
        if (startFen.equals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1")) {
            return "startpos" + string;
        }
        return "fen " + startFen + string;
    }

    private void showHint() {
        if (this.game.hasNoMoves()) {
            return;
        }
        if (this.gameMode == 2) {
            final Move nextMove = this.tactic.nextMove(this.tactic.currentMove);
            this.engineState = 2;
            this.onMoveCommand(new Binding(this, nextMove));
            return;
        }
        if (this.engineState == 4) {
            if (this.pvMove != null) {
                try {
                    final Move move = ChessUtil.parseMove(this.pvMove, this.game);
                    this.hintFrom = move.from;
                    this.hintTo = move.to;
                    this.blinkOn = true;
                    this.lastBlinkTime = System.currentTimeMillis();
                    this.blinkCount = 3;
                    this.redrawAll = true;
                    return;
                }
                catch (Exception ex) {
                    return;
                }
            }
        }
        else if (!this.engineIdle) {
            SoundPlayer.playError();
        }
        else {
            this.pvGame = FenCodec.toFen(this.game);
            final String gameState = formatGame(ShredderMobile.getGame());
            this.engineState = 2;
            this.engineIdle = false;
            this.engineWorker.inbox.put("position " + gameState);
            this.engineWorker.inbox.put("go movetime 1000");
        }
    }

    private void startEngineSearch() {
        if (this.game.hasNoMoves()) {
            return;
        }
        final String goCommand = GameSettings.getGoCommand();
        if (this.engineIdle) {
            final Move pickRandomMove;
            if (GameSettings.isTimedLevel() && !GameSettings.isOnlineEngineLevel() && (pickRandomMove = this.openingBook.pickRandomMove(this.game)) != null) {
                this.onMoveCommand(new Binding(this, pickRandomMove));
                return;
            }
            if (GameSettings.isInfiniteLevel()) {
                this.engineState = 4;
                this.discardNextBestMove = true;
                this.pvMove = null;
            }
            else {
                this.discardNextBestMove = false;
                this.engineState = 8;
            }
            this.pvGame = FenCodec.toFen(this.game);
            if (goCommand != null) {
                final String gameState = formatGame(ShredderMobile.getGame());
                if (GameSettings.isOnlineEngineLevel()) {
                    if (this.waitingForReply) {
                        this.waitingForReply = false;
                        ShredderMobile.cancelRequest();
                    }
                    else {
                        ShredderMobile.instance.requestPlay(false);
                        this.waitingForReply = true;
                    }
                }
                else {
                    this.engineWorker.inbox.put("position " + gameState);
                    this.engineWorker.inbox.put(goCommand);
                    this.engineIdle = false;
                    if (ShredderMobile.getGame().clock.clockMode == 0) {
                        ShredderMobile.getGame().clock.clockMode = (this.game.whiteToMove ? 1 : 2);
                    }
                }
                return;
            }
        }
        else {
            this.engineWorker.inbox.put("stop");
            this.engineState = 0;
            this.engineIdle = true;
        }
    }

    private void toggleBoardSize() {
        if (this.gameMode == 3) {
            return;
        }
        if (this.viewMode == 1) {
            this.viewMode = 2;
        }
        else {
            this.viewMode = 1;
        }
        for (int i = 63; i >= 0; --i) {
            this.invalidateSquare(i);
        }
        this.redrawAll = true;
        this.repaintNeeded = true;
        GameSettings.setBigBoard(this.viewMode == 1);
    }

    public final void flipIfBlack() {
        if (!this.whiteAtBottom) {
            this.flipBoard();
        }
    }

    public final void switchToBigBoard() {
        if (this.viewMode == 1) {
            return;
        }
        this.toggleBoardSize();
    }

    public final void loadTactic(final Game tactic) {
        tactic.undoAll();
        tactic.redoMove();
        this.tactic = tactic;
        this.gameMode = 2;
        this.clearHighlights();
        this.setLeftLabel(Strings.hint);
        this.setRightLabel(Strings.menu);
        this.game.copyStateFrom(tactic);
        ShredderMobile.getGame().loadPosition(this.game);
        this.repaintNeeded = true;
        if (this.game.whiteToMove != this.whiteAtBottom) {
            this.flipBoard();
        }
        this.onPositionChanged();
    }

    public final void startEditing() {
        this.restoreViewMode = (this.viewMode != 2);
        if (this.viewMode != 2) {
            this.toggleBoardSize();
        }
        this.clearHighlights();
        this.cursorSquare = 0;
        this.gameMode = 3;
        this.setRightLabel(Strings.cancel);
        this.updateOkLabel();
        this.repaintNeeded = true;
        this.redrawAll = true;
    }

    public final void onMoveCommand(final Binding binding) {
        if (this.discardNextBestMove) {
            this.discardNextBestMove = false;
            return;
        }
        this.discardNextBestMove = false;
        String s;
        if (binding.hasTarget()) {
            final Move target = binding.target;
            s = SquareNames.names[target.from] + SquareNames.names[target.to];
            if (target.promotion != '\0') {
                s = s + CharTypes.UCI_LETTERS[target.promotion].toUpperCase();
            }
        }
        else {
            s = binding.moveText;
        }
        final Move move;
        if ((move = ChessUtil.parseMove(s, this.game)) != null) {
            if (this.engineState == 2) {
                this.engineState = 0;
                this.engineIdle = true;
                this.hintFrom = move.from;
                this.hintTo = move.to;
                this.blinkOn = true;
                this.lastBlinkTime = System.currentTimeMillis();
                this.blinkCount = 3;
                this.redrawAll = true;
                return;
            }
            this.lastMoveFrom = move.from;
            this.lastMoveTo   = move.to;
            this.selectedSquare = -1;
            this.cursorSquare = -1;
            this.skipReset = true;
            if (move.comment == null) {
                this.gameHistory.copyStateFrom(this.game);
                move.comment = MoveFormatter.formatMove(this.gameHistory, move);
            }
            this.sideAtStart = this.game.whiteToMove;
            ShredderMobile.getGame().makeMove(move);
            this.game.makeMove(move);
            if (this.game.hasNoMoves()) {
                SoundPlayer.playWin();
                return;
            }
            SoundPlayer.playBeep();
        }
    }

    private void updateInfo(final SearchLimits searchLimits) {
        int depth = -1;
        int ply = -1;
        if (searchLimits.selDepthSet) {
            ply = searchLimits.selDepth;
        }
        if (searchLimits.depthSet) {
            depth = searchLimits.depth;
        }
        if (depth >= 0 || ply >= 0) {
            this.infoLine1 = ChessUtil.formatRatio(depth, ply);
        }
        if (searchLimits.npsSet) {
            this.infoLine3 = ChessUtil.formatCount(searchLimits.nps) + " " + Strings.nps;
        }
        if (searchLimits.pvSet) {
            this.infoLine2 = searchLimits.pv + "";
        }
        if (searchLimits.scoreSet) {
            if (searchLimits.centipawns) {
                int time;
                final String s = ((time = searchLimits.score) > 0) ? "+" : ((time < 0) ? "-" : " ");
                if (time < 0) {
                    time *= -1;
                }
                final int n = time % 100;
                this.infoScore = s + time / 100 + "." + ((n > 9) ? (n + "") : ("0" + n));
            }
            else {
                this.infoScore = "#" + searchLimits.score;
            }
        }
        if (searchLimits.nodesSet && searchLimits.nodes > 0L) {
            this.infoLine4 = ChessUtil.formatCount(searchLimits.nodes) + " " + Strings.nodes;
        }
        this.needInfoRedraw = true;
        this.redrawAll = true;
    }

    private void handleEngineLine(final String s) {
        final String trim = s.trim();
        if (this.engineState == 1) {
            if (trim.startsWith("bestmove")) {
                this.engineState = 0;
                this.engineIdle = true;
            }
            return;
        }
        if (trim.startsWith("bestmove")) {
            if (this.engineState != 2) {
                this.engineState = 0;
                this.engineIdle = true;
            }
            final String substring = trim.substring("bestmove".length()).trim();
            final int index;
            if ((index = substring.indexOf("ponder")) < 0) {
                this.onMoveCommand(new Binding(this, substring, null));
                return;
            }
            final String substring2 = substring.substring(0, index).trim();
            final String substring3 = substring.substring(index + 6).trim();
            this.onMoveCommand(new Binding(this, substring2, substring3));
            return;
        }
        if (trim.startsWith("info")) {
            if (this.engineState == 2) {
                return;
            }
            this.skipReset = false;
            String trim2 = trim.substring("info".length()).trim();
            final SearchLimits searchLimits = new SearchLimits(this);
            final int index2;
            if ((index2 = trim2.indexOf("string")) >= 0) {
                trim2.substring(index2 + 6).trim();
                trim2 = trim2.substring(0, index2).trim();
            }
            final String[] split = ChessUtil.split(trim2, " ");
            for (int i = 0; i < split.length; ++i) {
                if (split[i].equals("depth")) {
                    searchLimits.setDepth(Integer.parseInt(split[i + 1]));
                    ++i;
                }
                else if (split[i].equals("seldepth")) {
                    searchLimits.setSelDepth(Integer.parseInt(split[i + 1]));
                    ++i;
                }
                else if (split[i].equals("time")) {
                    Long.parseLong(split[i + 1]);
                    ++i;
                }
                else if (split[i].equals("nodes")) {
                    searchLimits.setNodes(Long.parseLong(split[i + 1]));
                    ++i;
                }
                else if (split[i].equals("currmove")) {
                    new Vector().addElement(split[i + 1]);
                    ++i;
                }
                else if (split[i].equals("currmovenumber")) {
                    ++i;
                }
                else if (split[i].equals("hashfull")) {
                    ++i;
                }
                else if (split[i].equals("nps")) {
                    searchLimits.setNps(Long.parseLong(split[i + 1]));
                    ++i;
                }
                else if (split[i].equals("tbhits")) {
                    ++i;
                }
                else if (split[i].equals("cpuload")) {
                    ++i;
                }
                else if (split[i].equals("multipv")) {
                    ++i;
                }
                else if (split[i].equals("score")) {
                    final boolean whiteToMove = this.game.whiteToMove;
                    if (split[i + 1].equals("cp")) {
                        searchLimits.setScore(Integer.parseInt(split[i + 2]) * (whiteToMove ? 1 : -1));
                        searchLimits.centipawns = true;
                        i += 2;
                    }
                    else if (split[i + 1].equals("mate")) {
                        searchLimits.setScore(Integer.parseInt(split[i + 2]) * (whiteToMove ? 1 : -1));
                        searchLimits.centipawns = false;
                        i += 2;
                    }
                }
                else if (!split[i].equals("lowerbound") && !split[i].equals("upperbound")) {
                    if (split[i].equals("pv")) {
                        final Vector vector = new Vector();
                        this.pvMove = split[i + 1];
                        for (; i + 1 < split.length && ChessUtil.isCoordinateMove(split[i + 1]); ++i) {
                            vector.addElement(split[i + 1]);
                        }
                        while (vector.size() > 4) {
                            vector.removeElementAt(vector.size() - 1);
                        }
                        if (this.pvGame == null) {
                            searchLimits.setPv("-");
                        }
                        else {
                            FenCodec.parseFen(this.pvGame, this.tmpHistory, false);
                            searchLimits.setPv(formatPv(vector, this.tmpHistory));
                        }
                    }
                    else if (split[i].equals("refutation")) {
                        String string = "";
                        for (; i + 1 < split.length && ChessUtil.isCoordinateMove(split[i + 1]); ++i) {
                            string = string + split[i + 1];
                        }
                    }
                    else if (split[i].equals("currline")) {
                        String string2 = "";
                        boolean b = true;
                        if (i + 1 < split.length) {
                            for (int j = 0; j < split[i + 1].length(); ++j) {
                                if (!Character.isDigit(split[i + 1].charAt(j))) {
                                    b = false;
                                }
                            }
                        }
                        if (b) {
                            Integer.parseInt(split[i + 1]);
                            ++i;
                        }
                        for (; i + 1 < split.length && ChessUtil.isCoordinateMove(split[i + 1]); ++i) {
                            string2 = string2 + split[i + 1];
                        }
                    }
                }
            }
            this.updateInfo(searchLimits);
            return;
        }
    }

    public static String formatPv(final Vector vector, final Position position) {
        if (position == null) {
            return "-";
        }
        final StringBuffer sb = new StringBuffer(16);
        for (int i = 0; i < vector.size(); ++i) {
            final String s;
            final Move move;
            if ((move = ChessUtil.parseMove(s = (String)vector.elementAt(i), position)) == null) {
                sb.append("-- ");
            }
            else {
                final String format = MoveFormatter.formatMove(position, move);
                position.makeMove(move);
                sb.append(format + " ");
            }
        }
        return sb.toString();
    }

    private void setLeftLabel(final String label) {
        this.leftLabel = label;
        this.labelsDirty = true;
        this.redrawAll = true;
    }

    private void setRightLabel(final String label) {
        this.rightLabel = label;
        this.labelsDirty = true;
        this.redrawAll = true;
    }

    public static void forwardEvent(final ChessBoardCanvas chessBoardCanvas, final MoveAccessor bi1) {
        chessBoardCanvas.updateClock(bi1);
    }
}
