/*
 * Draws one full-screen panel that switches between a titled text page, a set of engine search
 * lines and two scrollable move lists, choosing the layout by mode, which each setter assigns
 * before calling render. setEntries feeds raw UCI engine output through parseInfoLine into ten
 * fixed slots. setAnalysisLines and setRankedLines build parallel vectors of MoveInfo rows and
 * their laid-out text. setTitle and showHelpTitle fill the text page. Keys arrive through
 * handleKey, which either moves the selection and redraws or calls confirm and goBack, and these
 * play the selected move, answer a waiting dialog, page through help or return to the menu.
 */
package unnamed;

import com.selnera.shreddermobile.ShredderMobile;

import java.util.Vector;

public final class AnalysisView extends ViewBase {
    /**
     * MoveInfo rows for modes 1 and 2. After setAnalysisLines or setRankedLines, index i here
     * matches index i in lineLayouts, because both vectors are filled in the same order.
     */
    public Vector lines = new Vector();
    /**
     * Selects what render draws. 4 is the title and body text, 3 the engine entry slots, 2 the
     * sorted probability rows with a detail block, and 1 the labelled rows in input order. Only
     * the setters change it, never key input.
     */
    public int mode;
    private String rightLabel = "";
    private String leftLabel = "";
    public int backgroundColor = 0xFFFFFF;
    /**
     * Index of the first row drawn in modes 1 and 2. handleKey shifts it by one when the selection
     * moves above it or past lastVisible.
     */
    public int firstVisible = 0;
    public Vector lineLayouts = new Vector();
    public int margin;
    public int contentWidth;
    public int bookListBottom;
    public int detailX;
    public int detailY;
    public int listBottom;
    public int detailWidth;
    public int selectedIndex = 0;
    /**
     * Index of the last row that render fitted on screen; handleKey compares the selection against
     * it to decide when to scroll down.
     */
    public int lastVisible = 0;
    private String bodyText = "";
    public int padWidth = 8;
    /**
     * When true, the variant 3 keys only record dialogResult (2 from confirm, 1 from goBack) and
     * clear this flag instead of sending commands. It is volatile, so a thread polling it sees the
     * change.
     */
    public volatile boolean awaitingAnswer = false;
    public int entryCount = 0;
    public TextLayout columnHeader;
    public String title = "";
    public int variant = 0;
    /**
     * Current help page, or -1 outside help. While it is 0 or more, confirm leaves help and goBack
     * turns the page, whatever the mode.
     */
    private int helpIndex = -1;
    public int dialogResult = 1;
    /**
     * Ten slots indexed by multipv number minus one, each holding formatted search text;
     * compactEntries packs the filled ones to the front.
     */
    public String[] entryTexts = new String[10];
    /**
     * First pv move, in coordinate form, for the same slot; confirm passes it to the game view
     * when an entry is played.
     */
    public String[] entryMoves = new String[10];
    /**
     * Largest node count seen in the current batch of info lines; setEntries resets it to zero.
     */
    public long nodeCount = 0L;
    public long nodesPerSecond = 0L;

    public AnalysisView(StatusBar owner) {
        super(owner);
        this.mode = 4;
        // The empty measuring layout yields one line's height in the notation font. It places the
        // detail block just below the mode 2 list and ends the other lists two lines above the
        // bottom.
        TextLayout measure;
        (measure = GameSettings.notationFont.createText("")).layout(owner.getWidth(), owner.getWidth(), 0, 1);
        this.margin = GameSettings.notationLineHeight / 2;
        this.contentWidth = owner.getWidth() - 2 * this.margin;
        // Leaves about five and three quarter notation lines at the bottom for the mode 2 detail
        // text. For example, height 320 and line height 16 give 320 - 80 - 12 = 228.
        this.bookListBottom = owner.getHeight() - 5 * GameSettings.notationLineHeight - 3 * GameSettings.notationLineHeight / 4;
        this.detailX = this.margin;
        this.detailY = this.bookListBottom + measure.totalHeight;
        this.listBottom = owner.getHeight() - 2 * measure.totalHeight;
        this.detailWidth = this.contentWidth;
    }

    /**
     * Always redraws; render itself checks whether this view is the one showing.
     */
    public final void setActive(boolean active) {
        this.render();
    }

    /**
     * Clears the screen, draws the header, then draws the body for the current mode, and finally
     * sets the soft key labels and flushes the frame. All of this happens inside the shared lock,
     * so it cannot run at the same time as other code synchronized on it.
     */
    private void render() {
        synchronized(ShredderMobile.lock) {
            // Returning early keeps a view that is not active from painting over the screen that
            // is.
            if (!this.owner.isActiveScreen(this)) {
                return;
            }

            this.graphics.setColor(this.backgroundColor);
            ChessUtil.drawFilledBox(this.graphics, 0, 0, this.owner.getWidth(), this.owner.getHeight());
            TextLayout layout;
            if (this.mode == 4) {
                layout = GameSettings.menuHeaderFont.createText(this.title);
            } else {
                String headerText;
                if (this.mode == 2) {
                    headerText = Strings.onlineBookAction;
                } else if (this.mode == 1) {
                    headerText = Strings.onlineEgtbAction;
                } else {
                    headerText = Strings.askOnlineEngine;
                }

                layout = GameSettings.menuHeaderFont.createText(headerText);
            }

            layout.layout(this.owner.getWidth(), this.owner.getWidth(), 0, 1);
            layout.draw(this.owner.getWidth() / 2, 2, this.graphics);
            // The body starts one and a half header heights down, leaving a gap below the title.
            int y = layout.totalHeight + layout.totalHeight / 2;
            int index = this.firstVisible;
            // Mode 2 ends its list higher, at bookListBottom, so the detail block drawn at detailY
            // fits below it.
            int bottom = this.mode == 2 ? this.bookListBottom : this.listBottom;
            if (this.mode == 4) {
                (layout = GameSettings.notationFont.createText(this.bodyText)).layout(this.owner.getWidth() - GameSettings.notationLineHeight, this.owner.getWidth() - GameSettings.notationLineHeight, 0, 16);
                layout.draw(GameSettings.notationLineHeight / 2, y, this.graphics);
            } else if (this.mode == 3) {
                for(int entry = 0; entry < this.entryCount; ++entry) {
                    // Slots shorter than two characters are skipped, so no row or highlight is
                    // drawn for them.
                    if (this.entryTexts[entry].length() >= 2) {
                        (layout = GameSettings.propFont.createText(this.entryTexts[entry])).layout(this.owner.getWidth() - GameSettings.notationLineHeight, this.owner.getWidth() - GameSettings.notationLineHeight, 0, 16);
                        // The highlight box is filled before the text is drawn, so the text
                        // appears on top of it.
                        if (this.selectedIndex == entry) {
                            this.graphics.setColor(11910606);
                            ChessUtil.drawFilledBox(this.graphics, this.margin, y, this.contentWidth, layout.totalHeight);
                        }

                        layout.draw(this.margin, y, this.graphics);
                        y += layout.totalHeight + layout.totalHeight / 2;
                    }
                }

                (layout = GameSettings.propFont.createText(Strings.nodes + ": " + ChessUtil.formatCount(this.nodeCount) + "\n" + ChessUtil.formatCount(this.nodesPerSecond) + " " + Strings.nps)).layout(this.owner.getWidth() - GameSettings.notationLineHeight, this.owner.getWidth() - GameSettings.notationLineHeight, 0, 16);
                // Node totals follow the last entry, using the largest node count and the latest
                // nps value that parseInfoLine recorded.
                layout.draw(this.margin, y, this.graphics);
            } else {
                if (this.columnHeader != null) {
                    this.columnHeader.draw(this.margin, y, this.graphics);
                    y += this.columnHeader.totalHeight + 3;
                }

                if (this.lines.size() > 0) {
                    // draw as many rows as fit, starting at the first visible one
                    while(y <= bottom && index < this.lines.size()) {
                        layout = (TextLayout)this.lineLayouts.elementAt(index);
                        if (index == this.selectedIndex) {
                            this.graphics.setColor(11910606);
                            ChessUtil.drawFilledBox(this.graphics, this.margin, y, this.contentWidth, layout.totalHeight);
                        }

                        layout.draw(this.margin, y, this.graphics);
                        y += layout.totalHeight + 1;
                        // A row is drawn whenever its top is at or above bottom, so the last row
                        // may run past it. lastVisible ends as that row's index, which handleKey
                        // uses for scrolling down.
                        this.lastVisible = index++;
                    }
                } else {
                    (layout = GameSettings.notationFont.createText(Strings.noMovesMessage)).layout(this.owner.getWidth() - GameSettings.notationLineHeight, this.owner.getHeight() - GameSettings.notationLineHeight, 0, 16);
                    layout.draw(this.margin, y, this.graphics);
                }

                // The detail block repeats the selected row with every field from formatEntry, at
                // a fixed position below the list.
                if (this.mode == 2 && this.lines.size() > 0 && this.selectedIndex >= 0 && index <= this.lines.size()) {
                    String detail = formatEntry((MoveInfo)this.lines.elementAt(this.selectedIndex));
                    (layout = GameSettings.propFont.createText(detail)).layout(this.detailWidth, this.detailWidth, 0, 4);
                    layout.draw(this.detailX, this.detailY, this.graphics);
                }
            }

            // The labels come from whichever setter ran last, so every redraw keeps them in step
            // with the current mode.
            this.owner.setSoftKeyLabels(this.leftLabel, this.rightLabel);
            this.owner.flush();
            this.owner.flushFrame();
        }
    }

    /**
     * Builds two lines: an optional score followed by the depth pair, then the principal variation
     * if one was parsed. A centipawn score is shown in pawns with two decimals and a sign, so 123
     * becomes +1.23, -5 becomes -0.05 and 0 gets a space. A mate score is shown as # followed by
     * the raw count, for example #-3.
     */
    private static String formatInfo(SearchLimits info) {
        String text = "";
        if (info.scoreSet) {
            String prefix = text + Strings.score + ": ";
            if (info.centipawns) {
                int score;
                String sign = (score = info.score) > 0 ? "+" : (score < 0 ? "-" : " ");
                if (score < 0) {
                    score = -score;
                }

                // Hundredths below 10 get a leading zero, so 105 prints as 1.05 and not 1.5.
                int hundredths = score % 100;
                text = prefix + (sign + (score / 100) + "." + (hundredths > 9 ? hundredths + "" : "0" + hundredths) + "  ");
            } else {
                text = prefix + "#" + info.score + "  ";
            }
        }

        String depthText = text + Strings.depth + ": ";
        // -1 is passed on to formatRatio when depth or selective depth was not reported.
        int depth = -1;
        int ply = -1;
        if (info.depthSet) {
            depth = info.depth;
        }

        if (info.selDepthSet) {
            ply = info.selDepth;
        }

        String result = depthText + ChessUtil.formatRatio(depth, ply) + "\n";
        if (info.pvSet) {
            result = result + info.pv;
        }

        return result;
    }

    /**
     * Builds one line with every field of a row. Probability is printed as tenths of a percent, so
     * 537 becomes 53.7%. The game count follows, then labelled rating, performance, year, and win,
     * draw and loss counts.
     */
    private static String formatEntry(MoveInfo entry) {
        StringBuffer buffer;
        (buffer = new StringBuffer(64)).append(entry.text);
        buffer.append(" ");
        buffer.append(entry.probability / 10);
        buffer.append(".");
        buffer.append(entry.probability % 10);
        buffer.append("%  ");
        buffer.append(entry.gameCount);
        buffer.append(" " + Strings.elo + ":");
        buffer.append(entry.elo);
        buffer.append(" " + Strings.perf + ":");
        buffer.append(entry.performance);
        buffer.append(" " + Strings.year + ":");
        buffer.append(entry.year);
        buffer.append(" " + Strings.winShort + ":");
        buffer.append(entry.wins);
        buffer.append(" " + Strings.drawShort + ":");
        buffer.append(entry.draws);
        buffer.append(" " + Strings.lossShort + ":");
        buffer.append(entry.losses);
        return buffer.toString();
    }

    /**
     * Column header for mode 2: the move label padded with spaces, then the probability and number
     * labels. With padWidth 8 and a four-letter label, the loop starts at 5 and counts down to 0,
     * adding six spaces.
     */
    private String formatHeader() {
        StringBuffer buffer;
        (buffer = new StringBuffer(64)).append(Strings.move);

        int pad;
        for(pad = this.padWidth - buffer.toString().length() + 1; pad >= 0; --pad) {
            buffer.append(" ");
        }

        buffer.append(Strings.probability);
        buffer.append("  ");
        buffer.append(Strings.number);
        return buffer.toString();
    }

    /**
     * Pads the move label to nine characters, the same width setRankedLines pads each move to, so
     * the value label sits over the row labels.
     */
    private static String defaultHeader() {
        String header;
        for(header = Strings.move; header.length() < 9; header = header + " ") {
        }

        return header + Strings.value;
    }

    /**
     * Pads the move text toward the header width, then right-aligns the probability: a value below
     * 1000 gets one extra space and a value below 100 gets a second. For example, e2e4 with
     * padWidth 8 gets five spaces, and probability 537 then gets one more before 53.7%.
     */
    private String formatRow(MoveInfo entry) {
        StringBuffer buffer;
        (buffer = new StringBuffer(64)).append(entry.text);

        int pad;
        for(pad = this.padWidth - entry.text.length() + 1; pad > 0; --pad) {
            buffer.append(" ");
        }

        if (entry.probability < 1000) {
            buffer.append(" ");
        }

        if (entry.probability < 100) {
            buffer.append(" ");
        }

        buffer.append(entry.probability / 10);
        buffer.append(".");
        buffer.append(entry.probability % 10);
        buffer.append("%  ");
        buffer.append(entry.gameCount);
        return buffer.toString();
    }

    /**
     * Shows engine output in mode 3. It clears the slots and node counters, then parses each line
     * in order, so a later info line replaces an earlier one for the same multipv slot. Finally it
     * packs the filled slots and selects the first.
     */
    public final void setEntries(Vector output) {
        this.mode = 3;
        this.lines.removeAllElements();

        int i;
        for(i = 0; i < 10; ++i) {
            // Blank slots must be empty strings rather than null, because compactEntries calls
            // length() on all ten.
            this.entryTexts[i] = "";
        }

        this.nodeCount = 0L;
        this.nodesPerSecond = 0L;

        for(i = 0; i < output.size(); ++i) {
            this.parseInfoLine((String)output.elementAt(i));
        }

        this.compactEntries();
        // -1 marks an empty selection, which confirm checks before playing anything.
        this.selectedIndex = this.entryCount > 0 ? 0 : -1;
        // The play label appears only when there are entries and the game view's mode is 1, which
        // is the same condition confirm requires.
        this.leftLabel = this.entryCount > 0 && this.app.gameView.gameMode == 1 ? Strings.playMove : "";
        this.rightLabel = Strings.menu;
        this.render();
    }

    /**
     * Moves slots longer than two characters to the front in their original order, keeping
     * entryMoves paired with entryTexts, and counts them. For example, filled slots 0 and 2 end up
     * at 0 and 1 with entryCount 2. render and confirm read only below entryCount.
     */
    private void compactEntries() {
        this.entryCount = 0;

        for(int i = 0; i < 10; ++i) {
            if (this.entryTexts[i].length() > 2) {
                this.entryTexts[this.entryCount] = this.entryTexts[i];
                this.entryMoves[this.entryCount] = this.entryMoves[i];
                ++this.entryCount;
            }
        }

    }

    /**
     * Shows mode 2. It parses each string into a MoveInfo and sorts the rows. Only then does it
     * lay out one text row per entry, so lineLayouts follows the sorted order of lines and the
     * selection index fits both.
     */
    public final void setAnalysisLines(Vector entries) {
        this.mode = 2;
        this.selectedIndex = 0;
        this.firstVisible = this.lastVisible = 0;
        this.lines.removeAllElements();
        this.lineLayouts.removeAllElements();
        this.rightLabel = Strings.menu;

        int i;
        // stop at the first entry that cannot be parsed
        for(i = 0; i < entries.size(); ++i) {
            try {
                MoveInfo info;
                if ((info = MoveInfo.parseInfo((String)entries.elementAt(i))) != null) {
                    this.lines.addElement(info);
                    continue;
                }

                // Turning a null result into an exception lets the single catch end the loop both
                // for nulls and for parse errors.
                throw new Exception();
            } catch (Exception e) {
                break;
            }
        }

        // Sorting must come before the layouts are built, or the drawn text and the selected
        // MoveInfo would refer to different entries.
        sortByScore(this.lines);

        for(i = 0; i < this.lines.size(); ++i) {
            String row = this.formatRow((MoveInfo)this.lines.elementAt(i));
            TextLayout item;
            (item = GameSettings.propFont.createText(row)).layout(this.contentWidth, this.contentWidth, 0, 4);
            this.lineLayouts.addElement(item);
        }

        this.leftLabel = this.lines.size() > 0 && this.app.gameView.gameMode == 1 ? Strings.playMove : "";
        this.rightLabel = Strings.menu;
        this.selectedIndex = this.lines.size() > 0 ? 0 : -1;
        String header = this.formatHeader();
        this.columnHeader = GameSettings.propFont.createText(header);
        this.columnHeader.layout(this.contentWidth, this.contentWidth, 0, 4);
        this.render();
    }

    /**
     * Shows mode 1. It converts each coordinate move against the current game, skips those that
     * come back null, and pads the move text to nine characters before the label, keeping input
     * order. Each kept MoveInfo and its layout are added together, so the two vectors stay
     * index-aligned.
     */
    public final void setRankedLines(Vector entries) {
        this.mode = 1;
        this.lastVisible = this.firstVisible = 0;
        this.lineLayouts.removeAllElements();
        this.lines.removeAllElements();
        this.rightLabel = Strings.menu;

        int i;
        for(i = 0; i < entries.size(); ++i) {
            MoveInfo info;
            if ((info = MoveInfo.fromCoordinates((String)entries.elementAt(i), ShredderMobile.getGame())) != null) {
                String row;
                for(row = info.text; row.length() < 9; row = row + " ") {
                }

                row = row + info.label;
                TextLayout item;
                (item = GameSettings.propFont.createText(row)).layout(this.contentWidth, this.contentWidth, 0, 4);
                this.lineLayouts.addElement(item);
                this.lines.addElement(info);
            }
        }

        this.selectedIndex = this.lines.size() > 0 ? 0 : -1;
        this.leftLabel = this.lines.size() > 0 && this.app.gameView.gameMode == 1 ? Strings.playMove : "";
        String header = defaultHeader();
        this.columnHeader = GameSettings.propFont.createText(header);
        this.columnHeader.layout(this.contentWidth, this.contentWidth, 0, 4);
        this.render();
    }

    /**
     * Shows a text page in mode 4. variant picks the soft key labels: 3 gives cancel and ok, 12
     * gives later and now, 1 gives ok only, 2 gives cancel only, and any other value gives none.
     * confirm and goBack also use it to choose which command to send.
     */
    public final void setTitle(String title, String text, int variant) {
        this.title = title;
        this.mode = 4;
        this.bodyText = text;
        this.variant = variant;
        if (variant == 3) {
            this.rightLabel = Strings.ok;
            this.leftLabel = Strings.cancel;
        } else if (variant == 12) {
            this.leftLabel = Strings.later;
            this.rightLabel = Strings.now;
        } else if (variant == 1) {
            this.leftLabel = "";
            this.rightLabel = Strings.ok;
        } else if (variant == 2) {
            this.leftLabel = "";
            this.rightLabel = Strings.cancel;
        } else {
            this.rightLabel = "";
            this.leftLabel = "";
        }

        this.render();
    }

    /**
     * Starts help at page 0, with next and menu as the labels. Setting helpIndex to 0 makes goBack
     * page forward and confirm leave help.
     */
    public final void showHelpTitle(String title) {
        this.title = title;
        this.mode = 4;
        this.bodyText = Strings.helpTexts[0];
        this.rightLabel = Strings.next;
        this.leftLabel = Strings.menu;
        this.helpIndex = 0;
        this.variant = 1;
        this.render();
    }

    /**
     * Advances one help page. Past the last page it resets helpIndex to -1 and shows the menu
     * instead of drawing.
     */
    private void nextHelpPageRender() {
        ++this.helpIndex;
        if (this.helpIndex >= Strings.helpTexts.length) {
            this.helpIndex = -1;
            ShredderMobile.instance.showMenu();
        } else {
            this.bodyText = Strings.helpTexts[this.helpIndex];
            this.render();
        }
    }

    // selection sort, highest score first
    private static void sortByScore(Vector entries) {
        // Orders rows by gameCount, largest first. Every element first moves to a scratch vector,
        // then each pass appends the largest remaining one back. Only a strictly larger count
        // replaces the current pick, so rows with equal counts keep their input order.
        Vector pending = new Vector();

        while(entries.size() > 0) {
            pending.addElement(entries.elementAt(0));
            entries.removeElementAt(0);
        }

        while(pending.size() > 0) {
            MoveInfo best;
            int bestScore = (best = (MoveInfo)pending.elementAt(0)).gameCount;

            for(int i = 1; i < pending.size(); ++i) {
                MoveInfo candidate;
                if ((candidate = (MoveInfo)pending.elementAt(i)).gameCount > bestScore) {
                    best = candidate;
                    bestScore = candidate.gameCount;
                }
            }

            entries.addElement(best);
            pending.removeElement(best);
        }

    }

    /**
     * In help, it leaves to the menu. On a text page, variant 3 either answers a waiting dialog
     * with result 2 or sends command 2, variant 12 sends command 8, and other variants do nothing.
     * In the list modes it plays the selected move, and switches to the game view, only when the
     * game view's mode is 1.
     */
    private void confirm() {
        if (this.helpIndex >= 0) {
            this.helpIndex = -1;
            ShredderMobile.instance.showMenu();
        } else if (this.mode == 4) {
            if (this.variant == 3) {
                if (this.awaitingAnswer) {
                    this.dialogResult = 2;
                    this.awaitingAnswer = false;
                } else {
                    this.app.handleCommand(2);
                }
            } else if (this.variant == 12) {
                this.app.handleCommand(8);
            }
        } else {
            if (this.mode == 3 && this.app.gameView.gameMode == 1) {
                // The selection must lie within the packed entries and its slot must hold a
                // recorded first move, or nothing is played.
                if (this.selectedIndex >= 0 && this.selectedIndex <= this.entryCount - 1 && this.entryMoves[this.selectedIndex].length() > 0) {
                    ShredderMobile.instance.gameView.onMoveCommand(new Binding(this, this.entryMoves[this.selectedIndex], null));
                    this.app.showGameView();
                }

                return;
            }

            // In modes 1 and 2 the selected MoveInfo supplies the from and to squares and the
            // promotion; a selection of -1 means the list is empty.
            if (this.selectedIndex >= 0 && this.app.gameView.gameMode == 1) {
                MoveInfo selected = (MoveInfo)this.lines.elementAt(this.selectedIndex);
                ShredderMobile.instance.gameView.moveByCoordinates(selected.fromSquare, selected.toSquare, selected.promotion);
                this.app.showGameView();
            }
        }

    }

    /**
     * In help, it turns the page. On a variant 3 page it answers a waiting dialog with result 1 or
     * else sends command 1. On other text pages it first clears a waiting dialog; otherwise
     * variant 12 sends 4, variant 1 sends 1, variant 2 sends 2 and the rest show the menu. Outside
     * mode 4 it shows the menu.
     */
    private void goBack() {
        if (this.helpIndex >= 0) {
            this.nextHelpPageRender();
        } else if (this.mode == 4) {
            if (this.variant == 3) {
                if (this.awaitingAnswer) {
                    this.dialogResult = 1;
                    this.awaitingAnswer = false;
                    return;
                }

                this.app.handleCommand(1);
                return;
            }

            if (this.awaitingAnswer) {
                this.awaitingAnswer = false;
            } else if (this.variant == 12) {
                this.app.handleCommand(4);
            } else {
                if (this.variant == 1) {
                    this.app.handleCommand(1);
                    return;
                }

                if (this.variant == 2) {
                    this.app.handleCommand(2);
                    return;
                }

                this.app.showMenu();
            }
        } else {
            this.app.showMenu();
        }

    }

    /**
     * Codes 21 and 22 go to confirm and goBack, and 42 and 35 are ignored. Other codes are mapped
     * to game actions: 1 moves the selection toward index 0, 6 moves it toward the end, and every
     * other action does nothing.
     */
    public final void handleKey(int keyCode) {
        if (keyCode == 21) {
            this.confirm();
        } else if (keyCode == 22) {
            this.goBack();
        } else {
            if (keyCode == 42) {
                return;
            }

            if (keyCode == 35) {
                return;
            }

            switch(this.owner.getGameAction(keyCode)) {
                case 1:
                    // Mode 3 lists are short enough to be drawn whole, so only the selection moves
                    // and no scrolling happens.
                    if (this.mode == 3) {
                        if (this.entryCount > 0 && this.selectedIndex > 0) {
                            --this.selectedIndex;
                            this.render();
                        }
                        break;
                    } else if (this.lines.size() > 0 && this.selectedIndex > 0) {
                        --this.selectedIndex;
                        if (this.selectedIndex < this.firstVisible) {
                            --this.firstVisible;
                        }

                        this.render();
                    }
                    break;
                case 2:
                    return;
                case 5:
                    return;
                case 6:
                    if (this.mode == 3) {
                        if (this.entryCount > 0 && this.selectedIndex < this.entryCount - 1) {
                            ++this.selectedIndex;
                            this.render();
                        }
                    } else if (this.lines.size() > 0 && this.selectedIndex < this.lines.size() - 1) {
                        ++this.selectedIndex;
                        // Scrolling down relies on lastVisible from the previous render; one row
                        // per step is enough because the selection moves by one.
                        if (this.selectedIndex > this.lastVisible) {
                            ++this.firstVisible;
                        }

                        this.render();
                    }
                    break;
                case 8:
                    return;
                default:
                    switch(keyCode) {
                        case 48:
                            return;
                        case 49:
                            return;
                        case 51:
                            return;
                        case 55:
                            return;
                        case 57:
                            return;
                        default:
                            return;
                    }
            }

        }
    }

    // parses one line of engine output into the entry tables
    private void parseInfoLine(String line) {
        String trimmed;
        if ((trimmed = line.trim()).startsWith("bestmove")) {
            String rest;
            String moves;
            int ponderIndex;
            if ((ponderIndex = (moves = (rest = trimmed.substring("bestmove".length())).trim()).indexOf("ponder")) < 0) {
                return;
            }

            moves.substring(0, ponderIndex).trim();
            moves.substring(ponderIndex + 6).trim();
        } else if (trimmed.startsWith("info")) {
            // Anything from the word string onward is cut off before splitting into tokens, so
            // free text is never read as keywords.
            String body = trimmed.substring("info".length()).trim();
            SearchLimits info = new SearchLimits(this);
            int stringIndex;
            if ((stringIndex = body.indexOf("string")) >= 0) {
                body.substring(stringIndex + 6).trim();
                body = body.substring(0, stringIndex).trim();
            }

            String[] tokens = ChessUtil.split(body, " ");
            // slot defaults to 1 when no multipv token appears, so single-line output lands in
            // slot 0 after the decrement below.
            int slot = 1;
            String firstMove = null;

            for(int t = 0; t < tokens.length; ++t) {
                long value;
                // Each keyword that takes a value consumes the next token by advancing t, so that
                // value is never tested as a keyword.
                if (tokens[t].equals("depth")) {
                    info.setDepth(Integer.parseInt(tokens[t + 1]));
                    ++t;
                } else if (tokens[t].equals("seldepth")) {
                    info.setSelDepth(Integer.parseInt(tokens[t + 1]));
                    ++t;
                } else if (tokens[t].equals("time")) {
                    Long.parseLong(tokens[t + 1]);
                    ++t;
                } else if (tokens[t].equals("nodes")) {
                    // nodeCount keeps the largest count seen, so the displayed total never drops
                    // from one line to the next.
                    if ((value = Long.parseLong(tokens[t + 1])) > this.nodeCount) {
                        this.nodeCount = value;
                    }

                    info.setNodes(value);
                    ++t;
                } else if (tokens[t].equals("currmove")) {
                    ++t;
                } else if (tokens[t].equals("currmovenumber")) {
                    ++t;
                } else if (tokens[t].equals("hashfull")) {
                    ++t;
                } else if (tokens[t].equals("nps")) {
                    value = Long.parseLong(tokens[t + 1]);
                    info.setNps(value);
                    this.nodesPerSecond = value;
                    ++t;
                } else if (tokens[t].equals("tbhits")) {
                    ++t;
                } else if (tokens[t].equals("cpuload")) {
                    ++t;
                } else if (tokens[t].equals("multipv")) {
                    slot = Integer.parseInt(tokens[t + 1]);
                    ++t;
                } else if (tokens[t].equals("score")) {
                    // Multiplying by -1 when black is to move makes the sign depend on white
                    // rather than on the side to move. For example, cp 50 with black to move is
                    // stored as -50.
                    boolean whiteToMove = ShredderMobile.getGame().whiteToMove;
                    if (tokens[t + 1].equals("cp")) {
                        info.setScore(Integer.parseInt(tokens[t + 2]) * (whiteToMove ? 1 : -1));
                        info.centipawns = true;
                        t += 2;
                    } else if (tokens[t + 1].equals("mate")) {
                        info.setScore(Integer.parseInt(tokens[t + 2]) * (whiteToMove ? 1 : -1));
                        info.centipawns = false;
                        t += 2;
                    }
                } else if (!tokens[t].equals("lowerbound") && !tokens[t].equals("upperbound")) {
                    if (tokens[t].equals("pv")) {
                        Vector moves = new Vector();
                        // Collects consecutive coordinate moves after pv, stopping at the first
                        // token that is not one.
                        while(t + 1 < tokens.length && ChessUtil.isCoordinateMove(tokens[t + 1])) {
                            moves.addElement(tokens[t + 1]);
                            ++t;
                        }

                        firstMove = (String)moves.elementAt(0);

                        // Only the first five moves are formatted, keeping each entry short;
                        // firstMove was taken before this trimming.
                        while(moves.size() > 5) {
                            moves.removeElementAt(moves.size() - 1);
                        }

                        // Formatting works on a separate Position filled from the current game, so
                        // formatPv never receives the live game object.
                        Position position;
                        (position = new Position()).copyStateFrom(ShredderMobile.getGame());
                        info.setPv(ChessBoardCanvas.formatPv(moves, position));
                    } else if (tokens[t].equals("refutation")) {
                        while(t + 1 < tokens.length && ChessUtil.isCoordinateMove(tokens[t + 1])) {
                            ++t;
                        }
                    } else if (tokens[t].equals("currline")) {
                        // an optional numeric token may precede the moves
                        int numeric = 1;
                        if (t + 1 < tokens.length) {
                            for(int c = 0; c < tokens[t + 1].length(); ++c) {
                                if (!Character.isDigit(tokens[t + 1].charAt(c))) {
                                    numeric = 0;
                                }
                            }
                        }

                        if (numeric != 0) {
                            ++t;
                        }

                        while(t + 1 < tokens.length && ChessUtil.isCoordinateMove(tokens[t + 1])) {
                            ++t;
                        }
                    }
                }
            }

            // Only lines carrying a pv fill a slot. multipv n goes to index n - 1, and a later
            // line with the same n replaces the earlier text.
            if (info.pvSet) {
                --slot;
                this.entryTexts[slot] = formatInfo(info);
                this.entryMoves[slot] = firstMove;
            }
        }

    }
}
