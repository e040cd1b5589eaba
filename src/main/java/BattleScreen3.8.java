/*
 * Runs the input and per-frame logic of a two-fighter battle screen. handleKey turns keypad codes
 * into a direction code in resetTimer, timestamps for double-tap dashes, and special moves.
 * resetRound undoes that key state, and updatePlayer then moves actor 0 by the current code.
 * updateAi drives actor 1 through a small phase machine that calls updateOpponent, chaseTarget,
 * pursueTarget or attackStep. All of these share the positions, facings, actedFlags and timer
 * fields, and every sound goes through playSound, which plays at most once until its latch is
 * cleared.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen3 {
    Actor game;
    public final int fixedValue;
    int currentLevel;
    boolean paused;
    int score;
    boolean ready;
    int screenWidth;
    int screenHeight;
    int frameIndex;
    int[] frameCounters;
    /**
     * Per actor, [0] and [1] are x and y, while [2] and [3] act as width and height: the code
     * halves them to find centres and uses them as edge margins. Row 0 is the player and row 1 the
     * opponent.
     */
    int[][] positions;
    int[] facings;
    /**
     * 0 re-rolls every tenth tick, 2 chases or guards, and any other value falls to attackStep in
     * updateAi.
     */
    int phase;
    long lastFrameTime;
    /**
     * When set, updatePlayer's dash codes 5 and 6 compare lastFrameTime to decide whether
     * cycleStage advances or restarts.
     */
    boolean resultPending;
    boolean dashing;
    /**
     * Set when the AI chooses to guard. While guarding or blocked is true, tryAttack and phase 2
     * will not start another guard.
     */
    boolean guarding;
    boolean blocked;
    boolean idle;
    boolean finished2;
    int stage;
    int[] counters;
    boolean useBaseAngle;
    boolean paused2;
    /**
     * Only slot 0 is used here. A direction or dash key sets it and resetRound clears it.
     */
    boolean[] keyStates;
    /**
     * Per-direction tap marks, in the order right, left, down, up by case. 1 records a first press
     * and 2 is set by resetRound. handleKey needs a 2 before a second press can dash, and its
     * closing loop resets any 2 to 0.
     */
    int[] comboHits;
    /**
     * Holds the active movement or action code that updatePlayer switches on: 1 left, 2 right, 3
     * up, 4 down, 5 and 6 dash steps, 8 and 9 stop variants. resetRound uses it to decide which
     * press timestamp to keep.
     */
    int resetTimer;
    int actionCounter;
    /**
     * Cycles 0, 1, 2. Stage 2 makes the dash step of code 5 three times larger.
     */
    int cycleStage;
    /**
     * Indexes 0 to 3 match the four directions. updatePlayer sets them when a push or vertical
     * threshold is reached.
     */
    boolean[] attacking;
    boolean[] keyState;
    boolean matchOver;
    boolean[] active;
    boolean leftDash;
    boolean fastBoost;
    boolean upDash;
    boolean downDash;
    /**
     * hitTimer, nextSpawnTime, stunTime and downHoldTime hold the press times of the left, right,
     * up and down keys in that order. Zero means no pending press.
     */
    long hitTimer;
    long nextSpawnTime;
    long stunTime;
    long downHoldTime;
    long lastActionTime;
    long boostTime;
    long opponentActionTime;
    long animTime;
    long lastKeyTime;
    boolean chargingActive;
    /**
     * Edge-push budgets. Pressing into one wall fills that side's value to 200 first, then drains
     * the other side's value. When that reaches zero the push stops and an edge flag is set.
     */
    int leftEnergy;
    int rightEnergy;
    boolean leftEdgeReached;
    boolean rightEdgeReached;
    Actor[] sprites;
    PlayerState[] players;
    ImageBank[] sprites2;
    Image[] images;
    int counter;
    int powerTicks;
    boolean[] blocked2;
    boolean hasSound;
    /**
     * Indexed [actor][flag]. Flag 0 marks that the actor has acted, and handleKey refuses new
     * specials while [0][0] or [2][0] is set.
     */
    boolean[][] actedFlags;
    boolean waiting;
    boolean autoPlay;
    boolean autoMode2;
    int lastAction;
    int[] modes;
    int[][] levelTable;
    /**
     * chainCount -1 means a non-zero opponent action has already fired. updateOpponent then does
     * nothing until chainCount is changed again outside these methods.
     */
    int chainIndex;
    int chainCount;
    boolean turboRequested;
    boolean active2;
    boolean armed;
    int attempts;
    int[][] matrixC;
    int menuIndex2;
    boolean[] boolsI;
    int[] moveSpeed;
    int speed;
    int[] hitCount;
    int[] facing;
    boolean[] aimingFlag;
    int[][] frameTable;
    int armorBonus;
    int offset;
    int[] hp;
    int index;
    int[] scores;
    boolean[] actionDone;
    int menuIndex;

    /**
     * Performs the action selected by sprites[actor].charIndex. The sound for it is started first
     * (never for code 16), so it still plays even when case 2 exits early. Most cases set
     * actedFlags[actor][0]. Several also clear all actionDone slots and then mark exactly one, so
     * at most one of slots 0 to 7 stays true.
     */
    void applyAction(int actor) {
        if (16 != sprites[actor].charIndex) {
            playSound(sprites[actor].charIndex, 0);
        }
        switch (sprites[actor].charIndex) {
            case 0: {
                clearActions();
                actionDone[0] = true;
                // Shots always start from row 0's facing and position, whatever actor index was
                // passed.
                spawnShot(facings[0], positions[0][0], positions[0][1], sprites[actor].index);
                animTime = System.currentTimeMillis();
                break;
            }
            case 1: {
                // actedFlags[actor][0] is set here only if flag 1 is still clear. aimingFlag is
                // cleared either way.
                if (!actedFlags[actor][1]) {
                    actedFlags[actor][0] = true;
                }
                aimingFlag[actor] = false;
                // hasSound makes handleKey ignore every key until it is cleared outside this
                // class.
                hasSound = true;
                break;
            }
            case 2: {
                // Returns before any flag is set, so a failed hasEnoughEmpty check leaves the
                // action unrecorded, although its sound has already been requested.
                if (!hasEnoughEmpty(actor)) {
                    return;
                }
                actedFlags[actor][0] = true;
                hasSound = true;
                break;
            }
            case 3: {
                clearActions();
                actionDone[1] = true;
                actedFlags[actor][0] = true;
                break;
            }
            case 4: {
                clearActions();
                actionDone[2] = true;
                actedFlags[actor][0] = true;
                animTime = System.currentTimeMillis();
                break;
            }
            case 5: {
                blocked2[0] = true;
                actedFlags[actor][0] = true;
                break;
            }
            case 7: 
            case 11: 
            case 12: 
            case 15: 
            case 22: 
            case 23: {
                actedFlags[actor][0] = true;
                break;
            }
            case 8: {
                clearActions();
                actionDone[3] = true;
                actedFlags[actor][0] = true;
                lastActionTime = System.currentTimeMillis();
                hasSound = true;
                break;
            }
            case 9: {
                spawnShot(facings[0], positions[0][0], positions[0][1], sprites[actor].index);
                break;
            }
            case 10: {
                clearActions();
                actionDone[4] = true;
                spawnShot(facings[0], positions[0][0], positions[0][1], sprites[actor].index);
                break;
            }
            case 13: 
            case 14: {
                actedFlags[actor][0] = true;
                hasSound = true;
                break;
            }
            case 16: {
                // Code 16 only re-points the movement code at 6, the dash step that cycles without
                // moving. It plays no sound and sets no flag.
                resetTimer = 6;
                break;
            }
            case 19: {
                clearActions();
                actionDone[5] = true;
                actedFlags[actor][0] = true;
                break;
            }
            case 20: {
                clearActions();
                actionDone[6] = true;
                actedFlags[actor][0] = true;
                break;
            }
            case 21: {
                clearActions();
                actionDone[7] = true;
                actedFlags[actor][0] = true;
                break;
            }
        }
    }

    /**
     * Clears ten slots, although applyAction only ever sets slots 0 to 7.
     */
    void clearActions() {
        for (int idx = 0; idx < 10; ++idx) {
            actionDone[idx] = false;
        }
    }

    /**
     * Undoes a key's effect: it drops all four held and attacking flags, faces actor 0 toward the
     * opponent, and marks the matching comboHits slot with 2 so a quick repeat can dash. The press
     * timestamps are then zeroed, except the one whose direction equals resetTimer. So after a
     * left press (resetTimer 1) hitTimer survives for the double-tap check.
     */
    void resetRound(int key) {
        for (int idx = 0; idx < 4; ++idx) {
            keyState[idx] = false;
            attacking[idx] = false;
        }
        // Facing 1 when the opponent's x is greater, for example opponent 120 and player 40 gives
        // 1; otherwise 0. Equal x also gives 0.
        facings[0] = positions[1][0] > positions[0][0] ? 1 : 0;
        frameCounters[2] = 0;
        rightEdgeReached = false;
        leftEdgeReached = false;
        switch (key) {
            case -4: 
            case 54: {
                keyStates[0] = false;
                comboHits[0] = 2;
                break;
            }
            case -3: 
            case 52: {
                keyStates[0] = false;
                comboHits[1] = 2;
                break;
            }
            case -2: 
            case 56: {
                keyStates[0] = false;
                comboHits[3] = 2;
                break;
            }
            case -1: 
            case 50: {
                keyStates[0] = false;
                // This is the last case, so the missing break has no effect.
                comboHits[2] = 2;
            }
        }
        idle = false;
        // With menuIndex 5 or 6 no timestamp is cleared at all.
        if (5 != menuIndex && 6 != menuIndex) {
            if (resetTimer != 1) {
                hitTimer = 0L;
            }
            if (resetTimer != 2) {
                nextSpawnTime = 0L;
            }
            if (resetTimer != 3) {
                downHoldTime = 0L;
            }
            if (resetTimer != 4) {
                stunTime = 0L;
            }
        }
    }

    /**
     * Routes one key press. Any pending hasSound blocks every key, the soft key -7 included. Paths
     * that return early skip the trailing comboHits reset and leave resetTimer unchanged.
     */
    void handleKey(int key) {
        int temp = 0;
        if (hasSound) {
            return;
        }
        switch (key) {
            case -3: 
            case 52: {
                idle = false;
                keyStates[0] = true;
                armorBonus = 0;
                currentLevel = 0;
                // First tap: record the time and mark comboHits[1] with 1, unless resetRound has
                // already raised it.
                if (hitTimer == 0L) {
                    hitTimer = System.currentTimeMillis();
                    if (comboHits[1] < 1) {
                        comboHits[1] = 1;
                    }
                } else {
                    // A second tap needs hp[0] above 2 and a release mark of 2. Otherwise it
                    // returns without touching hitTimer, so the first timestamp is still waiting.
                    if (hp[0] <= 2) {
                        return;
                    }
                    if (comboHits[1] < 2) {
                        return;
                    }
                    // second press within 300 ms: dash
                    if (System.currentTimeMillis() - hitTimer < 300L) {
                        playSound(59, 0);
                        leftDash = true;
                        game.endingScreen.setEffect(4);
                        game.endingScreen.setDirection(1);
                        // The dash costs 3 only while hp[0] is below 23, and the result is floored
                        // at 0. For example 10 becomes 7, 2 cannot reach here, and 30 stays 30.
                        if (hp[0] < 23) {
                            int n = 0;
                            hp[n] = hp[n] - 3;
                        }
                        if (hp[0] <= 0) {
                            hp[0] = 0;
                        }
                    }
                    // A second tap always ends the tap window, whether it came in time or not. A
                    // slow repeat therefore just consumes the earlier press.
                    hitTimer = 0L;
                    hitCount[0] = 0;
                }
                resetTimer = 1;
                if (rightEdgeReached) {
                    rightEdgeReached = false;
                    break;
                }
                break;
            }
            case -4: 
            case 54: {
                idle = false;
                keyStates[0] = true;
                armorBonus = 0;
                currentLevel = 0;
                if (nextSpawnTime == 0L) {
                    nextSpawnTime = System.currentTimeMillis();
                    if (comboHits[0] < 1) {
                        comboHits[0] = 1;
                    }
                } else {
                    if (hp[0] <= 2) {
                        return;
                    }
                    if (comboHits[0] < 2) {
                        return;
                    }
                    // second press within 300 ms: dash
                    if (System.currentTimeMillis() - nextSpawnTime < 300L) {
                        playSound(59, 0);
                        if (hp[0] < 23) {
                            int n = 0;
                            hp[n] = hp[n] - 3;
                        }
                        if (hp[0] <= 0) {
                            hp[0] = 0;
                        }
                        game.endingScreen.setEffect(4);
                        game.endingScreen.setDirection(-1);
                        fastBoost = true;
                    }
                    // Unlike the left key, the right key's second tap re-faces actor 0 toward the
                    // opponent.
                    facings[0] = positions[1][0] > positions[0][0] ? 1 : 0;
                    if (leftEdgeReached) {
                        leftEdgeReached = false;
                    }
                    nextSpawnTime = 0L;
                    hitCount[0] = 0;
                }
                resetTimer = 2;
                break;
            }
            case -5: 
            case 53: {
                currentLevel = 0;
                // The special is available only once players[0].level reaches 4000, and it spends
                // all of it. The opponent's current position is copied into matrixC[1] before the
                // mode flags are set.
                if (players[0].level >= 4000) {
                    playSound(14, 0);
                    finished2 = true;
                    matrixC[1][0] = positions[1][0];
                    matrixC[1][1] = positions[1][1];
                    boostTime = System.currentTimeMillis();
                    autoMode2 = true;
                    lastAction = 0;
                    frameIndex = 0;
                    players[0].level = 0;
                    armed = true;
                    attempts = 1;
                    // modes[1] decides the follow-up: 2 sets active2, which also makes isInMatch
                    // true and so blocks the 49/55 and 51/57 specials, while 1 sets autoPlay.
                    if (2 == modes[1]) {
                        active2 = true;
                    }
                    if (1 == modes[1]) {
                        autoPlay = true;
                    }
                    // 0 matches no case in updatePlayer, so actor 0 stops moving while the special
                    // starts.
                    resetTimer = 0;
                    break;
                }
                break;
            }
            case -7: {
                setState(2);
                break;
            }
            case -2: 
            case 56: {
                keyStates[0] = true;
                armorBonus = 0;
                currentLevel = 0;
                idle = false;
                // Up and down have no double-tap: each press just stamps its time and marks its
                // comboHits slot with 1.
                stunTime = System.currentTimeMillis();
                if (comboHits[3] < 1) {
                    comboHits[3] = 1;
                }
                if (leftEdgeReached || rightEdgeReached) {
                    leftEdgeReached = false;
                    rightEdgeReached = false;
                }
                resetTimer = 4;
                break;
            }
            case -1: 
            case 50: {
                keyStates[0] = true;
                armorBonus = 0;
                currentLevel = 0;
                idle = false;
                downHoldTime = System.currentTimeMillis();
                if (comboHits[2] < 1) {
                    comboHits[2] = 1;
                }
                if (leftEdgeReached || rightEdgeReached) {
                    leftEdgeReached = false;
                    rightEdgeReached = false;
                }
                resetTimer = 3;
                break;
            }
            case 49: 
            case 55: {
                // The special can fire again only after 300 ms since the last special press. Actor
                // slot 2 is used, and any set acted flag or an active match mode blocks it.
                if (actedFlags[2][0]) {
                    return;
                }
                if (actedFlags[0][0]) {
                    return;
                }
                if (isInMatch()) {
                    return;
                }
                currentLevel = 0;
                if (System.currentTimeMillis() - lastKeyTime > 300L) {
                    sprites[2].index = 2;
                    applyAction(sprites[2].index);
                    lastKeyTime = System.currentTimeMillis();
                    break;
                }
                break;
            }
            case 51: 
            case 57: {
                currentLevel = 0;
                if (actedFlags[0][0]) {
                    return;
                }
                if (actedFlags[2][0]) {
                    return;
                }
                if (isInMatch()) {
                    return;
                }
                // Code 7 is set even when the meter is short. The meter is paid only when
                // players[0].hitBoxes[1] covers healRange[1]. For example 50 against a cost of 30
                // fires and leaves 20, while 20 fires nothing.
                resetTimer = 7;
                if (players[0].hitBoxes[1] >= players[0].healRange[1]) {
                    sprites[0].index = 0;
                    applyAction(sprites[0].index);
                    players[0].hitBoxes[1] -= players[0].healRange[1];
                    powerTicks = 0;
                }
                lastKeyTime = System.currentTimeMillis();
                break;
            }
        }
        // A release mark of 2 survives only one handled key. After that the slot goes back to 0
        // and a new first tap is needed.
        for (int idx = 0; idx < 4; ++idx) {
            if (comboHits[idx] < 2) continue;
            comboHits[idx] = 0;
        }
    }

    /**
     * True only while the special of handleKey 53 is running in mode 2 (autoMode2 with modes[1]
     * equal to 2).
     */
    boolean isInMatch() {
        if (autoMode2 && 2 == modes[1]) {
            return true;
        }
        return false;
    }

    /**
     * paused works as a one-shot latch: the first call sets it and later calls return at once
     * until it is cleared outside this class. With p2 equal to 1 the call only takes the latch.
     * With p2 equal to 0 the clip whose id is in score is stopped first, unless score is -1. Once
     * finished2 is set nothing more is played.
     */
    void playSound(int sound, int p2) {
        if (paused) {
            return;
        }
        paused = true;
        if (p2 == 1) {
            return;
        }
        if (p2 == 0 && score != -1) {
            game.timerHandler.stop(score);
        }
        if (finished2) {
            return;
        }
        switch (sound) {
            case 0: {
                game.timerHandler.play(3, false);
                break;
            }
            case 1: {
                game.timerHandler.play(9, false);
                break;
            }
            case 2: {
                game.timerHandler.play(25, false);
                break;
            }
            case 3: {
                game.timerHandler.play(11, false);
                break;
            }
            case 4: {
                game.timerHandler.play(12, false);
                break;
            }
            case 5: {
                game.timerHandler.play(27, false);
                break;
            }
            case 24: {
                game.timerHandler.play(2, false);
                break;
            }
            case 7: {
                game.timerHandler.play(14, false);
                break;
            }
            case 9: {
                game.timerHandler.play(16, false);
                break;
            }
            case 14: 
            case 23: {
                game.timerHandler.play(27, false);
                break;
            }
            case 13: {
                game.timerHandler.play(21, false);
                break;
            }
            case 22: {
                game.timerHandler.play(25, false);
                break;
            }
            case 16: {
                game.timerHandler.play(29, false);
                break;
            }
            case 19: {
                game.timerHandler.play(22, false);
                break;
            }
            case 10: {
                game.timerHandler.play(17, false);
                break;
            }
            case 20: {
                game.timerHandler.play(23, false);
                break;
            }
            case 21: {
                game.timerHandler.play(24, false);
                break;
            }
            // Codes 57 and 58 set finished2 after playing, which silences every later call to
            // playSound.
            case 58: {
                game.timerHandler.play(5, false);
                finished2 = true;
                break;
            }
            case 57: {
                game.timerHandler.play(4, false);
                finished2 = true;
                break;
            }
            case 8: {
                game.timerHandler.play(15, false);
                break;
            }
            case 11: {
                game.timerHandler.play(18, false);
                break;
            }
            case 12: {
                game.timerHandler.play(19, false);
                break;
            }
            case 55: {
                game.timerHandler.play(1, false);
                break;
            }
            case 56: {
                game.timerHandler.play(6, false);
                break;
            }
            case 59: {
                game.timerHandler.play(7, false);
                break;
            }
            case 15: {
                game.timerHandler.play(19, false);
                break;
            }
        }
    }

    /**
     * Starts the opponent's action chosen by sprites[1].charIndex. A non-zero code sets chainCount
     * to -1, so that action fires only once. Code 0 keeps chainCount at 0 and may repeat on each
     * call. All sounds are requested with p2 equal to 1, so they only take the latch and never
     * play here.
     */
    void updateOpponent() {
        if (paused2) {
            return;
        }
        if (chainCount == -1) {
            return;
        }
        if (sprites[1].charIndex != 0) {
            chainCount = -1;
        } else {
            chainCount = 0;
        }
        chainIndex = sprites[1].charIndex;
        if (chainIndex != 0) {
            chargingActive = true;
        }
        sprites[1].index = 1;
        switch (chainIndex) {
            case 8: 
            case 11: 
            case 12: 
            case 15: 
            case 19: 
            case 21: 
            case 22: 
            case 23: {
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 20: {
                // The angle is 0 when useBaseAngle is set, otherwise 4.
                if (useBaseAngle) {
                    sprites[1].angle = 0;
                } else {
                    sprites[1].angle = 4;
                }
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 1: {
                // Codes 1, 2 and 3 do nothing while the opponent is already marked as acting, and
                // code 1 also does nothing while aimingFlag[1] is set.
                if (aimingFlag[1]) {
                    return;
                }
                if (actedFlags[1][0]) {
                    return;
                }
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                aimingFlag[1] = false;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 2: {
                if (actedFlags[1][0]) {
                    return;
                }
                if (!hasEnoughEmpty(1)) {
                    return;
                }
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 3: {
                if (actedFlags[1][0]) {
                    return;
                }
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 7: {
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 5: {
                playSound(chainIndex, 1);
                blocked2[1] = true;
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 0: {
                // The repeating shot fires only on calls where counter is a multiple of 3. For
                // example counter 0, 3 and 6 fire, and 1 and 2 do not.
                if (counter % 3 == 0) {
                    playSound(chainIndex, 1);
                    spawnShot(facings[1], positions[1][0], positions[1][1], 1);
                }
                break;
            }
            case 9: 
            case 10: {
                playSound(chainIndex, 1);
                spawnShot(facings[1], positions[1][0], positions[1][1], 1);
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 14: 
            case 13: {
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
            case 4: {
                playSound(chainIndex, 1);
                actedFlags[1][0] = true;
                opponentActionTime = System.currentTimeMillis();
                break;
            }
        }
    }

    /**
     * Only the fire codes -5 and 53 request turbo. Other keys leave the flag unchanged, and
     * nothing here clears it.
     */
    void enableTurbo(int key) {
        switch (key) {
            case -5: 
            case 53: {
                turboRequested = true;
                break;
            }
        }
    }

    /**
     * Two-entry menu that wraps: going left from 0 goes to 1 and going right from 1 goes to 0.
     * Fire picks state 7 for entry 0 and state 6 otherwise.
     */
    void handleMenuKey(int key) {
        switch (key) {
            case -3: 
            case 52: {
                if (--menuIndex2 < 0) {
                    menuIndex2 = 1;
                }
                break;
            }
            case -4: 
            case 54: {
                if (++menuIndex2 > 1) {
                    menuIndex2 = 0;
                }
                break;
            }
            case -5: 
            case 53: {
                if (0 == menuIndex2) {
                    setState(7);
                    break;
                }
                setState(6);
                break;
            }
        }
    }

    /**
     * Four-entry list wrapping over 0 to 3. Fire advances it the same way the right key does, and
     * -7 returns to state 1.
     */
    void handleOptionKey(int key) {
        switch (key) {
            case -7: {
                setState(1);
                break;
            }
            case -3: 
            case 52: {
                if (--menuIndex2 < 0) {
                    menuIndex2 = 3;
                }
                break;
            }
            case -4: 
            case 54: {
                if (++menuIndex2 > 3) {
                    menuIndex2 = 0;
                }
                break;
            }
            case -5: 
            case 53: {
                if (++menuIndex2 > 3) {
                    menuIndex2 = 0;
                }
                break;
            }
        }
    }

    /**
     * Moves actor 0 one tick according to resetTimer, then clamps it. Does nothing while idle. The
     * speed equals players[0].defense, or a quarter of it when boolsI[0] is set (defense 8 gives
     * 2), and a dash flag triples it.
     */
    void updatePlayer() {
        if (idle) {
            return;
        }
        if (boolsI[0]) {
            moveSpeed[0] = players[0].defense / 4;
        } else {
            moveSpeed[0] = players[0].defense;
        }
        // Only codes 2 and above set a held flag, at index code minus one. Code 2 therefore marks
        // slot 1 and code 1 marks nothing.
        if (resetTimer - 1 > 0) {
            keyState[resetTimer - 1] = true;
        }
        switch (resetTimer) {
            case 1: {
                facings[0] = 0;
                facing[0] = 1;
                // Ordinary moves stop at a left bound of twice the width minus 10, and a move that
                // overshoots is clamped to the width. For example width 20, x 35 and speed 12
                // gives 23, which stays above 20.
                if (positions[0][0] > positions[0][2] * 2 - 10) {
                    int n = 0;
                    positions[n][0] = positions[n][0] - (leftDash ? moveSpeed[0] * 3 : moveSpeed[0]);
                    if (positions[0][0] < positions[0][2]) {
                        positions[0][0] = positions[0][2];
                    }
                } else {
                    // at the left edge: push the opponent instead of moving
                    if (leftEnergy < 200) {
                        leftEnergy += (leftDash ? moveSpeed[0] * 3 : moveSpeed[0]);
                    } else {
                        if (rightEnergy <= 0) {
                            attacking[0] = false;
                            leftEdgeReached = true;
                            return;
                        }
                        rightEnergy -= (leftDash ? moveSpeed[0] * 3 : moveSpeed[0]);
                    }
                    // The opponent is pushed by the mover's speed minus its own defense. For
                    // example speed 4 tripled to 12 against defense 2 moves it 10 pixels, and a
                    // defense above the speed pulls it back.
                    int delta = (leftDash ? moveSpeed[0] * 3 : moveSpeed[0]) - players[1].defense;
                    int n = 1;
                    positions[n][0] = positions[n][0] + delta;
                    attacking[0] = true;
                }
                // The tap window closes 300 ms after the press even without a second tap.
                if (System.currentTimeMillis() - hitTimer > 300L) {
                    hitTimer = 0L;
                }
                break;
            }
            case 2: {
                facings[0] = 1;
                facing[0] = 0;
                // The right bound is the screen width minus 20. Passing it clamps to that value,
                // and reaching it switches to pushing with the budgets reversed.
                if (positions[0][0] < screenWidth - 20) {
                    int n = 0;
                    positions[n][0] = positions[n][0] + (fastBoost ? moveSpeed[0] * 3 : moveSpeed[0]);
                    if (positions[0][0] > screenWidth - 20) {
                        positions[0][0] = screenWidth - 20;
                    }
                } else {
                    // at the right edge: push the opponent instead of moving
                    if (rightEnergy < 200) {
                        rightEnergy += (fastBoost ? moveSpeed[0] * 3 : moveSpeed[0]);
                    } else {
                        if (leftEnergy <= 0) {
                            attacking[1] = false;
                            rightEdgeReached = true;
                            return;
                        }
                        leftEnergy -= (fastBoost ? moveSpeed[0] * 3 : moveSpeed[0]);
                    }
                    int delta = (fastBoost ? moveSpeed[0] * 3 : moveSpeed[0]) - players[1].defense;
                    int n = 1;
                    positions[n][0] = positions[n][0] - delta;
                    attacking[1] = true;
                }
                if (System.currentTimeMillis() - nextSpawnTime > 300L) {
                    nextSpawnTime = 0L;
                }
                break;
            }
            case 3: {
                facing[0] = 3;
                // Rising stops once y is below half the height plus 35, and y never goes under 60.
                // attacking[2] is raised only when y ends below 144.
                if (positions[0][1] < (positions[0][3] >> 1) + 35) {
                    attacking[2] = false;
                    break;
                }
                int delta = upDash ? moveSpeed[0] * 3 : moveSpeed[0];
                positions[0][1] -= delta;
                if (positions[0][1] < 60) {
                    positions[0][1] = 60;
                }
                if (positions[0][1] >= 144) break;
                attacking[2] = true;
                break;
            }
            case 4: {
                facing[0] = 4;
                // Falling stops once y is beyond the screen height minus half the height.
                // attacking[3] is raised only when y ends above 154.
                if (positions[0][1] > screenHeight - (positions[0][3] >> 1)) {
                    attacking[3] = false;
                    break;
                }
                int delta = downDash ? moveSpeed[0] * 3 : moveSpeed[0];
                positions[0][1] += delta;
                if (positions[0][1] <= 154) break;
                attacking[3] = true;
                break;
            }
            case 5: {
                if (resultPending) {
                    // A repeat within 300 ms advances the stage (0 to 1 to 2, then back to 0). A
                    // slower one restarts at 0. Either way lastFrameTime is cleared.
                    if (System.currentTimeMillis() - lastFrameTime < 300L) {
                        cycleStage = cycleStage < 2 ? cycleStage + 1 : 0;
                        lastFrameTime = 0L;
                        resultPending = false;
                    } else {
                        cycleStage = 0;
                        lastFrameTime = 0L;
                    }
                }
                // Stages 0 and 1 step 5 pixels and stage 2 steps 15, in the facing direction:
                // facing 0 goes left and facing 1 goes right.
                if (cycleStage < 2) {
                    int n = 0;
                    positions[n][0] = positions[n][0] + (facings[0] == 0 ? -5 : 5);
                } else {
                    int n = 0;
                    positions[n][0] = positions[n][0] + (facings[0] == 0 ? -15 : 15);
                }
                dashing = true;
                break;
            }
            case 6: {
                if (resultPending) {
                    if (System.currentTimeMillis() - lastFrameTime < 300L) {
                        cycleStage = cycleStage < 2 ? cycleStage + 1 : 0;
                        lastFrameTime = 0L;
                        resultPending = false;
                    } else {
                        cycleStage = 0;
                        lastFrameTime = 0L;
                    }
                }
                dashing = true;
                break;
            }
            case 8: {
                attacking[2] = false;
                attacking[3] = false;
                cycleStage = 0;
                lastFrameTime = 0L;
                break;
            }
            case 9: {
                for (int idx = 0; idx < 4; ++idx) {
                    keyState[idx] = false;
                    attacking[idx] = false;
                }
                break;
            }
        }
        clampPosition(0);
    }

    /**
     * Runs one AI tick for actor 1. A currentLevel of 65 or more forces phase 2. Phase 0 idles and
     * every tenth tick picks phase 1 or 2 by rollChance(50). Phase 2 either guards when both
     * centres are near or moves, and any other phase runs attackStep.
     */
    void updateAi() {
        if (currentLevel >= 65) {
            phase = 2;
        }
        if (phase == 0) {
            for (int idx = 0; idx < 4; ++idx) {
                keyState[idx + 4] = false;
            }
            // actionCounter is reset after each roll, so a roll happens on every tenth call in
            // phase 0.
            if (++actionCounter % 10 == 0) {
                if (rollChance(50)) {
                    phase = 2;
                } else {
                    phase = 1;
                }
                actionCounter = 0;
            }
        }
        if (phase == 2) {
            if (scores[1] >= 0) {
                // Checks the centres, x plus half width and y plus half height, of both actors on
                // each axis. The width plus 8 is passed for x and the opponent's height for y.
                if (isNear(positions[1][0] + (positions[1][2] >> 1), positions[0][0] + (positions[0][2] >> 1), positions[1][2] + 8) && isNear(positions[1][1] + (positions[1][3] >> 1), positions[0][1] + (positions[0][3] >> 1), positions[1][3])) {
                    if (rollChance(50)) {
                        if (!guarding && !blocked) {
                            if (rollChance(40)) {
                                if (!active[0]) {
                                    active[0] = true;
                                }
                                guarding = true;
                            } else {
                                phase = 1;
                            }
                        }
                    } else if (rollChance(50)) {
                        phase = 0;
                    }
                } else {
                    updateOpponent();
                    chaseTarget();
                    if (rollChance(10)) {
                        phase = 0;
                    }
                }
            } else if (rollChance(80)) {
                updateOpponent();
                chaseTarget();
                if (isNear(positions[1][1] + (positions[1][3] >> 1), positions[0][1] + (positions[0][3] >> 1), positions[1][3]) && rollChance(10)) {
                    phase = 0;
                }
            } else {
                for (int idx = 0; idx < 4; ++idx) {
                    attacking[idx] = false;
                }
                if (!matchOver) {
                    pursueTarget();
                }
            }
            // After any phase 2 branch, this always clears all attacking flags and calls
            // pursueTarget unless matchOver is set. It does this again after the else branch above
            // has already done it.
            for (int idx = 0; idx < 4; ++idx) {
                attacking[idx] = false;
            }
            if (!matchOver) {
                pursueTarget();
            }
        } else {
            attackStep();
        }
    }

    /**
     * Below level 65, issues one horizontal and one vertical steer. The choice is 2 when the
     * opponent's x is past the player's x plus width, otherwise 1, and 3 when the opponent's y is
     * greater, otherwise 4. At level 65 or more nothing is steered.
     */
    void chaseTarget() {
        if (currentLevel < 65) {
            if (positions[1][0] > positions[0][0] + positions[0][2]) {
                steer(2);
            } else {
                steer(1);
            }
            if (positions[1][1] > positions[0][1]) {
                steer(3);
            } else {
                steer(4);
            }
        }
    }

    /**
     * Returns true only when this call starts a guard. That needs both proximity checks to pass (x
     * offsets with 78, bottom edges with 35), no guard or block already in place, and
     * rollChance(50) to pass. If the roll fails when all else holds, it switches to phase 1 and
     * returns false.
     */
    boolean tryAttack() {
        if (isNear(positions[1][0] - 15, positions[0][0] - 15, 78) && isNear(positions[1][1] + positions[1][3], positions[0][1] + positions[0][3], 35) && !guarding && !blocked) {
            if (rollChance(50)) {
                if (!active[0]) {
                    active[0] = true;
                }
                guarding = true;
                return true;
            }
            phase = 1;
        }
        return false;
    }

    /**
     * True only when the bottom edges are near, judged with half the opponent's height, and the
     * opponent's meter hitBoxes[1] covers its cost healRange[1]. This is the same cost rule
     * handleKey 51/57 applies to the player.
     */
    boolean isBallNear() {
        if (isNear(positions[1][1] + positions[1][3], positions[0][1] + positions[0][3], positions[1][3] >> 1)) {
            if (players[1].hitBoxes[1] >= players[1].healRange[1]) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * A holder with an index, a count and a fixed two-element values array that is allocated when
     * the holder is created.
     */
    class Slot {
        int index;
        int count;
        int[] values = new int[2];

        public Slot() {
        }
    }
}
