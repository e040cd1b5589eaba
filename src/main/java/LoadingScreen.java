/*
 * Drives two full-screen displays and the per-stage rule checks. showMessage puts a tip into the
 * canvas's shared message field and marks the screen shown. drawLoading then paints that tip and a
 * cycling animation on each call until hide is called. loadEndingImages fills the ending image
 * table and resets its counters. drawEnding then moves one step per call, handleKey toggles the
 * choice or starts the closing run at the last step, and the closing run frees the images and
 * switches screens. canSkip, isStageLost and isStageWon read the current stage with piece, shop
 * and input state, and isStageWon also rewrites pieces.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class LoadingScreen {

    // Owning canvas
    GameCanvas game;
    // Loading animation frames (only even indices are loaded)
    Image[] loadingImages = new Image[9];
    // Whether the tip screen is shown
    boolean shown;
    // Passed to the tip text box
    byte textStyle;
    // Ending screen images: 11 frames followed by 6 text images
    Image[] endingImages = new Image[17];
    // Ending animation step
    byte step;
    // Option toggled on the final ending frame
    boolean choiceFlag;
    // Whether the ending animation is running back to close
    boolean finishing;

    // (x, y) pairs checked by the stage conditions
    public byte[][] exitCells = new byte[][]{
        {3, 2, 4, 2, 5, 2, -1},
        {30, 3, 31, 3, 30, 4, 31, 4, -1},
        {12, 2, 13, 2, 14, 2, -1},
        {16, 2, 17, 2, 18, 2, 19, 2, -1},
        {3, 3, 4, 3, 30, 3, 29, 3, 3, 29, 4, 29, 29, 29, 30, 29, -1},
        {3, 3, 4, 3, 16, 3, 17, 3, 29, 3, 30, 3, 3, 17, 4, 17, 29, 17, 30, 17, 3, 29, 4, 29, 16, 29, 17, 29, 29, 29, 30, 29},
        {16, 2, 17, 2, 16, 3, 17, 3, -1},
        {31, 7, 31, 8, -1}
    };

    /**
     * Stores only the canvas; both image arrays hold nothing but nulls until loadLoadingImages or
     * loadEndingImages is called.
     */
    public LoadingScreen(GameCanvas game) {
        this.game = game;
    }

    // Picks the tip text for the given mode and shows it
    void showMessage(int mode) {
        // No method in this class resumes the timer paused here; loadEndingImages only starts a
        // different timer.
        game.soundPlayer.stopCurrent();
        String msg;
        if (mode == 1) {
            // get one random tip from first block (13 entries -> indices 0..12)
            msg = (GameStrings.tipTexts[GraphicsUtil.randomBelow(13)]);
        } else if (mode == 2) {
            // Adding 13 moves the draw past the first block of 13 tips; if randomBelow(5) gives
            // 0..4, as the comment above assumes for 13, this picks from indices 13..17.
            msg = (GameStrings.tipTexts[GraphicsUtil.randomBelow(5) + 13]);
        } else if (mode == 3) {
            // Likewise 9 draws offset by 18 cover 18..26, stopping before index 27, the first
            // line mode 4 joins.
            msg = (GameStrings.tipTexts[GraphicsUtil.randomBelow(9) + 18]);
        } else if (mode == 4) {
            // combine tip lines 27..33
            msg = GameStrings.tipTexts[27] + "\n"
                + GameStrings.tipTexts[28] + "\n"
                + GameStrings.tipTexts[29] + "\n"
                + GameStrings.tipTexts[30] + "\n"
                + GameStrings.tipTexts[31] + "\n"
                + GameStrings.tipTexts[32] + "\n"
                + GameStrings.tipTexts[33] + "\n";
        } else {
            // Any other mode clears the message but still sets shown, so drawLoading paints the
            // frame and passes null to drawTextBox.
            msg = null;
        }
        // The tip is kept in the canvas's shared message field, not in this class, and drawLoading
        // reads it back from there on every call, so anything else that writes game.message
        // changes the tip on screen.
        game.message = msg;
        // Set last, so drawLoading starts painting only once the message is in place.
        shown = true;
    }

    /**
     * Clears only the flag; the loaded frames and game.message stay, so a later showMessage reuses
     * the images without reloading.
     */
    void hide() {
        shown = false;
    }

    boolean isShown() {
        return shown;
    }

    void loadLoadingImages() {
        // load images for loading animation: even indices only
        for (byte i = 0; i < 9; i += 2) {
            // i takes 0, 2, 4, 6 and 8, loading five frames; odd slots stay null, which is why
            // drawLoading only indexes even slots. The path is built in game.resourcePath, so after the
            // loop that field holds the last path, loading/8.
            game.resourcePath = "loading/" + i;
            loadingImages[i] = GraphicsUtil.loadImage(game.resourcePath);
        }
    }

    /**
     * frame must not be negative: Java's % keeps the sign, so frame -1 would give index -2 below.
     */
    public void drawLoading(int frame) {
        // Returns before touching the screen when no tip is active, so the caller can call this on
        // every frame.
        if (!shown) return;
        // Clears to black first because the rest covers only part of the screen. The rectangle
        // runs from center-88 to center+88 (176 wide), and the text box starts at center-80 with
        // width 160, leaving an 8 px margin on both sides.
        GraphicsUtil.fillScreen(0, 0, 0);
        // draw hint text
        game.textRenderer.drawShadowedText(game.getCenter().posX - 84, game.getCenter().posY - 60, "\u5c0f\u63d0\u793a:", 6, 255, 255, 255, false, 0, 0, 0);
        // draw a white rect as background for the tip
        GraphicsUtil.drawColoredRect(game.getCenter().posX - 88, game.getCenter().posY - 50, 176, 130, 100, 255, 255, 255);
        // draw message inside
        game.textRenderer.drawWrappedText(game.getCenter().posX - 80, game.getCenter().posY - 33, game.message, 20, 160, textStyle, 6, 6, 255, 255, 255, false, 0, 0, 0, 1);
        // draw loading animation frame
        GraphicsUtil.drawImageAt(game.getCenter().posX, game.getGameRect().posY, loadingImages[frame % 4 * 2], 100, 1, 33);
        // frame % 4 * 2 above cycles 0, 2, 4, 6, exactly the loaded even slots; for example frame
        // 7 gives 7 % 4 = 3 and image 6. Slot 8 is drawn on top only while frame % 4 is 0 or 1, so
        // it shows on two frames out of every four.
        if (frame % 4 <= 1) {
            GraphicsUtil.drawImageAt(game.getGameRect().posX, game.getGameRect().posY, loadingImages[8], 100, 1, 40);
        }
    }

    /**
     * Must run before drawEnding, which reads slots 0 to 16.
     */
    void loadEndingImages() {
        // 11 ending images
        for (byte i = 0; i < 11; i++) {
            // Slots 0..10 take gameover/0..10, and game.resourcePath again serves as the path buffer, as
            // in loadLoadingImages.
            game.resourcePath = "gameover/" + i;
            endingImages[i] = GraphicsUtil.loadImage(game.resourcePath);
        }
        // 6 ending text images (indices 11..16)
        for (byte i = 0; i < 6; i++) {
            game.resourcePath = "popup/ending_text_" + i;
            // Offset by 11, so the text images land in slots 11..16 right after the 11 frames;
            // drawEnding uses slots 11, 12, 15 and 16 of this range.
            endingImages[i + 11] = GraphicsUtil.loadImage(game.resourcePath);
        }
        // Reset here so a second ending starts again from step 0, with the first choice selected
        // and not closing.
        step = 0;
        choiceFlag = false;
        finishing = false;
        // The timer starts only after the images and counters are ready.
        game.soundPlayer.queue(47, false);
    }

    /**
     * Drops all 17 references, text images included, so the memory can be reclaimed; drawEnding
     * calls this itself when the closing run reaches step 11.
     */
    void clearEndingImages() {
        for (byte i = 0; i < 17; i++) {
            endingImages[i] = null;
        }
    }

    /**
     * Each call draws one step and then moves step: forward by one up to 14, where it holds until
     * handleKey sets finishing, then backward by one. Steps 0 and 11 show only the background,
     * 1..10 play in and back out around image 3, and 12..14 build the final screen.
     */
    void drawEnding() {
        GraphicsUtil.fillScreen(0, 0, 0);
        // big background image always drawn
        GraphicsUtil.drawImageAt(game.getCenter().posX, game.getCenter().posY, endingImages[0], 100, 1, 3);

        // The pairs 1/10 and 2/9 share images, so the run 1..10 shows 1, 2, then image 3 for six
        // steps, then 2, 1.
        if (step == 1 || step == 10) {
            GraphicsUtil.drawImageAt(game.getCenter().posX, game.getCenter().posY, endingImages[1], 100, 1, 3);
        } else if (step == 2 || step == 9) {
            GraphicsUtil.drawImageAt(game.getCenter().posX, game.getCenter().posY, endingImages[2], 100, 1, 3);
        } else if (step >= 3 && step <= 8) {
            GraphicsUtil.drawImageAt(game.getCenter().posX, game.getCenter().posY, endingImages[3], 100, 1, 3);
        } else if (step == 12) {
            // Step 12 draws three images at x offsets -70, +10 and +40 from the center. Steps 13
            // and 14 keep those positions with the next images, so each step swaps the pictures in
            // place.
            GraphicsUtil.drawImageAt(game.getCenter().posX - 70, game.getCenter().posY, endingImages[4], 100, 1, 6);
            GraphicsUtil.drawImageAt(game.getCenter().posX + 10, game.getCenter().posY, endingImages[7], 100, 1, 6);
            GraphicsUtil.drawImageAt(game.getCenter().posX + 40, game.getCenter().posY, endingImages[8], 100, 1, 6);
        } else if (step == 13) {
            GraphicsUtil.drawImageAt(game.getCenter().posX - 70, game.getCenter().posY, endingImages[5], 100, 1, 6);
            GraphicsUtil.drawImageAt(game.getCenter().posX + 10, game.getCenter().posY, endingImages[9], 100, 1, 6);
            GraphicsUtil.drawImageAt(game.getCenter().posX + 40, game.getCenter().posY, endingImages[10], 100, 1, 6);
        } else if (step == 14) {
            GraphicsUtil.drawImageAt(game.getCenter().posX - 70, game.getCenter().posY, endingImages[6], 100, 1, 6);
            GraphicsUtil.drawImageAt(game.getCenter().posX + 10, game.getCenter().posY, endingImages[11], 100, 1, 6);
            GraphicsUtil.drawImageAt(game.getCenter().posX + 40, game.getCenter().posY, endingImages[12], 100, 1, 6);
            // At step 14 one more overlay marks the current choice: slot 15 over the +10 image
            // when choiceFlag is false, slot 16 over the +40 image when it is true.
            if (!choiceFlag) {
                GraphicsUtil.drawImageAt(game.getCenter().posX + 10, game.getCenter().posY, endingImages[15], 100, 1, 6);
            } else {
                GraphicsUtil.drawImageAt(game.getCenter().posX + 40, game.getCenter().posY, endingImages[16], 100, 1, 6);
            }
        }

        if (!finishing) {
            // Capping at 14 stops the byte from growing while the final screen waits for input,
            // and 14 is the only step handleKey responds to.
            if (step < 14) {
                step++;
            } else {
                step = 14;
            }
        } else {
            // Closing starts from 14, so after finishing is set the next three calls draw 14, 13
            // and 12 and leave step at 13, 12 and then 11.
            step--;
            if (step == 11) {
                // The images are freed before the screen change, so the next screen starts without
                // the ending images held.
                clearEndingImages();
                // With choiceFlag false, mapScreen2.index 0 leads to the story scene via
                // showOption(1) and screen 3; any other index is passed to mapScreen and leads
                // to screen 12. With choiceFlag true the game goes to screen 2.
                if (!choiceFlag) {
                    if (game.mapScreen2.focusNode == 0) {
                        game.storyScene2.setState(1);
                        game.changeScreen(3);
                    } else {
                        game.mapScreen.setStage(game.mapScreen2.focusNode);
                        game.changeScreen(12);
                    }
                } else {
                    game.changeScreen(2);
                }
            }
        }
    }

    /**
     * Returns true when the current stage's test holds; stages with no case return false.
     * Depending on the stage, the test reads progress, the shop value or flag, key state 1, or
     * piece stat 0; for example, on stage 1 progress 15 gives true and 16 gives false.
     */
    boolean canSkip() {
        boolean skip = false;
        switch (game.mapScreen.getStage()) {
            case 1: {
                if (game.mapScreen.getTurnNumber() <= 15) {
                    skip = true;
                }
                break;
            }
            case 11:
            case 41: {
                // Stages 11 and 41 use threshold 100 here, 0 in isStageLost and the window (0, 500] in
                // isStageWon. A value of 50 passes this test and isStageWon, but in
                // isStageLost it counts only if a kind 3 or 10 piece is down.
                if (game.unitController.getStat(0, 0) <= 100) {
                    skip = true;
                }
                break;
            }
            case 7:
            case 15: {
                if (game.unitController.getLiveCount() == 0) {
                    skip = true;
                }
                break;
            }
            case 30: {
                // Stage 30 and stages 3 and 12 below share this test, true while key state 1 reads
                // 0.
                if (game.battleScreen.getUnitIndex(1) == 0) {
                    skip = true;
                }
                break;
            }
            case 3:
            case 12: {
                if (game.battleScreen.getUnitIndex(1) == 0) {
                    skip = true;
                }
                break;
            }
            case 19: {
                // Starts true and is cleared by the first piece of kind 1 or 2 whose stat 0 is at
                // or below zero; with no pieces it stays true.
                skip = true;
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getPiece(i).type == 1 && game.unitManager.getStat(i, 0) <= 0) {
                        skip = false;
                        break;
                    }
                    if (game.unitManager.getPiece(i).type == 2 && game.unitManager.getStat(i, 0) <= 0) {
                        skip = false;
                        break;
                    }
                }
                break;
            }
            case 20:
            case 16:
            case 24:
            case 29:
            case 32:
            case 34:
            case 36:
            case 37:
            case 49: {
                // many stages: progress <= 10 and flags
                if (game.mapScreen.getTurnNumber() <= 10 && game.unitController.getLiveCount() == 0) {
                    skip = true;
                }
                break;
            }
            case 22: {
                // Same pattern as stage 19, but only kind 9 pieces can clear it.
                skip = true;
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getPiece(i).type == 9 && game.unitManager.getStat(i, 0) <= 0) {
                        skip = false;
                        break;
                    }
                }
                break;
            }
            case 23:
            case 14:
            case 35:
            case 25:
            case 38:
            case 31:
            case 18:
            case 51:
            case 6:
            case 53:
            case 47:
            case 50:
            case 40:
            case 2:
            case 8:
            case 17:
            case 21:
            case 33: {
                // true only while no piece has stat 0 at or below zero
                skip = true;
                // Exits on the first piece at or below zero; an empty piece list leaves skip true.
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getStat(i, 0) <= 0) {
                        skip = false;
                        break;
                    }
                }
                break;
            }
            case 44:
            case 27: {
                // Stages 27 and 44 use progress 5. The stages below use other limits: 10 for
                // stages 4, 5 and 10, 12 for stages 39, 42, 43 and 48, and 8 for stage 26.
                if (game.mapScreen.getTurnNumber() <= 5) {
                    skip = true;
                }
                break;
            }
            case 28:
            case 13:
            case 9: {
                // same check as above
                skip = true;
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getStat(i, 0) <= 0) {
                        skip = false;
                        break;
                    }
                }
                break;
            }
            case 4: {
                if (game.mapScreen.getTurnNumber() <= 10) {
                    skip = true;
                }
                break;
            }
            case 5: {
                if (game.mapScreen.getTurnNumber() <= 10) {
                    skip = true;
                }
                break;
            }
            case 10: {
                if (game.mapScreen.getTurnNumber() <= 10) {
                    skip = true;
                }
                break;
            }
            case 39:
            case 42:
            case 43:
            case 48: {
                if (game.mapScreen.getTurnNumber() <= 12) {
                    skip = true;
                }
                break;
            }
            case 26: {
                if (game.mapScreen.getTurnNumber() <= 8) {
                    skip = true;
                }
                break;
            }
            case 45:
            case 46:
            case 52: {
                // Same flag-only test as stages 7 and 15.
                if (game.unitController.getLiveCount() == 0) {
                    skip = true;
                }
                break;
            }
            default:
                break;
        }
        // Stages without a case, and stages whose test fails, return the initial false.
        return skip;
    }

    /**
     * Starts false and turns true on the stage's test. After the switch, progress of 30 or more
     * forces true for every stage, including stages with no case. Most tests look for the first
     * piece of a listed kind whose stat 0 is at or below zero. With no pieces, a stage can
     * therefore pass only through a progress rule or, for stages 11 and 41, the shop value.
     */
    boolean isStageLost() {
        boolean pass = false;
        switch (game.mapScreen.getStage()) {
            case 11:
            case 41: {
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getPiece(i).type == 3 || game.unitManager.getPiece(i).type == 10) {
                        if (game.unitManager.getStat(i, 0) <= 0) {
                            pass = true;
                            break;
                        }
                    }
                }
                // Checked only when no piece passed the stage; a shop value of 0 or less also
                // passes, so 0 passes while 1 does not.
                if (!pass && game.unitController.getStat(0, 0) <= 0) {
                    pass = true;
                }
                break;
            }
            case 13: {
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getPiece(i).type == 6 && game.unitManager.getStat(i, 0) <= 0) {
                        pass = true;
                        break;
                    }
                }
                // Progress 15 or more passes even when no kind 6 piece is down.
                if (game.mapScreen.getTurnNumber() >= 15) {
                    pass = true;
                }
                break;
            }
            case 2:
            case 29:
            case 22:
            case 7:
            case 14:
            case 16:
            case 30: {
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getPiece(i).type == 9 && game.unitManager.getStat(i, 0) <= 0) {
                        pass = true;
                        break;
                    }
                }
                break;
            }
            case 1:
            case 23:
            case 42:
            case 12:
            case 39:
            case 43:
            case 3:
            case 25:
            case 32:
            case 31:
            case 35:
            case 47:
            case 27:
            case 28:
            case 9:
            case 6:
            case 36:
            case 38:
            case 50:
            case 51:
            case 53:
            case 40:
            case 18:
            case 24:
            case 44:
            case 48: {
                // any piece of kind 3 or 10 with stat 0 at or below zero
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getPiece(i).type == 3 || game.unitManager.getPiece(i).type == 10) {
                        if (game.unitManager.getStat(i, 0) <= 0) {
                            pass = true;
                            break;
                        }
                    }
                }
                break;
            }
            case 33:
            case 19:
            case 4: {
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getPiece(i).type == 0 && game.unitManager.getStat(i, 0) <= 0) {
                        pass = true;
                        break;
                    }
                }
                break;
            }
            case 15:
            case 5:
            case 37:
            case 26: {
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    // Any piece, of any kind, whose stat 0 is at or below zero passes these
                    // stages.
                    if (game.unitManager.getStat(i, 0) <= 0) {
                        pass = true;
                        break;
                    }
                }
                break;
            }
            case 10: {
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getPiece(i).type == 11 && game.unitManager.getStat(i, 0) <= 0) {
                        pass = true;
                        break;
                    }
                }
                break;
            }
            case 34:
            case 21: {
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getPiece(i).type == 7 && game.unitManager.getStat(i, 0) <= 0) {
                        pass = true;
                        break;
                    }
                }
                break;
            }
            case 49: {
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getStat(i, 0) <= 0) {
                        pass = true;
                        break;
                    }
                }
                // Stage 49 adds a progress escape at 15; stages 45, 46 and 52 below use 10.
                if (game.mapScreen.getTurnNumber() >= 15) {
                    pass = true;
                }
                break;
            }
            case 45:
            case 46:
            case 52: {
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getStat(i, 0) <= 0) {
                        pass = true;
                        break;
                    }
                }
                if (game.mapScreen.getTurnNumber() >= 10) {
                    pass = true;
                }
                break;
            }
            case 17: {
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getPiece(i).type == 5 && game.unitManager.getStat(i, 0) <= 0) {
                        pass = true;
                        break;
                    }
                    if (game.unitManager.getPiece(i).type == 8 && game.unitManager.getStat(i, 0) <= 0) {
                        pass = true;
                        break;
                    }
                }
                break;
            }
            case 8: {
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getPiece(i).type == 1 && game.unitManager.getStat(i, 0) <= 0) {
                        pass = true;
                        break;
                    }
                    if (game.unitManager.getPiece(i).type == 2 && game.unitManager.getStat(i, 0) <= 0) {
                        pass = true;
                        break;
                    }
                }
                break;
            }
            case 20: {
                pass = false;
                for (byte i = 0; i < game.unitController.getUnitCount(); i++) {
                    // Items of kind -1 are skipped before their position is read, so only items
                    // with a kind take part.
                    if (game.unitController.getUnit(i).type == -1) {
                        continue;
                    }
                    // Passes when the map code at an item's position equals 629; the first such
                    // item ends the scan.
                    if (game.mapScreen.getTileAt(game.unitController.getUnit(i).cell.posY, game.unitController.getUnit(i).cell.posX) == 629) {
                        pass = true;
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
        // if progress beyond threshold, also pass
        if (game.mapScreen.getTurnNumber() >= 30) {
            // Applied after the switch, so it overrides every stage's result; for example, stage
            // 20 with no matching item still passes at progress 30.
            pass = true;
        }
        return pass;
    }

    /**
     * Returns whether the current stage's goal is met, and for several stages also changes the
     * battle. Pieces standing on the cells of one exitCells row go through selectNextUnit(0),
     * get type -1 and have their map code written back. The stage completes only if every piece
     * then has kind -1 and stat 0 above zero. Each call repeats those writes.
     */
    boolean isStageWon() {
        boolean complete = false;
        switch (game.mapScreen.getStage()) {
            case 11:
            case 41: {
                complete = false;
                // The window excludes 0: value 0 gives false, 1 and 500 give true, and 501 gives
                // false.
                if (0 < game.unitController.getStat(0, 0) && game.unitController.getStat(0, 0) <= 500) {
                    complete = true;
                }
                break;
            }
            case 13:
                // yields true once shop flag is zero
                if (game.unitController.getLiveCount() == 0) {
                    complete = true;
                }
                break;
            case 45:
                // Starts true and can only be cleared below. The bound 8 reads the 8 (x, y) pairs
                // of row 4, so the trailing -1 is never read, and adding a cell also means raising
                // the bound.
                complete = true;
                // remove matching pieces per exitCells
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    for (byte j = 0; j < 8; j++) {
                        if (game.unitManager.getPiece(i).cell.posX == exitCells[4][j * 2] && game.unitManager.getPiece(i).cell.posY == exitCells[4][j * 2 + 1]) {
                            // Runs before the type change, once per matching piece; the break
                            // stops at the first matched cell, so each piece is handled at most
                            // once.
                            game.unitManager.selectNextUnit(0);
                            game.unitManager.setType(i, -1);
                            // Writes to the piece's position the code just read from that same
                            // position.
                            game.mapScreen.setKindAt(game.unitManager.getPiece(i).cell, game.mapScreen.getTerrainAt(game.unitManager.getPiece(i).cell));
                            break;
                        }
                    }
                }
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    // A piece blocks completion when its stat 0 is at or below zero or its kind is
                    // not -1; with no pieces the stage completes.
                    if (game.unitManager.getStat(i, 0) <= 0 || game.unitManager.getPiece(i).type != -1) {
                        complete = false;
                    }
                }
                break;
            case 5:
                complete = true;
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    for (byte j = 0; j < 3; j++) {
                        // Row 0 holds 3 pairs, matching j < 3.
                        if (game.unitManager.getPiece(i).cell.posX == exitCells[0][j * 2] && game.unitManager.getPiece(i).cell.posY == exitCells[0][j * 2 + 1]) {
                            game.unitManager.selectNextUnit(0);
                            game.unitManager.setType(i, -1);
                            game.mapScreen.setKindAt(game.unitManager.getPiece(i).cell, game.mapScreen.getTerrainAt(game.unitManager.getPiece(i).cell));
                            break;
                        }
                    }
                }
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    // This copy stops at the first blocking piece; the result matches the loops
                    // that don't stop, since complete can only turn false there.
                    if (game.unitManager.getStat(i, 0) <= 0 || game.unitManager.getPiece(i).type != -1) {
                        complete = false;
                        break;
                    }
                }
                break;
            case 15:
                complete = true;
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    for (byte j = 0; j < 4; j++) {
                        // Row 1 holds 4 pairs, matching j < 4.
                        if (game.unitManager.getPiece(i).cell.posX == exitCells[1][j * 2] && game.unitManager.getPiece(i).cell.posY == exitCells[1][j * 2 + 1]) {
                            game.unitManager.selectNextUnit(0);
                            game.unitManager.setType(i, -1);
                            game.mapScreen.setKindAt(game.unitManager.getPiece(i).cell, game.mapScreen.getTerrainAt(game.unitManager.getPiece(i).cell));
                            break;
                        }
                    }
                }
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getStat(i, 0) <= 0 || game.unitManager.getPiece(i).type != -1) {
                        complete = false;
                    }
                }
                break;
            case 10:
                if (game.unitController.getLiveCount() == 0) {
                    complete = true;
                }
                break;
            case 7:
                complete = false;
                // getKeyState(1) is read twice. Since the first test requires it to be 0, the
                // lookup is in effect getValue(0, 0), and the stage passes when that is 0 or less.
                if (game.battleScreen.getUnitIndex(1) == 0 && game.unitController.getStat(game.battleScreen.getUnitIndex(1), 0) <= 0) {
                    complete = true;
                }
                break;
            case 23:
                if (game.unitController.getLiveCount() == 0) {
                    complete = true;
                }
                break;
            case 53:
            case 39:
            case 42:
            case 50:
            case 40:
            case 2:
            case 14:
            case 31:
            case 18:
            case 35:
            case 29:
            case 34:
            case 16:
            case 12:
            case 8:
            case 1:
            case 38:
            case 43:
            case 22:
            case 6:
            case 3:
            case 48:
            case 9:
            case 51:
            case 25:
            case 30:
            case 20:
            case 33:
            case 17:
            case 4:
            case 19:
            case 21:
            case 24:
            case 28:
            case 32:
            case 36:
            case 47:
                // these only require the shop flag to be zero
                if (game.unitController.getLiveCount() == 0) {
                    complete = true;
                }
                break;
            case 26:
                complete = true;
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    for (byte j = 0; j < 3; j++) {
                        // Row 2 holds 3 pairs, matching j < 3.
                        if (game.unitManager.getPiece(i).cell.posX == exitCells[2][j * 2] && game.unitManager.getPiece(i).cell.posY == exitCells[2][j * 2 + 1]) {
                            game.unitManager.selectNextUnit(0);
                            game.unitManager.setType(i, -1);
                            game.mapScreen.setKindAt(game.unitManager.getPiece(i).cell, game.mapScreen.getTerrainAt(game.unitManager.getPiece(i).cell));
                            break;
                        }
                    }
                }
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getStat(i, 0) <= 0 || game.unitManager.getPiece(i).type != -1) {
                        complete = false;
                    }
                }
                break;
            case 37:
                complete = true;
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    for (byte j = 0; j < 4; j++) {
                        // Row 3 holds 4 pairs, matching j < 4.
                        if (game.unitManager.getPiece(i).cell.posX == exitCells[3][j * 2] && game.unitManager.getPiece(i).cell.posY == exitCells[3][j * 2 + 1]) {
                            game.unitManager.selectNextUnit(0);
                            game.unitManager.setType(i, -1);
                            game.mapScreen.setKindAt(game.unitManager.getPiece(i).cell, game.mapScreen.getTerrainAt(game.unitManager.getPiece(i).cell));
                            break;
                        }
                    }
                }
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getStat(i, 0) <= 0 || game.unitManager.getPiece(i).type != -1) {
                        complete = false;
                    }
                }
                break;
            case 46:
            case 52:
                complete = true;
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    for (byte j = 0; j < 16; j++) {
                        // Row 5 has 16 pairs and no -1 at its end, so j < 16 reads all 32 values.
                        if (game.unitManager.getPiece(i).cell.posX == exitCells[5][j * 2] && game.unitManager.getPiece(i).cell.posY == exitCells[5][j * 2 + 1]) {
                            game.unitManager.selectNextUnit(0);
                            game.unitManager.setType(i, -1);
                            game.mapScreen.setKindAt(game.unitManager.getPiece(i).cell, game.mapScreen.getTerrainAt(game.unitManager.getPiece(i).cell));
                            break;
                        }
                    }
                }
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    if (game.unitManager.getStat(i, 0) <= 0 || game.unitManager.getPiece(i).type != -1) {
                        complete = false;
                    }
                }
                break;
            case 49:
                complete = true;
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    for (byte j = 0; j < 2; j++) {
                        // Row 7 holds 2 pairs, matching j < 2.
                        if (game.unitManager.getPiece(i).cell.posX == exitCells[7][j * 2] && game.unitManager.getPiece(i).cell.posY == exitCells[7][j * 2 + 1]) {
                            game.unitManager.selectNextUnit(0);
                            game.unitManager.setType(i, -1);
                            game.mapScreen.setKindAt(game.unitManager.getPiece(i).cell, game.mapScreen.getTerrainAt(game.unitManager.getPiece(i).cell));
                            break;
                        }
                    }
                }
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    // Unlike the other layout stages, this final test looks only at stat 0, so
                    // pieces that kept their kind do not block completion.
                    if (game.unitManager.getStat(i, 0) <= 0) {
                        complete = false;
                    }
                }
                break;
            case 44:
            case 27: {
                // find specific kinds (kind 3 or 10) stationed at exitCells[6]
                for (byte i = 0; i < game.unitManager.getPieceCount(); i++) {
                    for (byte j = 0; j < 4; j++) {
                        // Only pieces of kind 3 or 10 on one of row 6's 4 cells count. The break
                        // leaves only the cell loop, so every matching piece is visited, and on
                        // stage 27 each one is set to type 10 and calls shopCanvas.onReset().
                        if (game.unitManager.getPiece(i).type == 3 || game.unitManager.getPiece(i).type == 10) {
                            if (game.unitManager.getPiece(i).cell.posX == exitCells[6][j * 2] && game.unitManager.getPiece(i).cell.posY == exitCells[6][j * 2 + 1]) {
                                complete = true;
                                if (game.mapScreen.getStage() == 27) {
                                    game.unitManager.setType(i, 10);
                                    game.shopCanvas.copyRow3To10();
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        // complete stays false for stages with no case.
        return complete;
    }

    /**
     * Acts only while step is 14, the final ending frame. Canvas.KEY_NUM4, KEY_NUM6 and
     * KEY_NUM5 are each handled the same way as the negative code paired with it.
     */
    void handleKey(int key) {
        switch (key) {
            case -3:
            case Canvas.KEY_NUM4: {
                if (step == 14) {
                    // With only two choices, both key groups simply toggle, so either direction
                    // gives the same result.
                    choiceFlag = !choiceFlag;
                }
                break;
            }
            case -4:
            case Canvas.KEY_NUM6: {
                if (step == 14) {
                    choiceFlag = !choiceFlag;
                }
                break;
            }
            case -5:
            case Canvas.KEY_NUM5: {
                // Set once and never cleared in this method, so drawEnding then counts step down;
                // loadEndingImages clears it for the next run.
                if (step == 14 && !finishing) {
                    finishing = true;
                }
                break;
            }
            default:
                break;
        }
    }
}
