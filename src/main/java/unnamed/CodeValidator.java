/*
 * Runs a keypad entry screen that collects either an e-mail address or a dash-grouped 20-digit
 * code, depending on the mode passed to open. Each key press goes through handleKey, which edits
 * inputText (multi-tap letters for e-mail, plain digits for codes). refreshInput then lets
 * updateStatus normalise and validate the text and lets paint redraw it. The status string from
 * validation is only displayed; submit runs the matching check again and hands the text, or null
 * when it fails, to the app. open must run before any painting, because paint dereferences the
 * labels that open builds.
 */
package unnamed;

import com.selnera.shreddermobile.ShredderMobile;

public final class CodeValidator extends ViewBase {

  /**
   * Passed to the owner as the second value on every paint; validation sets it to ok, cancel or
   * quit.
   */
  private String statusMessage = Strings.ok;
  private String headerText = Strings.delete;
  /**
   * Fill colour for the whole view, given as 0xRRGGBB to graphics.setColor.
   */
  public int backgroundColor = 0xFFFFFF;
  public TextLayout titleLabel;
  public TextLayout valueLabel;

  /**
   * Holds one of the MODE_ constants and selects the formatting, validation and submit target used
   * everywhere below.
   */
  public int mode = CodeValidator.MODE_EMAIL;

  /**
   * Set only by open, and true only in the MODE_PORADNIK case tested there; while true, an invalid
   * code shows quit and submit exits the app instead of reporting null.
   */
  public boolean skipAllowed = false;

  public CodeValidator(StatusBar bar) {
    super(bar);
  }

  public final void open(String title, String description, int mode) {
    // Clears text left over from an earlier use of the same view instance.
    inputText = "";
    headerText = Strings.delete;
    titleLabel = GameSettings.menuHeaderFont.createText((title != null ? title : ""));
    titleLabel.layout(owner.getWidth() - 10,
        owner.getWidth() - 10, 0, 1);
    valueLabel = GameSettings.notationFont.createText((description != null ? description : ""));
    valueLabel.layout(owner.getWidth() - GameSettings.notationLineHeight,
        owner.getWidth() - GameSettings.notationLineHeight, 0, 4);
    this.mode = mode;
    // Only e-mail entry uses the multi-tap letter table; both code modes take digits straight from
    // the keys.
    numericMode =  mode != CodeValidator.MODE_EMAIL;
    // Skip is offered only when both GameSettings conditions hold; every other case clears it, so
    // a value from a previous open cannot carry over.
    if (mode == CodeValidator.MODE_PORADNIK && !GameSettings.getCodeValidFlag() && GameSettings.getPerOverRemaining() < 0) {
      skipAllowed = true;
    } else {
      skipAllowed = false;
    }

    // E-mail mode pre-fills the stored address and validates it at once so the status matches it;
    // code modes start empty and simply show the failure status.
    if (mode == CodeValidator.MODE_EMAIL) {
      inputText = GameSettings.getEmail();
      refreshInput();
    } else {
      statusMessage = skipAllowed ? Strings.quit : Strings.cancel;
    }
    paint();
  }

  public final void setActive(boolean active) {
    paint();
  }

  /**
   * Redraws the whole view under ShredderMobile.lock: the title is centred, then the description,
   * then the entered text, each placed below the previous one by its height plus notationLineHeight.
   * Nothing is drawn when this view is not the owner's active screen.
   */
  private void paint() {
    synchronized (ShredderMobile.lock) {

      if (!owner.isActiveScreen(this)) {
        return;
      }

      graphics.setColor(backgroundColor);
      ChessUtil.drawFilledBox(graphics, 0, 0, owner.getWidth(), owner.getHeight());

      int currY = 2;
      titleLabel.draw(owner.getWidth() / 2, currY, graphics);
      currY += titleLabel.totalHeight + GameSettings.notationLineHeight;

      valueLabel.draw(GameSettings.notationLineHeight / 2, currY, graphics);
      currY += valueLabel.totalHeight + GameSettings.notationLineHeight;

      String codeEntered = "";
      if (mode == CodeValidator.MODE_SATORI || mode == CodeValidator.MODE_PORADNIK) {
        // codes are shown as two groups per line
        String[] cutPieces = ChessUtil.split(inputText, "-");
        for (int i = 0; i < cutPieces.length; i++) {
          codeEntered += cutPieces[i];
          if (i != cutPieces.length - 1) {
            if (i % 2 == 0) {
              codeEntered += "-";
            } else {
              codeEntered += "-\n";
            }
          }
        }
      } else {
        // wrap free text every 22 characters
        String codeEnteredIncome = inputText;
        // A 50-character address becomes 22 characters, a newline, 22 characters, a newline, then
        // the last 6; text of exactly 22 characters ends with a trailing newline.
        while (codeEnteredIncome.length() >= 22) {
          codeEntered += codeEnteredIncome.substring(0, 22);
          codeEnteredIncome = codeEnteredIncome.substring(22);
          codeEntered += "\n";
        }
        codeEntered += codeEnteredIncome;
      }

      // Rebuilt on every paint because inputText changes between calls.
      TextLayout label = GameSettings.notationFont.createText(codeEntered);
      label.layout(owner.getWidth() - GameSettings.notationLineHeight,
          owner.getWidth() - GameSettings.notationLineHeight, 0, 4);
      label.draw(GameSettings.notationLineHeight / 2, currY, graphics);
      // Header and status are handed to the owner rather than drawn into the graphics here.
      owner.setSoftKeyLabels(headerText, statusMessage);
      owner.flush();
      owner.flushFrame();
    }
  }

  /**
   * Checksum test for MODE_SATORI codes; both callers pass inputText, which is what the length
   * test reads. Dropping the dashes at indexes 5, 11 and 17 leaves 20 digits. Five 3-digit groups
   * taken from the first 15 digits are XORed into 35, 381 is added, and the result mod 1000 must
   * equal the last three digits.
   */
  private boolean checkCode(String code) {
    if (inputText.length() != 23) {
      return false;
    }

    String oldNumber = code.substring(0, 5);
    oldNumber += code.substring(6, 11);
    oldNumber += code.substring(12, 17);
    oldNumber += code.substring(18, 23);

    int n1 = Integer.parseInt(oldNumber.substring(0, 3));
    int n2 = Integer.parseInt(oldNumber.substring(3, 6));
    int n3 = Integer.parseInt(oldNumber.substring(6, 9));
    int n4 = Integer.parseInt(oldNumber.substring(9, 12));
    int n5 = Integer.parseInt(oldNumber.substring(12, 15));
    int n6 = Integer.parseInt(oldNumber.substring(15, 17));
    int check = Integer.parseInt(oldNumber.substring(17, 20));

    // Every operand is below 1024, so the XOR stays below 1024; after adding 381 and taking mod
    // 1000 the value lies in 0..999, the same range as the three-digit check.
    int sum = 35;
    sum = sum ^ n1;
    sum = sum ^ n2;
    sum = sum ^ n3;
    sum = sum ^ n4;
    sum = sum ^ n5;

    sum += 381;
    sum = sum % 1000;

    if (sum == check) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Validates again instead of relying on statusMessage; a failed check passes null to the
   * matching app call.
   */
  private void submit() {
    if (mode == CodeValidator.MODE_SATORI) {
      app.redeemCoins(checkCode(inputText) ? inputText : null);
    } else if (mode == CodeValidator.MODE_EMAIL) {
      app.sendImportedGame(isValidEmail(inputText) ? inputText : null);
    } else if (mode == CodeValidator.MODE_PORADNIK) {
      boolean valid = isValidKey(inputText);

      // With skip allowed, an invalid key exits the app instead of reporting null.
      if (!valid && skipAllowed) {
        app.exitApp();
      } else {
        app.onCoinsReceived(valid ? inputText : null);
      }
    }
  }

  private static boolean isValidEmail(String email) {
    if (email == null) {
      return false;
    }
    if (email.length() < 3) {
      return false;
    }
    int at = email.indexOf("@");
    if (at <= 0) {
      return false;
    }
    String[] split = ChessUtil.split(email, "@");
    if (split.length != 2) {
      return false;
    }
    int dot = split[1].indexOf(".");
    if (dot <= 0) {
      return false;
    }
    if (split[1].endsWith(".")) {
      return false;
    }

    return true;
  }

  /**
   * Normalises inputText for the current mode and sets statusMessage. In both code modes a dash is
   * appended as soon as the length reaches 5, 11 or 17, so typing the fifth digit of "12345"
   * yields "12345-". The text is capped at 23 characters, the size of four 5-digit groups plus
   * three dashes.
   */
  private  void updateStatus() {
    switch (mode) {
      case CodeValidator.MODE_SATORI:
        if (inputText.length() == 5 || inputText.length() == 11 || inputText.length() == 17) {
          inputText += "-";
        }
        if (inputText.length() > 23) {
          inputText = inputText.substring(0, 23);
        }
        if (checkCode(inputText)) {
          statusMessage = Strings.ok;
        } else {
          statusMessage = Strings.cancel;
        }
        break;
      case CodeValidator.MODE_EMAIL:
        // E-mail input is capped at 60 characters; a letter cut off here starts no repeat run.
        if (inputText.length() > 60) {
          inputText = inputText.substring(0, 60);
          lastKey = -1;
        }
        if (isValidEmail(inputText)) {
          statusMessage = Strings.ok;

        } else {
          statusMessage = Strings.cancel;
        }
        break;
      case CodeValidator.MODE_PORADNIK:
        if (inputText.length() == 5 || inputText.length() == 11 || inputText.length() == 17) {
          inputText += "-";
        }
        if (inputText.length() > 23) {
          inputText = inputText.substring(0, 23);
        }
        if (isValidKey(inputText)) {
          statusMessage = Strings.ok;
        } else {
          // When skip is allowed the failure status reads quit, which matches what submit will do.
          statusMessage = skipAllowed ? Strings.quit : Strings.cancel;
        }
        break;
    }
  }

  /**
   * In code modes a trailing dash is removed together with the digit before it, so "12345-"
   * becomes "1234". From "12345-6" only the 6 is removed, and refreshInput then re-appends the
   * dash, giving "12345-".
   */
  private void backspace() {
    if (inputText.length() > 0) {
      if ((mode == CodeValidator.MODE_PORADNIK || mode == CodeValidator.MODE_SATORI) &&
          inputText.endsWith("-")) {
        inputText = inputText.substring(0, inputText.length() - 1);
      }
      if (inputText.length() > 0) {
        inputText = inputText.substring(0, inputText.length() - 1);
      }
      refreshInput();
    }
  }

  /**
   * Every edit goes through here so the auto-dash, length caps and status are applied before the
   * text is drawn.
   */
  private void refreshInput() {
    updateStatus();
    paint();
  }

  /**
   * Code and time of the previous key press, used to detect multi-tap repeats; -1 means no key has
   * been pressed yet.
   */
  public int lastKey = -1;
  public long lastKeyTime = 0;

  public String inputText = "";
  /**
   * Counts taps in the current repeat run; it is reduced modulo the row length before indexing
   * keyMap.
   */
  public int repeatCount = 0;

  public boolean numericMode;
  /**
   * Row i lists the characters that key i cycles through in e-mail mode, ending with the digit
   * itself.
   */
  public char[][] keyMap = {
      {'.', '-', '_', '@', '0'},
      {'1'},
      {'a', 'b', 'c', 'ä', '2'},
      {'d', 'e', 'f', '3'},
      {'g', 'h', 'i', '4'},
      {'j', 'k', 'l', '5'},
      {'m', 'n', 'o', 'ö', '6'},
      {'p', 'q', 'r', 's', '7'},
      {'t', 'u', 'v', 'ü', '8'},
      {'w', 'x', 'y', 'z', '9'}
  };

  /**
   * Handles one key press. Codes 48 to 57 edit the text, 21 deletes and 22 submits, while '*', '#'
   * and game actions are ignored. lastKey and lastKeyTime are updated before any of these
   * branches, so even an ignored key ends a repeat run.
   */
  public final void handleKey(int keyCode) {
    long currentTime = System.currentTimeMillis();
    // same key pressed again within 1.5 s cycles through the key's characters
    boolean repeat = keyCode == lastKey && (currentTime - lastKeyTime) < 1500;
    lastKey = keyCode;
    lastKeyTime = currentTime;
    if (repeat) {
      repeatCount++;
    } else {
      repeatCount = 0;
    }
    switch (keyCode) {
      case 42: // '*'
        return;
      case 35: // '#'
        return;
    }
    if (keyCode == 21) {
      backspace();
      return;
    }
    if (keyCode == 22) {
      submit();
      return;
    }
    switch (keyCode) {
      case 48:
        // In numeric mode a repeat still increments the count, but every press appends its digit.
        if (numericMode) {
          inputText += '0';
        } else {
          // A repeat replaces the last character instead of adding one; the modulo keeps
          // repeatCount inside the row, so a run wraps around.
          repeatCount = repeatCount % keyMap[0].length;
          if (repeat && inputText.length() > 0) {
            inputText = inputText.substring(0, inputText.length() - 1);
          }
          inputText += keyMap[0][repeatCount];
        }
        refreshInput();
        return;
      case 49:
        if (numericMode) {
          inputText += '1';
        } else {
          // Key 1 has a single entry, so repeated taps keep replacing '1' with '1'.
          repeatCount = repeatCount % keyMap[1].length;
          if (repeat && inputText.length() > 0) {
            inputText = inputText.substring(0, inputText.length() - 1);
          }
          inputText += keyMap[1][repeatCount];
        }
        refreshInput();
        return;
      case 50:
        if (numericMode) {
          inputText += '2';
        } else {
          // Example: three quick taps type 'a', then replace it with 'b', then with 'c'; the
          // fourth and fifth taps give 'ä' and '2', and the sixth wraps back to 'a'.
          repeatCount = repeatCount % keyMap[2].length;
          if (repeat && inputText.length() > 0) {
            inputText = inputText.substring(0, inputText.length() - 1);
          }
          inputText += keyMap[2][repeatCount];
        }
        refreshInput();
        return;
      case 51:
        if (numericMode) {
          inputText += '3';
        } else {
          repeatCount = repeatCount % keyMap[3].length;
          if (repeat && inputText.length() > 0) {
            inputText = inputText.substring(0, inputText.length() - 1);
          }
          inputText += keyMap[3][repeatCount];
        }
        refreshInput();
        return;
      case 52:
        if (numericMode) {
          inputText += '4';
        } else {
          repeatCount = repeatCount % keyMap[4].length;
          if (repeat && inputText.length() > 0) {
            inputText = inputText.substring(0, inputText.length() - 1);
          }
          inputText += keyMap[4][repeatCount];
        }
        refreshInput();
        return;
      case 53:
        if (numericMode) {
          inputText += '5';
        } else {
          repeatCount = repeatCount % keyMap[5].length;
          if (repeat && inputText.length() > 0) {
            inputText = inputText.substring(0, inputText.length() - 1);
          }
          inputText += keyMap[5][repeatCount];
        }
        refreshInput();
        return;
      case 54:
        if (numericMode) {
          inputText += '6';
        } else {
          repeatCount = repeatCount % keyMap[6].length;
          if (repeat && inputText.length() > 0) {
            inputText = inputText.substring(0, inputText.length() - 1);
          }
          inputText += keyMap[6][repeatCount];
        }
        refreshInput();
        return;
      case 55:
        if (numericMode) {
          inputText += '7';
        } else {
          repeatCount = repeatCount % keyMap[7].length;
          if (repeat && inputText.length() > 0) {
            inputText = inputText.substring(0, inputText.length() - 1);
          }
          inputText += keyMap[7][repeatCount];
        }
        refreshInput();
        return;
      case 56:
        if (numericMode) {
          inputText += '8';
        } else {
          repeatCount = repeatCount % keyMap[8].length;
          if (repeat && inputText.length() > 0) {
            inputText = inputText.substring(0, inputText.length() - 1);
          }
          inputText += keyMap[8][repeatCount];
        }
        refreshInput();
        return;
      case 57:
        if (numericMode) {
          inputText += '9';
        } else {
          repeatCount = repeatCount % keyMap[9].length;
          if (repeat && inputText.length() > 0) {
            inputText = inputText.substring(0, inputText.length() - 1);
          }
          inputText += keyMap[9][repeatCount];
        }
        refreshInput();
        return;
    }
    // Keys that are not digits are mapped to game actions, and every action listed below is
    // ignored.
    int actCode = owner.getGameAction(keyCode);
    switch (actCode) {
      case 8: // fire
        return;
      case 2: // left
        return;
      case 5: // right
        return;
      case 6: // down
        return;
      case 1: // up
        return;
    }
  }

  /**
   * Computes a^n mod m by left-to-right square-and-multiply over the low 32 bits of n. For n = 3
   * only bits 1 and 0 are set, so b goes 1, a, a², a³, with each step reduced mod m. For the
   * nine-digit values passed in, every product stays below 10^18 and fits in a long.
   */
  private static long mod_pow(long a, long n, long m) {
    long b = 1;
    for(int i = 31; i >= 0; i--) {
      b = (b * b) % m;

      if((n & 1 << i) != 0) {
        b = (b * a) % m;
      }
    }
    return b;
  }

  /**
   * The result lies in 0..846161988, which is below 2^30, so >> 15 yields a 15-bit high part that
   * can be compared with a low part masked by 32767.
   */
  private static long hash(long value) {
    return mod_pow(value, 3, 846161989);
  }

  /**
   * Validates MODE_PORADNIK codes and returns false for null or any length other than 23. The four
   * 5-digit groups are joined into 20 digits, which split into two 9-digit numbers and a 2-digit
   * tail. Both numbers must be non-zero, the top 15 bits of each hash must equal the low 15 bits
   * of the other, and the last two digits of a*b must equal the tail.
   */
  public static boolean isValidKey(String code) {

    if (code == null || code.length() != 23) {
      return false;
    }

    String key = code.substring(0, 5);
    key += code.substring(6, 11);
    key += code.substring(12, 17);
    key += code.substring(18, 23);

    long a = Long.parseLong(key.substring(0, 9));
    long b = Long.parseLong(key.substring(9, 18));
    long carry = Long.parseLong(key.substring(18, 20));

    long ha = hash(a);
    long hb = hash(b);

    // a and b are below 10^9, so a*b is below 10^18 and cannot overflow a long.
    return a != 0 &&
        b != 0 &&
        ha >> 15 == (hb & 32767) && hb >> 15 == (ha & 32767) &&
        (a * b) % 100 == carry;
  }

  /**
   * Modes are compared with ==, so the three values must stay distinct.
   */
  public static final int MODE_SATORI = 2;
  public static final int MODE_PORADNIK = 4;
  public static final int MODE_EMAIL = 1;
}
