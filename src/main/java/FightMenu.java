/*
 * Runs the story sequences shown around play: an opening text crawl (phase 0), a chapter title
 * card (phase 1) and paged story text (phase 2), plus a score-dependent ending crawl. The canvas
 * is expected to call initPhase once after setPhase, then runPhase each frame and handleKey on key
 * presses. Each phase ends itself by calling releaseImages, changing phase and calling initPhase,
 * so 0 leads to 1, 1 to 2, and 2 hands control back to the canvas via changeScreen(4). Text comes
 * from zones loaded through game.overlay, and the chosen zone is kept in the shared game.zoneName.
 */
import javax.microedition.lcdui.Image;

public class FightMenu
{

  /**
   * Only slots 0-3, 13 and 14 of the image array are ever loaded here; the rest stay null.
   */
  public FightMenu(MainCanvas canvas)
  {
    images = new Image[15];
    fadeSteps = 3;
    choiceIndex = 0;
    unusedCounter = 0;
    finished = false;
    game = canvas;
  }

  int getPhase()
  {
    return phase;
  }

  void setPhase(int i)
  {
    phase = i;
  }

  /**
   * Loads the assets for the current phase and resets that phase's counters. It must run after
   * phase changes and before the next runPhase, or the draw methods use stale images and the
   * previous zone.
   */
  void initPhase()
  {
    switch(phase)
    {
    default:
        break;

    case 0:
        for(int i = 0; i < 4; i++)
        {
            // game.pendingMessage is used as a scratch path here, so its earlier value on the
            // canvas is overwritten.
            game.pendingMessage = "opening/chapter_" + i;
            images[i] = GameGraphics.loadImage(game.pendingMessage);
        }

        images[13] = GameGraphics.loadImage("opening/ok");
        images[14] = GameGraphics.loadImage("opening/skip");
        game.zoneName = game.overlay.loadZone("opening");
        charCount = 0;
        // charLimit is the count returned for the loaded zone at the screen width less a 24-pixel
        // margin; the crawl stops once charCount reaches it.
        charLimit = game.overlay.countChars(game.zoneName, game.getContentArea().width - 24);
        fadeStep = 0;
        scrollStep = 3;
        // The crawl starts 60 pixels above the bottom edge and moves up by scrollStep pixels per
        // frame.
        scrollY = game.getContentArea().height - 60;
        break;

    case 1:
        for(int j = 0; j < 4; j++)
        {
            game.pendingMessage = "opening/chapter_" + j;
            images[j] = GameGraphics.loadImage(game.pendingMessage);
        }

        images[13] = GameGraphics.loadImage("opening/ok");
        images[14] = GameGraphics.loadImage("opening/skip");
        game.zoneName = game.overlay.loadZone("zoneall");
        fadeStep = 0;
        fadingOut = false;
        break;

    case 2:
        for(int k = 0; k < 4; k++)
        {
            game.pendingMessage = "opening/chapter_" + k;
            images[k] = GameGraphics.loadImage(game.pendingMessage);
        }

        images[13] = GameGraphics.loadImage("opening/ok");
        images[14] = GameGraphics.loadImage("opening/skip");
        // The story zone is picked by chapter, so chapter 3 loads "story2".
        game.pendingMessage = "story" + (game.combat.getChapter() - 1);
        game.zoneName = game.overlay.loadZone(game.pendingMessage);
        charCount = 0;
        charLimit = game.overlay.countChars(game.zoneName, game.getContentArea().width - 24);
        fadeStep = 0;
        fadingOut = false;
        skipRequested = false;
        break;
    }
  }

  void releaseImages()
  {
    switch(phase)
    {
    default:
        break;

    case 0:
        for(int i = 0; i < 8; i++)
        {
            images[i] = null;
        }

        images[13] = null;
        images[14] = null;
        break;

    case 1:
        for(int j = 0; j < 4; j++)
        {
            images[j] = null;
        }

        images[13] = null;
        images[14] = null;
        break;

    case 2:
        for(int k = 0; k < 4; k++)
        {
            images[k] = null;
        }

        images[13] = null;
        images[14] = null;
        break;
    }
  }

  void runPhase()
  {
    switch(phase)
    {
    default:
        break;

    case 0:
        updateScroll();
        break;

    case 1:
        drawChapterTitle();
        break;

    case 2:
        drawStoryText();
        break;
    }
  }

  /**
   * Draws one frame of the opening crawl and moves it. When the text origin rises to 113 pixels
   * above centre, one more unit of the zone is revealed and the origin drops back 30 pixels; once
   * charLimit is reached, phase 1 starts. With a 320-pixel height and centre y 160, scrollY goes
   * from 260 down to 47 in 71 frames at step 3.
   */
  void updateScroll()
  {
    new SceneEffect();
    int unused = 5;
    if(fadeStep == 0)
    {
      // The delay is set only on the first frame of the phase: (2 - stateMachine.phase) * 15, so
      // 30 for state-machine phase 0 and 15 for phase 1.
      game.setFrameDelay((2 - game.worldState.stateMachine.phase) * 15);
    }
    GameGraphics.fillBackground(0, 0, 0);
    game.overlay.drawZone(game.getCenter().x, scrollY, game.zoneName, 30, game.getContentArea().width - 24, charCount, 9, 3, 255, 255, 255, false, 0, 0, 0, 0);
    // Opaque bands above and below a strip around the centre hide the text outside that strip.
    GameGraphics.fillRect(0, 0, game.getContentArea().width, game.getCenter().y - 83, 100, 0, 0, 0);
    GameGraphics.fillRect(0, game.getCenter().y - 3 + 80, game.getContentArea().width, game.getContentArea().width, 100, 0, 0, 0);
    GameGraphics.drawImage(0, 0, images[0], 100, 1, 0);
    GameGraphics.drawImage(0, 34, images[1], 100, 1, 0);
    GameGraphics.drawImage(game.getContentArea().width, game.getContentArea().height, images[2], 100, 1, 40);
    GameGraphics.drawImage(game.getContentArea().width, game.getContentArea().height - 34, images[3], 100, 1, 40);
    GameGraphics.drawImage(game.getContentArea().width, game.getContentArea().height, images[14], 100, 1, 40);
    fadeStep++;
    scrollY -= scrollStep;
    if(scrollY <= game.getCenter().y - 113)
    {
      if(charCount < charLimit)
      {
        scrollY += 30;
        charCount++;
      } else
      {
        releaseImages();
        phase = 1;
        initPhase();
        game.setFrameDelay((2 - game.worldState.stateMachine.phase) * 15);
      }
    }
  }

  /**
   * Shows the heading for the current chapter with a fade in and a fade out. Chapter numbers are
   * remapped to labels, for example chapters 7 to 13 are shown as one less, so chapter 7 reads 6.
   * The line for this chapter is drawn from the "zoneall" zone at index chapter - 1.
   */
  void drawChapterTitle()
  {
    GameGraphics.fillBackground(0, 0, 0);
    String s = null;
    if(game.combat.getChapter() < 4)
      s = "\u7B2C " + game.combat.getChapter() + " \u7AE0";
    else
    if(game.combat.getChapter() == 4)
      s = "\u7B2C 4-1 \u7AE0";
    else
    if(game.combat.getChapter() == 5)
      s = "\u7B2C 4-2 \u7AE0";
    else
    if(game.combat.getChapter() == 6)
      s = "\u7B2C 5-2 \u7AE0";
    else
    if(7 <= game.combat.getChapter() && game.combat.getChapter() <= 13)
      s = "\u7B2C " + (game.combat.getChapter() - 1) + " \u7AE0";
    else
    if(game.combat.getChapter() == 14)
      s = "\u7B2C 13-1 \u7AE0";
    else
    if(game.combat.getChapter() == 15)
      s = "\u7B2C 13-2 \u7AE0";
    else
    if(game.combat.getChapter() == 16)
      s = "\u7B2C 14-1 \u7AE0";
    else
    if(game.combat.getChapter() == 17)
      s = "\u7B2C 14-2 \u7AE0";
    else
    if(game.combat.getChapter() == 18)
      s = "\u7B2C 15-1 \u7AE0";
    else
    if(game.combat.getChapter() > 18)
      s = "\u7B2C " + ((game.combat.getChapter() - 3) - 20) + " \u7AE0";
    game.overlay.drawString(game.getCenter().x, game.getCenter().y - 40, "\u7B2C\u4E8C\u90E8(91soyo\u5206\u4EAB)", 3, 255, 255, 255, false, 0, 0, 0);
    game.overlay.drawString(game.getCenter().x, game.getCenter().y - 15, s, 3, 255, 255, 255, false, 0, 0, 0);
    game.overlay.drawZone(game.getCenter().x + 6, game.getCenter().y + 15, game.zoneName, 0, game.getContentArea().width, game.combat.getChapter() - 1, 1, 3, 255, 255, 255, false, 0, 0, 0, 1);
    // Fade-in overlay alpha runs 100, 80, 60, 40, 20 and then stops at fadeStep 5, which is also
    // the value handleKey waits for before it accepts a key.
    if(!fadingOut)
    {
      if(fadeStep < 5)
      {
        GameGraphics.fillRect(0, 0, game.getContentArea().width, game.getContentArea().height, 100 - fadeStep * 20, 0, 0, 0);
        fadeStep++;
      }
    } else
    {
      // Fade-out alpha rises 0, 20, up to 100, and after the fully opaque frame (fadeStep 6) phase
      // 2 begins.
      GameGraphics.fillRect(0, 0, game.getContentArea().width, game.getContentArea().height, fadeStep * 20, 0, 0, 0);
      fadeStep++;
      if(fadeStep > 5)
      {
        releaseImages();
        phase = 2;
        initPhase();
      }
    }
    GameGraphics.drawImage(0, 0, images[0], 100, 1, 0);
    GameGraphics.drawImage(0, 34, images[1], 100, 1, 0);
    GameGraphics.drawImage(game.getContentArea().width, game.getContentArea().height, images[2], 100, 1, 40);
    GameGraphics.drawImage(game.getContentArea().width, game.getContentArea().height - 34, images[3], 100, 1, 40);
    GameGraphics.drawImage(game.getCenter().x, game.getContentArea().height, images[13], 100, 1, 33);
  }

  /**
   * Shows the story zone a page at a time. Each confirm key fades out, and the next page begins
   * charCount + 5 entries into the zone; a skip key jumps charCount to charLimit. Once charLimit
   * is reached the canvas moves to screen 4 and the spell menu index is reset.
   */
  void drawStoryText()
  {
    int variant = 0;
    GameGraphics.fillBackground(0, 0, 0);
    game.overlay.drawZone(game.getCenter().x, game.getCenter().y - 60, game.zoneName, 30, game.getContentArea().width - 54, charCount, 4, 3, 255, 255, 255, false, 0, 0, 0, 0);
    if(!fadingOut)
    {
      // The fade-in here stops after fadeSteps frames (3, so alpha 100, 80, 60), and keys are
      // accepted only once fadeStep equals fadeSteps.
      if(fadeStep < fadeSteps)
      {
        GameGraphics.fillRect(0, 0, game.getContentArea().width, game.getContentArea().height, 100 - fadeStep * 20, 0, 0, 0);
        fadeStep++;
      }
    } else
    {
      GameGraphics.fillRect(0, 0, game.getContentArea().width, game.getContentArea().height, fadeStep * 20, 0, 0, 0);
      fadeStep++;
      if(fadeStep > 5)
      {
        if(skipRequested)
          charCount = charLimit;
        else
          charCount += 5;
        // The return skips the rest of this frame's drawing because the screen has already been
        // switched.
        if(charCount >= charLimit)
        {
          game.changeScreen(4);
          game.spellMenu.setIndex(0);
          game.setFrameDelay((2 - game.worldState.stateMachine.phase) * 15);
          return;
        }
        // Resetting the fade state restarts the fade-in for the next page.
        fadeStep = 0;
        fadingOut = false;
        unusedCounter = 0;
      }
    }
    // The chapter banners are drawn only when the content area is at least 240 pixels wide.
    if(game.getContentArea().width >= 240 && variant == 0)
    {
      GameGraphics.drawImage(0, 0, images[0], 100, 1, 0);
      GameGraphics.drawImage(0, 34, images[1], 100, 1, 0);
      GameGraphics.drawImage(game.getContentArea().width, game.getContentArea().height, images[2], 100, 1, 40);
      GameGraphics.drawImage(game.getContentArea().width, game.getContentArea().height - 34, images[3], 100, 1, 40);
    }
    GameGraphics.drawImage(game.getCenter().x, game.getContentArea().height, images[13], 100, 1, 33);
    GameGraphics.drawImage(game.getContentArea().width, game.getContentArea().height, images[14], 100, 1, 40);
  }

  /**
   * Key codes 35 and 53 are the MIDP Canvas values for '#' and '5'. In phase 0, '#' skips straight
   * to the title card and any other key sets scrollStep back to 3. In phases 1 and 2, confirm keys
   * (-5 or '5') only start a fade-out once the fade-in has finished and no fade-out is running.
   */
  void handleKey(int i)
  {
    switch(phase)
    {
    default:
        break;

    case 0:
        if(i == 35)
        {
            releaseImages();
            phase = 1;
            initPhase();
            game.setFrameDelay((2 - game.worldState.stateMachine.phase) * 15);
        } else
        {
            scrollStep = 3;
        }
        break;

    case 1:
        if((i == -5 || i == 53) && !fadingOut && fadeStep == 5)
        {
            fadeStep = 0;
            fadingOut = true;
        }
        break;

    case 2:
        if(i == -5 || i == 53)
        {
            if(!fadingOut && fadeStep == fadeSteps)
            {
                fadeStep = 0;
                fadingOut = true;
            }
        } else
        if(i == 35)
            if(!fadingOut && fadeStep == fadeSteps)
            {
                fadeStep = 0;
                fadingOut = true;
                skipRequested = true;
            }
        break;
    }
  }

  /**
   * Only phase 0 reacts, by setting scrollStep to 1; the other phases ignore the call.
   */
  void setFastScroll(int i)
  {
    switch(phase)
    {
    case 0:
        if(scrollStep != 1)
            scrollStep = 1;
        break;

    case 1:
    default:
        break;
    }
  }

  /**
   * Chooses the ending zone by score band: above 700000 gives end1, 450001-700000 end2,
   * 200001-450000 end3, and anything lower end4. So a score of exactly 450000 gives end3. The
   * crawl then starts 30 pixels above the bottom and moves 1 pixel per frame.
   */
  void initEnding()
  {
    if(game.battleScene.getScore() > 700000)
      game.zoneName = game.overlay.loadZone("end1");
    else
    if(450000 < game.battleScene.getScore() && game.battleScene.getScore() <= 700000)
      game.zoneName = game.overlay.loadZone("end2");
    else
    if(200000 < game.battleScene.getScore() && game.battleScene.getScore() <= 450000)
      game.zoneName = game.overlay.loadZone("end3");
    else
      game.zoneName = game.overlay.loadZone("end4");
    charCount = 0;
    charLimit = game.overlay.countChars(game.zoneName, game.getContentArea().width - 24);
    fadeStep = 0;
    scrollStep = 1;
    scrollY = game.getContentArea().height - 30;
  }

  void releaseFirstImage()
  {
    images[0] = null;
  }

  /**
   * Draws one frame of the ending crawl through a window below the centre. Each time the origin
   * reaches 30 pixels above centre, one more unit is revealed and the origin drops 30 pixels. When
   * charLimit is reached, the canvas moves to screen 2.
   */
  void drawEndingCredits()
  {
    GameGraphics.fillBackground(0, 0, 0);
    game.overlay.drawZone(game.getCenter().x, scrollY, game.zoneName, 30, game.getContentArea().width - 24, charCount, 4, 3, 255, 255, 255, false, 0, 0, 0, 0);
    GameGraphics.fillRect(0, 0, game.getContentArea().width, game.getCenter().y - 3, 100, 0, 0, 0);
    // Twenty one-pixel rows fade the top edge of the window from alpha 100 down to 24, and the
    // bottom edge from alpha 20 up to 96, starting 97 pixels below centre.
    for(int i = 0; i < 20; i++)
    {
      GameGraphics.fillRect(0, game.getCenter().y - 3 + i, game.getContentArea().width, 1, 100 - i * 4, 0, 0, 0);
      GameGraphics.fillRect(0, (game.getCenter().y - 3 + 100) + i, game.getContentArea().width, 1, 20 + i * 4, 0, 0, 0);
    }

    GameGraphics.fillRect(0, game.getCenter().y - 3 + 120, game.getContentArea().width, game.getContentArea().width, 100, 0, 0, 0);
    scrollY -= scrollStep;
    if(scrollY <= game.getCenter().y - 30)
      if(charCount < charLimit)
      {
        scrollY += 30;
        charCount++;
      } else
      {
        releaseFirstImage();
        game.changeScreen(2);
      }
  }

  MainCanvas game;
  /**
   * Selects which sequence initPhase, runPhase, handleKey and releaseImages act on.
   */
  int phase;
  Image images[];
  int fadeSteps;
  /**
   * Counts frames of the current fade; it is reused as a plain frame counter by updateScroll.
   */
  int fadeStep;
  int scrollStep;
  int scrollY;
  /**
   * Number of zone units revealed so far; it never goes past charLimit except through the skip
   * jump.
   */
  int charCount;
  int charLimit;
  boolean fadingOut;
  boolean skipRequested;
  int choiceIndex;
  int unusedCounter;
  boolean finished;
}
