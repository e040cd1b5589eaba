/*
 * Runs an arena battle mode through the shared GameCanvas. A numbered loading sequence picks the
 * player and enemy ids, loads both sides and their images, and gives the enemy its hit points.
 * After that, painting and key routing follow the state in the Slot's values[0]. While that state
 * is 9, the delay field chooses one of six dialogs, and each dialog's key handler moves money to
 * or from the battle screen, changes the chosen level, and then either starts the next level or
 * calls setState(6). The chosen level is kept in deathTimer and copied into game.frameCount before
 * startLevel runs, because startLevel reads frameCount for the enemy hit points.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen3 {
    /**
     * Shared canvas that every screen, input, money and drawing call goes through; its frameCount
     * holds the battle level, and its pressedKey holds a run counter that raises the entry fee.
     */
    GameCanvas game;
    public final int LAYER_C;
    public final int danceAnimCount;
    public final int unitSlots;
    /**
     * Enemy hit points taken from calcCost when a battle starts; loading step 15 also writes the
     * value into players[1].posX[0].
     */
    int enemyHp;
    int ticks;
    // Level chosen for the arena battle
    int deathTimer;
    // Open dialog (1-6), used while the state is 9
    int delay;
    /**
     * Reward for the last win, shown in the win and max-level dialogs; loading step 4 sets it to
     * zero.
     */
    int coinsWon;
    /**
     * Running total of winnings, added to the battle screen's money when the player cashes out
     * from the win or max-level dialog; loading step 4 sets it to zero.
     */
    int amount;
    // Entry fee
    int ammo2;
    int combo;
    int score;
    int money;
    /**
     * Set when loading step 15 finishes; startLevel clears it.
     */
    boolean mode;
    /**
     * Current frame of each side's effect, 0 to 3, advanced by drawEffects.
     */
    int[] effectFrames;
    /**
     * Maps an effect frame to a sprite-sheet column, which drawEffect multiplies by the frame
     * width to get the source x.
     */
    int[] effectFrameColumns;
    /**
     * Per-frame x,y offset added to the unit position when an effect is drawn.
     */
    int[][] effectOffsets;
    // Enemy id for each level, index = level - 1
    int[] enemyIdsByLevel;
    /**
     * Per side, [0] is x, [1] is y and [3] is a height subtracted from y so the effect is drawn
     * above the unit's base.
     */
    int[][] unitPositions;
    int phase;
    boolean[] alive;
    boolean paused;
    boolean spawned;
    boolean goingDown;
    boolean[] visible;
    int delayTicks;
    int[] pauseTimer;
    int[] frame;
    boolean clear;
    boolean quickMode;
    boolean finished;
    boolean started;
    long lastTime;
    boolean ready;
    /**
     * Index 1 is the enemy side; its limit and posX[0] receive the enemy hit points.
     */
    PlayerState[] players;
    ImageBank[] sprites2;
    Image[] images;
    Image[] unitImages;
    Image[] effectImages;
    Image arrowImage;
    Image[] armorImages;
    Image[] enemyImages;
    int frameCounter;
    int[] weapons;
    boolean[] music;
    boolean locked;
    int waveCount;
    /**
     * values[0] selects the paint and key handler; index is the load mode, and 1 selects the
     * paid-entry path with the dialogs.
     */
    Slot state;
    boolean bossSpawned;
    int[][] grid;
    int kickCycleLength;
    int kickOffsetY;
    /**
     * Highlighted choice, 0 or 1, in the two-choice dialogs; in every handler below, 0 is the
     * accept choice.
     */
    int menuIndex;
    int[][] positions;
    int waveFlags;
    int[][] offsets;
    int[] kickCounter;
    int weaponType;
    /**
     * Index 0 holds the player side's effect level and index 6 the enemy side's; each is 1 to 6,
     * and 0 or less means no effect.
     */
    int[] effectLevels;
    int pendingBoss;
    int honorInterval;
    int enemyId;
    int playerId;
    int[] damageDecay;
    /**
     * Help image loaded at loading step 15 and drawn while the state is 1.
     */
    Image bannerImage;

    // ================================================================
    //  [applyBonus]  Percentage bonus by rank: rank 1 gets +300%,
    //  rank 15 gets +10%, any other rank gets none
    // ================================================================

    int applyBonus(int idx, int baseDmg) {
        // Each case adds baseDmg times a percent, divided by 100 in integer math, so fractions are
        // lost: rank 15 with baseDmg 5 gives 5 + 50/100 = 5. A very large baseDmg times 300 can
        // overflow int before the division.
        int result = baseDmg;
        switch (idx) {
            case 1:
                result = baseDmg + baseDmg * 300 / 100;
                break;
            case 2:
                result = baseDmg + baseDmg * 200 / 100;
                break;
            case 3:
                result = baseDmg + baseDmg * 180 / 100;
                break;
            case 4:
                result = baseDmg + baseDmg * 160 / 100;
                break;
            case 5:
                result = baseDmg + baseDmg * 150 / 100;
                break;
            case 6:
                result = baseDmg + baseDmg * 140 / 100;
                break;
            case 7:
                result = baseDmg + baseDmg * 120 / 100;
                break;
            case 8:
                result = baseDmg + baseDmg * 110 / 100;
                break;
            case 9:
                result = baseDmg + baseDmg * 100 / 100;
                break;
            case 10:
                result = baseDmg + baseDmg * 70 / 100;
                break;
            case 11:
                result = baseDmg + baseDmg * 60 / 100;
                break;
            case 12:
                result = baseDmg + baseDmg * 50 / 100;
                break;
            case 13:
                result = baseDmg + baseDmg * 30 / 100;
                break;
            case 14:
                result = baseDmg + baseDmg * 20 / 100;
                break;
            case 15:
                result = baseDmg + baseDmg * 10 / 100;
                break;
            default:
                break;
        }
        return result;
    }

    // ================================================================
    //  [refreshCosts]  Read the selected player and enemy ids
    // ================================================================

    void refreshCosts() {
        // In load mode 0, both ids come from the two input-handler values, through the shop screen
        // and the battle screen. In any other mode, only the player id is read, from the boss
        // screen's selection, and enemyId keeps the value the level lookup gave it.
        if (state.index == 0) {
            enemyId = game.shopScreen.handleWeaponKey(game.inputHandler.getValue(1)).id;
            playerId = game.battleScreen.getUnit(game.inputHandler.getValue(0)).id;
        } else {
            playerId = game.bossScreen.getUnitId(game.bossScreen.selectedIndex);
            // A negative id from the boss screen is replaced by id 0.
            if (playerId < 0) {
                playerId = 0;
            }
        }
    }

    // ============================================================
    //  Mode switch helpers
    // ============================================================
    int setMode(int what) {
        // Returns its argument, so a call can be used inside an expression.
        state.index = what;
        return what;
    }

    // ================================================================
    //  [applyLevelBonus]  Adds 5% per game level
    //  Formula: baseDmg + baseDmg × (level × 5) / 100
    // ================================================================
    int applyLevelBonus(int baseDmg) {
        // Integer math: level 10 and baseDmg 200 give 200 + 200*50/100 = 300. Level 0 adds
        // nothing, and a negative level lowers the value.
        return baseDmg + baseDmg * (game.frameCount * 5) / 100;
    }

    // ================================================================
    //  [calcCost]  Enemy HP for a level: 1000 + 100 per level
    //  (the first argument is ignored)
    // ================================================================
    int calcCost(int baseDmg, int combo) {
        // Example: level 25 gives 25*100 + 1000 = 3500 hit points.
        return combo * 100 + 1000;
    }

    // ================================================================
    //  [handleAction]  Run one loading step of the arena screen
    // ================================================================
    void handleAction(int btn) {
        // The caller passes rising step numbers, and only the listed steps do any work. The two
        // load modes differ: mode 1 resets the counters and sets the entry fee at step 4 and reads
        // the ids at step 5, while mode 0 calls setState(0) at step 4 and reads the ids at step 6.
        if (state.index == 1) {
            switch (btn) {
                case 4:
                    coinsWon = 0;
                    amount = 0;
                    score = 0;
                    enemyHp = 0;
                    combo = 0;
                    menuIndex = 0;
                    game.saveManager.refresh();
                    // A level of 0 or less becomes 1, so the rounding below always finds a block.
                    if (game.frameCount <= 0) {
                        game.frameCount = 1;
                    }
                    // Round the level down to the first level of its block of ten
                    if (game.frameCount >= 0 && game.frameCount < 10) {
                        // Example: 37 falls in the 30 to 39 branch and becomes 31; 90 and above
                        // match no branch and keep their value.
                        game.frameCount = 1;
                    } else if (game.frameCount >= 10 && game.frameCount < 20) {
                        game.frameCount = 11;
                    } else if (game.frameCount >= 20 && game.frameCount < 30) {
                        game.frameCount = 21;
                    } else if (game.frameCount >= 30 && game.frameCount < 40) {
                        game.frameCount = 31;
                    } else if (game.frameCount >= 40 && game.frameCount < 50) {
                        game.frameCount = 41;
                    } else if (game.frameCount >= 50 && game.frameCount < 60) {
                        game.frameCount = 51;
                    } else if (game.frameCount >= 60 && game.frameCount < 70) {
                        game.frameCount = 61;
                    } else if (game.frameCount >= 70 && game.frameCount < 80) {
                        game.frameCount = 71;
                    } else if (game.frameCount >= 80 && game.frameCount < 90) {
                        game.frameCount = 81;
                    }

                    deathTimer = game.frameCount;
                    if (game.pressedKey <= 0) {
                        game.pressedKey = 0;
                    }

                    // The fee grows by 200 per counted run: a counter of 3 gives 1000 + 600 =
                    // 1600.
                    ammo2 = 1000 + game.pressedKey * 200;
                    if (deathTimer <= 0) {
                        deathTimer = 1;
                    }

                    // Level 1 or less reads the first table entry, and level n reads entry n-1, so
                    // the table needs an entry for every level that can be reached.
                    if (deathTimer <= 1) {
                        enemyId = enemyIdsByLevel[0];
                        break;
                    }
                    enemyId = enemyIdsByLevel[deathTimer - 1];
                    break;
                case 5:
                    refreshCosts();
                    break;
                case 7:
                    setupPlayerSide(playerId);
                    break;
                case 9:
                    setupEnemySide(enemyId);
                    break;
                case 11:
                    loadUnitImages(0);
                    break;
                case 13:
                    loadEnemyImages(1);
                    break;
                case 15:
                    resetBattle();
                    delay = 1;
                    // The enemy side's limit and enemyHp get the same value from the current
                    // level; the screen then opens in state 9 with the entry dialog (delay 1).
                    players[1].limit = calcCost(enemyId, game.frameCount);
                    enemyHp = calcCost(enemyId, game.frameCount);
                    players[1].posX[0] = enemyHp;
                    setState(9);
                    bannerImage = GraphicsUtil.loadImage("visual/ui/help_char");
                    mode = true;
                    break;
                default:
                    break;
            }
        } else {
            switch (btn) {
                case 4:
                    // In load mode 0, step 4 goes straight to the field state and shows no entry
                    // dialog.
                    setState(0);
                    break;
                case 6:
                    refreshCosts();
                    break;
                case 8:
                    setupPlayerSide(playerId);
                    break;
                case 9:
                    setupEnemySide(enemyId);
                    break;
                case 11:
                    loadUnitImages(0);
                    break;
                case 13:
                    loadEnemyImages(1);
                    break;
                case 15:
                    resetBattle();
                    bannerImage = GraphicsUtil.loadImage("visual/ui/help_char");
                    break;
                default:
                    break;
            }
        }
    }

    // ================================================================
    //  [handleNavigation]  Leave the arena and go back to the previous screen
    // ================================================================
    void handleNavigation() {
        // The images are released before the screen changes. A story event at stage 20 then sends
        // the game to screen 13 instead, and a side event at one of the listed stages sends it to
        // screen 5, either one replacing the previous screen just chosen.
        releaseImages();
        game.changeScreen(game.getPreviousScreen());
        if (game.spriteManager.getStage() == 20 && game.screenManager.hasStoryEvent()) {
            game.changeScreen(13);
        } else if ((game.spriteManager.getStage() == 5 || game.spriteManager.getStage() == 11 || game.spriteManager.getStage() == 15 || game.spriteManager.getStage() == 26 || game.spriteManager.getStage() == 27
                || game.spriteManager.getStage() == 37 || game.spriteManager.getStage() == 41 || game.spriteManager.getStage() == 44 || game.spriteManager.getStage() == 45 || game.spriteManager.getStage() == 46
                || game.spriteManager.getStage() == 49 || game.spriteManager.getStage() == 52) && game.screenManager.hasSideEvent()) {
            game.changeScreen(5);
        }

    }

    // ================================================================
    //  [startLevel]  Start a battle at the given level
    // ================================================================
    void startLevel(int toStart, int mode) {
        // Clamp level
        if (toStart <= 0) {
            // The level is clamped to the range 1 to 99, so the table lookup below reads at most
            // index 98.
            toStart = 1;
        }
        if (toStart >= 99) {
            toStart = 99;
        }
        if (toStart <= 0) {
            toStart = 1;
        }
        if (toStart <= 1) {
            enemyId = enemyIdsByLevel[0];
        } else {
            enemyId = enemyIdsByLevel[toStart - 1];
        }

        // Both branches reset the timer, free the second image set and reload the enemy side;
        // afterwards mode is always false.
        if (this.mode) {
            this.mode = false;
            game.timerHandler.reset();
            releaseImages2();
            setupEnemySide(enemyId);
            loadEnemyImages(1);
        } else {
            game.timerHandler.reset();
            releaseImages2();
            setupEnemySide(enemyId);
            loadEnemyImages(1);
        }

        resetBattle();
        // The hit points come from game.frameCount, not from toStart, which is why the dialog
        // handlers write the chosen level into frameCount before calling here.
        players[1].limit = calcCost(enemyId, game.frameCount);
        enemyHp = calcCost(enemyId, game.frameCount);
        setState(0);
    }

    // ================================================================
    //  [handleKey]  Route a key to the handler of the current state
    // ================================================================
    void handleKey(int key) {
        // Only states 0, 1, 2, 8 and 9 take keys, and in state 0 field keys pass only once
        // delayTicks has reached 15. State 9 passes the key on to the dialog chosen by delay.
        switch (state.values[0]) {
            case 0:
                if (delayTicks >= 15) {
                    handleFieldKey(key);
                }
                break;
            case 1:
                handleGuideKey(key);
                break;
            case 2:
                handlePauseKey(key);
                break;
            case 8:
                handleResultKey(key);
                break;
            case 9:
                handleKeyInput(key);
                break;
            default:
                break;
        }
    }

    // ================================================================
    //  [===  Per-state paint  ===]
    // ================================================================
    void updateState() {
        int index = 0;
        // Within each state, later calls paint over earlier ones, so banners and dialogs are drawn
        // last.
        switch (state.values[0]) {
            case 0:
                game.endingScreen.draw();
                // Both frame entries are cleared on every state-0 frame, before the units are
                // drawn.
                frame[1] = 0;
                frame[0] = 0;
                drawUnitImages();
                drawBattle();
                drawBanner();
                // Counts up and goes back to 0 after passing 1000, so it stays within 0 to 1001.
                frameCounter = frameCounter > 1000 ? 0 : frameCounter + 1;
                break;

            // --- Help image in the bottom right corner ---
            case 1: {
                updateTransition();
                tick();
                updateTimers();
                GraphicsUtil.drawImageAt(
                        game.getGameRect().x, game.getGameRect().y,
                        bannerImage, 100, 1, 40);
                break;
            }

            case 2:
                game.endingScreen.draw();
                drawHelpBar();
                break;

            case 3:
                updateTransition();
                drawBattle();
                fireCurrent();
                break;

            case 4:
                updateTransition();
                drawBattle();
                drawBanner();
                break;

            case 5:
                updateTransition();
                drawBattle();
                drawBanner();
                break;

            case 6:
                updateTransition();
                drawBattle();
                break;

            case 9:
                updateTransition();
                drawBattle();
                drawDialog();
                break;
        }
    }

    // ================================================================
    //  [drawDialog]  Paint the current battle dialog overlay
    // ================================================================
    void drawDialog() {
        // A delay outside 1 to 6 draws no dialog, though state 9 still paints the battle under it.
        switch (delay) {
            case 1:
                drawEntryDialog();
                break;
            case 2:
                drawLevelDialog();
                break;
            case 3:
                drawWinDialog();
                break;
            case 4:
                drawMaxLevelDialog();
                break;
            case 5:
                drawNoMoneyDialog();
                break;
            case 6:
                drawFailDialog();
                break;
        }
    }

    // ================================================================
    //  [===  Key handling  ===]
    //  Dispatches keys to the handler of the open dialog.
    //
    //  Key codes: -5 / 53 select, -4 / 54 next, -3 / 52 previous
    // ================================================================
    void handleKeyInput(int key) {
        switch (delay) {
            case 1:
                handleFightKey(key);
                break;
            case 2:
                handleLevelKey(key);
                break;
            case 3:
                handleChargeKey(key);
                break;
            case 4:
                handleBetKey(key);
                break;
            case 5:
                handleConfirmKey(key);
                break;
            case 6:
                handleLevelDownKey(key);
                break;
        }
    }

    // ============================================================
    //  Dialog key handlers
    // ============================================================
    void handleFightKey(int key) {
        switch (key) {
            case -5:
            case 53:
                // Choice 0 pays the entry fee. If the fee is more than the battle screen's money,
                // the not-enough dialog (5) opens and nothing is charged; otherwise the money is
                // read, reduced by the fee and written back, and the level dialog (2) opens.
                // Choice 1 calls setState(6) without paying.
                if (menuIndex == 0) {
                    if (ammo2 > game.battleScreen.getMoney()) {
                        delay = 5;
                        break;
                    }

                    money = game.battleScreen.getMoney();
                    money -= ammo2;
                    game.battleScreen.setMoney(money);
                    delay = 2;
                    break;
                }
                setState(6);
                break;
            case -4:
            case 54:
                // There are two choices, so the next and previous keys wrap between 0 and 1.
                ++menuIndex;
                if (menuIndex > 1) {
                    menuIndex = 0;
                }
                break;
            case -3:
            case 52:
                --menuIndex;
                if (menuIndex < 0) {
                    menuIndex = 1;
                }
                break;
        }
    }

    void handleLevelKey(int key) {
        switch (key) {
            case -5:
            case 53:
                // Confirm writes the chosen level into game.frameCount before startLevel, which
                // reads that field for the enemy hit points.
                game.frameCount = deathTimer;
                startLevel(deathTimer, 0);
                break;
            case -4:
            case 54:
                // The level moves in steps of 10 and never goes past game.frameCount: from 21 with
                // frameCount 25, one step gives 25.
                deathTimer = deathTimer + 10;
                if (deathTimer > game.frameCount) {
                    deathTimer = game.frameCount;
                }
                break;
            case -3:
            case 52:
                // From 5, one step gives -5, which becomes 1; a result of exactly 0 is kept here,
                // and drawLevelDialog lifts it to 1 when it paints.
                deathTimer = deathTimer - 10;
                if (deathTimer < 0) {
                    deathTimer = 1;
                }
                break;
        }
    }

    void handleChargeKey(int key) {
        // At level 100 or above, only confirm does anything, and it switches to the max-level
        // dialog (4).
        if (deathTimer >= 100) {
            switch (key) {
                case -5:
                case 53:
                    delay = 4;
                    break;
            }
        } else {
            switch (key) {
                case -5:
                case 53:
                    if (menuIndex == 0) {
                        // Choice 0 continues: the level goes up by one, is written to
                        // game.frameCount, and the next battle starts at once.
                        ++deathTimer;
                        game.frameCount = deathTimer;
                        startLevel(deathTimer, 0);
                        break;
                    }

                    // Choice 1 cashes out: the total winnings are added to the battle screen's
                    // money, the run counter goes up by one (raising the next entry fee by 200),
                    // and setState(6) follows.
                    if (amount > 0) {
                        money = 0;
                        money = game.battleScreen.getMoney();
                        money += amount;
                        game.battleScreen.setMoney(money);
                    }

                    // A negative counter is first set to 0, so after the increment it is at least
                    // 1.
                    if (game.pressedKey <= 0) {
                        game.pressedKey = 0;
                    }

                    ++game.pressedKey;
                    setState(6);
                    break;
                case -4:
                case 54:
                    ++menuIndex;
                    if (menuIndex > 1) {
                        menuIndex = 0;
                    }
                    break;
                case -3:
                case 52:
                    --menuIndex;
                    if (menuIndex < 0) {
                        menuIndex = 1;
                    }
                    break;
            }
        }
    }

    void handleConfirmKey(int key) {
        switch (key) {
            case -5:
            case 53:
                // Only confirm closes the not-enough-money dialog, and no money moves.
                setState(6);
                break;
        }
    }

    void handleLevelDownKey(int key) {
        switch (key) {
            case -5:
            case 53:
                // After a defeat, confirm with menuIndex 0 lowers the level by one with a floor of
                // 0 (level 1 becomes 0), writes it to game.frameCount and counts a run; with
                // menuIndex 1, confirm does nothing.
                if (menuIndex == 0) {
                    --deathTimer;
                    if (deathTimer < 0) {
                        deathTimer = 0;
                    }

                    game.frameCount = deathTimer;
                    if (game.pressedKey <= 0) {
                        game.pressedKey = 0;
                    }

                    ++game.pressedKey;
                    setState(6);
                }
                break;
        }
    }

    void handleBetKey(int key) {
        switch (key) {
            case -5:
            case 53:
                // In the max-level dialog, confirm with menuIndex 0 pays out the total the same
                // way as the win dialog's cash-out and counts a run; any other menuIndex ignores
                // the key.
                if (menuIndex == 0) {
                    if (amount > 0) {
                        money = 0;
                        money = game.battleScreen.getMoney();
                        money += amount;
                        game.battleScreen.setMoney(money);
                    }

                    if (game.pressedKey <= 0) {
                        game.pressedKey = 0;
                    }

                    ++game.pressedKey;
                    setState(6);
                }
                break;
        }
    }

    // ============================================================
    //  Dialog drawing helpers
    // ============================================================

    /** Draw the dialog's choice row, or the confirm label when hero is 1. */
    void drawButtons(int hero) {
        // Value 2 draws the same choice row 20 pixels lower, to fit the taller win panel.
        if (hero == 0) {
            game.stageScreen.drawChoice(game.getCenter().x - 15,
                    game.getCenter().y + 25, menuIndex);
        } else if (hero == 1) {
            game.textRenderer.drawShadowedText(game.getCenter().x,
                    game.getCenter().y + 25,
                    "确认", 3, 240, 240, 120, true, 0, 0, 0);
        } else {
            game.stageScreen.drawChoice(game.getCenter().x - 15,
                    game.getCenter().y + 45, menuIndex);
        }
    }

    // ================================================================
    //  [drawEntryDialog]  "Enter the battle?" dialog 1
    // ================================================================
    void drawEntryDialog() {
        game.stageScreen.drawPanel(game.getCenter().x - 85,
                game.getCenter().y - 40, 170, 80);

        game.textRenderer.drawShadowedText(game.getCenter().x, game.getGameRect().y / 2 - 25,
                "要入场吗？", 3, 255, 255, 255, false, 0, 0, 0);

        // Shows the entry fee computed at loading step 4.
        String costStr = "入场费: " + ammo2 + "金";
        game.textRenderer.drawShadowedText(game.getCenter().x, game.getGameRect().y / 2,
                costStr, 3, 240, 240, 120, false, 0, 0, 0);

        drawButtons(0);
    }

    // ================================================================
    //  [drawLevelDialog]  Level select dialog 2
    // ================================================================
    void drawLevelDialog() {
        game.stageScreen.drawPanel(game.getCenter().x - 85,
                game.getCenter().y - 40, 170, 80);

        game.textRenderer.drawShadowedText(game.getCenter().x, game.getCenter().y - 25,
                "战斗等级", 3, 255, 255, 255, true, 0, 0, 0);

        // A level below 1, such as the 0 left after stepping down from 10, is set to 1 here; the
        // write stays in the field, so a later confirm uses 1.
        if (deathTimer < 1) {
            deathTimer = 1;
        }

        game.textRenderer.drawShadowedText(game.getCenter().x - 10, game.getCenter().y,
                "等级：", 3, 240, 240, 120, true, 0, 0, 0);
        game.textRenderer.drawShadowedText(game.getCenter().x + 25, game.getCenter().y,
                "" + deathTimer, 3, 240, 240, 120, true, 0, 0, 0);

        // The raise arrow appears only while the level is below game.frameCount, the upper limit
        // of handleLevelKey.
        if (game.frameCount > deathTimer) {
            GraphicsUtil.drawImageTransformed(
                    game.getCenter().x + 45, game.getCenter().y, 5, 7,
                    arrowImage, 263, 290, 100, 1, 40);
        }

        // The lower arrow appears only above level 1.
        if (deathTimer > 1) {
            GraphicsUtil.drawImageTransformed(
                    game.getCenter().x + 15, game.getCenter().y, 5, 7,
                    arrowImage, 258, 290, 100, 1, 40);
        }

        drawButtons(1);
    }

    // ================================================================
    //  [drawWinDialog]  Win reward dialog 3
    // ================================================================
    void drawWinDialog() {
        game.stageScreen.drawPanel(game.getCenter().x - 85,
                game.getCenter().y - 60, 171, 120);

        game.textRenderer.drawShadowedText(game.getCenter().x, game.getGameRect().y / 2 - 41,
                "获胜", 3, 255, 255, 255, true, 0, 0, 0);

        Object rewardText = null;
        // Shows this win's reward and then the running total that a cash-out would pay.
        String rewardStr = "获得 " + coinsWon + "金";
        game.textRenderer.drawShadowedText(game.getCenter().x, game.getGameRect().y / 2 - 22,
                rewardStr, 3, 255, 255, 255, true, 0, 0, 0);

        Object totalText = null;
        String totalStr = "共 获得 " + amount + "金";
        game.textRenderer.drawShadowedText(game.getCenter().x, game.getGameRect().y / 2 - 3,
                totalStr, 3, 240, 240, 120, true, 0, 0, 0);

        game.textRenderer.drawShadowedText(game.getCenter().x + 8, game.getGameRect().y / 2 + 16,
                "继续吗？", 3, 255, 255, 255, true, 0, 0, 0);

        // Uses the lower choice row because this panel is 120 pixels tall.
        drawButtons(2);
    }

    // ================================================================
    //  [drawMaxLevelDialog]  Max level reached dialog 4
    // ================================================================
    void drawMaxLevelDialog() {
        game.stageScreen.drawPanel(game.getCenter().x - 85,
                game.getCenter().y - 50, 170, 80);

        game.textRenderer.drawShadowedText(game.getCenter().x, game.getGameRect().y / 2 - 45,
                "LV 100", 3, 255, 255, 255, true, 0, 0, 0);

        String rewardStr = "获得 " + coinsWon + "金";
        game.textRenderer.drawShadowedText(game.getCenter().x, game.getGameRect().y / 2 - 25,
                rewardStr, 3, 255, 255, 255, true, 0, 0, 0);

        Object totalText = null;
        String totalStr = "共 获得  " + amount + "金";
        game.textRenderer.drawShadowedText(game.getCenter().x, game.getGameRect().y / 2,
                totalStr, 3, 240, 240, 120, true, 0, 0, 0);

        // Draws only the confirm label, yet handleBetKey still acts only when menuIndex is 0.
        drawButtons(1);
    }

    // ================================================================
    //  [drawNoMoneyDialog]  Not enough currency dialog 5
    // ================================================================
    void drawNoMoneyDialog() {
        game.stageScreen.drawPanel(game.getCenter().x - 85,
                game.getCenter().y - 30, 170, 60);

        // No drawButtons call here; handleConfirmKey accepts confirm whatever menuIndex is.
        game.textRenderer.drawShadowedText(game.getCenter().x, game.getGameRect().y / 2 - 15,
                "金额不足。", 3, 255, 255, 255, true, 0, 0, 0);
        game.textRenderer.drawShadowedText(game.getCenter().x, game.getGameRect().y / 2 + 40,
                "[确认]", 3, 240, 240, 120, true, 0, 0, 0);
    }

    // ================================================================
    //  [drawFailDialog]  Defeat result dialog 6
    // ================================================================
    void drawFailDialog() {
        game.stageScreen.drawPanel(game.getCenter().x - 85,
                game.getCenter().y - 50, 170, 100);

        game.textRenderer.drawShadowedText(game.getCenter().x, game.getCenter().y - 25,
                "失败", 3, 255, 0, 0, true, 0, 0, 0);
        game.textRenderer.drawShadowedText(game.getCenter().x, game.getCenter().y - 5,
                "奖金减少50%.", 3, 255, 0, 0, true, 0, 0, 0);

        // Shows the current total; drawing it does not change it.
        String amountStr = "获得 " + amount + "金";
        game.textRenderer.drawShadowedText(game.getCenter().x, game.getCenter().y + 15,
                amountStr, 3, 240, 240, 120, true, 0, 0, 0);

        game.textRenderer.drawShadowedText(game.getCenter().x, game.getCenter().y + 38,
                "确认", 3, 240, 240, 120, true, 0, 0, 0);
    }

    // ================================================================
    //  [drawEffects]  Draw a side's effect and advance its 4-frame cycle
    // ================================================================
    void drawEffects(int side, int flags) {
        // The player side uses effectLevels[0] with image base 8, and the enemy side uses
        // effectLevels[6] with base 14. The side's frame still advances when no effect is drawn.
        if (effectLevels[0] > 0 && side == 0) {
            drawEffect(0, flags, effectLevels[0], 8);
        }
        if (effectLevels[6] > 0 && side == 1) {
            drawEffect(1, flags, effectLevels[6], 14);
        }
        // Cycles 0, 1, 2, 3, 0, keeping the index within the four entries of effectOffsets and
        // effectFrameColumns.
        effectFrames[side]++;
        if (effectFrames[side] > 3) {
            effectFrames[side] = 0;
        }
    }

    // Frame size depends on the effect level (1-6)
    void drawEffect(int side, int flags, int level, int imageBase) {
        // Levels 1 to 3 use 19x26 frames, 4 uses 24x25, 5 uses 24x27 and 6 uses 32x32, each drawn
        // from effectImages[imageBase + level]. The source x is the column times the frame width,
        // so column 2 at level 6 reads from x 64, and y is the unit's y plus the offset, minus
        // unitPositions[side][3], plus 5.
        switch (level) {
            case 1:
            case 2:
            case 3:
                GraphicsUtil.drawImageTransformed(unitPositions[side][0] + effectOffsets[effectFrames[side]][0],
                        unitPositions[side][1] + effectOffsets[effectFrames[side]][1] - unitPositions[side][3] + 5,
                        19, 26, effectImages[imageBase + level],
                        effectFrameColumns[effectFrames[side]] * 19, 0, 100, flags, 3);
                break;
            case 4:
                GraphicsUtil.drawImageTransformed(unitPositions[side][0] + effectOffsets[effectFrames[side]][0],
                        unitPositions[side][1] + effectOffsets[effectFrames[side]][1] - unitPositions[side][3] + 5,
                        24, 25, effectImages[imageBase + level],
                        effectFrameColumns[effectFrames[side]] * 24, 0, 100, flags, 3);
                break;
            case 5:
                GraphicsUtil.drawImageTransformed(unitPositions[side][0] + effectOffsets[effectFrames[side]][0],
                        unitPositions[side][1] + effectOffsets[effectFrames[side]][1] - unitPositions[side][3] + 5,
                        24, 27, effectImages[imageBase + level],
                        effectFrameColumns[effectFrames[side]] * 24, 0, 100, flags, 3);
                break;
            case 6:
                GraphicsUtil.drawImageTransformed(unitPositions[side][0] + effectOffsets[effectFrames[side]][0],
                        unitPositions[side][1] + effectOffsets[effectFrames[side]][1] - unitPositions[side][3] + 5,
                        32, 32, effectImages[imageBase + level],
                        effectFrameColumns[effectFrames[side]] * 32, 0, 100, flags, 3);
                break;
            default:
                break;
        }
    }

    /**
     * One side's combat values, each array holding two entries. For side 1, the shown code writes
     * only limit and posX[0], both with the enemy hit points.
     */
    class PlayerState {
        int direction;
        int defense;
        int[] damageRange = new int[2];
        int[] posY = new int[2];
        int[] intervalTicks = new int[2];
        int[] attackRange = new int[2];
        int[] healRange = new int[2];
        int flags;
        int level;
        int limit;
        int[] posX = new int[2];
        int[] hitBoxes = new int[2];
    }

    /**
     * Fixed set of 16 image slots, with a separate count field.
     */
    class ImageBank {
        Image[] frames = new Image[16];
        int count;
    }

    /**
     * Per-actor animation data: most per-item arrays have 10 slots, while indices and heights have
     * 15 and frameImages has 17, so any loop over them must stay within those sizes.
     */
    class Actor {
        int actionType;
        int index;
        int combo;
        int targetIndex;
        int[] indices = new int[15];
        int[] heights = new int[15];
        int angle;
        Image[] frameImages = new Image[17];
        int[] columns = new int[10];
        int endIndex;
        int count;
        int kickX;
        int kickY;
        int[] costs = new int[10];
        int[] timers = new int[10];
        int[] counters = new int[10];
        int[] alphas = new int[10];
        int[] bases = new int[10];
        boolean[] active = new boolean[10];
        boolean[] visible = new boolean[10];
        int[] counts = new int[10];
        int[] delays = new int[10];
        int[] marks = new int[10];
        int[] angles = new int[10];
        int kind;
    }

    /**
     * values[0] is the screen state read by handleKey and updateState; index is the load mode that
     * setMode writes and handleAction and refreshCosts test.
     */
    class Slot {
        int[] values = new int[2];
        int count;
        int index;

        public Slot() {}
    }
}
