/*
 * Runs three story screens as a state machine held in state. State 0 scrolls a long text upward
 * under corner images, state 1 shows a chapter heading for the stage, and state 2 shows story text
 * a page at a time. update draws the current state once per frame, and onKey starts fade-outs or
 * skips. Each transition calls clearImages, sets state, then calls enterState, in that order.
 * enterEnding and drawEnding scroll an ending text chosen by gold, sharing scrollY, textPos and
 * textEnd with state 0.
 */
import javax.microedition.lcdui.Image;

public class StoryScene2 {
  GameCanvas game;
  /**
   * enterState fills slots 0-3, 13 and 14; the other slots stay null.
   */
  Image[] images;
  /**
   * In states 1 and 2 this counts fade steps. In state 0 it counts frames since entry.
   */
  int frame;
  int state;
  /**
   * Number of fade-in steps on a story page. onKey in state 2 waits for frame to equal it.
   */
  int fadeSteps = 3;
  int scrollY;
  int scrollSpeed;
  /**
   * Line counter that advances as text scrolls or pages turn. It is compared with textEnd, the
   * wrapped line count of game.message.
   */
  int textPos;
  int textEnd;
  boolean unusedFlag = false;
  /**
   * Set by key 35 in state 2, so that the running fade-out ends the story instead of turning one
   * page.
   */
  boolean skipToEnd;
  /**
   * True once a fade-out has begun in state 1 or 2. While it is false, the fade-in runs and keys
   * are accepted.
   */
  boolean finished;
  int counter = 0;
  int unusedCase = 0; 

  public StoryScene2(GameCanvas game) {
    this.images = new Image[15];
    this.game = game;
  }

  int getState() {
    return state;
  }

  void setState(int state) {
    this.state = state;
  }

  /**
   * Loads data for the value already stored in state. The wrap widths, width - 24 in state 0 and
   * width - 54 in state 2, match the widths the draw methods pass, so textEnd counts the same
   * lines that get drawn.
   */
  void enterState() {
    switch (state) {
      case 0:
        for (int i = 0; i < 4; i++) {
          // This also leaves the path in game.resourcePath. Case 2 later overwrites it with the
          // story name.
          game.resourcePath = "opening/chapter_" + i;
          images[i] = GraphicsUtil.loadImage(game.resourcePath);
        }
        images[13] = GraphicsUtil.loadImage("opening/ok");
        images[14] = GraphicsUtil.loadImage("opening/skip");
        game.message = game.textRenderer.loadText("opening");
        textPos = 0;
        textEnd = game.textRenderer.countWrappedLines(game.message, game.getGameRect().posX - 24);
        frame = 0;
        scrollSpeed = 3;
        // The text starts 60 above the bottom edge; getGameRect().posY serves as the height here.
        scrollY = game.getGameRect().posY - 60;
        break;
      case 1:
        for (int i = 0; i < 4; i++) {
          game.resourcePath = "opening/chapter_" + i;
          images[i] = GraphicsUtil.loadImage(game.resourcePath);
        }
        images[13] = GraphicsUtil.loadImage("opening/ok");
        images[14] = GraphicsUtil.loadImage("opening/skip");
        game.message = game.textRenderer.loadText("zoneall");
        frame = 0;
        finished = false;
        break;
      case 2:
        for (int i = 0; i < 4; i++) {
          game.resourcePath = "opening/chapter_" + i;
          images[i] = GraphicsUtil.loadImage(game.resourcePath);
        }
        images[13] = GraphicsUtil.loadImage("opening/ok");
        images[14] = GraphicsUtil.loadImage("opening/skip");
        // Stage 1 reads story0, stage 2 reads story1, and so on.
        game.resourcePath = "story" + (game.mapScreen.getStage() - 1);
        game.message = game.textRenderer.loadText(game.resourcePath);
        textPos = 0;
        textEnd = game.textRenderer.countWrappedLines(game.message, game.getGameRect().posX - 54);
        frame = 0;
        finished = false;
        skipToEnd = false;
        break;
    }
  }

  /**
   * The case is chosen from the current state, so this must run before state changes, as every
   * transition here does.
   */
  void clearImages() {
    switch (state) {
      case 0:
        for (int i = 0; i < 8; i++) {
          images[i] = null;
        }
        images[13] = null;
        images[14] = null;
        break;
      case 1:
        for (int i = 0; i < 4; i++) {
          images[i] = null;
        }
        images[13] = null;
        images[14] = null;
        break;
      case 2:
        for (int i = 0; i < 4; i++) {
          images[i] = null;
        }
        images[13] = null;
        images[14] = null;
        break;
    }
  }

  void update() {
    switch (state) {
      case 0:
        updateOpening();
        break;
      case 1:
        drawChapterTitle();
        break;
      case 2:
        updateStory();
        break;
    }
  }

  void updateOpening() {
    int dx = 5;

    // The delay depends on speedLevel: 0 gives 30 and 1 gives 15. It is set only on the first
    // frame of the opening.
    if (frame == 0) game.setDelay(15 * (2 - game.gameMenu.settings.speedLevel));

    // Sound 45 is queued once, looping, on the third frame.
    if (frame == 2) game.soundPlayer.queue(45, true);
    GraphicsUtil.fillScreen(0, 0, 0);
    game.textRenderer.drawWrappedText(game.getCenter().posX, scrollY, game.message, 30, game.getGameRect().posX - 24, textPos, 9, 3,
        255, 255, 255, false, 0, 0, 0, 0);
    // Two opaque bands hide the text above center - 83 and from center + 77 down, leaving a
    // visible window between them.
    GraphicsUtil.fillColoredRect(0, 0, game.getGameRect().posX, game.getCenter().posY - 83, 100, 0, 0, 0);
    GraphicsUtil.fillColoredRect(0, (game.getCenter().posY - 3) + 80, game.getGameRect().posX, game.getGameRect().posX, 100, 0, 0, 0);
    GraphicsUtil.drawImageAt(0, 0, images[0], 100, 1, 0);
    GraphicsUtil.drawImageAt(0, 34, images[1], 100, 1, 0);
    GraphicsUtil.drawImageAt(game.getGameRect().posX, game.getGameRect().posY, images[2], 100, 1, 40);
    GraphicsUtil.drawImageAt(game.getGameRect().posX, game.getGameRect().posY - 34, images[3], 100, 1, 40);
    GraphicsUtil.drawImageAt(game.getGameRect().posX, game.getGameRect().posY, images[14], 100, 1, 40);
    frame++;
    scrollY -= scrollSpeed;
    // When scrollY reaches center - 113 and lines remain, scrollY jumps back 30 (one line) and
    // textPos moves on, so the motion looks continuous. At scrollSpeed 3 that is ten frames per
    // line.
    if (scrollY <= game.getCenter().posY - 113) {
      if (textPos < textEnd) {
        scrollY += 30;
        textPos++;
      } else {
        // Same exit as key 35 in onKey: clear, move to state 1, enterState, then stop the looping
        // sound and reset the delay.
        clearImages();
        state = 1;
        enterState();
        game.soundPlayer.stopCurrent();
        game.setDelay(15 * (2 - game.gameMenu.settings.speedLevel));
      }
    }
  }

  /**
   * The heading comes from the stage. Below 4 it shows the stage, 7-13 show stage minus 1, above
   * 18 shows stage minus 23, and 4-6 and 14-18 use fixed labels. For example, stage 9 shows 8.
   */
  void drawChapterTitle() {
    GraphicsUtil.fillScreen(0, 0, 0);
    String name = null;
    if (game.mapScreen.getStage() < 4) name = "\u7b2c " + game.mapScreen.getStage() + " \u7ae0";
    else if (game.mapScreen.getStage() == 4) name = "\u7b2c 4-1 \u7ae0";
    else if (game.mapScreen.getStage() == 5) name = "\u7b2c 4-2 \u7ae0";
    else if (game.mapScreen.getStage() == 6) name = "\u7b2c 5-2 \u7ae0";
    else if (7 <= game.mapScreen.getStage() && game.mapScreen.getStage() <= 13) name = "\u7b2c " + (game.mapScreen.getStage() - 1) + " \u7ae0";
    else if (game.mapScreen.getStage() == 14) name = "\u7b2c 13-1 \u7ae0";
    else if (game.mapScreen.getStage() == 15) name = "\u7b2c 13-2 \u7ae0";
    else if (game.mapScreen.getStage() == 16) name = "\u7b2c 14-1 \u7ae0";
    else if (game.mapScreen.getStage() == 17) name = "\u7b2c 14-2 \u7ae0";
    else if (game.mapScreen.getStage() == 18) name = "\u7b2c 15-1 \u7ae0";
    else if (game.mapScreen.getStage() > 18) name = "\u7b2c " + (game.mapScreen.getStage() - 3 - 20) + " \u7ae0";
    game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY - 40, "\u7b2c\u4e8c\u90e8", 3, 255,
        255, 255, false, 0, 0, 0);
    game.textRenderer.drawShadowedText(game.getCenter().posX, game.getCenter().posY - 15, name, 3, 255, 255, 255,
        false, 0, 0, 0);
    // Passes stage - 1 where the other states pass textPos, so the line shown from the zoneall
    // text follows the stage.
    game.textRenderer.drawWrappedText(game.getCenter().posX + 6, game.getCenter().posY + 15, game.message, 0,
        game.getGameRect().posX, game.mapScreen.getStage() - 1, 1, 3, 255, 255, 255, false, 0, 0, 0, 1);
    // Fade-in: the overlay level falls 100, 80, 60, 40, 20 over frames 0-4 and stops at frame 5.
    // That is the only frame at which onKey accepts confirm.
    if (!finished) {
      if (frame < 5) {
        GraphicsUtil.fillColoredRect(0, 0, game.getGameRect().posX, game.getGameRect().posY, 100 - 20 * frame, 0,
            0, 0);
        frame++;
      }
    } else {
      // Fade-out: the level rises 0, 20, ... 100 over frames 0-5. At frame 6, state 2 is entered.
      GraphicsUtil.fillColoredRect(0, 0, game.getGameRect().posX, game.getGameRect().posY, frame * 20, 0, 0, 0);
      frame++;
      if (frame > 5) {
        clearImages();
        state = 2;
        enterState();
      }
    }
    GraphicsUtil.drawImageAt(0, 0, images[0], 100, 1, 0);
    GraphicsUtil.drawImageAt(0, 34, images[1], 100, 1, 0);
    GraphicsUtil.drawImageAt(game.getGameRect().posX, game.getGameRect().posY, images[2], 100, 1, 40);
    GraphicsUtil.drawImageAt(game.getGameRect().posX, game.getGameRect().posY - 34, images[3], 100, 1, 40);
    GraphicsUtil.drawImageAt(game.getCenter().posX, game.getGameRect().posY, images[13], 100, 1, 33);
  }

  /**
   * Uses the same fade pattern as the chapter heading, but the fade-in stops after fadeSteps (3)
   * steps. Its last overlay is at level 60, and after that no overlay is drawn. Each fade-out
   * turns a page.
   */
  void updateStory() {
    int bgOffsetY = 0;
    GraphicsUtil.fillScreen(0, 0, 0);
    game.textRenderer.drawWrappedText(game.getCenter().posX, game.getCenter().posY - 60, game.message, 30,
        game.getGameRect().posX - 54, textPos, 4, 3, 255, 255, 255, false, 0, 0, 0, 0);
    if (!finished) {
      if (frame < fadeSteps) {
        GraphicsUtil.fillColoredRect(0, 0, game.getGameRect().posX, game.getGameRect().posY, 100 - 20 * frame, 0,
            0, 0);
        frame++;
      }
    } else {
      GraphicsUtil.fillColoredRect(0, 0, game.getGameRect().posX, game.getGameRect().posY, frame * 20, 0, 0, 0);
      frame++;
      if (frame > 5) {
        // After the fade-out, the page moves forward 5 lines, or jumps to the end if skip was
        // pressed. Past the end, control goes to screen 4 with the deploy screen reset.
        if (skipToEnd) textPos = textEnd;
        else textPos += 5;
        // Example: with textEnd 12, pages start at textPos 0, 5 and 10. The next step makes 15,
        // and the scene leaves.
        if (textPos >= textEnd) {
          game.changeScreen(4);
          game.deployScreen.setState(0);
          game.setDelay(15 * (2 - game.gameMenu.settings.speedLevel));
          return;
        }
        // Resetting frame and finished starts the fade-in of the next page.
        frame = 0;
        finished = false;
        counter = 0;
      }
    }
    // The corner images are drawn only when the screen is at least 240 wide.
    if (game.getGameRect().posX >= 240 && bgOffsetY == 0) {
      GraphicsUtil.drawImageAt(0, 0, images[0], 100, 1, 0);
      GraphicsUtil.drawImageAt(0, 34, images[1], 100, 1, 0);
      GraphicsUtil.drawImageAt(game.getGameRect().posX, game.getGameRect().posY, images[2], 100, 1, 40);
      GraphicsUtil.drawImageAt(game.getGameRect().posX, game.getGameRect().posY - 34, images[3], 100, 1, 40);
    }
    GraphicsUtil.drawImageAt(game.getCenter().posX, game.getGameRect().posY, images[13], 100, 1, 33);
    GraphicsUtil.drawImageAt(game.getGameRect().posX, game.getGameRect().posY, images[14], 100, 1, 40);
  }

  /**
   * Keys act only at fixed points. In state 0, key 35 leaves the scroll at once and any other key
   * sets the speed to 3. In states 1 and 2, confirm (-5 or 53) and skip (35, state 2 only) count
   * only after the fade-in is done and before a fade-out starts.
   */
  void onKey(int keyCode) {
    switch (state) {
      case 0:
        if (keyCode == 35) {
          clearImages();
          state = 1;
          enterState();
          game.soundPlayer.stopCurrent();
          game.setDelay(15 * (2 - game.gameMenu.settings.speedLevel));
        } else {
          scrollSpeed = 3;
        }
        break;
      case 1:
        if ((keyCode == -5 || keyCode == 53) && !finished && frame == 5) {
          frame = 0;
          finished = true;
        }
        break;
      case 2:
        if ((keyCode == -5 || keyCode == 53) && !finished && frame == fadeSteps) {
          frame = 0;
          finished = true;
        } else if (keyCode == 35 && !finished && frame == fadeSteps) {
          frame = 0;
          finished = true;
          skipToEnd = true;
        }
        break;
    }
  }

  /**
   * In state 0 this drops the scroll to 1 per frame. onKey puts it back to 3 on any key other than
   * 35.
   */
  void setScrollSpeed(int scrollSpeed) {
    switch (state) {
      case 0:
        if (this.scrollSpeed != 1) this.scrollSpeed = 1;
        break;
    }
  }

  /**
   * Thresholds are checked from the top: above 700000 gives end1, 450001-700000 gives end2,
   * 200001-450000 gives end3, and anything else, including exactly 200000, gives end4. It then
   * resets the scroll fields shared with state 0 and queues sound 44 looping. drawEnding reads
   * these fields each frame.
   */
  void enterEnding() {
    if (game.unitManager.getGold() > 700000)
      game.message = game.textRenderer.loadText("end1");
    else if (450000 < game.unitManager.getGold() && game.unitManager.getGold() <= 700000) game.message = game.textRenderer.loadText("end2");
    else if (200000 < game.unitManager.getGold() && game.unitManager.getGold() <= 450000) game.message = game.textRenderer.loadText("end3");
    else game.message = game.textRenderer.loadText("end4");
    textPos = 0;
    textEnd = game.textRenderer.countWrappedLines(game.message, game.getGameRect().posX - 24);
    frame = 0;
    scrollSpeed = 1;
    scrollY = game.getGameRect().posY - 30;
    game.soundPlayer.queue(44, true);
  }

  void clearBackground() {
    images[0] = null;
  }

  void drawEnding() {
    GraphicsUtil.fillScreen(0, 0, 0);
    game.textRenderer.drawWrappedText(game.getCenter().posX, scrollY, game.message, 30,
        game.getGameRect().posX - 24, textPos, 4, 3, 255, 255, 255, false, 0, 0, 0, 0);
    // Everything above center - 3 is masked. The next 20 rows fade from level 100 down to 24, and
    // rows center + 97 to center + 116 fade from 20 up to 96. Everything from center + 117 down is
    // masked.
    GraphicsUtil.fillColoredRect(0, 0, game.getGameRect().posX, game.getCenter().posY - 3, 100, 0, 0, 0);
    for (int i = 0; i < 20; i++) {
      GraphicsUtil.fillColoredRect(0, (game.getCenter().posY - 3) + i, game.getGameRect().posX, 1, 100 - (i * 4
          ), 0, 0, 0);
      GraphicsUtil.fillColoredRect(0, (game.getCenter().posY - 3) + 100 + i, game.getGameRect().posX, 1, 20 + (
          i * 4), 0, 0, 0);
    }
    GraphicsUtil.fillColoredRect(0, (game.getCenter().posY - 3) + 120, game.getGameRect().posX, game.getGameRect().posX, 100, 0, 0, 0);
    scrollY -= scrollSpeed;
    // A line moves on when scrollY reaches center - 30. At speed 1 that is 30 frames per line.
    // After the last line, the background slot is dropped and the game switches to screen 2.
    if (scrollY <= game.getCenter().posY - 30) {
      if (textPos < textEnd) {
        scrollY += 30;
        textPos++;
      } else {
        clearBackground();
        game.changeScreen(2);
      }
    }
  }
}
