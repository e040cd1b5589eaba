/*
 * Draws one battle exchange between two units: a sliding panel, the unit sprites with booster and
 * weapon layers, a strip of scrolling frames, and a closing blink and armor sequence. Image
 * loaders fill the per-kind arrays, and the matching clear methods null them again. The draw and
 * update methods are called once per tick and share the counters countdown, bgState, count2,
 * counts2 and lives. layoutWeapons reads the unit positions set by a unit loader, so a unit loader
 * must run first. updateTurn ends the sequence and changes screen after its sixteenth call.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen2
{
    GameCanvas canvas;
    int mode;
    /**
     * Rows 0 and 1 hold the same twelve magnitudes with opposite signs. Rows 2 and 3 hold six
     * entries each.
     */
    int[][] offsetTable=
    {
        { 14, 16, 18, 20, 22, 24, 25, 20, 15, 10, 5, 0},
        {-14,-16,-18,-20,-22,-24,-25,-20,-15,-10,-5, 0},
        {-48,-48,-22,-22,-36,-36},
        {  0,  0,-26,-26,-12,-12},
    };
    /**
     * Holds nine images, which scroll draws in the order given by history.
     */
    Image[] frames=new Image[9];
    Image backgroundImage;
    int bgIndex;
    Image backImage;
    int offset;
    boolean sliding;
    Image[] carImages = new Image[2];
    IntPoint[] cars= new IntPoint[2];
    Image[] weaponImages = new Image[4];
    int lane;
    int frame;
    /**
     * Holds the two points where the weapon layers are drawn. layoutWeapons sets them from a unit
     * position, and drawUnits draws one layer before the unit and one after it.
     */
    IntPoint[] balls = new IntPoint[2];
    /**
     * Index 0 selects the weapon image for drawWeapon. Index 1 is the step counter that
     * updateWeaponState advances from 0 to 10.
     */
    int[] counts2 = new int[2];
    boolean[] laneDone = new boolean[2];
    Image[] boosterImages = new Image[4];
    int bgState;
    Image[] armorImages = new Image[4];
    int countdown;
    int level;
    boolean[] active2=new boolean[9];
    boolean[] stateFlags=new boolean[5];
    int direction;
    Image cursorImage;
    int count2;
    Image overlay;
    int savedNum;
    int[] records=new int[40];
    int baseX;
    int lives;
    int count;
    /**
     * Holds indices into frames. scroll rotates them by one place each time a full spacing has
     * been scrolled.
     */
    int[] history=new int[8];
    int hiddenValue;
    boolean ready;
    boolean enabled;
    Image[] hudImages = new Image[5];

    void layoutHud()
    {
        // When bgIndex is 8, the first two strips are left out and only the remaining sixteen
        // calls run.
        if(bgIndex!=8)
        {
            drawScrollingStrip(120,24,0,79,18,36,-120,canvas.getGameRect().width,1);
            drawScrollingStrip(51,13,0,0,19,36,-120,canvas.getGameRect().width,1);
        }
        drawScrollingStrip(93,13,51,0,0,40,0,canvas.getGameRect().width+93,2);
        drawScrollingStrip(93,13,51,0,1,40,0,canvas.getGameRect().width+93,2);
        drawScrollingStrip(93,13,51,0,2,40,0,canvas.getGameRect().width+93,2);
        drawScrollingStrip(93,13,51,0,3,36,-93  ,canvas.getGameRect().width,2);
        drawScrollingStrip(37,15,118,13,4,36,-93,canvas.getGameRect().width,2);
        drawScrollingStrip(37,15,118,13,5,36,-93,canvas.getGameRect().width,2);
        drawScrollingStrip(37,13,120,79,6,36,-93,canvas.getGameRect().width,2);
        drawScrollingStrip(37,13,120,79,7,36,-93,canvas.getGameRect().width,2);
        drawScrollingStrip(118,31,0,13,8,40,0,canvas.getGameRect().width+137,6);
        drawScrollingStrip(118,31,0,13,9,40,0,canvas.getGameRect().width+137,6);
        drawScrollingStrip(118,31,0,13,10,36,-137,canvas.getGameRect().width,6);
        drawScrollingStrip(118,31,0,13,11,36,-137,canvas.getGameRect().width,6);
        drawScrollingStrip(137,35,0,44,12,40,0,canvas.getGameRect().width+137,6);
        drawScrollingStrip(137,35,0,44,13,36,-137,canvas.getGameRect().width,6);
        drawScrollingStrip(137,35,0,44,14,36,-137,canvas.getGameRect().width,6);
        drawScrollingStrip(93,13,51,0,15,40,0,canvas.getGameRect().width+137,6);
        drawScrollingStrip(93,13,51,0,16,36,-137,canvas.getGameRect().width,6);
        drawScrollingStrip(93,13,51,0,17,40,0,canvas.getGameRect().width+137,6);
    }

    // Scrolls the frame strip and rotates the frame order once a full frame has passed
    void scroll(int spacing, int yOffset, int step)
    {
        int temp;

        // direction 1 moves the strip forward and rotates history to the right. Any other value
        // moves it back and rotates to the left. Both branches need count between 1 and 8, because
        // history[count-1] is indexed directly.
        if(direction==1)
        {
            lives+=step*baseX;
            // With spacing 50, step 2 and baseX 4, lives grows by 8 per call. It passes the
            // threshold of 42 on the sixth call at 48, and then resets to exactly 0; the extra 6
            // is dropped rather than carried over.
            if(lives>spacing-step*baseX)
            {
                // The last entry moves to the front, so the frame that leaves one end comes back
                // in at the other.
                temp=history[count-1];
                for(int l1=count-1;l1>0;l1--)
                    history[l1]=history[l1-1];

                history[0]=temp;
                lives=0;
            }
        } else
        {
            lives-=step*baseX;
            if(lives<-(spacing-step*baseX))
            {
                temp=history[0];
                for(int i2=0;i2<count-1;i2++)
                    history[i2]=history[i2+1];

                history[count-1]=temp;
                lives=0;
            }
        }
        // Frame j is drawn at x = j*spacing + lives, so every frame shifts by the same amount, and
        // the whole strip sits yOffset above the bottom of the game area.
        for(int j2=0;j2<count;j2++)
            GraphicsUtil.drawImageAt(j2*spacing+lives,canvas.getGameRect().height-(yOffset+0),frames[history[j2]],100,1,40);
    }

    void updateSlide()
    {
        // Modes 0 and 3 move the panel left by 30 per call until it is 50 pixels past the left
        // edge. The filled rectangle follows the panel's leading edge.
        if((mode==0||mode==3)&&offset>-(50))
        {
            GraphicsUtil.fillColoredRect(0,0,offset,canvas.getGameRect().height,100,0,0,0);
            // Rows are 50 pixels apart, and one extra row covers the remainder. A height of 208
            // gives 208/50+1 = 5 rows.
            for(int i=0;i<canvas.getGameRect().height/50+1;i++)
                GraphicsUtil.drawImageAt(offset,i*50,backImage,100,-1,0);

            offset-=30;
        } else
        if(mode==1||mode==2)
        {
            if(offset<canvas.getGameRect().width)
            {
                // In modes 1 and 2 the fill starts just right of the 50-pixel panel and runs to
                // the right edge, while the panel moves right by 30 per call.
                GraphicsUtil.fillColoredRect(offset+50,0,canvas.getGameRect().width-(offset+50),canvas.getGameRect().height,100,0,0,0);
                for(int j=0;j<canvas.getGameRect().height/50+1;j++)
                    GraphicsUtil.drawImageAt(offset,j*50,backImage,100,1,0);

                offset+=30;
            }
        }
        // Once the panel has left the screen, offset is reset from direction, not from mode. The
        // flags then mark the slide as finished, so later calls draw nothing until offset or mode
        // changes.
        if((mode==0||mode==3)&&offset<=-(50)||(mode ==1||mode==2)&&offset>=canvas.getGameRect().width)
        {
            if(direction==1)
                offset=-50;
            else
                offset=canvas.getGameRect().width;
            sliding=false;
            ready=true;
            enabled=true;
        }
    }

    void loadUnitImages()
    {
        // Unit 0's image id comes from the battleScreen unit at selection 0, and unit 1's from the
        // shopScreen unit at selection 1. cars[0] and cars[1] must already hold IntPoint objects,
        // because only their fields are set here.
        canvas.loadAttribute=((new StringBuffer()).append("visual/unit/").append(canvas.battleScreen.getUnit(canvas.inputHandler.getSelection(0)).imageId)).toString();
        carImages[0]=GraphicsUtil.loadImage(canvas.loadAttribute);
        canvas.loadAttribute=((new StringBuffer()).append("visual/unit/").append(canvas.shopScreen.getUnit(canvas.inputHandler.getSelection(1)).imageId)).toString();
        carImages[1]=GraphicsUtil.loadImage(canvas.loadAttribute);
        // Each unit is placed one image width from the center: unit 0 to the right and unit 1 to
        // the left, both at center height.
        cars[0].posX=canvas.getCenter().posX+carImages[0].getWidth();
        cars[0].posY=canvas.getCenter().posY;
        cars[1].posX=canvas.getCenter().posX-carImages[1].getWidth();
        cars[1].posY=canvas.getCenter().posY;
    }

    /**
     * Same placement as loadUnitImages, but the caller supplies the two image ids directly.
     */
    void loadUnitImagesById(int id1, int id2) {
        canvas.loadAttribute =((new StringBuffer()).append("visual/unit/").append(id1)).toString();
        carImages[0] =GraphicsUtil.loadImage(canvas.loadAttribute);
        canvas.loadAttribute =((new StringBuffer()).append("visual/unit/").append(id2)).toString();
        carImages[1] =GraphicsUtil.loadImage(canvas.loadAttribute);
        cars[0].posX =canvas.getCenter().posX+carImages[0].getWidth();
        cars[0].posY =canvas.getCenter().posY;
        cars[1].posX =canvas.getCenter().posX-carImages[1].getWidth();
        cars[1].posY =canvas.getCenter().posY;
    }

    void clearUnitImages()
    {
        int i=0;
        for(i=0;i<2;i++)
            carImages[i]=null;
    }

    void drawUnits()
    {
        // Level 19 draws no weapon layers. Otherwise laneDone[0] decides whether a layer is drawn
        // behind the unit, and laneDone[1] decides one in front.
        if(level!= 19)
            drawWeapon(laneDone[0],balls[0].posX,balls[0].posY);
        // Modes 0 and 1 draw unit 0 unflipped. Modes 2 and 3 draw unit 1 with a -1 flip, matching
        // its mirrored boosters.
        switch(mode)
        {
        case 0:
        case 1:
            drawBoosters(0);
            GraphicsUtil.drawImageConditional(cars[0].posX,cars[0].posY,carImages[0],100,1,3,false,0,0,0,0);
            break;
        case 2:
        case 3:
            drawBoosters(1);
            GraphicsUtil.drawImageConditional(cars[1].posX,cars[1].posY,carImages[1],100,-1,3,false,0,0,0,0);
            break;
        }
        if(level!= 19)
            drawWeapon(laneDone[1],balls[1].posX,balls[1].posY);
        // Changing bgState makes drawBoosters switch between its two image pairs on the next tick.
        bgState++;
    }

    void drawUnitIcons()
    {
        // The two units are drawn mirrored, 69 pixels either side of center and 38 below it,
        // independent of cars.
        GraphicsUtil.drawImageConditional(canvas.getCenter().posX+53+16,canvas.getCenter().posY+30+8,carImages[0],100,1,3,false,0,0,0,0);
        GraphicsUtil.drawImageConditional(canvas.getCenter().posX-53-16,canvas.getCenter().posY+30+8,carImages[1],100,-1,3,false,0,0,0,0);
    }

    void drawUnitFlags()
    {
        // Mode 1 draws the opposite unit, 1, and mode 3 draws unit 0. Other modes draw nothing
        // here.
        if(mode==1)
        {
            drawBoosters(1);
            // On positive odd count2 values the tinted form is drawn, but never while input is
            // paused. So count2 = 1, 3, 5 blink and 0, 2, 4 draw plainly.
            if(count2>0&&count2%2==1&&!canvas.inputHandler.isPaused())
                GraphicsUtil.drawImageConditional(cars[1].posX,cars[1].posY,carImages[1],100,-1,3,true,100,255,255,255);
            else
                GraphicsUtil.drawImageConditional(cars[1].posX,cars[1].posY,carImages[1],100,-1,3,false,0,0,0,0);
        } else
        if(mode==3)
        {
            drawBoosters(0);
            if(count2>0&&count2%2==1&&!canvas.inputHandler.isPaused())
                GraphicsUtil.drawImageConditional(cars[0].posX,cars[0].posY,carImages[0],100,1,3,true,100,255,255,255);
            else
                GraphicsUtil.drawImageConditional(cars[0].posX,cars[0].posY,carImages[0],100,1,3,false,0,0,0,0);
        }
    }

    void layoutWeapons()
    {
        // Weapon images load only for a positive lane. Frame 1 loads three images; any other frame
        // also loads a fourth.
        if(lane>0)
            if(frame==1)
            {
                weaponImages[0]=GraphicsUtil.loadImage("visual/weapon/armo_shadow_2");
                weaponImages[1]=GraphicsUtil.loadImage("visual/weapon/armo_shadow_3");
                canvas.loadAttribute=((new StringBuffer()).append("visual/weapon/").append(lane)).toString();
                weaponImages[2]=GraphicsUtil.loadImage(canvas.loadAttribute);
            } else
            {
                weaponImages[0]= GraphicsUtil.loadImage("visual/weapon/armo_shadow_2");
                weaponImages[1]=GraphicsUtil.loadImage("visual/weapon/armo_shadow_3");
                canvas.loadAttribute=((new StringBuffer()).append("visual/weapon/").append(lane)).toString();
                weaponImages[2]=GraphicsUtil.loadImage(canvas.loadAttribute);
                // For lane 1 the fourth image comes from weapon 2. For any other lane it reuses
                // the path of the third image.
                if(lane==1)
                    canvas.loadAttribute = "visual/weapon/2";
                weaponImages[3]=GraphicsUtil.loadImage(canvas.loadAttribute);
            }
        if(frame<=1)
        {
            // mode/2 maps modes 0 and 1 to unit 0 and modes 2 and 3 to unit 1. Both points start
            // 11*direction pixels behind that unit, 10 above it on level 7 and 10 below it
            // otherwise.
            balls[0].posX=cars[mode/2].posX-11*direction;
            if(level==7)
                balls[0].posY=cars[mode/2].posY-10;
            else
                balls[0].posY=cars[mode/2].posY+10;
            balls[1].posX=balls[0].posX;
            balls[1].posY=balls[0].posY;
        } else
        if(frame==2)
            if(level==24|| level ==8)
            {
                balls[0].posX=cars[mode/2].posX-15*direction;
                balls[0].posY=cars[mode/2].posY-16;
                balls[1].posX=cars[mode/2].posX+15*direction;
                balls[1].posY=cars[mode/2].posY-12;
            }
            else
            if(level==19)
            {
                balls[0].posX=cars[mode/2].posX-11*direction;
                balls[0].posY=cars[mode/2].posY;
                balls[1].posX=balls[0].posX+30;
                balls[1].posY=balls[0].posY;
            }
    }

    void clearWeaponImages()
    {
        int i=0;
        for(i=0;i<4;i++)
            weaponImages[i]=null;
    }

    void drawWeapon(boolean flag, int x, int y)
    {
        int loopInterval=1;
        if(flag)
            if(counts2[0]==3)
                GraphicsUtil.drawImageConditional(x,y,weaponImages[2],100,loopInterval,3,true,100,255,255,255);
            else
                GraphicsUtil.drawImageConditional(x,y,weaponImages[counts2[0]],100,loopInterval,3,false,100,255,255,255);
    }

    void drawWeaponAt(boolean flag, int index, int x, int y)
    {
        byte loopInterval=1;
        if(flag)
            if(index >= 4)
                GraphicsUtil.drawImageConditional(x,y,weaponImages[index-2],100,loopInterval,3,true,100,255,255,255);
            else
                GraphicsUtil.drawImageConditional(x,y,weaponImages[index],100,loopInterval,3,false,100,255,255,255);
    }

    void updateWeaponState(int side)
    {
        // The step counter drives a fixed script. Step 1 enables lanes and image 0, then image 1
        // at step 3, image 3 at step 4 and image 2 at step 6, and step 10 sets active2[0] and
        // baseX. Other steps change nothing.
        switch(counts2[1])
        {
        case 1:
            if(side==0)
                laneDone[0]=true;
            else
            if(side==1)
                laneDone[1]=true;
            else
                laneDone[0]=laneDone[1]=true;
            counts2[0]=0;
            break;
        case 2:
            counts2[0]=0;
            break;
        case 3:
            counts2[0]=1;
            break;
        case 4:
            counts2[0]=3;
            break;
        case 6:
            counts2[0]=2;
            break;
        case 10:
            active2[0] =true;
            baseX=4;
            break;
        }
        // The counter goes up by one per call until 10 and then wraps to 0. While sliding is true
        // it is held at 0, so the script starts over after each slide.
        counts2[1]=!sliding && counts2[1] < 10 ? counts2[1] + 1:0;
    }

    void loadBoosterImages()
    {
        boosterImages[0]=GraphicsUtil.loadImage("visual/eff/booster/s_booster_0");
        boosterImages[1]=GraphicsUtil.loadImage("visual/eff/booster/s_booster_1");
        boosterImages[2]=GraphicsUtil.loadImage("visual/eff/booster/s_booster_2");
        boosterImages[3]=GraphicsUtil.loadImage("visual/eff/booster/s_booster_3");
    }

    void clearBoosterImages()
    {
        int i=0;
        for(i=0;i<4;i++)
            boosterImages[i]=null;
    }

    void drawBoosters(int side)
    {
        if(side==0)
            if((bgState&1)==0)
            {
                GraphicsUtil.drawImageAt(cars[0].posX,cars[0].posY-16,boosterImages[0],100,1,0);
                GraphicsUtil.drawImageAt(cars[0].posX+23,cars[0].posY-6,boosterImages[1],100,1,0);
            } else
            {
                GraphicsUtil.drawImageAt(cars[0].posX,cars[0].posY-26,boosterImages[2],100,1,0);
                GraphicsUtil.drawImageAt(cars[0].posX+33,cars[0].posY-16,boosterImages[3],100,1,0);
            }
        else
        if((bgState&1)==0)
        {
            GraphicsUtil.drawImageAt(cars[1].posX-23,cars[1].posY-16,boosterImages[0],100,-1,0);
            GraphicsUtil.drawImageAt(cars[1].posX-39,cars[1].posY-6,boosterImages[1],100,-1,0);
        } else
        {
            GraphicsUtil.drawImageAt(cars[1].posX-33,cars[1].posY-26,boosterImages[2],100,-1,0);
            GraphicsUtil.drawImageAt(cars[1].posX-53,cars[1].posY-16,boosterImages[3],100,-1,0);
        }
    }

    void loadArmorImages()
    {
        // The load order defines the sequence: updateTurn shows index 0 through 3 as countdown
        // runs from 8 to 11.
        armorImages[0]=GraphicsUtil.loadImage("visual/eff/armor/28");
        armorImages[1]=GraphicsUtil.loadImage("visual/eff/armor/22");
        armorImages[2]=GraphicsUtil.loadImage("visual/eff/armor/24");
        armorImages[3]=GraphicsUtil.loadImage("visual/eff/armor/23");
    }

    void clearArmorImages()
    {
        int i=0;
        for(i=0;i<4;i++)
            armorImages[i]=null;
    }

    void updateTurn()
    {
        int j=0;
        byte loopInterval=1;
        // Mode 1 acts on unit 1, flipped. Every other mode acts on unit 0.
        if(mode==1)
        {
            loopInterval=-1;
            j=1;
        }
        // Because countdown is incremented once per call, the event at 1 and the timer start at 8
        // each fire once per sequence.
        if(countdown==1)
            canvas.handleEvent(1,500);
        if(countdown==8)
            canvas.timerHandler.start(6,false);
        // For countdown 0 to 9 the unit blinks, drawn tinted on odd values. From 10 on it is no
        // longer drawn here.
        if(countdown<10)
            if(countdown%2==1)
                GraphicsUtil.drawImageConditional(cars[j].posX,cars[j].posY,carImages[j],100,loopInterval,3,true,100,255,255,255);
            else
                GraphicsUtil.drawImageConditional(cars[j].posX,cars[j].posY,carImages[j],100,loopInterval,3,false,0,0,0,0);
        // countdown 8 to 11 maps to armorImages 0 to 3, so the armor frames overlap the last two
        // blink steps.
        if(countdown>7&&countdown<12)
            GraphicsUtil.drawImageConditional(cars[j].posX,cars[j].posY,armorImages[countdown-8],100,loopInterval,3,false,0,0,0,0);
        countdown++;
        // After the call that raises countdown to 16, images are released and the screen returns
        // to the previous one. Some stages then switch again, to 13 or 5, if the screen manager
        // reports something pending.
        if(countdown>15)
        {
            clearImages();
            canvas.changeScreen(canvas.getPreviousScreen());
            if(canvas.spriteManager.getStage()==20&&canvas.screenManager.hasPendingEvent())
                canvas.changeScreen(13);
            else
            if((canvas.spriteManager.getStage()==5||canvas.spriteManager.getStage()==11||canvas.spriteManager.getStage()==15||canvas.spriteManager.getStage()==26||canvas.spriteManager.getStage()==27||canvas.spriteManager.getStage()==37||canvas.spriteManager.getStage()==41||canvas.spriteManager.getStage()==44||canvas.spriteManager.getStage()==45||canvas.spriteManager.getStage()==46||canvas.spriteManager.getStage()==49||canvas.spriteManager.getStage()==52)&&canvas.screenManager.hasPendingNotice())
                canvas.changeScreen(5);
        }
    }

}
