/*
 * Draws and advances one frame of a battle phase, chosen by `level`. Each phase routine first
 * draws the units and their effects, then, when not paused, moves its step counter `counters2[0]`
 * on by one. It shifts `cars` and `balls[1]` by fixed amounts and calls `advanceRound` once the
 * sequence is done. The parity of `mode` picks the branch: even modes call `spendResource` once,
 * and odd modes set `action` to 6 and call `computeDamage`. `mode` below 2 moves `cars[0]` and
 * higher modes move `cars[1]`. `direction` is multiplied into every horizontal offset, so one set
 * of numbers serves both facings.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen2 {
  GameCanvas game;
  Image backdrop;
  Image overlay;
  Image backImage2;
  int bgIndex;
  int action;
  int index;
  int count;
  /**
   * Two positions. The stage routines pick index 0 when `mode` is below 2 and index 1 otherwise,
   * though `runStage` always moves `cars[0]`.
   */
  IntPoint[] cars = new IntPoint[2];
  int[] counters = new int[7];
  /**
   * Slot 0 is the step counter in the stage routines and a sub-state in `runFinalStage`. Slot 1 is
   * the repeat count for trailing segments. In `runIntro`, slots 0-3, 4-7 and 8-11 hold the kind,
   * x and y of up to four elements.
   */
  int[] counters2 = new int[20];
  int offset;
  int mode;
  int direction;
  int lane;
  int baseX;
  Image bulletImage;
  int[][] particles = new int[100][6];
  Image[] hudImages = new Image[5];
  int[] pattern = { 0, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 0, 0 };
  int[] frameIndexA = { 0, 1, 2, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4, 3, 2, 1, 0, 0 };
  boolean paused2;
  int level;
  /**
   * Only `balls[1]` is moved here; it follows the car, with twice the vertical swing.
   */
  IntPoint[] balls = new IntPoint[2];
  int frame;
  /**
   * Slot 0 gates the animated path of each routine; in `runIntro`, slots 0-3 switch on the four
   * elements.
   */
  boolean active2[] = new boolean[9];
  boolean active;
  boolean active3;
  boolean paused;
  boolean loaded;
  int[] counts2 = new int[2];
  int[] entryCounts = new int[3];
  Image[] boosterImages = new Image[4];
  Image[] armorImages = new Image[4];
  Image[] sprites = new Image[34];
  int points;
  int lives;
  int cols;
  int bonus;
  int timer2;
  int[] frameTable = { 87, 162, 248, 220, 50, 184, 106, 200, 133, 110, 132, 240, 68, 184, 140,
      90, 210, 156, 20, 180, 138, 152, 194, 152, 166, 145, 187, 174, 279, 205, 215, 229, 253,
      184, 279, 164, 170, 256, 123, 123 };

  /**
   * Calls one handler per frame, chosen by `level`. Several levels share a handler, and levels
   * with no case draw and update nothing.
   */
  void dispatchPhase() {
    switch(level) {
    case 1:
      runBonusStage();
      break;
    case 2:
      runIntro();
      break;
    case 3:
    case 11:
    case 33:
      runFinalStage();
      break;
    case 4:
      updateStart();
      break;
    case 5:
      updateOvertake();
      break;
    case 6:
      updateRivals();
      break;
    case 7:
      updateLeftPlayer();
      break;
    case 8:
    case 24:
    case 25:
    case 26:
    case 35:
      drawPlayers();
      break;
    case 9:
      updateScene();
      break;
    case 10:
      updateScenePlay();
      break;
    case 12:
      updateBonusRound();
      break;
    case 13:
      updateLanes();
      break;
    case 14:
    case 23:
      updateCountdown();
      break;
    case 15:
      updateIntro();
      break;
    case 16:
      updateFinish();
      break;
    case 17:
      runFrame();
      break;
    case 18:
      updateTraffic();
      break;
    case 19:
      updateLanes2();
      break;
    case 20:
      paintStage();
      break;
    case 21:
    case 22:
      updateObstacles();
      break;
    case 27:
    case 31:
      // Mode 0 draws layer 0, mode 1 draws layer 2, and any other mode draws neither. Layer 1 is
      // drawn last when `paused2` is set, so it sits on top.
      if(mode == 0) {
        drawLayer(0);
      }
      if(mode == 1) {
        drawLayer(2);
      }
      if(paused2) {
        drawLayer(1);
      }
      break;
    case 28:
      updateTrafficLanes();
      break;
    case 29:
      runStage();
      break;
    case 30:
      updateLaneOne();
      break;
    case 32:
      updateLaneTwo();
      break;
    case 37:
      updateCourse();
      break;
    case 38:
      tickPlayerOne();
      break;
    case 39:
      tickPlayerTwo();
      break;
    case 40:
      tickUnits();
      break;
    case 41:
      updateTurn();
      break;
    }
  }
	
  /**
   * Runs an 11-step sequence. Steps 0-3 shake the car, steps 4-7 slide it 20 px forward, and step
   * 8 draws a row of `sprites[4]`. The round ends once the counter passes 10.
   */
  void runStage() {
    // Built fresh on every call, so the -10 vertical shifts for odd modes never build up across
    // frames.
    IntPoint[] offsets = new IntPoint[3];

    offsets[0] = new IntPoint(0, 5);
    offsets[1] = new IntPoint(-3, 12);
    offsets[2] = new IntPoint(3, 9);
    int prop;
    if(mode < 2) {
      prop = 0;
    } else {
      prop = 1;
    }
    drawUnitFlags();
    drawUnits();
    drawStateEffects(1);
    if(active2[0]) {
      if(counters2[0] < 4) {
        // Steps 0-3 show `sprites[5]` to `sprites[8]` at a fixed 40 px behind the car.
        GraphicsUtil.drawImageAt(cars[prop].posX - 40 * direction, cars[0].posY + 10,
            sprites[5 + counters2[0]], 100, 1, 3);
      } else {
        if(counters2[0] < 7) {
          // Steps 4-6 move this sprite forward 5 px per step. For example, step 5 draws
          // `sprites[10]` at (-37+5)*direction = -32*direction.
          GraphicsUtil.drawImageAt(cars[prop].posX + (-37 + (counters2[0] - 4) * 5) * direction,
              cars[0].posY + 10, sprites[5 + counters2[0]], 100, 1, 3);
        }
        if(counters2[0] < 8) {
          for(int n = 0; n < 3; n++) {
            if(mode % 2 == 1) {
              offsets[n].posY -= 10;
            }
            // A head piece at -47 plus `counters2[1]` tail pieces 12 px apart. The count is 100
            // once an update has run.
            GraphicsUtil.drawImageTransformed(cars[0].posX + (-47 + offsets[n].posX) * direction,
                cars[0].posY + offsets[n].posY, 14, 6, sprites[3], 26, 0, 100, 1, 3);
            for(int m = 0; m < counters2[1]; m++) {
              GraphicsUtil.drawImageTransformed(cars[0].posX + (-60 + offsets[n].posX - m * 12)
                  * direction, cars[0].posY + offsets[n].posY, 12, 6, sprites[3], 14, 0, 100, 1, 3);
            }
          }
        } else if(counters2[0] == 8) {
          for(int n = 0; n < 3; n++) {
            if(mode % 2 == 1) {
              offsets[n].posY -= 10;
            }
            for(int m = 0; m < counters2[1]; m++) {
              // At step 8, `counters2[1]` copies of `sprites[4]` are drawn 66 px apart behind each
              // of the three offsets.
              GraphicsUtil
                  .drawImageAt(cars[0].posX + (-47 + offsets[n].posX - m * 66) * direction,
                      cars[0].posY + offsets[n].posY, sprites[4], 100, 1, 3);
            }
          }
        }
      }
    }
    drawDamageNumber();
    if(!paused) {
      if(active2[0]) {
        // Only at step 0 in even modes, so the resource is spent once per sequence.
        if(mode % 2 == 0 && counters2[0] == 0) {
          spendResource();
        }
        if(mode % 2 == 0 && counters2[0] == 4) {
          game.timerHandler.setActed(24, false);
        }
        // Four steps of 5 px each move the car and ball 20 px forward.
        if(4 <= counters2[0] && counters2[0] < 8) {
          cars[0].posX += 5 * direction;
          balls[1].posX += 5 * direction;
        }
        // Even steps move down and odd steps move up, so after steps 0-3 the car ends back at its
        // start height.
        if(counters2[0] < 4) {
          if(counters2[0] % 2 == 0) {
            cars[0].posY++;
            balls[1].posY += 2;
          } else {
            cars[0].posY--;
            balls[1].posY -= 2;
          }
        }
        if(mode % 2 == 1) {
          for(int n = 0; n < 3; n++) {
            offsets[n].posY -= 10;
          }
        }
        // The `action == -1` guard lets damage run only once until the reset below. `timer2` is
        // cleared so the end check waits until it passes 10.
        if(mode % 2 == 1 && counters2[0] == 4 && action == -1) {
          action = 6;
          timer2 = 0;
          computeDamage();
        }
        counters2[0]++;
        counters2[1] = 100;
        // Even modes end once the counter passes 10. Odd modes also need `timer2 > 10`, then snap
        // the car and ball back to center plus `getGameRect().posX` times `direction`, and reset
        // `action` so step 4 can hit again.
        if(mode % 2 == 0 || (mode % 2 == 1 && timer2 > 10)) {
          if(counters2[0] > 10) {
            advanceRound();
            if(mode % 2 == 1) {
              cars[0].posX = game.getCenter().posX + game.getGameRect().posX * direction;
              balls[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
              action = -1;
            }
          }
        }
      } else {
        // When slot 0 of `active2` is off, the weapon-state path runs instead of the sequence.
        updateWeaponState(1);
      }
    }
  }
	
  /**
   * Runs a longer version of `runStage`. Steps 0-7 shake the car, steps 8-17 draw a beam, steps
   * 11-14 slide it, and the round ends once the counter passes 20.
   */
  void runBonusStage() {
    int prop;
    if(mode < 2) {
      prop = 0;
    } else {
      prop = 1;
    }
    drawUnitFlags();
    drawUnits();
    drawStateEffects(1);
    if(active2[0]) {
      if(counters2[0] < 8) {
        // `% 4` cycles the four frames twice across steps 0-7; for example, step 6 draws
        // `sprites[7]`.
        GraphicsUtil.drawImageAt(cars[prop].posX - 40 * direction, cars[prop].posY + 10,
            sprites[5 + counters2[0] % 4], 100, direction, 3);
      } else {
        if(11 <= counters2[0] && counters2[0] < 14) {
          // Steps 11-13 draw `sprites[9]` to `sprites[11]` at offsets -37, -32 and -27 times
          // `direction`.
          GraphicsUtil.drawImageAt(cars[prop].posX + (-37 + (counters2[0] - 11) * 5) * direction,
              cars[prop].posY + 10, sprites[counters2[0] - 2], 100, direction, 3);
        }
        // The beam widens from `sprites[3]` (step 8) to `sprites[0]` (steps 11 and 13), then
        // narrows back through step 16. Step 17 draws `sprites[4]` pieces spaced 66 px apart.
        switch(counters2[0]) {
        case 8:
        case 16:
          GraphicsUtil.drawImageTransformed(cars[prop].posX - 47 * direction, cars[prop].posY + 10,
              14, 6, sprites[3], 26, 0, 100, direction, 3);
          for(int n = 0; n < counters2[1]; n++) {
            GraphicsUtil.drawImageTransformed(cars[prop].posX + (-60 - n * 12) * direction,
                cars[prop].posY + 10, 12, 6, sprites[3], 14, 0, 100, direction, 3);
          }
          break;
        case 9:
        case 15:
          GraphicsUtil.drawImageTransformed(cars[prop].posX - 67 * direction, cars[prop].posY + 10,
              55, 18, sprites[2], 66, 0, 100, direction, 3);
          for(int n = 0; n < counters2[1]; n++) {
            GraphicsUtil.drawImageTransformed(cars[prop].posX + (-99 - n * 11) * direction,
                cars[prop].posY + 10, 11, 18, sprites[2], 55, 0, 100, direction, 3);
          }
          break;
        case 10:
        case 12:
        case 14:
          GraphicsUtil.drawImageTransformed(cars[prop].posX - 67 * direction, cars[prop].posY + 10,
              55, 32, sprites[1], 77, 0, 100, direction, 3);
          for(int n = 0; n < counters2[1]; n++) {
            GraphicsUtil.drawImageTransformed(cars[prop].posX + (-105 - n * 12) * direction,
                cars[prop].posY + 10, 22, 32, sprites[1], 55, 0, 100, direction, 3);
          }
          break;
        case 11:
        case 13:
          GraphicsUtil.drawImageTransformed(cars[prop].posX - 67 * direction, cars[prop].posY + 10,
              55, 66, sprites[0], 78, 0, 100, direction, 3);
          for(int n = 0; n < counters2[1]; n++) {
            GraphicsUtil.drawImageTransformed(cars[prop].posX + (-105 - n * 12) * direction,
                cars[prop].posY + 10, 23, 66, sprites[0], 55, 0, 100, direction, 3);
          }
          break;
        case 17:
          for(int n = 0; n < counters2[1]; n++) {
            GraphicsUtil
                .drawImageAt(cars[prop].posX + (-47 - n * 66) * direction, cars[prop].posY + 10,
                    sprites[4], 100, direction, 3);
          }
          break;
        }
      }
    }
    drawDamageNumber();
    if(!paused) {
      if(active2[0]) {
        if(mode % 2 == 0 && counters2[0] == 0) {
          spendResource();
        }
        if(mode % 2 == 0 && counters2[0] == 8) {
          game.timerHandler.setActed(24, false);
        }
        if(counters2[0] < 8) {
          if(counters2[0] % 2 == 0) {
            cars[prop].posY++;
            balls[1].posY += 2;
          } else {
            cars[prop].posY--;
            balls[1].posY -= 2;
          }
        }
        // Moves through step 14 while the matching sprite stops at step 13, for 20 px in total.
        if(11 <= counters2[0] && counters2[0] < 15) {
          cars[prop].posX += 5 * direction;
          balls[1].posX += 5 * direction;
        }
        if(mode % 2 == 1 && counters2[0] == 11 && action == -1) {
          action = 6;
          timer2 = 0;
          computeDamage();
        }
        counters2[0]++;
        counters2[1] = 50;
        if(mode % 2 == 0 || (mode % 2 == 1 && timer2 > 10)) {
          if(counters2[0] > 20) {
            advanceRound();
            if(mode % 2 == 1) {
              cars[prop].posX = game.getCenter().posX + game.getGameRect().posX * direction;
              balls[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
              // Odd modes jump back to step 8, so the beam phase replays without the shake.
              counters2[0] = 8;
              action = -1;
            }
          }
        }
      } else {
        updateWeaponState(1);
      }
    }
  }
	
  /**
   * Element 0 starts on the first unpaused frame. Each later element starts once the kind of the
   * one before it passes 4, which staggers their entry.
   */
  void runIntro() {
    if(active2[0]) {
      for(int idx = 0; idx < 4; idx++) {
        if(active2[idx]) {
          drawCharacter(counters2[idx], counters2[idx + 4], counters2[idx + 8]);
        }
      }
      drawUnits();
    } else {
      drawUnits();
    }
    if(!paused) {
      active2[0] = true;
      for(int idx = 0; idx < 3; idx++) {
        if(counters2[idx] > 4) {
          active2[idx + 1] = true;
        }
      }
      for(int idx = 0; idx < 4; idx++) {
        if(active2[idx]) {
          if(counters2[idx] > 1) {
            cars[0].posX = game.getCenter().posY - 2;
          } else {
            cars[0].posX = game.getCenter().posY;
          }
          // The kind counts up to 10 and then wraps to 8, so after the first pass it cycles 8, 9,
          // 10.
          counters2[idx] = counters2[idx] < 10 ? counters2[idx] + 1 : 8;
          // From kind 8 onward, each element moves 30 px left and 3 px down per frame. The phase
          // ends once element 3's x (slot 7) falls below `-getGameRect().posX`.
          if(counters2[idx] > 7) {
            counters2[idx + 4] -= 30;
            counters2[idx + 8] -= 3;
            if(counters2[7] < -game.getGameRect().posX) {
              advanceRound();
            }
          }
        }
      }
    }
  }
	
  /**
   * Draws one element relative to the screen center. `x` is added and `y` is subtracted, so a
   * larger `y` draws higher. Kinds 7-10 build four or five sprites from the base (33+x, 72+y),
   * with kinds 8 and 10 sharing a layout. Any other kind draws nothing.
   */
  void drawCharacter(int kind, int x, int y) {
    switch(kind) {
    case 0:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 31), game.getCenter().posY
          - (y + 35), sprites[6], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 30), game.getCenter().posY
          - (y + 24), sprites[0], 100, 1, 3);
      break;
    case 1:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 31), game.getCenter().posY
          - (y + 50), sprites[7], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 32), game.getCenter().posY
          - (y + 24), sprites[1], 100, 1, 3);
      break;
    case 2:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 31), game.getCenter().posY
          - (y + 60), sprites[4], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 32), game.getCenter().posY
          - (y + 20), sprites[13], 100, 1, 3);
      break;
    case 3:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 31), game.getCenter().posY
          - (y + 64), sprites[5], 100, 1, 3);
      break;
    case 4:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 31), game.getCenter().posY
          - (y + 68), sprites[4], 100, 1, 3);
      break;
    case 5:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 31), game.getCenter().posY
          - (y + 70), sprites[7], 100, 1, 3);
      break;
    case 6:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (x + 31), game.getCenter().posY
          - (y + 74), sprites[4], 100, 1, 3);
      break;
    case 7:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 12, game.getCenter().posY
          - (72 + y), sprites[3], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 8, game.getCenter().posY
          - (72 + y), sprites[8], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 29, game.getCenter().posY
          - (72 + y), sprites[10], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x), game.getCenter().posY - (72 + y),
          sprites[4], 100, 1, 3);
      break;
    case 8:
    case 10:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 14, game.getCenter().posY
          - (72 + y), sprites[3], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 20, game.getCenter().posY
          - (72 + y), sprites[9], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 37, game.getCenter().posY
          - (72 + y), sprites[11], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x), game.getCenter().posY - (72 + y),
          sprites[4], 100, 1, 3);
      break;
    case 9:
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 12, game.getCenter().posY
          - (72 + y), sprites[3], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 8, game.getCenter().posY
          - (72 + y), sprites[8], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 30, game.getCenter().posY
          - (72 + y), sprites[9], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x) + 44, game.getCenter().posY
          - (72 + y), sprites[12], 100, 1, 3);
      GraphicsUtil.drawImageAt(game.getCenter().posX + (33 + x), game.getCenter().posY - (72 + y),
          sprites[4], 100, 1, 3);
      break;
    }
  }
	
  /**
   * Here `counters2[0]` is a sub-state, not a step counter. State 1 draws the banner and state 3
   * the indicator from slots 1-3, and level 33 adds `sprites[14 + counters2[5]]` on the selected
   * car.
   */
  void runFinalStage() {
    int prop;
    if(mode < 2) {
      prop = 0;
    } else {
      prop = 1;
    }
    // In state 3 the flags are drawn before everything else, so they sit underneath.
    if(counters2[0] == 3) {
      drawUnitFlags();
    }
    if(active2[0]) {
      switch(counters2[0]) {
      case 0:
      case 2:
        drawUnits();
        if(level == 33 && active2[0]) {
          GraphicsUtil.drawImageAt(cars[prop].posX, cars[prop].posY,
              sprites[14 + counters2[5]], 100, direction, 3);
        }
        break;
      case 1:
        drawBanner(counters2[1], counters2[2], counters2[3]);
        if(level == 33 && active2[0]) {
          GraphicsUtil.drawImageAt(cars[prop].posX, cars[prop].posY,
              sprites[14 + counters2[5]], 100, direction, 3);
        }
        break;
      case 3:
        drawIndicator(counters2[1], counters2[2], counters2[3]);
        if(level == 33 && active2[0]) {
          GraphicsUtil.drawImageAt(cars[prop].posX, cars[prop].posY,
              sprites[14 + counters2[5]], 100, direction, 3);
        }
        break;
      }
    } else {
      drawUnits();
    }
    if(counters2[0] == 3) {
      // The effect variant is 1 only when mode is 3 and the unit in slot 1 has kind 13; otherwise
      // it is 0.
      if(mode == 3 && game.shopScreen.getUnit(game.inputHandler.getSlot(1)).kind == 13) {
        drawStateEffects(1);
      } else {
        drawStateEffects(0);
      }
    }
    drawDamageNumber();
    // No check on `paused`, so the cars are updated on every frame of this phase.
    updateCars();
  }

}
