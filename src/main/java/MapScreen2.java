/*
 * Runs a scrollable world map of 53 nodes with a free cursor. initNodeVisibility works out from
 * the story stage and branch flags which nodes show and which one the player may enter. onEnter
 * then loads the icons and centres the view on the focus node, so it must come after. render draws
 * one frame, stores what lies under the cursor in hoverIndex and advances the animation counters.
 * handleMapKey, selectNode and handleMenuKey act on that hoverIndex, so they depend on the latest
 * render; onExit drops what onEnter loaded.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class MapScreen2 {
   GameCanvas game;
   /**
    * A map point: position is in map coordinates before scrolling, and imageIndex picks its icon
    * from wmIcons.
    */
   class MapNode {
      IntPoint position = new IntPoint();
      int imageIndex;
      public MapNode() {}
   }
   /**
    * Last selectable slot of the shop's unit list; handleMenuKey sets it when it opens the list
    * and uses it to wrap selectedSlot at both ends.
    */
   int maxIndex;
   /**
    * Indexed by MapNode.imageIndex. render also draws entry 0 as the whole map background, 10 as
    * the current-node marker and 14 and 15 as the two route-marker frames; drawHoverInfo uses 22
    * and 23 in the bottom bar.
    */
   Image[] wmIcons = new Image[24];
   Image[] topIcons = new Image[2];
   // x, y and icon index for each of the 53 map nodes
   int[] nodeLayout = {
       309, 154, 13, 402, 137, 12, 390, 180, 9,
       481, 213, 9, 418, 213, 9, 491, 343, 9,
       491, 343, 9, 284, 293, 19, 251, 285, 9,
       304, 265, 9, 349, 208, 9, 162, 326, 9,
       83, 301, 18, 128, 224, 17, 274, 184, 9,
       74, 171, 16, 309, 154, 13, 309, 154, 13,
       402, 137, 12, 509, 327, 20, 499, 373, 9,
       74, 171, 16, 117, 141, 9, 109, 63, 8,
       130, 95, 8, 128, 43, 1, 197, 22, 2,
       202, 93, 9, 74, 171, 16, 74, 171, 16,
       223, 170, 13, 319, 128, 9, 402, 137, 12,
       509, 327, 20, 265, 126, 7, 319, 128, 9,
       328, 54, 9, 421, 89, 5, 391, 59, 6,
       263, 99, 9, 197, 22, 2, 269, 49, 9,
       295, 40, 9, 197, 22, 2, 408, 17, 3,
       470, 30, 4, 486, 133, 9, 471, 78, 11,
       471, 78, 11, 471, 78, 11, 471, 78, 11,
       470, 30, 4, 328, 54, 9
   };
   /**
    * Added to map coordinates to get screen coordinates. It is clamped between getGameRect().posX
    * - 600 and 0 horizontally and between getGameRect().posY - 400 and 0 vertically, so it is
    * never positive.
    */
   IntPoint scroll = new IntPoint();
   int animFrame = 0;
   /**
    * -1 when nothing is under the cursor, 0..52 for a node, or 57, 59 or 61 for a route marker;
    * every render rewrites it.
    */
   int hoverIndex;
   MapNode[] nodes = new MapNode[53];
   /**
    * Entry 0 is where the bonus marker sits (node 1). Entries 2 to 4 carry route markers (nodes
    * 21, 26 and 34); render and the KEY_POUND search only read indices 2 to 4.
    */
   int[] routeNodes = { 1, 19, 21, 26, 34 };
   /**
    * Index into routeNodes of the last marker jumped to; KEY_POUND advances it before testing, so
    * the first press tries index 3, node 26.
    */
   int routeIndex = 2;
   int blinkFrame = 0;
   int tickCounter = 0;
   boolean[] nodeVisible = new boolean[53];
   /**
    * Node the view is centred on when onEnter runs.
    */
   int focusNode;
   /**
    * Node the player can enter next; render puts the current-node marker on it, and selectNode and
    * handleMapKey compare hoverIndex against it.
    */
   int currentNode;
   void setNodeFlag(int index, boolean value) {
      nodeFlags[index] = value;
   }
   /**
    * Only entry 1 is read here. When it is false, initNodeVisibility hides node 6 and moves the
    * current node to 19, and selecting node 19 opens screen 5.
    */
   boolean[] nodeFlags = new boolean[3];
   boolean isGateCleared(int gate) {
      return gateCleared[gate];
   }
   void setGateCleared(int gate, boolean cleared) {
      gateCleared[gate] = cleared;
   }
   /**
    * Branch choices: entry 0 is true when node 3 was taken instead of node 4, entry 1 when node 13
    * was taken instead of node 14. selectNode writes them, and initNodeVisibility hides the side
    * that was not taken.
    */
   boolean[] gateCleared = new boolean[2];
   /**
    * Cursor position in screen coordinates; the hit tests use a 6 by 6 box that starts 5 pixels
    * right of and 3 below this point.
    */
   IntPoint cursor = new IntPoint();
   /**
    * While true, movement and star keys are ignored, render draws the battle window on top, and
    * the next select press only clears the lock.
    */
   boolean inputLocked;
   /**
    * Set by selecting a route marker; until then, while the current node is 1, the current-node
    * marker sits beside node 1 instead of on it.
    */
   boolean bonusTaken;
   /**
    * Attempt counter for the KEY_POUND search; its five tries pass over the three markers more
    * than once.
    */
   int searchIndex;
   /**
    * Unpacks nodeLayout: node i takes x, y and icon from entries 3i, 3i+1 and 3i+2. Node 2, for
    * example, reads entries 6 to 8 and gets position (390, 180) with icon 9.
    */
   public MapScreen2(GameCanvas game) {
      this.game = game;
      for(int i = 0; i < 53; ++i) {
         this.nodes[i] = new MapNode();
         this.nodes[i].position.posX = this.nodeLayout[3 * i];
         this.nodes[i].position.posY = this.nodeLayout[3 * i + 1];
         this.nodes[i].imageIndex = this.nodeLayout[3 * i + 2];
      }
   }
   void setFocusNode(int node) {
      this.focusNode = node;
   }
   /**
    * Shows nodes 0 to visibleCount-1, then hides some by branch rules. For stage 3 the count is 4,
    * raised to 5, so nodes 0 to 4 show and currentNode is 4 with its alternative, node 3, also
    * visible. For stage 4 with gate 0 set, the count is 5 + 2 = 7: node 19 appears and nodes 4 and
    * 5 are hidden. When nodeFlags[1] is false, node 6 is hidden as well and currentNode moves to
    * 19.
    */
   void initNodeVisibility() {
      // Resetting these means every visit starts on the first menu entry and at animation frame 0.
      this.menuIndex = 0;
      this.animFrame = 0;
      this.blinkFrame = 0;
      for(int i = 0; i < 53; ++i) {
         this.nodeVisible[i] = false;
      }
      int visibleCount = this.game.mapScreen.getStage() + 1;
      if(this.game.mapScreen.getStage() == 4 && this.isGateCleared(0)) {
         visibleCount += 2;
      } else if(16 <= this.game.mapScreen.getStage() && this.game.mapScreen.getStage() <= 17) {
         visibleCount += 1;
      }

      // A count of 4 becomes 5, so the first branch pair, nodes 3 and 4, appears together.
      if(visibleCount == 4) {
         ++visibleCount;
      }

      // Stage 13 gives 14, raised to 15, so nodes 13 and 14 show together. After node 14 is taken
      // (stage 15), 16 becomes 17, and the gate rule below then hides node 13.
      if(14 <= visibleCount && visibleCount <= 17) {
         ++visibleCount;
      }

      int i;
      for(i = 0; i < visibleCount; ++i) {
         this.nodeVisible[i] = true;
      }

      if(visibleCount > 6) {
         this.nodeVisible[19] = true;
      }

      if(visibleCount == 7 && !this.nodeFlags[1]) {
         this.nodeVisible[6] = false;
      }

      // Only one side of the first branch stays: with gate 0 unset node 3 is hidden; with it set,
      // nodes 4 and 5 are hidden.
      if(visibleCount > 5) {
         if(!this.gateCleared[0]) {
            this.nodeVisible[3] = false;
         } else {
            this.nodeVisible[4] = false;
            this.nodeVisible[5] = false;
         }
      }

      // The second branch works the same way. Taking node 13 (stage 14, gate 1 set) gives a count
      // of 16 with nodes 14 and 16 hidden and currentNode 15.
      if(visibleCount > 15) {
         if(!this.gateCleared[1]) {
            this.nodeVisible[13] = false;
            this.nodeVisible[15] = false;
            this.nodeVisible[17] = false;
         } else {
            this.nodeVisible[14] = false;
            this.nodeVisible[16] = false;
         }
      }

      // onEnter indexes nodes with this value, so the stage must be at least 1 whenever onEnter
      // runs outside screen 11.
      this.focusNode = this.game.mapScreen.getStage() - 1;
      this.currentNode = visibleCount - 1;
      if(this.currentNode == 6 && !this.nodeFlags[1]) {
         this.currentNode = 19;
      }

      this.game.mapScreen2.inputLocked = false;
      // drawHoverInfo passes this text together with hoverIndex to the wrapped-text call for
      // nodes.
      this.game.message = this.game.textRenderer.loadText("zoneall");
   }
   /**
    * Loads icons "wm/0" to "wm/23" and the two top icons before placing the view, because the
    * centring reads icon sizes.
    */
   void onEnter() {
      this.game.loadingScreen.showMessage(3);
      int i;
      for(i = 0; i < 24; ++i) {
         String path = "wm/" + i;
         this.game.resourcePath = path;
         this.wmIcons[i] = GraphicsUtil.loadImage(this.game.resourcePath);
      }
      this.topIcons[0] = GraphicsUtil.loadImage("map/cur/top");
      this.topIcons[1] = GraphicsUtil.loadImage("wm/wicon");
      // Except on screen 11, the view centres on the middle of the focus icon and is then clamped.
      // With centre x 120, node x 309 and a 20-pixel icon, scroll x is 120 - 319 = -199; a
      // 240-wide game rect gives a lower limit of -360, so the value stays as it is.
      if(this.game.getScreen() != 11) {
         this.scroll.posX = this.game.getCenter().posX - (this.nodes[this.focusNode].position.posX + this.wmIcons[this.nodes[this.focusNode].imageIndex].getWidth() / 2);
         if(this.scroll.posX > 0) {
            this.scroll.posX = 0;
         }
         if(this.scroll.posX < this.game.getGameRect().posX - 600) {
            this.scroll.posX = this.game.getGameRect().posX - 600;
         }
         this.scroll.posY = this.game.getCenter().posY - (this.nodes[this.focusNode].position.posY + this.wmIcons[this.nodes[this.focusNode].imageIndex].getHeight() / 2);
         if(this.scroll.posY > 0) {
            this.scroll.posY = 0;
         }
         if(this.scroll.posY < this.game.getGameRect().posY - 400) {
            this.scroll.posY = this.game.getGameRect().posY - 400;
         }
         // The cursor lands on the icon's middle in screen terms: at screen centre when no clamp
         // applied, otherwise off centre by the amount the clamp removed.
         this.cursor.posX = this.nodes[this.focusNode].position.posX + this.wmIcons[this.nodes[this.focusNode].imageIndex].getWidth() / 2 + this.scroll.posX;
         this.cursor.posY = this.nodes[this.focusNode].position.posY + this.wmIcons[this.nodes[this.focusNode].imageIndex].getHeight() / 2 + this.scroll.posY;
      }

      // The menu and bottom bar need these images; onExit releases them.
      this.game.shopCanvas.menuSheet = GraphicsUtil.loadImage("shop2");
      this.game.gameHud.loadWindowImages();
      this.game.loadingScreen.hide();
   }
   void onExit() {
      int i;
      for(i = 0; i < 24; ++i) {
         this.wmIcons[i] = null;
      }
      this.topIcons[0] = null;
      this.topIcons[1] = null;
      this.game.shopCanvas.menuSheet = null;
      // The HUD images are kept when the previous screen was 6.
      if(this.game.getPreviousScreen() != 6) {
         this.game.gameHud.releaseWindowImages();
      }
   }
   /**
    * Auto-repeat for a held key. While a key is down and input is unlocked, each call raises the
    * repeat counter, and once it passes 5, each call moves one 10-pixel step. Diagonal keys 1, 3,
    * 7 and 9 match both a vertical and a horizontal group, so one call moves both ways.
    */
   void handleScrollKeys() {
      if(this.game.isKeyDown() && !this.game.mapScreen2.inputLocked) {
         this.game.setKeyRepeat(this.game.getKeyRepeat() + 1);
         if(this.game.getKeyRepeat() > 5) {
            if(this.game.getLastKey() == Canvas.KEY_NUM2 || this.game.getLastKey() == -1 || this.game.getLastKey() == Canvas.KEY_NUM1 || this.game.getLastKey() == Canvas.KEY_NUM3) {
               // The cursor moves only while the view is pinned at an edge; otherwise the view
               // scrolls. Example: with scroll y at the bottom limit and the cursor at 200 over a
               // centre of 160, presses raise the cursor to 160, and only then does the view start
               // scrolling.
               if(this.scroll.posY == 0 || this.scroll.posY == this.game.getGameRect().posY - 400 && this.cursor.posY > this.game.getCenter().posY) {
                  this.cursor.posY -= 10;
                  if(this.cursor.posY < 10) {
                     this.cursor.posY = 10;
                  }
               } else {
                  this.scroll.posY += 10;
                  if(this.scroll.posY > 0) {
                     this.scroll.posY = 0;
                  }
               }
            }

            if(this.game.getLastKey() == Canvas.KEY_NUM8 || this.game.getLastKey() == -2 || this.game.getLastKey() == Canvas.KEY_NUM7 || this.game.getLastKey() == Canvas.KEY_NUM9) {
               // Mirror rule for down: the cursor drops while above centre at the top edge, or at
               // any height at the bottom limit, and stops 25 pixels above the rect's bottom.
               if(this.scroll.posY == 0 && this.cursor.posY < this.game.getCenter().posY || this.scroll.posY == this.game.getGameRect().posY - 400) {
                  this.cursor.posY += 10;
                  if(this.cursor.posY > this.game.getGameRect().posY - 25) {
                     this.cursor.posY = this.game.getGameRect().posY - 25;
                  }
               } else {
                  this.scroll.posY -= 10;
                  if(this.scroll.posY < this.game.getGameRect().posY - 400) {
                     this.scroll.posY = this.game.getGameRect().posY - 400;
                  }
               }
            }

            if(this.game.getLastKey() == Canvas.KEY_NUM4 || this.game.getLastKey() == -3 || this.game.getLastKey() == Canvas.KEY_NUM1 || this.game.getLastKey() == Canvas.KEY_NUM7) {
               if(this.scroll.posX == 0 || this.scroll.posX == this.game.getGameRect().posX - 600 && this.cursor.posX > this.game.getCenter().posX) {
                  this.cursor.posX -= 10;
                  if(this.cursor.posX < 10) {
                     this.cursor.posX = 10;
                  }
               } else {
                  this.scroll.posX += 10;
                  if(this.scroll.posX > 0) {
                     this.scroll.posX = 0;
                  }
               }
            }

            if(this.game.getLastKey() == Canvas.KEY_NUM6 || this.game.getLastKey() == -4 || this.game.getLastKey() == Canvas.KEY_NUM3 || this.game.getLastKey() == Canvas.KEY_NUM9) {
               // Same rule for right, written with early returns: the cursor moves at the left
               // edge while left of centre, or at the right limit; otherwise the view scrolls
               // left.
               if(this.scroll.posX != 0 || this.cursor.posX >= this.game.getCenter().posX) {
                  if(this.scroll.posX == this.game.getGameRect().posX - 600) {
                     this.cursor.posX += 10;
                     if(this.cursor.posX > this.game.getGameRect().posX - 25) {
                        this.cursor.posX = this.game.getGameRect().posX - 25;
                     }

                     return;
                  }

                  this.scroll.posX -= 10;
                  if(this.scroll.posX < this.game.getGameRect().posX - 600) {
                     this.scroll.posX = this.game.getGameRect().posX - 600;
                     return;
                  }

                  return;
               }

               this.cursor.posX += 10;
               if(this.cursor.posX > this.game.getGameRect().posX - 25) {
                  this.cursor.posX = this.game.getGameRect().posX - 25;
                  return;
               }

               return;
            }

            return;
         }

         return;
      }

   }
   /**
    * Builds a framed panel from shopCanvas.iconSheet: four 20 by 26 corners from sheet x 176 (the
    * right ones pass -1 where the left ones pass 1), then border lines and a dark fill. The bottom
    * corners go to top + height - 26, so with drawHoverInfo's height of 52 they meet the top
    * corners at top + 26. The border lines sit at fixed offsets 1, 4, 46 and 48, which fit that
    * height. The fill spans rows 6 to height - 7, inset 10 on each side.
    */
   void drawPanel(int centerX, int top, int width, int height) {
      GraphicsUtil.drawImageTransformed(centerX - width / 2, top, 20, 26, this.game.shopCanvas.iconSheet, 176, 0, 60, 1, 0);
      GraphicsUtil.drawImageTransformed(centerX + width / 2, top, 20, 26, this.game.shopCanvas.iconSheet, 176, 0, 60, -1, 24);
      GraphicsUtil.drawImageTransformed(centerX - width / 2, top + 26 + height - 52, 20, 26, this.game.shopCanvas.iconSheet, 176, 26, 60, 1, 0);
      GraphicsUtil.drawImageTransformed(centerX + width / 2, top + 26 + height - 52, 20, 26, this.game.shopCanvas.iconSheet, 176, 26, 60, -1, 24);
      GraphicsUtil.fillColoredRect(centerX - width / 2 + 20, top + 1, width - 40, 3, 60, 104, 104, 112);
      GraphicsUtil.fillColoredRect(centerX - width / 2 + 20, top + 48, width - 40, 3, 60, 104, 104, 112);
      GraphicsUtil.fillColoredRect(centerX - width / 2 + 20, top + 4, width - 40, 2, 60, 216, 216, 208);
      GraphicsUtil.fillColoredRect(centerX - width / 2 + 20, top + 46, width - 40, 2, 60, 216, 216, 208);
      GraphicsUtil.fillColoredRect(centerX - width / 2 + 10, top + 6, width - 20, height - 12, 60, 32, 40, 80);
   }
   /**
    * Draws the top panel for whatever render left in hoverIndex, then the bottom bar, which
    * appears even when nothing is hovered. Marker codes 57, 59 and 61 are odd, so they take the
    * first text branch with a 140-wide panel; nodes get 200.
    */
   void drawHoverInfo() {
      if(this.hoverIndex != -1) {
         int panelWidth = 140;
         if(this.hoverIndex >= 53 && this.hoverIndex % 2 == 1) {
            panelWidth = 140;
         } else if(this.hoverIndex >= 53 && this.hoverIndex % 2 == 0) {
            panelWidth = 140;
         } else if(this.hoverIndex != -1) {
            panelWidth = 200;
         }

         // No top panel on screen 10, the screen handleMapKey switches to.
         if(this.game.screen != 10) {
            this.drawPanel(this.game.getCenter().posX, 0, panelWidth, 52);
            if(this.hoverIndex >= 53 && this.hoverIndex % 2 == 1) {
               this.game.textRenderer.drawShadowedText(this.game.getCenter().posX, 26, "\u88c5\u5907\u6240", 3, 255, 255, 255, false, 0, 0, 0);
            } else if(this.hoverIndex >= 53 && this.hoverIndex % 2 == 0) {
               this.game.textRenderer.drawShadowedText(this.game.getCenter().posX, 26, "\u65e0\u9650\u5730\u56fe", 3, 255, 255, 255, false, 0, 0, 0);
            } else if(this.hoverIndex != -1) {
               this.game.textRenderer.drawWrappedText(this.game.getCenter().posX, 26, this.game.message, 20, 170, this.hoverIndex, 1, 3, 255, 255, 255, false, 0, 0, 0, 1);
            }
         }
      }

      GraphicsUtil.drawImageAt(0, this.game.getGameRect().posY, this.game.gameHud.menuImages[0], 100, 1, 36);
      GraphicsUtil.drawImageConditional(7, this.game.getGameRect().posY - 1, this.wmIcons[22], 100, 1, 36, false, 0, 0, 0, 0);
      // paintFooter draws 17 pixels higher; the translate is undone straight after so later
      // drawing keeps its place.
      GraphicsUtil.graphics.translate(0, -17);
      this.game.shopCanvas.paintFooter();
      GraphicsUtil.graphics.translate(0, 17);
      GraphicsUtil.drawImageTransformed(this.game.getGameRect().posX, this.game.getGameRect().posY - 16, 2, 16, this.game.gameHud.menuImages[0], 0, 0, 100, -1, 40);
      GraphicsUtil.drawImageTransformed(this.game.getGameRect().posX - 2, this.game.getGameRect().posY - 16, 63, 16, this.game.gameHud.menuImages[0], 13, 0, 100, -1, 40);
      GraphicsUtil.drawImageConditional(this.game.getGameRect().posX - 10, this.game.getGameRect().posY - 17, this.wmIcons[23], 100, 1, 40, false, 0, 0, 0, 0);
   }
   /**
    * Meant to run once per frame. It draws the background, nodes, markers, current-node marker and
    * cursor in that order, so later ones cover earlier ones. It advances the counters at the end,
    * so the frame rate sets the animation speed.
    */
   void render() {
      // highlight intensity per animation frame
      int[] highlightLevels = new int[]{0, 30, 60, 90, 60, 30};
      GraphicsUtil.drawImageAt(this.scroll.posX, this.scroll.posY, this.wmIcons[0], 100, 1, 0);
      // Hit testing comes before drawing so the highlight shows in the same frame; markers are
      // tested first and win over the nodes beneath them.
      this.hoverIndex = -1;
      int i;
      for(i = 2; i < 5; ++i) {
         if(this.nodeVisible[this.routeNodes[i]] && GraphicsUtil.rectsIntersect(this.cursor.posX + 5, this.cursor.posY + 3, 6, 6, this.nodes[this.routeNodes[i]].position.posX - 30 + 14 + this.scroll.posX, this.nodes[this.routeNodes[i]].position.posY - 15 + 12 + this.scroll.posY, 29, 25)) {
            // Route markers get hover codes 53 + 2 * i, so i = 2..4 gives 57, 59, 61 and can never
            // collide with the node indices 0..52. handleKey turns them back with (hoverIndex -
            // 53) / 2, and handleMapKey tests (hoverIndex - 53) % 2 == 0, which holds for all
            // three.
            this.hoverIndex = i * 2 + 53;
            break;
         }
      }

      // Nodes are searched from 52 down, the reverse of drawing order, so where icons overlap the
      // one drawn on top is chosen.
      if(this.hoverIndex == -1) {
         for(i = 52; i >= 0; --i) {
            if(this.nodeVisible[i] && GraphicsUtil.rectsIntersect(this.cursor.posX + 5, this.cursor.posY + 3, 6, 6, this.nodes[i].position.posX + this.wmIcons[this.nodes[i].imageIndex].getWidth() / 2 + this.scroll.posX, this.nodes[i].position.posY + this.wmIcons[this.nodes[i].imageIndex].getHeight() / 2 + this.scroll.posY, this.wmIcons[this.nodes[i].imageIndex].getWidth(), this.wmIcons[this.nodes[i].imageIndex].getHeight())) {
               this.hoverIndex = i;
               break;
            }
         }
      }

      for(i = 0; i < 53; ++i) {
         if(this.nodeVisible[i]) {
            int flip = 1;
            // Node 30 is the only node drawn with flip -1.
            if(i == 30) {
               flip = -1;
            }

            // The hovered node gets a highlight from highlightLevels by animFrame and a blinking
            // pointer from topIcons[0]; blinkFrame 0 to 4 picks a 10-pixel-wide frame at x 0 to
            // 40.
            if(i == this.hoverIndex) {
               GraphicsUtil.drawImageConditional(this.nodes[i].position.posX + this.wmIcons[this.nodes[i].imageIndex].getWidth() / 2 + this.scroll.posX, this.nodes[i].position.posY + this.wmIcons[this.nodes[i].imageIndex].getHeight() / 2 + this.scroll.posY, this.wmIcons[this.nodes[i].imageIndex], 100, flip, 3, true, highlightLevels[this.animFrame], 255, 255, 255);
               GraphicsUtil.drawImageTransformed(this.nodes[i].position.posX + this.wmIcons[this.nodes[i].imageIndex].getWidth() / 2 + this.scroll.posX, this.nodes[i].position.posY + this.scroll.posY, 10, 11, this.topIcons[0], this.blinkFrame * 10, 0, 100, 1, 33);
            } else {
               GraphicsUtil.drawImageConditional(this.nodes[i].position.posX + this.wmIcons[this.nodes[i].imageIndex].getWidth() / 2 + this.scroll.posX, this.nodes[i].position.posY + this.wmIcons[this.nodes[i].imageIndex].getHeight() / 2 + this.scroll.posY, this.wmIcons[this.nodes[i].imageIndex], 100, flip, 3, false, 0, 0, 0, 0);
            }
         }
      }

      // Markers sit 16 pixels left of and 3 above their node, in the same box the hit test used.
      // Unhovered markers switch between icons 14 and 15 every three frames of animFrame's
      // six-frame cycle.
      for(i = 2; i < 5; ++i) {
         if(this.nodeVisible[this.routeNodes[i]]) {
            if(53 + i * 2 == this.hoverIndex) {
               GraphicsUtil.drawImageConditional(this.nodes[this.routeNodes[i]].position.posX - 30 + 14 + this.scroll.posX, this.nodes[this.routeNodes[i]].position.posY - 15 + 12 + this.scroll.posY, this.wmIcons[14], 100, 1, 3, true, highlightLevels[this.animFrame], 255, 255, 255);
            } else if(this.animFrame < 3) {
               GraphicsUtil.drawImageConditional(this.nodes[this.routeNodes[i]].position.posX - 30 + 14 + this.scroll.posX, this.nodes[this.routeNodes[i]].position.posY - 15 + 12 + this.scroll.posY, this.wmIcons[14], 100, 1, 3, false, 0, 0, 0, 0);
            } else {
               GraphicsUtil.drawImageConditional(this.nodes[this.routeNodes[i]].position.posX - 30 + 14 + this.scroll.posX, this.nodes[this.routeNodes[i]].position.posY - 15 + 12 + this.scroll.posY, this.wmIcons[15], 100, 1, 3, false, 0, 0, 0, 0);
            }
         }
      }

      // Before the bonus is taken, with the current node at 1, the marker sits 30 left of and 15
      // above node 1; otherwise it sits on the current node.
      if(this.currentNode == 1 && !this.bonusTaken) {
         GraphicsUtil.drawImageConditional(this.nodes[this.routeNodes[0]].position.posX - 30 + this.scroll.posX, this.nodes[this.routeNodes[0]].position.posY - 15 + this.scroll.posY, this.wmIcons[10], 100, 1, 3, false, 0, 0, 0, 0);
      } else {
         GraphicsUtil.drawImageConditional(this.nodes[this.currentNode].position.posX + this.scroll.posX, this.nodes[this.currentNode].position.posY + this.scroll.posY, this.wmIcons[10], 100, 1, 3, false, 0, 0, 0, 0);
      }

      // At a branch (current node 4 or 14), a second marker goes on the alternative, node 3 or 13,
      // shifted 3 left and 4 up.
      if(this.currentNode == 4 || this.currentNode == 14) {
         GraphicsUtil.drawImageConditional(this.nodes[this.currentNode - 1].position.posX - 3 + this.scroll.posX, this.nodes[this.currentNode - 1].position.posY - 4 + this.scroll.posY, this.wmIcons[10], 100, 1, 3, false, 0, 0, 0, 0);
      }

      GraphicsUtil.drawImageAt(this.cursor.posX, this.cursor.posY, this.topIcons[1], 100, 1, 0);
      if(this.game.getScreen() != 5) {
         this.drawHoverInfo();
      }

      if(this.game.mapScreen2.inputLocked) {
         this.game.battleScreen.drawWindow();
      }

      // animFrame runs 0 to 5, matching the six highlight levels; blinkFrame runs 0 to 4 and
      // tickCounter 0 to 9.
      this.animFrame = this.animFrame < 5?this.animFrame + 1:0;
      this.blinkFrame = this.blinkFrame < 4?this.blinkFrame + 1:0;
      this.tickCounter = this.tickCounter < 9?this.tickCounter + 1:0;
   }
   /**
    * 0 or 1: the highlighted line of the two-entry menu; up and down wrap between them.
    */
   int menuIndex;
   /**
    * Two modes, chosen by the battle screen's menu state. Outside state 7, select on entry 0 opens
    * screen 11, and on entry 1 fills the shop's list and enters state 7. Inside state 7, keys 7
    * and 9 step through slots 0 to maxIndex with wrap, select picks that unit and switches to
    * screen 9, and -7 goes back to subScreen 1.
    */
   void handleMenuKey(int key) {
      if(this.game.battleScreen.getMenuState() != 7) {
         switch(key) {
         case -7:
            this.game.subScreen = 0;
            break;
         case -5:
         case Canvas.KEY_NUM5:
            if(this.menuIndex == 0) {
               this.game.soundPlayer.queue(41, false);
               this.game.changeScreen(11);
               // The category comes from the marker code of the last render: 57, 59 and 61 give
               // (code - 53) / 2 = 2, 3 and 4.
               this.game.shopCanvas.setCategory((this.hoverIndex - 53) / 2);
               this.game.subScreen = 0;
               break;
            }

            // maxIndex is zeroed before prepareShop and set from slotCount afterwards, so it holds
            // only once the list is prepared.
            this.maxIndex = 0;
            // The arena list holds the player's units, filled as the shop fills it
            this.game.shopCanvas.prepareShop();
            this.game.battleScreen.changeState(7);
            this.maxIndex = this.game.shopCanvas.slotCount - 1;
            break;
         case -2:
         case Canvas.KEY_NUM8:
            ++this.menuIndex;
            if(this.menuIndex > 1) {
               this.menuIndex = 0;
            }
            break;
         case -1:
         case Canvas.KEY_NUM2:
            --this.menuIndex;
            if(this.menuIndex < 0) {
               this.menuIndex = 1;
            }
            break;
         default:
            break;
         }
      } else {
         switch(key) {
         case -7:
            this.game.shopCanvas.clearPendingAction();
            this.game.battleScreen.exitState();
            this.game.subScreen = 1;
            break;
         case -5:
         case Canvas.KEY_NUM5:
            this.game.battleScreen.exitState();
            this.game.unitManager.setSelected(this.game.shopCanvas.selectedSlot);
            this.game.battleScreen.exitState();
            // setMode's return value is stored into battleScreen3.state.index before the switch to
            // screen 9.
            this.game.battleScreen3.state.index = this.game.battleScreen3.setMode(1);
            this.game.changeScreen(9);
            this.game.subScreen = 0;
            break;
         case Canvas.KEY_NUM7:
            --this.game.shopCanvas.selectedSlot;
            if(this.game.shopCanvas.selectedSlot < 0) {
               this.game.shopCanvas.selectedSlot = this.maxIndex;
            }
            break;
         case Canvas.KEY_NUM9:
            ++this.game.shopCanvas.selectedSlot;
            if(this.game.shopCanvas.selectedSlot > this.maxIndex) {
               this.game.shopCanvas.selectedSlot = 0;
            }
            break;
         default:
            break;
         }
      }

   }
   /**
    * Matches handleMenuKey's two modes: a 170 by 80 box centred on screen with the selected entry
    * in yellow, or in state 7 a full-screen dark overlay under the battle window.
    */
   void drawMenu() {
      if(this.game.battleScreen.getMenuState() != 7) {
         this.game.gameMenu.drawDialogBox(this.game.getCenter().posX - 85, this.game.getCenter().posY - 40, 170, 80);
         if(this.menuIndex == 0) {
            this.game.textRenderer.drawShadowedText(this.game.getCenter().posX, this.game.getGameRect().posY / 2 - 20, "机甲改装", 3, 240, 240, 120, true, 0, 0, 0);
            this.game.textRenderer.drawShadowedText(this.game.getCenter().posX, this.game.getGameRect().posY / 2, "竞技场", 3, 255, 255, 255, false, 0, 0, 0);
         } else {
            this.game.textRenderer.drawShadowedText(this.game.getCenter().posX, this.game.getGameRect().posY / 2 - 20, "机甲改装", 3, 255, 255, 255, false, 0, 0, 0);
            this.game.textRenderer.drawShadowedText(this.game.getCenter().posX, this.game.getGameRect().posY / 2, "竞技场", 3, 240, 240, 120, true, 0, 0, 0);
         }

         this.game.textRenderer.drawShadowedText(this.game.getCenter().posX, this.game.getGameRect().posY / 2 + 27, "确认", 3, 255, 255, 255, true, 0, 0, 0);
      } else {
         GraphicsUtil.fillColoredRect(0, 0, this.game.getGameRect().posX, this.game.getGameRect().posY, 80, 0, 0, 0);
         this.game.battleScreen.drawWindow();
      }
   }
   /**
    * Commits a choice; any other hover value does nothing. Hovering the current node sets the
    * stage to currentNode + 1 and clears the gate of branch 4 or 14. Hovering the alternative, 3
    * or 13, at a branch sets the stage to currentNode and sets the gate. In every case the old
    * stage becomes focusNode and screen 3 opens. Example from node 4: taking node 4 gives stage 5,
    * a count of 6 and node 3 hidden; taking node 3 gives stage 4 with gate 0 set, a count of 7 and
    * nodes 4 and 5 hidden.
    */
   void selectNode() {
      if(this.hoverIndex == this.currentNode) {
         this.game.soundPlayer.queue(41, false);
         this.focusNode = this.game.mapScreen.getStage();
         this.game.mapScreen.setStage(this.currentNode + 1);
         if(this.currentNode == 4) {
            this.gateCleared[0] = false;
         }

         if(this.currentNode == 14) {
            this.gateCleared[1] = false;
         }

         this.game.storyScene2.setState(1);
         this.game.changeScreen(3);
      } else if(this.currentNode == 4 && this.hoverIndex == this.currentNode - 1) {
         this.game.soundPlayer.queue(41, false);
         this.focusNode = this.game.mapScreen.getStage();
         this.game.mapScreen.setStage(this.currentNode);
         this.gateCleared[0] = true;
         this.game.storyScene2.setState(1);
         this.game.changeScreen(3);
      } else {
         if(this.currentNode == 14 && this.hoverIndex == this.currentNode - 1) {
            this.game.soundPlayer.queue(41, false);
            this.focusNode = this.game.mapScreen.getStage();
            this.game.mapScreen.setStage(this.currentNode);
            this.gateCleared[1] = true;
            this.game.storyScene2.setState(1);
            this.game.changeScreen(3);
         }

      }
   }
   /**
    * Handles one press using the hoverIndex of the last render. Direction keys move one 10-pixel
    * step under the same edge rule as handleScrollKeys; 5 and -5 enter the hovered node or marker;
    * # and * jump the view.
    */
   void handleMapKey(int key) {
      switch(key) {
      case -5:
      case Canvas.KEY_NUM5:
         // Select clears a lock first, so one press never both dismisses the window and enters a
         // node.
         if(this.game.mapScreen2.inputLocked) {
            this.game.mapScreen2.inputLocked = false;
            this.game.battleScreen.exitState();
         } else if(this.hoverIndex == this.currentNode) {
            // Entering normally opens screen 10 in battle state 19; node 19 with nodeFlags[1]
            // false opens screen 5 instead, without the sound.
            if(this.currentNode == 19 && !this.nodeFlags[1]) {
               this.game.changeScreen(5);
            } else {
               this.game.soundPlayer.queue(41, false);
               this.game.changeScreen(10);
               this.game.battleScreen.changeState(19);
            }
         } else if(this.currentNode == 4 && this.hoverIndex == this.currentNode - 1) {
            this.game.soundPlayer.queue(41, false);
            this.game.changeScreen(10);
            this.game.battleScreen.changeState(19);
         } else if(this.currentNode == 14 && this.hoverIndex == this.currentNode - 1) {
            this.game.soundPlayer.queue(41, false);
            this.game.changeScreen(10);
            this.game.battleScreen.changeState(19);
         } else if(this.hoverIndex >= 53 && (this.hoverIndex - 53) % 2 == 0) {
            if(!this.bonusTaken) {
               this.bonusTaken = true;
            }

            this.game.subScreen = 1;
         }
         break;
      // -6 opens screen 10 in battle state 4 whether or not input is locked.
      case -6:
         this.game.changeScreen(10);
         this.game.battleScreen.changeState(4);
         break;
      case -4:
      case Canvas.KEY_NUM6:
         if(!this.game.mapScreen2.inputLocked) {
            if(this.scroll.posX == 0 && this.cursor.posX < this.game.getCenter().posX || this.scroll.posX == this.game.getGameRect().posX - 600) {
               this.cursor.posX += 10;
               if(this.cursor.posX > this.game.getGameRect().posX - 25) {
                  this.cursor.posX = this.game.getGameRect().posX - 25;
               }
               break;
            }

            this.scroll.posX -= 10;
            if(this.scroll.posX < this.game.getGameRect().posX - 600) {
               this.scroll.posX = this.game.getGameRect().posX - 600;
            }
         }
         break;
      case -3:
      case Canvas.KEY_NUM4:
         if(!this.game.mapScreen2.inputLocked) {
            // Left scrolls the view unless it is at the left edge, or at the right limit with the
            // cursor right of centre; in those cases the cursor moves and stops 10 pixels from the
            // left.
            if(this.scroll.posX != 0 && (this.scroll.posX != this.game.getGameRect().posX - 600 || this.cursor.posX <= this.game.getCenter().posX)) {
               this.scroll.posX += 10;
               if(this.scroll.posX > 0) {
                  this.scroll.posX = 0;
               }
               break;
            }

            this.cursor.posX -= 10;
            if(this.cursor.posX < 10) {
               this.cursor.posX = 10;
            }
         }
         break;
      case -2:
      case Canvas.KEY_NUM8:
         if(!this.game.mapScreen2.inputLocked) {
            if(this.scroll.posY == 0 && this.cursor.posY < this.game.getCenter().posY || this.scroll.posY == this.game.getGameRect().posY - 400) {
               this.cursor.posY += 10;
               if(this.cursor.posY > this.game.getGameRect().posY - 25) {
                  this.cursor.posY = this.game.getGameRect().posY - 25;
               }
               break;
            }

            this.scroll.posY -= 10;
            if(this.scroll.posY < this.game.getGameRect().posY - 400) {
               this.scroll.posY = this.game.getGameRect().posY - 400;
            }
         }
         break;
      case -1:
      case Canvas.KEY_NUM2:
         if(!this.game.mapScreen2.inputLocked) {
            if(this.scroll.posY != 0 && (this.scroll.posY != this.game.getGameRect().posY - 400 || this.cursor.posY <= this.game.getCenter().posY)) {
               this.scroll.posY += 10;
               if(this.scroll.posY > 0) {
                  this.scroll.posY = 0;
               }
               break;
            }

            this.cursor.posY -= 10;
            if(this.cursor.posY < 10) {
               this.cursor.posY = 10;
            }
         }
         break;
      case Canvas.KEY_POUND:
         // jump the view to the next visible route node
         this.searchIndex = 0;

         // Up to five tries, each stepping routeIndex through 2, 3, 4 and back to 2; the first
         // visible marker wins, and nothing changes if none is visible.
         while(true) {
            if(this.searchIndex >= 5) {
               break;
            }

            ++this.routeIndex;
            if(this.routeIndex >= 5) {
               this.routeIndex = 2;
            }

            if(this.nodeVisible[this.routeNodes[this.routeIndex]]) {
               this.cursor.posX = this.game.getCenter().posX;
               this.cursor.posY = this.game.getCenter().posY;
               // Puts the marker box corner (node x - 16, y - 3) at screen centre. If that would
               // push the view past an edge, the view is clamped and the leftover moves the
               // cursor, so the cursor still lands on the marker. With centre (120, 160) and node
               // 26 at (197, 22), scroll y would be 160 - 19 = 141. That is positive, so the
               // cursor moves up 141 to 19 and scroll y becomes 0.
               this.scroll.posX = this.game.getCenter().posX - (this.nodes[this.routeNodes[this.routeIndex]].position.posX - 16);
               if(this.scroll.posX > 0) {
                  this.cursor.posX -= this.game.getCenter().posX - (this.nodes[this.routeNodes[this.routeIndex]].position.posX - 16);
                  if(this.cursor.posX < 10) {
                     this.cursor.posX = 10;
                  }

                  this.scroll.posX = 0;
               } else if(this.scroll.posX < this.game.getGameRect().posX - 600) {
                  this.cursor.posX += this.game.getGameRect().posX - 600 - (this.game.getCenter().posX - (this.nodes[this.routeNodes[this.routeIndex]].position.posX - 16));
                  if(this.cursor.posX > this.game.getGameRect().posX - 25) {
                     this.cursor.posX = this.game.getGameRect().posX - 25;
                  }

                  this.scroll.posX = this.game.getGameRect().posX - 600;
               }

               this.scroll.posY = this.game.getCenter().posY - (this.nodes[this.routeNodes[this.routeIndex]].position.posY - 3);
               if(this.scroll.posY > 0) {
                  this.cursor.posY -= this.game.getCenter().posY - (this.nodes[this.routeNodes[this.routeIndex]].position.posY - 3);
                  if(this.cursor.posY < 10) {
                     this.cursor.posY = 10;
                  }

                  this.scroll.posY = 0;
               }

               if(this.scroll.posY < this.game.getGameRect().posY - 400) {
                  this.cursor.posY += this.game.getGameRect().posY - 400 - (this.game.getCenter().posY - (this.nodes[this.routeNodes[this.routeIndex]].position.posY - 3));
                  if(this.cursor.posY > this.game.getGameRect().posY - 25) {
                     this.cursor.posY = this.game.getGameRect().posY - 25;
                  }

                  this.scroll.posY = this.game.getGameRect().posY - 400;
               }
               break;
            }

            ++this.searchIndex;
         }
         break;
      case Canvas.KEY_STAR:
         // center the view on the current node
         if(!this.game.mapScreen2.inputLocked) {
            // When the cursor is already on branch node 4 or 14, star targets the alternative, 3
            // or 13; after a redraw puts the cursor over that node, the next press targets the
            // current node again.
            int target = this.currentNode;
            if((this.currentNode == 4 || this.currentNode == 14) && this.hoverIndex == this.currentNode) {
               target = this.currentNode - 1;
            }

            this.cursor.posX = this.game.getCenter().posX;
            this.cursor.posY = this.game.getCenter().posY;
            // This uses the same overshoot correction as the KEY_POUND case, but centres on the
            // icon's middle.
            this.scroll.posX = this.game.getCenter().posX - this.nodes[target].position.posX - this.wmIcons[this.nodes[target].imageIndex].getWidth() / 2;
            if(this.scroll.posX > 0) {
               this.cursor.posX -= this.game.getCenter().posX - this.nodes[target].position.posX - this.wmIcons[this.nodes[target].imageIndex].getWidth() / 2;
               if(this.cursor.posX < 10) {
                  this.cursor.posX = 10;
               }

               this.scroll.posX = 0;
            } else if(this.scroll.posX < this.game.getGameRect().posX - 600) {
               this.cursor.posX += this.game.getGameRect().posX - 600 - (this.game.getCenter().posX - this.nodes[target].position.posX - this.wmIcons[this.nodes[target].imageIndex].getWidth() / 2);
               if(this.cursor.posX > this.game.getGameRect().posX - 25) {
                  this.cursor.posX = this.game.getGameRect().posX - 25;
               }

               this.scroll.posX = this.game.getGameRect().posX - 600;
            }

            this.scroll.posY = this.game.getCenter().posY - this.nodes[target].position.posY - this.wmIcons[this.nodes[target].imageIndex].getHeight() / 2;
            if(this.scroll.posY > 0) {
               this.cursor.posY -= this.game.getCenter().posY - this.nodes[target].position.posY - this.wmIcons[this.nodes[target].imageIndex].getHeight() / 2;
               if(this.cursor.posY < 10) {
                  this.cursor.posY = 10;
               }

               this.scroll.posY = 0;
            }

            if(this.scroll.posY < this.game.getGameRect().posY - 400) {
               this.cursor.posY += this.game.getGameRect().posY - 400 - (this.game.getCenter().posY - this.nodes[target].position.posY - this.wmIcons[this.nodes[target].imageIndex].getHeight() / 2);
               if(this.cursor.posY > this.game.getGameRect().posY - 25) {
                  this.cursor.posY = this.game.getGameRect().posY - 25;
               }

               this.scroll.posY = this.game.getGameRect().posY - 400;
            }
         }
         break;
      // Diagonals make the vertical step first and then the horizontal one, and each step keeps
      // its own lock and edge checks.
      case Canvas.KEY_NUM1:
         this.handleMapKey(Canvas.KEY_NUM2);
         this.handleMapKey(Canvas.KEY_NUM4);
         break;
      case Canvas.KEY_NUM3:
         this.handleMapKey(Canvas.KEY_NUM2);
         this.handleMapKey(Canvas.KEY_NUM6);
         break;
      case Canvas.KEY_NUM7:
         this.handleMapKey(Canvas.KEY_NUM8);
         this.handleMapKey(Canvas.KEY_NUM4);
         break;
      case Canvas.KEY_NUM9:
         this.handleMapKey(Canvas.KEY_NUM8);
         this.handleMapKey(Canvas.KEY_NUM6);
         break;
      default:
         break;
      }

   }
}
