/*
 * Draws the logo sequence and then the title screen frame by frame, with frame and blink as the
 * only animation state. updateLogo shows three logos in turn. At frame 30 it zeroes frame and
 * switches to screen 1, so updateTitle starts its fade-in from frame 0. updateTitle queues the
 * looping title sound and fades in the background. It then cycles frame between 15 and 19 while
 * blink flashes the prompt, and key -5 opens the menu on screen 2.
 */
import javax.microedition.lcdui.Image;

public class TitleScreen {
  int frame;
  int blink;
  Image[] logoImages;
  Image[] titleImages;
  GameCanvas game;

  public TitleScreen(GameCanvas game) {
    this.logoImages = new Image[3];
    this.titleImages = new Image[18];
    this.game = game;
  }

  void loadLogo() {
    for (int i = 0; i < 3; ++i) {

      String imageName = "logo/logo_" + i;
      this.logoImages[i] = GraphicsUtil.loadImage(imageName);
    }
  }

  void releaseLogo() {
    for (int i = 0; i < 3; ++i) {
      this.logoImages[i] = null;
    }
  }

  /**
   * frame is raised before the checks. Logo 0 shows for frames 1-9 and logo 1 for 10-19, both on
   * white (16777215 is 0xFFFFFF). Logo 2 shows on black for 20-29. Anchor 3 centres each image on
   * getCenter.
   */
  void updateLogo() {
    GraphicsUtil.fillScreen(255, 255, 255);
    ++this.frame;
    if (this.frame < 10) {
      GraphicsUtil.graphics.setColor(16777215);
      GraphicsUtil.graphics.fillRect(0, 0, this.game.getGameRect().posX, this.game.getGameRect().posY);
      GraphicsUtil.graphics.drawImage(this.logoImages[0], this.game.getCenter().posX, this.game.getCenter().posY,
          3);
    } else if (this.frame < 20) {
      GraphicsUtil.graphics.setColor(16777215);
      GraphicsUtil.graphics.fillRect(0, 0, this.game.getGameRect().posX, this.game.getGameRect().posY);
      GraphicsUtil.graphics.drawImage(this.logoImages[1], this.game.getCenter().posX, this.game.getCenter().posY,
          3);
    } else if (this.frame < 30) {
      GraphicsUtil.graphics.setColor(0);
      GraphicsUtil.graphics.fillRect(0, 0, this.game.getGameRect().posX, this.game.getGameRect().posY);
      GraphicsUtil.graphics.drawImage(this.logoImages[2], this.game.getCenter().posX, this.game.getCenter().posY,
          3);
    } else if (this.frame == 30) {
      this.frame = 0;
      this.game.changeScreen(1);
    }
  }

  /**
   * Only slots 0, 1, 8 and 10 are filled; releaseTitle clears all 18.
   */
  void loadTitle() {
    for (int i = 0; i < 2; ++i) {
      String imageName = "title/" + i;
      this.titleImages[i] = GraphicsUtil.loadImage(imageName);
    }
    this.titleImages[8] = GraphicsUtil.loadImage("title/press");
    this.titleImages[10] = GraphicsUtil.loadImage("title/r");
  }

  void releaseTitle() {
    for (int i = 0; i < 18; ++i) {
      this.titleImages[i] = null;
    }
  }

  void updateTitle() {
    if (this.game.getScreen() == 1) {
      if (this.frame == 0) {
        this.game.soundPlayer.queue(46, true);
        GraphicsUtil.fillColoredRect(0, 0, this.game.getGameRect().posX, this.game.getGameRect().posY, 100, 255, 255, 255);
      }
      if (this.frame > 0) {
        GraphicsUtil.fillColoredRect(0, 0, this.game.getGameRect().posX, this.game.getGameRect().posY, 100, 0, 0, 0);
      }
      if (this.frame <= 12) {
        // The background level is (frame - 3) * 10: frame 3 gives 0 and frame 12 gives 90, and
        // frames below 3 pass negative values.
        GraphicsUtil.drawImageAt(0, 0, this.titleImages[1], (this.frame - 3) * 10, 1, 0);
        GraphicsUtil.drawImageAt(0, 0, this.titleImages[0], 100, 1, 36);
      } else if (this.frame > 12) {
        GraphicsUtil.drawImageAt(0, 0, this.titleImages[1], 100, 1, 0);
        GraphicsUtil.drawImageAt(0, 0, this.titleImages[0], 100, 1, 36);
      }
      if (this.frame >= 13) {
        GraphicsUtil.drawImageAt(this.game.getCenter().posX, this.game.getGameRect().posY - 65, this.titleImages[10], 100,
            1, 3);
      }
      // blink runs from 0 to 15, so the prompt shows for blink 0-5 and 12-15, which is 10 of every
      // 16 frames.
      if (this.frame > 14 && this.blink % 12 < 6) {
        GraphicsUtil.drawImageAt(this.game.getCenter().posX, this.game.getGameRect().posY - 10, this.titleImages[8], 100,
            1, 33);
      }
      // From frame 15 on, the counter advances only when blink is a multiple of 4. It steps
      // through 15-19 and wraps to 15, so within this method the fade-in does not replay.
      if (this.frame < 15) {
        ++this.frame;
      } else if (this.blink % 4 == 0) {
        ++this.frame;
      }
      if (this.frame > 19) {
        this.frame = 15;
      }
      ++this.blink;
      if (this.blink > 15) {
        this.blink = 0;
      }
    } else {
      // On screens other than 1, only the background image is drawn.
      GraphicsUtil.drawImageAt(0, 0, this.titleImages[1], 100, 1, 0);
    }
  }

  void onKey(int keyCode) {
    // Key -5 puts the menu in state 0 before switching to screen 2.
    if (keyCode == -5) {
      this.game.gameMenu.switchState(0);
      this.game.changeScreen(2);
    }
  }
}
