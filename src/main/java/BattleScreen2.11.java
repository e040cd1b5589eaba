/*
 * Runs one animated attack exchange between two units: the index 0 unit is read through
 * game.battleScreen and the index 1 unit through game.shopScreen, using the input handler's unit
 * indices. Each frame, one of the three tick methods draws the scene and steps counters2. In mode
 * 2 it charges the skill cost through spendResource on an early active frame. In mode 3 it calls
 * computeDamage once its shot passes cars[0]. When the shot leaves the right limit, advanceRound
 * moves mode on, clears the per-round state, and then either sets up the next attack with fresh
 * hit and critical rolls or returns to the previous screen.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen2 {

  GameCanvas game;
  /**
   * Phase of the exchange, changed only by advanceRound. spendResource charges the index 0 unit in
   * phase 0 and the index 1 unit in phase 2; computeDamage lowers the index 1 unit in phase 1 and
   * the index 0 unit in phase 3. With previous screen 7 it wraps from 4 back to 0.
   */
  int mode;
  /**
   * Per-shot tick counters: slot 0 drives tickPlayerOne and tickPlayerTwo, and slots 0 to 2 drive
   * the three shots of tickUnits. advanceRound zeroes all twenty.
   */
  int[] counters2 = new int[20];
  int[] counters3 = new int[15];
  int[][] offsetTable2 = new int[][]{
    new int[] {14, 16, 18, 20, 22, 24, 25, 20, 15, 10, 5, 0}, 
    new int[] {-14, -16, -18, -20, -22, -24, -25, -20, -15, -10, -5, 0}, 
        new int[] {-48, -48, -22, -22, -36, -36}, new int[] {0, 0, -26, -26, -12, -12}
  };
  Image backImage2;
  boolean paused;
  Image[] carImages = new Image[2];
  /**
   * cars[0].posX is the line a shot must cross to score in mode 3; cars[1] is the side whose shots
   * move right, and its position anchors balls.
   */
  IntPoint[] cars = new IntPoint[2];
  int frame;
  /**
   * Shot origins. In modes 2 and 3 the tick methods re-derive them from cars[1] at the end of
   * every tick, so drawn offsets stay relative to that car.
   */
  IntPoint[] balls = new IntPoint[2];
  int[] counts2 = new int[2];
  boolean[] laneDone = new boolean[2];
  Image[] boosterImages = new Image[4];
  int chrPlayer;
  int level;
  Image[] sprites = new Image[34];
  int timer;
  Image[] altFrameImages = new Image[34];
  /**
   * Slot 0 gates all shot drawing and counting. advanceRound clears every slot; while slot 0 is
   * off, tickUnits sets it to the opposite of paused.
   */
  boolean[] active2 = new boolean[9];
  boolean[] enabledB = new boolean[5];
  /**
   * advanceRound turns 1 into -1 and any other value into 1 on each attack setup; tickPlayerOne
   * passes it to every drawImageAt call.
   */
  int direction;
  /**
   * Hit clock: advanceRound sets it to -1 and a hit sets it to 0. A mode 3 round may end only once
   * it exceeds 10, and paintHud flashes the struck panel on its odd positive values.
   */
  int timer2;
  /**
   * Holds -1 until a shot lands in the current round, then 6. tickPlayerOne and tickPlayerTwo test
   * it for -1, so damage is applied once per round.
   */
  int action;
  /**
   * Damage last produced by computeDamage, already subtracted from the target's stat 0 in modes 1
   * and 3.
   */
  int points;
  Image overlay;
  int bonus;
  int[] counters = new int[7];
  int baseX;
  int lives;
  int[] indices = new int[8];
  int[] entryCounts = new int[3];
  int[] counts = new int[2];
  int checker;
  int hold;
  boolean paused2;
  /**
   * Slots 0 to 2 come from visual/ui/0 to 2, and slots 3 and 4 from the vs popups. loadImages
   * fills them, paintHud needs them, and releaseImages nulls them.
   */
  Image[] hudImages = new Image[5];
  int[] frameIndexA = new int[] {
      0, 1, 2, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4, 3, 2, 1, 0, 0
  };
  int[] pattern = new int[] {
      0, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 0, 0
  };


  /**
   * Frame step for the paired-shot attack: two shots share counters2[0] and alternate sprites[0]
   * and sprites[1] by its parity. For the first six counts both sit on their origins; after that
   * they slide right 20 pixels per count and spread vertically in mirror image. Count 6 draws them
   * 20 pixels right, with balls[0] 10 up and balls[1] 10 down. Count 9 draws them 80 right, with
   * balls[0] 20 down and balls[1] 20 up.
   */
  void tickPlayerOne() {
    drawUnitFlags();
    drawUnits();
    drawStateEffects(0);
    if (active2[0]) {
      if (counters2[0] < 6) {
        if (counters2[0] % 2 == 0) {
          GraphicsUtil.drawImageAt(balls[0].posX, balls[0].posY, sprites[0], 100, direction, 3);
        } else {
          GraphicsUtil.drawImageAt(balls[0].posX, balls[0].posY, sprites[1], 100, direction, 3);
        }
        // Repainting with drawUnits here puts balls[0] beneath what it draws and balls[1] above it
        // during the first six counts.
        drawUnits();
        if (counters2[0] % 2 == 0) {
          GraphicsUtil.drawImageAt(balls[1].posX, balls[1].posY, sprites[0], 100, direction, 3);
        } else {
          GraphicsUtil.drawImageAt(balls[1].posX, balls[1].posY, sprites[1], 100, direction, 3);
        }
      } else if (counters2[0] % 6 < 3) {
        if (counters2[0] % 2 == 0) {
          GraphicsUtil.drawImageAt(balls[0].posX + (counters2[0] - 5) * 20, balls[0].posY - (counters2[0] % 6 + 1) * 10, sprites[0], 100, direction, 3);
        } else {
          GraphicsUtil.drawImageAt(balls[0].posX + (counters2[0] - 5) * 20, balls[0].posY - (counters2[0] % 6 + 1) * 10, sprites[1], 100, direction, 3);
        }
        if (counters2[0] % 2 == 0) {
          GraphicsUtil.drawImageAt(balls[1].posX + (counters2[0] - 5) * 20, balls[1].posY + (counters2[0] % 6 + 1) * 10, sprites[0], 100, direction, 3);
        } else {
          GraphicsUtil.drawImageAt(balls[1].posX + (counters2[0] - 5) * 20, balls[1].posY + (counters2[0] % 6 + 1) * 10, sprites[1], 100, direction, 3);
        }
      } else {
        if (counters2[0] % 2 == 0) {
          GraphicsUtil.drawImageAt(balls[0].posX + (counters2[0] - 5) * 20, balls[0].posY + (5 - counters2[0] % 6) * 10, sprites[0], 100, direction, 3);
        } else {
          GraphicsUtil.drawImageAt(balls[0].posX + (counters2[0] - 5) * 20, balls[0].posY + (5 - counters2[0] % 6) * 10, sprites[1], 100, direction, 3);
        }
        if (counters2[0] % 2 == 0) {
          GraphicsUtil.drawImageAt(balls[1].posX + (counters2[0] - 5) * 20, balls[1].posY - (5 - counters2[0] % 6) * 10, sprites[0], 100, direction, 3);
        } else {
          GraphicsUtil.drawImageAt(balls[1].posX + (counters2[0] - 5) * 20, balls[1].posY - (5 - counters2[0] % 6) * 10, sprites[1], 100, direction, 3);
        }
      }
    }
    drawDamageNumber();
    if (active2[0]) {
      // The counter is bumped before the checks below, so the mode 2 cost and timer 21 fire on the
      // first active frame, when it becomes 1.
      counters2[0]++;
      if (mode == 2 && counters2[0] == 1) {
        spendResource();
        game.timerHandler.start(21, false);
      }
      // The test uses balls[1] with the same 20-pixel offset as its drawing. action must still be
      // -1, so only the first crossing computes damage and starts the hit clock.
      if (mode == 3 && balls[1].posX + (counters2[0] - 5) * 20 > cars[0].posX) {
        if (action == -1) {
          action = 6;
          timer2 = 0;
          computeDamage();
        }
      }
      // Reads as mode 2, or mode 3 with more than 10 ticks since the hit, because && binds tighter
      // than ||. In mode 2 this method never scores, so the round ends on the edge test alone.
      if (mode == 2 || mode == 3 && timer2 > 10) {
        // The round ends once the shot is 100 pixels beyond game.getGameRect().posX, which these
        // checks treat as the right limit.
        if (balls[1].posX + (counters2[0] - 5) * 20 > game.getGameRect().posX + 100) {
          advanceRound();
          // mode is read after advanceRound, which may have raised it, or may have left it
          // unchanged and set level to 41 when a unit's stat 0 is spent.
          if (mode % 2 == 1) {
            cars[1].posX = -100;
            counters2[1] = -1;
          }
          return;
        }
      }
    } else {
      updateWeaponState(2);
    }
    // Re-anchoring after the step fixes the origins to cars[1] at (+9,+1) and (-10,+5), so the
    // next frame's offsets are measured from the car rather than accumulated.
    if (mode == 2 || mode == 3) {
      balls[0].posX = cars[1].posX + 9;
      balls[0].posY = cars[1].posY + 1;
      balls[1].posX = cars[1].posX - 10;
      balls[1].posY = cars[1].posY + 5;
    }
  }


  /**
   * Frame step for the charging attack: cars[1] itself bobs 2 pixels per frame and, past count 6,
   * jumps 50 pixels right each frame, with a trail sprite chosen from the count.
   */
  void tickPlayerTwo() {
    drawUnitFlags();
    drawUnits();
    drawStateEffects(0);
    if (active2[0]) {
      if (counters2[0] % 2 == 0) {
        GraphicsUtil.drawImageAt(balls[1].posX + 20, balls[1].posY + 1, sprites[1], 100, 1, 3);
        GraphicsUtil.drawImageAt(balls[1].posX - 2, balls[1].posY + 7, sprites[0], 100, 1, 3);
      } else {
        GraphicsUtil.drawImageAt(balls[1].posX + 20, balls[1].posY + 1, sprites[2], 100, 1, 3);
      }
      // Trail sprite by count: 1 uses sprites[3], 2 uses sprites[4], 3 to 6 use sprites[5] to
      // sprites[8], and higher counts use sprites[count - 2].
      if (counters2[0] == 1) {
        GraphicsUtil.drawImageAt(balls[1].posX + 20, balls[1].posY + 1, sprites[3], 100, 1, 3);
      } else if (counters2[0] == 2) {
        GraphicsUtil.drawImageAt(balls[1].posX + 20, balls[1].posY + 1, sprites[4], 100, 1, 3);
      } else if (2 < counters2[0] && counters2[0] <= 6) {
        GraphicsUtil.drawImageAt(balls[1].posX + 20, balls[1].posY + 1, sprites[counters2[0] + 2], 100, 1, 3);
      } else if (counters2[0] > 6) {
        GraphicsUtil.drawImageAt(balls[1].posX + 20, balls[1].posY + 1, sprites[counters2[0] - 2], 100, 1, 3);
      }
    }
    drawDamageNumber();
    if (active2[0]) {
      // Unlike tickPlayerOne, this check runs before the increment, so the cost and timer 19 fire
      // on the second active frame, when the counter already reads 1.
      if (mode == 2 && counters2[0] == 1) {
        spendResource();
        game.timerHandler.start(19, false);
      }
      // The pull-back to 7 happens before the increment, so the count reaches 11 once and then
      // cycles 8, 9, 10, 11. The trail then loops over sprites[6] to sprites[9] while the car
      // keeps moving.
      if (counters2[0] > 10) {
        counters2[0] = 7;
      }
      if (counters2[0] > 6) {
        cars[1].posX += 50;
      }
      if (counters2[0] % 2 == 0) {
        cars[1].posY -= 2;
      } else {
        cars[1].posY += 2;
      }
      // Scores when the car itself passes cars[0].posX; action guards against repeating the damage
      // on later frames.
      if (mode == 3 && cars[1].posX > cars[0].posX) {
        if (action == -1) {
          action = 6;
          timer2 = 0;
          computeDamage();
        }
      }
      counters2[0]++;
      if (mode == 2 || mode == 3 && timer2 > 10) {
        if (cars[1].posX > game.getGameRect().posX + 100) {
          advanceRound();
          // In mode 3, cars[1] and balls[1] are put back at game.getCenter().posX plus
          // game.getGameRect().posX times the direction left by advanceRound. action is reset here
          // too, which matters when advanceRound returned early.
          if (mode == 3) {
            cars[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
            balls[1].posX = game.getCenter().posX + game.getGameRect().posX * direction;
            action = -1;
          }
          return;
        }
      }
    } else {
      updateWeaponState(1);
    }
    // The shot origin follows cars[1] at (+13,+9), so the trail moves with the bobbing car.
    if (mode == 2 || mode == 3) {
      balls[1].posX = cars[1].posX + 13;
      balls[1].posY = cars[1].posY + 9;
    }
  }


  /**
   * Frame step for the triple shot: counters2[0] to counters2[2] place three shots at cars[1].posX
   * plus (count - 1) times 50, so each step moves a shot 50 pixels.
   */
  void tickUnits() {
    drawUnitFlags();
    drawUnits();
    drawStateEffects(0);
    if (active2[0]) {
      for (int i = 0; i < 3; i++) {
        if (counters2[i] > 0) {
          GraphicsUtil.drawImageAt(cars[1].posX + (counters2[i] - 1) * 50, cars[1].posY, sprites[0], 100, 1, 3);
        }
        if (counters2[i] == 1) {
          // At count 1, drawImageTransformed also paints part of sprites[1] at the car's own
          // position, before any offset.
          GraphicsUtil.drawImageTransformed(cars[1].posX, cars[1].posY, 21, 9, sprites[1], 21, 0, 100, 1, 3);
        }
        if (counters2[i] == 2) {
          GraphicsUtil.drawImageAt(cars[1].posX + (counters2[i] - 1) * 50, cars[1].posY, sprites[2], 100, -1, 3);
        } else if (counters2[i] > 2 && counters2[i] % 2 == 1) {
          GraphicsUtil.drawImageAt(cars[1].posX + (counters2[i] - 1) * 50, cars[1].posY - 17, sprites[3], 100, -1, 3);
          GraphicsUtil.drawImageAt(cars[1].posX + (counters2[i] - 1) * 50, cars[1].posY + 17, sprites[4], 100, -1, 3);
        } else if (counters2[i] > 2 && counters2[i] % 2 == 0) {
          GraphicsUtil.drawImageAt(cars[1].posX + (counters2[i] - 1) * 50, cars[1].posY - 15, sprites[5], 100, -1, 3);
          GraphicsUtil.drawImageAt(cars[1].posX + (counters2[i] - 1) * 50, cars[1].posY + 15, sprites[6], 100, -1, 3);
        }
      }
    }
    drawDamageNumber();
    if (active2[0]) {
      for (int i = 0; i < 3; i++) {
        // Mode 2 pays the cost once, on the first active frame while counters2[0] is still 0.
        // Timer 16 then starts whenever any of the three counters reads 1, so once per shot.
        if (mode == 2 && i == 0 && counters2[0] == 0) {
          spendResource();
        }
        if (mode == 2 && counters2[i] == 1) {
          game.timerHandler.start(16, false);
        }
        // The window is the 50-pixel step the shot made to reach its current count, so a crossing
        // of cars[0].posX is caught even though shots jump 50 pixels. Any shot sets action to 6,
        // but only the third computes damage and starts the hit clock.
        if (mode == 3 && cars[1].posX + (counters2[i] - 1) * 50 > cars[0].posX && cars[1].posX + (counters2[i] - 2) * 50 < cars[0].posX) {
          action = 6;
          if (i == 2) {
            timer2 = 0;
            computeDamage();
          }
        }
        // Shot 0 always advances. A later shot waits at 0 until its predecessor, already advanced
        // this frame, reaches 5, and then stays exactly 4 behind it. For example, counters 5, 1, 0
        // on one frame become 6, 2, 0 on the next, and shot 2 starts when shot 1 reaches 5, with
        // shot 0 at 9.
        if (i == 0 || i > 0 && counters2[i] == counters2[i - 1] - 5) {
          counters2[i]++;
        }
      }
      // The round ends when the third shot passes 100 pixels beyond game.getGameRect().posX. If
      // mode is odd afterwards, cars[1] goes to x -100 and action is cleared.
      if (mode == 2 || mode == 3 && timer2 > 10) {
        if (cars[1].posX + (counters2[2] - 1) * 50 > game.getGameRect().posX + 100) {
          advanceRound();
          if (mode % 2 == 1) {
            cars[1].posX = -100;
            action = -1;
          }
        }
      }
    } else {
      // advanceRound sets paused, so a new round's shots wait until paused is cleared.
      active2[0] = paused ? false : true;
    }
  }


  /**
   * Ends the current phase. If the unit that phase 1 or 3 targets has stat 0 at or below zero, it
   * only sets level to 41, leaving mode and every counter untouched. Otherwise it pauses and moves
   * mode on. It then resets all per-round arrays and flags. Finally, from the previous screen,
   * mode and isSwapped, it decides whether a new attack starts, the battle returns to the previous
   * screen, or nothing more happens this phase.
   */
  void advanceRound() {
    if (mode == 1 && game.shopScreen.getStat(game.inputHandler.getUnitIndex(1), 0) <= 0
        || mode == 3 && game.battleScreen.getStat(game.inputHandler.getUnitIndex(0), 0) <= 0) {
      level = 41;
      return;
    }
    paused = true;
    paused2 = false;
    mode++;
    // With previous screen 7 the phases loop 0 to 3; with 6 they run up to 4, where the exit
    // branch below is taken.
    if (game.getPreviousScreen() == 7 && mode == 4) {
      mode = 0;
    }
    for (int i = 0; i < 20; i++) {
      counters2[i] = 0;
    }
    for (int i = 0; i < 15; i++) {
      counters3[i] = 0;
    }
    for (int i = 0; i < 9; i++) {
      active2[i] = false;
    }
    for (int i = 0; i < 5; i++) {
      enabledB[i] = false;
    }
    for (int i = 0; i < 2; i++) {
      laneDone[i] = false;
    }
    action = -1;
    // Setting timer2 to -1 keeps the mode 3 exit test false until a new hit sets it to 0.
    timer2 = -1;
    // Start of an attack: phase 2 after screen 6, or, after screen 7, phase 0 or phase 2 depending
    // on isSwapped.
    if (game.getPreviousScreen() == 6 && mode == 2 || game.getPreviousScreen() == 7 && mode == 0 && !game.inputHandler.isSwapped() || 
        game.getPreviousScreen() == 7 && mode == 2 && game.inputHandler.isSwapped()) {
      // The attack is abandoned and the battle left when guarding or ended is set, or when the
      // last roll was not a miss, the phase is 0 and the index 1 unit is of type 13.
      if (game.inputHandler.isGuarding() || game.inputHandler.isEnded() || !game.inputHandler.isMissed() && mode == 0 && game.shopScreen.getUnit(game.inputHandler.getUnitIndex(1)).type == 13) {
        clearImages();
        game.changeScreen(game.getPreviousScreen());
        // After returning, location 20 with a pending event goes on to screen 13, and the listed
        // locations with a pending notice go on to screen 5; the exit branch below repeats this
        // chain.
        if (game.spriteManager.getLocationId() == 20 && game.screenManager.hasPendingEvent()) {
          game.changeScreen(13);
        } else if ((game.spriteManager.getLocationId() == 5 || game.spriteManager.getLocationId() == 11 || game.spriteManager.getLocationId() == 15 || game.spriteManager.getLocationId() == 26 || game.spriteManager.getLocationId() == 27 || game.spriteManager.getLocationId() == 37 || game.spriteManager.getLocationId() == 41 || game.spriteManager.getLocationId() == 44 || game.spriteManager.getLocationId() == 45 || game.spriteManager.getLocationId() == 46 || game.spriteManager.getLocationId() == 49 || game.spriteManager.getLocationId() == 52) && game.screenManager.hasPendingNotice()) {
          game.changeScreen(5);
        }
        return;
      }
      clearEffectImages();
      clearWeaponImages();
      game.stage.reset();
      // The two cars face each other across the center, each one image width away from it.
      cars[0].posX = game.getCenter().posX + carImages[0].getWidth();
      cars[0].posY = game.getCenter().posY;
      cars[1].posX = game.getCenter().posX - carImages[1].getWidth();
      cars[1].posY = game.getCenter().posY;
      // Flipping direction here alternates the facing used by tickPlayerOne, and the reset
      // position in tickPlayerTwo, on every attack.
      if (direction == 1) {
        direction = -1;
      } else {
        direction = 1;
      }
      loadEffectImages2();
      layoutWeapons();
      // Both flags are cleared before the new rolls, since computeDamage and paintHud read the
      // result of the last roll.
      game.inputHandler.setMissed(false);
      game.inputHandler.setCritical(false);
      if (mode == 2) {
        // The index 1 unit misses when the roll is at or above its hit chance; a critical needs a
        // roll below its stat 6 plus entry 7 of its skill data.
        if (GraphicsUtil.randomBelow(100) >= game.inputHandler.getHitChance(1)) {
          game.inputHandler.setMissed(true);
        }
        if (GraphicsUtil.randomBelow(100) < game.shopScreen.getStat(game.inputHandler.getUnitIndex(1), 6) + game.effectManager.skillData[game.shopScreen.getUnit(game.inputHandler.getUnitIndex(1)).type][game.inputHandler.getSkillIndex(1)][7]) {
          game.inputHandler.setCritical(true);
        }
      } else {
        // The index 0 unit gets 10 extra points of hit chance: with getHitChance(0) at 70, rolls
        // of 80 and above miss.
        if (GraphicsUtil.randomBelow(100) >= game.inputHandler.getHitChance(0) + 10) {
          game.inputHandler.setMissed(true);
        }
        if (GraphicsUtil.randomBelow(100) < game.battleScreen.getStat(game.inputHandler.getUnitIndex(0), 6) + game.effectManager.skillData[game.battleScreen.getUnit(game.inputHandler.getUnitIndex(0)).type][game.inputHandler.getSkillIndex(0)][7]) {
          game.inputHandler.setCritical(true);
        }
      }
    } else if (game.getPreviousScreen() == 6 && mode == 4 || game.getPreviousScreen() == 7 && mode == 2 && !game.inputHandler.isSwapped() || game.getPreviousScreen() == 7 && mode == 0 && game.inputHandler.isSwapped()) {
      clearImages();
      game.changeScreen(game.getPreviousScreen());
      if (game.spriteManager.getLocationId() == 20 && game.screenManager.hasPendingEvent()) {
        game.changeScreen(13);
      } else if ((game.spriteManager.getLocationId() == 5 || game.spriteManager.getLocationId() == 11 || game.spriteManager.getLocationId() == 15 || game.spriteManager.getLocationId() == 26 || game.spriteManager.getLocationId() == 27 || game.spriteManager.getLocationId() == 37 || game.spriteManager.getLocationId() == 41 || game.spriteManager.getLocationId() == 44 || game.spriteManager.getLocationId() == 45 || game.spriteManager.getLocationId() == 46 || game.spriteManager.getLocationId() == 49 || game.spriteManager.getLocationId() == 52) && game.screenManager.hasPendingNotice()) {
        game.changeScreen(5);
      }
    }
  }

  /**
   * Loads the HUD images. The first three names are built into the shared game.path field, which
   * is overwritten on each pass.
   */
  void loadImages() {
    for (int i = 0; i < 3; i++) {
      game.path = new StringBuffer().append("visual/ui/").append(i).toString();
      hudImages[i] = GraphicsUtil.loadImage(game.path);
    }
    hudImages[3] = GraphicsUtil.loadImage("popup/vs/enemy");
    hudImages[4] = GraphicsUtil.loadImage("popup/vs/player");
  }

  void releaseImages() {
    for (int i = 0; i < 5; i++) {
      hudImages[i] = null;
    }
  }

  /**
   * Paints both status panels: the index 1 unit on the left beside popup/vs/enemy and the index 0
   * unit on the right beside popup/vs/player. Each panel has a 45-pixel bar for stat 1, a 75-pixel
   * bar for stat 0, and current and maximum numbers.
   */
  void paintHud() {
    int offsetY = 0;
    // When game.getGameRect().posX is below 240, the left panel moves down by
    // game.getGameRect().posY minus 39; the right panel ignores this offset.
    if (game.getGameRect().posX < 240) {
      offsetY = game.getGameRect().posY - 39;
    }
    // The left panel flashes on odd positive timer2 values in mode 1, the phase whose damage lands
    // on the index 1 unit. It is then drawn 2 pixels lower with the extra effect arguments, and a
    // miss suppresses the flash.
    if (mode == 1 && timer2 > 0 && timer2 % 2 == 1 && !game.inputHandler.isMissed()) {
      GraphicsUtil.drawImageConditional(0, 2 + offsetY, hudImages[0], 70, 1, 0, true, 50, 255, 255, 255);
    } else {
      GraphicsUtil.drawImageConditional(0, 0 + offsetY, hudImages[0], 70, 1, 0, false, 0, 0, 0, 0);
    }
    GraphicsUtil.drawImageAt(73, 9 + offsetY, hudImages[3], 100, 1, 0);
    GraphicsUtil.fillColoredRect(1, 12 + offsetY + 6, 47, 5, 100, 74, 74, 0);
    GraphicsUtil.fillColoredRect(2, 13 + offsetY + 6, 45, 3, 100, 0, 34, 0);
    int barLen1;
    // Bar widths scale current over maximum with integer division: stat 30 of 120 gives 30 * 45 /
    // 120 = 11 pixels. A maximum of zero or less draws a full bar instead of dividing.
    if (game.shopScreen.getMaxStat(game.inputHandler.getUnitIndex(1), 1) > 0) {
      barLen1 = game.shopScreen.getStat(game.inputHandler.getUnitIndex(1), 1) * 45 / game.shopScreen.getMaxStat(game.inputHandler.getUnitIndex(1), 1);
    } else {
      barLen1 = 45;
    }
    GraphicsUtil.fillColoredRect(2, 13 + offsetY + 6, barLen1, 3, 100, 109, 183, 0);
    GraphicsUtil.drawImageTransformed(1, 5 + offsetY, 24, 13, hudImages[2], 24, 0, 100, 1, 0);
    game.itemScreen.drawNumber(2, 29, 5 + offsetY + 3, game.shopScreen.getStat(game.inputHandler.getUnitIndex(1), 1), false, 3);
    game.itemScreen.drawSeparator(3, 44, 5 + offsetY + 3);
    game.itemScreen.drawNumber(2, 48, 5 + offsetY + 3, game.shopScreen.getMaxStat(game.inputHandler.getUnitIndex(1), 1), false, 3);
    GraphicsUtil.fillColoredRect(1, 26 + offsetY + 12, 77, 5, 100, 146, 0, 3);
    GraphicsUtil.fillColoredRect(2, 27 + offsetY + 12, 75, 3, 100, 73, 1, 3);
    int barLen2;
    if (game.shopScreen.getMaxStat(game.inputHandler.getUnitIndex(1), 0) > 0) {
      barLen2 = game.shopScreen.getStat(game.inputHandler.getUnitIndex(1), 0) * 75 / game.shopScreen.getMaxStat(game.inputHandler.getUnitIndex(1), 0);
    } else {
      barLen2 = 75;
    }
    GraphicsUtil.fillColoredRect(2, 27 + offsetY + 12, barLen2, 3, 100, 254, 0, 0);
    GraphicsUtil.drawImageTransformed(1, 19 + offsetY + 6, 24, 13, hudImages[2], 0, 0, 100, 1, 0);
    game.itemScreen.drawNumber(2, 19, 19 + offsetY + 9, game.shopScreen.getStat(game.inputHandler.getUnitIndex(1), 0), false, 6);
    game.itemScreen.drawSeparator(3, 49, 19 + offsetY + 9);
    game.itemScreen.drawNumber(2, 53, 19 + offsetY + 9, game.shopScreen.getMaxStat(game.inputHandler.getUnitIndex(1), 0), false, 6);
    // The right panel flashes in mode 3, the phase that damages the index 0 unit.
    if (mode == 3 && timer2 > 0 && timer2 % 2 == 1 && !game.inputHandler.isMissed()) {
      GraphicsUtil.drawImageConditional(game.getGameRect().posX, 2, hudImages[1], 70, 1, 24, true, 50, 255, 255, 255);
    } else {
      GraphicsUtil.drawImageConditional(game.getGameRect().posX, 0, hudImages[1], 70, 1, 24, false, 0, 0, 0, 0);
    }
    // Right-panel positions are counted back from game.getGameRect().posX.
    GraphicsUtil.drawImageAt(game.getGameRect().posX - 55 - 12, 9, hudImages[4], 100, 1, 24);
    GraphicsUtil.fillColoredRect(game.getGameRect().posX - 48, 18, 47, 5, 100, 74, 74, 0);
    GraphicsUtil.fillColoredRect(game.getGameRect().posX - 47, 19, 45, 3, 100, 0, 34, 0);
    int barLen3;
    if (game.battleScreen.getMaxStat(game.inputHandler.getUnitIndex(0), 1) > 0) {
      barLen3 = game.battleScreen.getStat(game.inputHandler.getUnitIndex(0), 1) * 45 / game.battleScreen.getMaxStat(game.inputHandler.getUnitIndex(0), 1);
    } else {
      barLen3 = 45;
    }
    GraphicsUtil.fillColoredRect(game.getGameRect().posX - 47, 19, barLen3, 3, 100, 109, 183, 0);
    GraphicsUtil.drawImageTransformed(game.getGameRect().posX - 48 - 14, 5, 24, 13, hudImages[2], 24, 0, 100, 1, 0);
    game.itemScreen.drawNumber(2, game.getGameRect().posX - 36, 8, game.battleScreen.getStat(game.inputHandler.getUnitIndex(0), 1), false, 3);
    game.itemScreen.drawSeparator(3, game.getGameRect().posX - 21, 8);
    game.itemScreen.drawNumber(2, game.getGameRect().posX - 17, 8, game.battleScreen.getMaxStat(game.inputHandler.getUnitIndex(0), 1), false, 3);
    GraphicsUtil.fillColoredRect(game.getGameRect().posX - 78, 38, 77, 5, 100, 146, 0, 3);
    GraphicsUtil.fillColoredRect(game.getGameRect().posX - 77, 39, 75, 3, 100, 73, 1, 3);
    int barLen4;
    if (game.battleScreen.getMaxStat(game.inputHandler.getUnitIndex(0), 0) > 0) {
      barLen4 = game.battleScreen.getStat(game.inputHandler.getUnitIndex(0), 0) * 75 / game.battleScreen.getMaxStat(game.inputHandler.getUnitIndex(0), 0);
    } else {
      barLen4 = 75;
    }
    GraphicsUtil.fillColoredRect(game.getGameRect().posX - 77, 39, barLen4, 3, 100, 254, 0, 0);
    GraphicsUtil.drawImageTransformed(game.getGameRect().posX - 78 - 4, 25, 24, 13, hudImages[2], 0, 0, 100, 1, 0);
    game.itemScreen.drawNumber(2, game.getGameRect().posX - 66, 28, game.battleScreen.getStat(game.inputHandler.getUnitIndex(0), 0), false, 6);
    game.itemScreen.drawSeparator(3, game.getGameRect().posX - 36, 28);
    game.itemScreen.drawNumber(2, game.getGameRect().posX - 32, 28, game.battleScreen.getMaxStat(game.inputHandler.getUnitIndex(0), 0), false, 6);
  }

  /**
   * Computes points for the current phase and, in modes 1 and 3, subtracts them from the target's
   * stat 0. In mode 1 the index 0 unit attacks the index 1 unit; in every other mode the roles
   * swap. A missed roll leaves points as it was.
   */
  void computeDamage() {
    // base value, two bonus percentages, three reduction percentages
    int[] values = new int[6];
    if (game.inputHandler.isMissed()) {
      return;
    }
    for (int i = 0; i < 6; i++) {
      values[i] = 0;
    }
    if (mode == 1) {
      values[0] = game.effectManager.skillData[game.battleScreen.getUnit(game.inputHandler.getUnitIndex(0)).type][game.inputHandler.getSkillIndex(0)][0];
      values[1] = game.battleScreen.getStat(game.inputHandler.getUnitIndex(0), 2);
      // Equipment adds its value 4 to the attacker's bonus only when its value 3 is 1, and to the
      // defender's reduction only when value 3 is 2.
      if (game.spriteManager.getEquipmentValue(game.battleScreen.getUnit(game.inputHandler.getUnitIndex(0)).equipmentId, 3) == 1) {
        values[2] = game.spriteManager.getEquipmentValue(game.battleScreen.getUnit(game.inputHandler.getUnitIndex(0)).equipmentId, 4);
      }
      values[3] = game.shopScreen.getStat(game.inputHandler.getUnitIndex(1), 3);
      if (game.spriteManager.getEquipmentValue(game.shopScreen.getUnit(game.inputHandler.getUnitIndex(1)).equipmentId, 3) == 2) {
        values[4] = game.spriteManager.getEquipmentValue(game.shopScreen.getUnit(game.inputHandler.getUnitIndex(1)).equipmentId, 4);
      }
    } else {
      // An index 1 unit of type 13 does not use its skill table: its base is half the defender's
      // maximum stat 0.
      if (game.shopScreen.getUnit(game.inputHandler.getUnitIndex(1)).type == 13) {
        values[0] = game.battleScreen.getMaxStat(game.inputHandler.getUnitIndex(0), 0) / 2;
      } else {
        values[0] = game.effectManager.skillData[game.shopScreen.getUnit(game.inputHandler.getUnitIndex(1)).type][game.inputHandler.getSkillIndex(1)][0];
      }
      values[1] = game.shopScreen.getStat(game.inputHandler.getUnitIndex(1), 2);
      if (game.spriteManager.getEquipmentValue(game.shopScreen.getUnit(game.inputHandler.getUnitIndex(1)).equipmentId, 3) == 1) {
        values[2] = game.spriteManager.getEquipmentValue(game.shopScreen.getUnit(game.inputHandler.getUnitIndex(1)).equipmentId, 4);
      }
      values[3] = game.battleScreen.getStat(game.inputHandler.getUnitIndex(0), 3);
      if (game.spriteManager.getEquipmentValue(game.battleScreen.getUnit(game.inputHandler.getUnitIndex(0)).equipmentId, 3) == 2) {
        values[4] = game.spriteManager.getEquipmentValue(game.battleScreen.getUnit(game.inputHandler.getUnitIndex(0)).equipmentId, 4);
      }
    }
    // Guarding adds a flat 30 percent to the reduction.
    values[5] = game.inputHandler.isGuarding() ? 30 : 0;
    // Integer percentages: base 100 with bonuses 20 and 10 gives 130. Reductions of 10 + 0 + 30
    // take 52 off, leaving 78. A critical then adds 78 * 30 / 100 = 23, for 101.
    points = values[0] + values[0] * (values[1] + values[2]) / 100;
    points -= points * (values[3] + values[4] + values[5]) / 100;
    if (game.inputHandler.isCritical()) {
      points += points * 30 / 100;
    }
    // A total reduction of 100 percent or more yields zero or less, which is replaced by a fixed
    // 50.
    if (points <= 0) {
      points = 50;
    }
    if (mode == 1) {
      game.shopScreen.setStat(game.inputHandler.getUnitIndex(1), 0, game.shopScreen.getStat(game.inputHandler.getUnitIndex(1), 0) - points);
    } else if (mode == 3) {
      game.battleScreen.setStat(game.inputHandler.getUnitIndex(0), 0, game.battleScreen.getStat(game.inputHandler.getUnitIndex(0), 0) - points);
      // After hitting the index 0 unit, an index 1 unit of type 13 has its own stat 0 set to 0;
      // wasAlive records whether that stat was above zero just before.
      if (game.shopScreen.getUnit(game.inputHandler.getUnitIndex(1)).type == 13) {
        game.shopScreen.wasAlive = false;
        if (game.shopScreen.getStat(game.inputHandler.getUnitIndex(1), 0) > 0) {
          game.shopScreen.wasAlive = true;
        }
        game.shopScreen.setStat(game.inputHandler.getUnitIndex(1), 0, 0);
      }
    }
  }

  /**
   * Charges entry 2 of the active skill's data against stat 1 of the acting unit: index 0 in mode
   * 0, index 1 in mode 2. Other modes change nothing, and the tick methods call it only in mode 2.
   */
  void spendResource() {
    if (mode == 0) {
      game.battleScreen.setStat(game.inputHandler.getUnitIndex(0), 1, game.battleScreen.getStat(game.inputHandler.getUnitIndex(0), 1) - game.effectManager.skillData[game.battleScreen.getUnit(game.inputHandler.getUnitIndex(0)).type][game.inputHandler.getSkillIndex(0)][2]);
    } else if (mode == 2) {
      game.shopScreen.setStat(game.inputHandler.getUnitIndex(1), 1, game.shopScreen.getStat(game.inputHandler.getUnitIndex(1), 1) - game.effectManager.skillData[game.shopScreen.getUnit(game.inputHandler.getUnitIndex(1)).type][game.inputHandler.getSkillIndex(1)][2]);
    }
  }
}
