/*
 * Shows the splash logos and then the animated title screen for the canvas, both driven by a
 * single frameCount. updateLogo steps through three logos, then a loading text, and then hands
 * over to screen 1 with frameCount reset to 0. drawTitle then reuses that counter from 0 to run
 * its fade-in and a looping blink. Images are loaded by loadLogo and loadTitle before their
 * screens and dropped by the release methods.
 */
import javax.microedition.lcdui.Image;

public class ResourceLoader
{

  public ResourceLoader(MainCanvas canvas)
  {
    blinkFrame = '\0';
    game = null;
    logoImages = new Image[3];
    titleImages = new Image[18];
    game = canvas;
  }

  /**
   * Loads logo_0 to logo_2 into slots 0-2; updateLogo needs all three loaded before it runs.
   */
  void loadLogo()
  {
    for(int i = 0; i < 3; i++)
    {
      String s = "logo/logo_" + i;
      logoImages[i] = GameGraphics.loadImage(s);
    }

  }

  void releaseLogo()
  {
    for(char c = '\0'; c < '\003'; c++)
      logoImages[c] = null;

  }

  /**
   * frameCount rises before each check, so frames 1-14 show logo 0, frames 15-29 logo 1 and frames
   * 30-44 logo 2 on black. Frames 45 and 46 show a text at (120, 160) anchored bottom-centre. This
   * method returns true only on frame 46; the next call switches to screen 1 and resets frameCount
   * for drawTitle.
   */
  boolean updateLogo()
  {
    GameGraphics.fillBackground(255, 255, 255);
    frameCount++;
    if(frameCount < 15)
    {
      GameGraphics.graphics.setColor(0xffffff);
      GameGraphics.graphics.fillRect(0, 0, game.getContentArea().width, game.getContentArea().height);
      // Anchor 3 is HCENTER|VCENTER, which centres the logo on the screen centre.
      GameGraphics.graphics.drawImage(logoImages[0], game.getCenter().x, game.getCenter().y, 3);
    } else
    if(frameCount < 30)
    {
      GameGraphics.graphics.setColor(0xffffff);
      GameGraphics.graphics.fillRect(0, 0, game.getContentArea().width, game.getContentArea().height);
      GameGraphics.graphics.drawImage(logoImages[1], game.getCenter().x, game.getCenter().y, 3);
    } else
    if(frameCount < 45)
    {
      GameGraphics.graphics.setColor(0);
      GameGraphics.graphics.fillRect(0, 0, game.getContentArea().width, game.getContentArea().height);
      GameGraphics.graphics.drawImage(logoImages[2], game.getCenter().x, game.getCenter().y, 3);
    } else
    if(frameCount == 45)
    {
      GameGraphics.graphics.setColor(0);
      GameGraphics.graphics.fillRect(0, 0, game.getContentArea().width, game.getContentArea().height);
      GameGraphics.graphics.setColor(0xffffff);
      GameGraphics.graphics.drawString("\u8F7D\u5165\u4E2D", 120, 160, 33);
    } else
    if(frameCount == 46)
    {
      GameGraphics.graphics.setColor(0);
      GameGraphics.graphics.fillRect(0, 0, game.getContentArea().width, game.getContentArea().height);
      GameGraphics.graphics.setColor(0xffffff);
      GameGraphics.graphics.drawString("\u8F7D\u5165\u4E2D", 120, 160, 33);
      return true;
    } else
    {
      GameGraphics.graphics.setColor(0);
      GameGraphics.graphics.fillRect(0, 0, game.getContentArea().width, game.getContentArea().height);
      GameGraphics.graphics.setColor(0xffffff);
      GameGraphics.graphics.drawString("\u8F7D\u5165\u4E2D", 120, 160, 33);
      game.changeScreen(1);
      frameCount = 0;
    }
    return false;
  }

  void loadTitle()
  {
    // Only slots 0, 1, 8 and 10 of the title array are filled; the others stay null.
    for(int i = 0; i < 2; i++)
      titleImages[i] = GameGraphics.loadImage((new StringBuffer()).append("title/").append(i).toString());

    titleImages[8] = GameGraphics.loadImage("title/press");
    titleImages[10] = GameGraphics.loadImage("title/r");
  }

  void releaseTitle()
  {
    for(char c = '\0'; c < '\022'; c++)
      titleImages[c] = null;

  }

  /**
   * On screen 1, image 1 fades in with alpha (frameCount - 3) * 10, reaching 90 at frame 12 and
   * full alpha after that. The image in slot 10 appears from frame 13 and the press prompt from
   * frame 15. After frame 15, frameCount advances only every fourth blinkFrame and wraps from 20
   * back to 15, so it stays above 14. blinkFrame cycles 0-15, and the prompt shows while
   * blinkFrame % 12 < 6, that is 0-5 and 12-15.
   */
  void drawTitle()
  {
    if(game.getScreenState() == 1)
    {
      // The white fill and the layer switch happen only on the first frame after updateLogo resets
      // the counter.
      if(frameCount == 0)
      {
        game.game.setLayerVisible(0, true);
        GameGraphics.fillRect(0, 0, game.getContentArea().width, game.getContentArea().height, 100, 255, 255, 255);
      }
      if(frameCount > 0)
        GameGraphics.fillRect(0, 0, game.getContentArea().width, game.getContentArea().height, 100, 0, 0, 0);
      if(frameCount <= 12)
      {
        GameGraphics.drawImage(0, 0, titleImages[1], (frameCount - 3) * 10, 1, 0);
        GameGraphics.drawImage(0, 0, titleImages[0], 100, 1, 36);
      } else
      if(frameCount > 12)
      {
        GameGraphics.drawImage(0, 0, titleImages[1], 100, 1, 0);
        GameGraphics.drawImage(0, 0, titleImages[0], 100, 1, 36);
      }
      if(frameCount >= 13)
        GameGraphics.drawImage(game.getCenter().x, game.getContentArea().height - 65, titleImages[10], 100, 1, 3);
      if(frameCount > 14)
        if(blinkFrame % 12 < 6)
          GameGraphics.drawImage(game.getCenter().x, game.getContentArea().height - 10, titleImages[8], 100, 1, 33);
      if(frameCount < 15)
        frameCount++;
      else
      if(blinkFrame % 4 == 0)
        frameCount++;
      if(frameCount > 19)
        frameCount = 15;
      blinkFrame++;
      if(blinkFrame > '\017')
        blinkFrame = '\0';
    } else
    {
      GameGraphics.drawImage(0, 0, titleImages[1], 100, 1, 0);
    }
  }

  /**
   * Only key code -5 reacts: it sets the world state to 0 and moves to screen 2.
   */
  void onKey(int i)
  {
    switch(i)
    {
    case -5:
        game.worldState.setState(0);
        game.changeScreen(2);
        break;

    default:
        break;
    }
  }

  MainCanvas game;
  /**
   * Shared by updateLogo and drawTitle; the reset at the end of updateLogo is what restarts the
   * title animation.
   */
  int frameCount;
  Image logoImages[];
  Image titleImages[];
  char blinkFrame;
}
