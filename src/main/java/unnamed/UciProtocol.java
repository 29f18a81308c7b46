/*
 * Reads UCI command lines from the input queue, turns them into Engine calls and writes replies to
 * the public output queue that Engine also writes to. loop runs until quit or a null line, then
 * ends output with a sentinel. While a search runs, Engine.shouldStopSearch calls hasInput and
 * handleWhileSearching, which accept only isready, ponderhit, quit and stop. The engine field must
 * be set before go or position arrives, since both use it.
 */
package unnamed;

/**
 * UCI (Universal Chess Interface) text protocol driver.
 */
public final class UciProtocol {
    private MessageQueue input;
    public MessageQueue output;
    /**
     * Assigned from outside. go reads engine.board.sideToMove to pick the clock and increment of
     * the side to move.
     */
    public Engine engine;

    /**
     * Construct a UCI driver bound to the provided queue pair.
     *
     * @param inputQueue queue of incoming UCI commands
     * @param outputQueue queue for outgoing UCI messages
     */
    public UciProtocol(MessageQueue inputQueue, MessageQueue outputQueue) {
        this.input = inputQueue;
        this.output = outputQueue;
    }

    /**
     * Main UCI loop: parse commands and dispatch them to the controller.
     * Returns when the UCI engine is told to quit.
     */
    public final void loop() {
        String line;
        
        // A null from take ends the loop just as quit does, and both reach putSentinel.
        while ((line = this.input.take()) != null) {
            Tokenizer st = new Tokenizer(line);
            String command = st.nextToken();
            if (command == null) {
                continue;
            }
            else if (command.equals("debug")) {
            	continue;
            }
            // go command
            else if (command.equals("go")) {
                boolean ponder = false;
                boolean infinite = false;
                int depthLimit = 0;
                // movestogo
                int movesToGo = 0;
                // wtime/btime/movetime
                long timeMs = 0L;
                // increments
                long incMs = 0L;
                long nodeLimit = 0L;
                // Any clock, increment or movestogo token sets this flag, which switches Engine to
                // its managed time bounds.
                boolean haveTimeControl = false;
           
                // go params.
                String token;
                while ((token = st.nextToken()) != null) {
                	// Each token that takes a value consumes the next token. The other side's time
                	// and increment are not stored but still mark the clock as given.
                	if (token.equals("binc")) {
                		String incString = st.nextToken();
                		// black to move
                		if (this.engine.board.sideToMove == 1) {
                			incMs = Long.parseLong(incString, 10);
                		}
                		haveTimeControl = true;
                	}
                	else if (token.equals("btime")) {
                		String timeString = st.nextToken();
                		if (this.engine.board.sideToMove == 1) {
                			timeMs = Long.parseLong(timeString, 10);
                		}
                		haveTimeControl = true;
                	}
                	else if (token.equals("depth")) {
                		String limitDepth = st.nextToken();
                		depthLimit = Integer.parseInt(limitDepth, 10);
                	}
                	else if (token.equals("infinite")) {
                		infinite = true;
                	}
                	else if (token.equals("mate")) {
                		String mateIn = st.nextToken();
                		// Convert mate-in moves to plies for the depth limit.
                		int plies = Integer.parseInt(mateIn, 10) * 2 - 1;
                		depthLimit = plies;
                	}
                	else if (token.equals("movestogo")) {
                		String toGo = st.nextToken();
                        movesToGo = Integer.parseInt(toGo, 10);
                        haveTimeControl = true;
                	}
                	else if (token.equals("movetime")) {
                		String moveTime = st.nextToken();
                		// Fixed-time-per-move mode: a 1-move window with no increment.
                		movesToGo = 1;
                		timeMs = Long.parseLong(moveTime, 10);
                		incMs = 0L;
                	}
                	else if (token.equals("nodes")) {
                		String nodeString = st.nextToken();
                		nodeLimit = Long.parseLong(nodeString, 10);
                	}
                	else if (token.equals("ponder")) {
                		ponder = true;
                	}
                	else if (token.equals("winc")) {
                		String incString = st.nextToken();
                		// white to move
                		if (this.engine.board.sideToMove == 0) {
                			incMs = Long.parseLong(incString, 10);
                		}
                		haveTimeControl = true;
                	}
                	else if (token.equals("wtime")) {
                		String timeString = st.nextToken();
                		if (this.engine.board.sideToMove == 0) {
                			timeMs = Long.parseLong(timeString, 10);
                		}
                		haveTimeControl = true;
                	}
                }
                // For example, go wtime 60000 btime 50000 winc 1000 binc 1000 with white to move
                // passes 0, 60000, 1000, 0, 0, false, true.
                this.engine.setGoLimits(movesToGo, timeMs, incMs,
                		depthLimit, nodeLimit, infinite, haveTimeControl);
                this.engine.startSearch(ponder);
            }
            // isready
            else if (command.equals("isready")) {
                output.put("readyok");
            }
            // ponderhit.
            else if (command.equals("ponderhit")) {
                this.engine.ponderHit();
            }
            // position command
            else if (command.equals("position")) {
                // pos and params.
                int startIndex;
                if ((startIndex = line.indexOf("fen")) >= 0) {
                    int endIndex;
                    if ((endIndex = line.indexOf("moves", startIndex)) >= 0) {
                    	// The FEN starts four characters past fen and ends just before moves, so
                    	// the separating spaces are dropped.
                    	startIndex += "fen".length() + 1;
                    	endIndex--;
                        this.engine.setPosition(line.substring(startIndex, endIndex));
                    }
                    else {
                    	startIndex += "fen".length() + 1;
                        this.engine.setPosition(line.substring(startIndex));
                    }
                }
                else {
                	// With no fen keyword the start position is used.
                	this.engine.setStartPosition();
                }
                // moves.
                if ((startIndex = line.indexOf("moves")) >= 0) {
                	// The moves start six characters past the keyword and are applied to whichever
                	// position was just set.
                	startIndex += "moves".length() + 1;
                	this.engine.applyMoves(line.substring(startIndex));
                }
            }
            // quit
            else if (command.equals("quit")) {
                break;
            }
            // setoption: name and value are parsed but not applied.
            else if (command.equals("setoption")) {
                // name
                int nameIndex = line.indexOf("name");
                int endIndex = line.indexOf("value", nameIndex);
                nameIndex += 5;
                endIndex--;
                line.substring(nameIndex, endIndex).trim();
                // value
                int valueIndex = line.indexOf("value", nameIndex);
                valueIndex += 6;
                line.substring(valueIndex).trim();
            }
            // stop
            else if (command.equals("stop")) {
                this.engine.stop();
            }
            // uci
            else if (command.equals("uci")) {
                // Sends the name, the single Ponder option and uciok, in that order.
                output.put("id name " + Engine.engineName());
                output.put("option name Ponder type check default false");
                output.put("uciok");
            }
            // ucinewgame
            else if (command.equals("ucinewgame")) {
                // ucinewgame only ages the search table and leaves the current position as it is.
                this.engine.newGame();
            }
            // Tolerant: unknown commands are ignored by UCI.
        }
        this.output.putSentinel();
    }

    /**
     * Handle a limited set of UCI commands while a search is active.
     */
    public final void handleWhileSearching() {
    	String line;
        if ((line = this.input.take()) == null) {
        	// An exhausted input queue is treated as stop, so the running search winds down.
        	this.engine.stop();
        	return;
        }

        // Create stream tokenizer.
        Tokenizer st = new Tokenizer(line);
        // Command.
        String command = st.nextToken();
        if (command == null) {
            return;
        }
        // isready
        else if (command.equals("isready")) {
            output.put("readyok");
        }
        // ponderhit
        else if (command.equals("ponderhit")) {
            this.engine.ponderHit();
        }
        // quit
        else if (command.equals("quit")) {
            // quit here only stops the search. Since the line is consumed, the main loop keeps
            // running until another quit or a null line.
            this.engine.stop();
        }
        // stop
        else if (command.equals("stop")) {
            this.engine.stop();
        }
    }

    /**
     * Check whether new UCI input is waiting without consuming it.
     *
     * @return true if the input queue has pending commands
     */
    public final boolean hasInput() {
        return this.input.hasItems();
    }
}
