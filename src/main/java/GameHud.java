/*
 * Draws the game's heads-up display from sprite sheets: digits, status icons, mastery labels, unit
 * info panels, chart portraits and the field menu. Each load method fills a fixed image array,
 * each release method nulls it, and the draw methods read those arrays, so the loads must run
 * before any drawing. render() picks what to draw from game.getScreen(). drawPanel and drawMenu
 * lay out their screens by calling the small helpers drawNumber, drawStatusIcon, drawMasteryCell
 * and drawChart. chartIndex and chartImage together keep a single chart image in memory.
 */
import javax.microedition.lcdui.Image;

public class GameHud{

	/**
	 * Shared game object; every draw reads screen size, cursor and unit data through it.
	 */
	GameCanvas game;
	/**
	 * Four digit sprite sheets, chosen through the gImg style codes in drawNumber.
	 */
	public Image[] digitImages;
	
	/**
	 * One strip holding the four status icons that drawStatusIcon cuts out.
	 */
	public Image fieldMarkImage;

	/**
	 * Slots 0 to 2 are the left cap, the repeated middle column and the right cap of the info
	 * window; slot 3 is the mastery label sheet.
	 */
	public Image[] windowImages;
	public Image chartImage;
	
	public Image[] menuImages;
	/**
	 * Number of the chart held in chartImage; drawChart compares against it to decide whether to
	 * reload.
	 */
	int chartIndex;
		
	/**
	 * All three arrays start with null entries until the matching load method runs.
	 */
	public GameHud(GameCanvas game){
		digitImages = new Image[4];
		windowImages = new Image[4];
		menuImages = new Image[4];
		this.game = game;
	}
	
	///////////////////////////////////////////////////
	//							NUMBERIMAGE관련 
	///////////////////////////////////////////////////
	void loadDigitImages()
	{
		// Loads the four sheets from the numbered paths InterFace/num/0 to InterFace/num/3.
		for(int i = 0; i < 4; i++)
		{
			String path = "InterFace/num/" + i;
			digitImages[i] = GraphicsUtil.loadImage("InterFace/num/" + i);
		}
		
		fieldMarkImage = GraphicsUtil.loadImage("InterFace/field_mark");
		
	}


	/**
	 * Only drops the references; a draw call made after this and before the next load gets null
	 * images.
	 */
	void releaseDigitImages()
	{
		for(int i = 0; i < 4; i++)
			digitImages[i] = null;
		
		fieldMarkImage = null;
	}

	/**
	 * Draws num right-aligned in a field limit cells wide, with cell size and sheet set by the
	 * style code gImg; unknown codes draw nothing. Callers pass non-negative values, and drawMenu
	 * applies Math.abs before calling.
	 */
	void drawNumber(int gImg, int x, int y, int num, boolean italic, int limit)
	{
		int digit = 0;	
		int n = num; //n : 남은 수치
		// A do-while is used so that 0 still counts as one digit and is drawn.
		do
		{
			digit++; //digit : 몇번째 숫자?
			n = n/10;
		}
		while(n > 0);
		
		// Number of empty leading cells; it shifts every digit right so the number ends at the
		// last cell.
		int magniNum = 0;
		
		// When the number fills or overflows the field, no shift is applied and it simply grows to
		// the right.
		if(digit < limit)
		{
			// The italic flag only adds zero padding in the empty leading cells, cut from the
			// start of the same sheet at the same step as the digits.
			if(italic==true)
			{
				for(int i = 0; i < limit-digit; i++)
				{
					switch(gImg)
					{
					case 0:
						GraphicsUtil.drawImageTransformed(x+i*4, y, 5,	7, digitImages[0], 0, 0, 100, 1, 0);
						break;
					
					case 1:
						GraphicsUtil.drawImageTransformed(x+i*5, y, 6,	7, digitImages[1], 0, 0, 100, 1, 0);
						break;
					case 2:
						GraphicsUtil.drawImageTransformed(x+i*5, y, 6,	7, digitImages[1], 60, 0, 100, 1, 0);
						break;
					case 3:
						GraphicsUtil.drawImageTransformed(x+i*7, y, 7,	9, digitImages[2], 0, 0, 100, 1, 0);
						break;
					case 4:
						game.textRenderer.drawShadowedText(x+i*8, y, "0", 0, 255, 255, 255,  false, 0, 0, 0);
						break;
					case 5:
						GraphicsUtil.drawImageTransformed(x+i*4, y, 5,	7, digitImages[0], 50, 0, 100, 1, 0);
						break;
					case 6:
						GraphicsUtil.drawImageTransformed(x+i*5, y, 6,	7, digitImages[3], 0, 0, 100, 1, 0);
						break;
					case 7:
						GraphicsUtil.drawImageTransformed(x+i*5, y, 6,	7, digitImages[3], 60, 0, 100, 1, 0);
						break;
					}
				}
			}
			
			// Example: num 42 with limit 5 has 2 digits, so magniNum is 3 and the digits take
			// cells 3 and 4.
			magniNum = (limit - digit);
		}
		
		// Digits are drawn from least to most significant, starting from the rightmost cell. With
		// the 42 example and style 0, the 2 goes to x+16 with source offset 10, and the 4 goes to
		// x+12 with source offset 20.
		while(digit > 0)		
		{
			switch(gImg)
			{
			case 0:
				// The source x is digit times cell width in the sheet. Styles 2, 5 and 7 add 60 or
				// 50 to reach a second set of digits in the same sheet.
				GraphicsUtil.drawImageTransformed(x+(digit-1+magniNum)*4,y, 5,	7, digitImages[0], (num%10)*5, 0, 100, 1, 0);
				break;
			
			case 1:
				GraphicsUtil.drawImageTransformed(x+(digit-1+magniNum)*5,y, 6,	7, digitImages[1], (num%10)*6, 0, 100, 1, 0);
				break;
			case 2:
				GraphicsUtil.drawImageTransformed(x+(digit-1+magniNum)*5,y, 6,	7, digitImages[1], 60+(num%10)*6, 0, 100, 1, 0);
				break;
			case 3:
				GraphicsUtil.drawImageTransformed(x+(digit-1+magniNum)*7,y, 7,	9, digitImages[2], (num%10)*7, 0, 100, 1, 0);
				break;
			case 4:
				game.textRenderer.drawShadowedText(x+(digit-1+magniNum)*8,y,num%10 + "", 0, 255, 255, 255,  false, 0, 0, 0);
				break;
			case 5:
				GraphicsUtil.drawImageTransformed(x+(digit-1+magniNum)*4,y, 5,	7, digitImages[0], 50+(num%10)*5, 0, 100, 1, 0);
				break;
			
			case 6:
				GraphicsUtil.drawImageTransformed(x+(digit-1+magniNum)*5,y, 6,	7, digitImages[3], (num%10)*6, 0, 100, 1, 0);
				break;
			case 7:
				GraphicsUtil.drawImageTransformed(x+(digit-1+magniNum)*5,y, 6,	7, digitImages[3], 60+(num%10)*6, 0, 100, 1, 0);
				break;
			}
			
			// Dropping the last digit and moving one cell left keeps num and digit in step, so
			// both reach zero together.
			num/=10;
			digit--;
			if(num <=0) break;
		}
	}
	
	//상태창 이미지 출력
	void drawStatusIcon(int type, int x, int y)
	{
		// The icons sit side by side in the strip at offsets 0, 5, 12 and 17 with widths 5, 7, 5
		// and 5. Any other type draws nothing.
		switch(type)
		{
		case 0://생명반지
			GraphicsUtil.drawImageTransformed(x, y, 5,	7, fieldMarkImage, 0, 0, 100, 1, 0);
			break;
		case 1://멸망의길
			GraphicsUtil.drawImageTransformed(x, y, 7,	7, fieldMarkImage, 5, 0, 100, 1, 0);
			break;
		case 2://역경의반지
			GraphicsUtil.drawImageTransformed(x, y, 5,	7, fieldMarkImage, 12, 0, 100, 1, 0);
			break;
		case 3://목숨
			GraphicsUtil.drawImageTransformed(x, y, 5,	7, fieldMarkImage, 17, 0, 100, 1, 0);
			break;
		}
	}
	
	//숙련도 표시용
	void drawMasteryBar(int x, int y, int type)
	{
			// Cuts the 15-pixel-wide cell type from the mastery sheet, so type 2 reads from source
			// x 30.
			GraphicsUtil.drawImageTransformed(x, y, 15,	7, windowImages[3], type*15, 0, 100, 1, 0);
	}
	
	////////////////////////////////////////////
	//	CI WINDOW 									
	////////////////////////////////////////////

	void loadWindowImages()
	{
		// Slot 3 has to be loaded for drawMasteryCell and drawMasteryBar to draw anything.
		windowImages[0] = GraphicsUtil.loadImage("InterFace/ci_window_00");
		windowImages[1] = GraphicsUtil.loadImage("InterFace/ci_window_01");
		windowImages[2] = GraphicsUtil.loadImage("InterFace/ci_window_02");
		windowImages[3] = GraphicsUtil.loadImage("InterFace/mastery_text");
	}
	
	void releaseWindowImages()
	{
		windowImages[0] = null;
		windowImages[1] = null;
		windowImages[2] = null;
		windowImages[3] = null;
	}
	
	/**
	 * Type 0 draws the battle-deploy info window for the selected slot and type 1 draws the field
	 * info bar for the unit under the cursor; any other type draws nothing.
	 */
	void drawPanel(int type) 
	{
		int n = 0;
		int i = 0;
		boolean shopcharin = false;
		
		if(type == 0)//BATTLE CI WINDOW
		{
			// The selected index can be one step outside the slot range and is wrapped here before
			// it is used.
			int s = game.deployScreen.getSelectedSlot();			
			// With five or fewer slots, the wrap uses a fixed step of 5. For example, with 5
			// slots, -1 becomes 4 and 5 becomes 0.
			if(game.deployScreen.getSlotCount() <= 5)
			{
				if(s <= game.deployScreen.getSlotCount() -6)
					s+=5;
				else if(s >= game.deployScreen.getSlotCount())
					s-=5;
			}
			else
			{
				// With more slots, the wrap uses the slot count. For example, with 8 slots, -1
				// becomes 7 and 8 becomes 0.
				if(s <= -1)
					s += game.deployScreen.getSlotCount();
				else if(s >= game.deployScreen.getSlotCount())
					s-= game.deployScreen.getSlotCount();
			}
			
			// Screens narrower than 240 use a two-row stat layout, so the window is raised 10
			// pixels to make room.
			int mod = 0;
			if(game.getGameRect().posX < 240)
				mod = 10;
			
			// An index that is still negative after wrapping draws no window at all.
			if(s >= 0 )
			{
				int m = game.deployScreen.getSlotId(s);
				
				drawChart(game.getGameRect().posX, game.getGameRect().posY-mod-12, m, 0, 40);

				// The window is built as the left cap, then the 1-pixel middle column repeated
				// posX-99 times from x=4, then the right cap at posX-95, so it stretches to the
				// screen width.
				GraphicsUtil.drawImageAt(0, game.getGameRect().posY - mod, windowImages[0], 50, 1, 36);
				for(int j = 0; j < game.getGameRect().posX-99; j++)
					GraphicsUtil.drawImageAt(4+j, game.getGameRect().posY - mod, windowImages[1], 50, 1, 36);
				GraphicsUtil.drawImageAt(game.getGameRect().posX-95, game.getGameRect().posY - mod, windowImages[2], 50, 1, 36);

				if(game.getGameRect().posX < 240)//240 이하면 두 줄로 나옴
				{
					GraphicsUtil.drawImageTransformed(0, game.getGameRect().posY, 4, 10, windowImages[0], 0, 29, 50, 1, 36);
					for(int j = 0; j < game.getGameRect().posX-99; j++)
						GraphicsUtil.drawImageTransformed(4+j, game.getGameRect().posY, 1, 10, windowImages[1], 0, 29, 50, 1, 36);
					GraphicsUtil.drawImageTransformed(game.getGameRect().posX-95, game.getGameRect().posY, 95, 10, windowImages[2], 0, 29, 50, 1, 36);
				}
				
				game.textRenderer.drawShadowedText(game.getGameRect().posX-35, game.getGameRect().posY-44-mod, game.storyScene.getSpeakerName(m), 3, 255, 255, 255,  true, 0, 0, 0);
				if(game.getGameRect().posX < 240)//240 이하면 두 줄로 나옴
				{
					// Narrow layout: three rows of mastery labels, holding 3, 3 and 4 cells with
					// indices 0 to 9, spaced 38 pixels apart.
					for(int j = 0; j < 3; j++)
						drawMasteryCell(22+(j%3)*38, game.getGameRect().posY-30, j);
					for(int j = 0; j < 3; j++)
						drawMasteryCell(22+(j%3)*38, game.getGameRect().posY-20, 3+j);
					for(int j = 0; j < 4; j++)
						drawMasteryCell(22+(j%4)*38, game.getGameRect().posY-10, 6+j);
					
					int j;
					// j is declared outside the loop on purpose: it ends at 2, and the weapon
					// average below then reads stat 2.
					for(j = 0; j < 2; j++)
						drawNumber(0, 36+(j%3)*38, game.getGameRect().posY-30, game.battleBoardRenderer.getUnitStats(m)[j] + game.shopCanvas.upgradeBonus(m, j), false, 5);
					int a= 0;
					// Averages column 0 of the four weapon slots and adds a percentage bonus from
					// stat 2 plus its upgrade; slots whose column 4 equals 36 are skipped.
					// Example: four slots of 100 with a bonus of 20 give 120 each, 480 in total,
					// and 120 after dividing by 4.
					for(i = 0; i < 4; i++)
					{
						if(game.battleBoardRenderer.weaponTable[m][i][4] != 36)
							a += game.battleBoardRenderer.weaponTable[m][i][0] + game.battleBoardRenderer.weaponTable[m][i][0] * (game.battleBoardRenderer.getUnitStats(m)[j] + game.shopCanvas.upgradeBonus(m, j))/100;
					}
					// The divisor depends only on slot 0: it is 3 when slot 0 is skipped and 4
					// otherwise.
					if(game.battleBoardRenderer.weaponTable[m][0][4] == 36)	//자리없음
						a/=3;
					else	//자리 있음 - 평균치
						a/=4;
					drawNumber(0, 112, game.getGameRect().posY -30, a, false, 5);
					
					for(i = 0; i < 3; i++)				
						drawNumber(0, 36+(i%3)*38, game.getGameRect().posY-20, game.battleBoardRenderer.getUnitStats(m)[i+3] + game.shopCanvas.upgradeBonus(m, i+3),  false, 5);
						
					// In the third row, columns 0 and 2 average weapon column 7 or 3 plus a flat
					// stat 6 or 8, while columns 1 and 3 show stats 7 and 9 directly.
					for(i = 0; i < 4; i++)				
					{
						a = 0;
						if(i == 0 || i == 2)	//공격력 방어력
						{
							for(int k = 0; k < 4; k++)
							{
								int b;
								if(i == 0)	b = 7;	//공격력
								else b = 3;		//방어력
								if(game.battleBoardRenderer.weaponTable[m][k][4] != 36)
									a += game.battleBoardRenderer.weaponTable[m][k][b] + (game.battleBoardRenderer.getUnitStats(m)[i+6] + game.shopCanvas.upgradeBonus(m, i+6));
							}
							if(game.battleBoardRenderer.weaponTable[m][0][4] == 36)	//자리없음
								a/=3;
							else	//자리 있음 - 평균치
								a/=4;
							drawNumber(0, 36+(i%4)*38, game.getGameRect().posY-10, a, false, 5);
						}
						else
							drawNumber(0, 36+(i%4)*38, game.getGameRect().posY-10, game.battleBoardRenderer.getUnitStats(m)[i+6] + game.shopCanvas.upgradeBonus(m, i+6), false, 5);
					}
				}
				else
				{
					// Wide layout: ten cells in two rows of five, 45 pixels apart and 15 pixels
					// between rows, with digit style 2.
					for(int j = 0; j < 10; j++)
						drawMasteryCell(7+(j%5)*45, game.getGameRect().posY-30+(j/5)*15, j);
	
					int a =0;
					for(int j =0; j < 10; j++)
					{
						a = 0;
						// Cell 2 adds a percentage bonus to weapon column 0, and cells 6 and 8 add
						// a flat bonus to columns 7 and 3. These use the same skip and divisor
						// rules as the narrow layout.
						if(j == 2 || j == 6 || j == 8)	//공격력 방어력 이속
						{
							int k, b;
							if(j == 2)	b = 0;	//hp
							else if(j == 6)	b = 7;	//공격력
							else	b = 3;		//방어력
							for(k = 0; k < 4; k++)
							{
								if(game.battleBoardRenderer.weaponTable[m][k][4] != 36)
								{
									if(j == 2)
										a += game.battleBoardRenderer.weaponTable[m][k][b] + game.battleBoardRenderer.weaponTable[m][k][b] * (game.battleBoardRenderer.getUnitStats(m)[j] + game.shopCanvas.upgradeBonus(m, j))/100;
									else
										a += game.battleBoardRenderer.weaponTable[m][k][b] + (game.battleBoardRenderer.getUnitStats(m)[j] + game.shopCanvas.upgradeBonus(m, j));
								}
							}						
							if(game.battleBoardRenderer.weaponTable[m][0][4] == 36)	//자리없음
								a/=3;
							else	//자리 있음 - 평균치
								a/=4;
							drawNumber(2, 25+(j%5)*45, game.getGameRect().posY-28+(j/5)*15, a, false, 5);
						}
						else
							drawNumber(2, 25+(j%5)*45, game.getGameRect().posY-28+(j/5)*15, game.battleBoardRenderer.getUnitStats(m)[j] + game.shopCanvas.upgradeBonus(m, j), false, 5);
					}
				}
			}
		}
	
	
		else if(type == 1)//FIELD CI WINDOW
		{
			// The map kind under the cursor minus 50 serves as the chart and speaker index.
			int m = game.mapScreen.getKindAt(game.mapScreen.getCursor())-50;
		
			
			// Looks for a piece standing on the cursor cell; n stays 0 if none matches.
			for(i = 0; i < game.unitManager.getPieceCount(); i++)//배틀 내에서
			{													//플레이어와 위치가 겹치면
				if(game.unitManager.getPiece(i).cell.posX == game.mapScreen.getCursor().posX
				&& game.unitManager.getPiece(i).cell.posY == game.mapScreen.getCursor().posY)
				{
					n = i;			//인덱스를 n에 넣는다.
					shopcharin = false;	
					break;
				}
			}
		
			// A unit on the same cell, among entries whose type is not -1, replaces the earlier
			// match and switches drawing to the controller's data on the left side.
			for(i = 0; i < game.unitController.getUnitCount(); i++)//샵 내에서
			{	
				if(game.unitController.getUnit(i).type !=-1)		//slot가 -1이 아닌 경우만
				{
					if(game.unitController.getUnit(i).cell.posX == game.mapScreen.getCursor().posX
					&& game.unitController.getUnit(i).cell.posY == game.mapScreen.getCursor().posY)
					{
						n = i;
						shopcharin = true;
						break;
					}
				}
			}
		
			// Right-aligned bar filled from unitManager data.
			if(shopcharin == false)					//필드에서 플레이어와 유닛의 위치가 겹친다면
			{
				// The chart portrait is shown only on screens at least 240 wide; narrow screens
				// draw the mirrored menu background instead.
				if(game.getGameRect().posX >= 240)
					drawChart(game.getGameRect().posX, game.getGameRect().posY, m, 0, 40);
				
				if(game.getGameRect().posX < 240)//240 이하면 두 줄로 나옴
					GraphicsUtil.drawImageAt(game.getGameRect().posX, game.getGameRect().posY -32, menuImages[0], 60, -1, 40);
				
			
				game.textRenderer.drawShadowedText(game.getGameRect().posX-35, game.getGameRect().posY-35-7, game.storyScene.getSpeakerName(m), 3, 255, 255, 255,  true, 0, 0, 0);
				GraphicsUtil.drawImageTransformed(game.getGameRect().posX, game.getGameRect().posY, 97, 32, menuImages[3], 97, 0, 100, 1, 40);
				
				drawNumber(0, game.getGameRect().posX-76, game.getGameRect().posY-32, game.unitManager.getStat(n, 0), false, 6);
				drawStatusIcon(3, game.getGameRect().posX-52, game.getGameRect().posY-32);
				drawNumber(0, game.getGameRect().posX-48, game.getGameRect().posY-32, game.unitManager.getMaxStat(n, 0), false, 6);
				int t;
				// t is the missing part of a 63-pixel bar. Example: max 200 and current 150 give
				// 50*63/200 = 15, so 15 black pixels are drawn leftward from posX-25. A max of 0
				// or less blacks out the whole bar.
				if(game.unitManager.getMaxStat(n, 0) > 0)
					t = (game.unitManager.getMaxStat(n, 0) - game.unitManager.getStat(n, 0)) * 63 / game.unitManager.getMaxStat(n, 0);
				else t = 63;
				// Each bar is darkened with three 1-pixel black lines; when t is 0 or less nothing
				// is drawn.
				if(t > 0)
				{
					GraphicsUtil.setColor(0, 0, 0);
					GraphicsUtil.drawLine(game.getGameRect().posX-25, game.getGameRect().posY-25, (game.getGameRect().posX-25)-t, game.getGameRect().posY-25, 100);
					GraphicsUtil.drawLine(game.getGameRect().posX-25, game.getGameRect().posY-24, (game.getGameRect().posX-25)-t, game.getGameRect().posY-24, 100);
					GraphicsUtil.drawLine(game.getGameRect().posX-25, game.getGameRect().posY-23, (game.getGameRect().posX-25)-t, game.getGameRect().posY-23, 100);	
				}
				
				drawNumber(0, game.getGameRect().posX-76, game.getGameRect().posY-19, game.unitManager.getStat(n, 1), false, 6);
				drawStatusIcon(3, game.getGameRect().posX-52, game.getGameRect().posY-19);
				drawNumber(0, game.getGameRect().posX-48, game.getGameRect().posY-19, game.unitManager.getMaxStat(n, 1), false, 6);
			
				if(game.unitManager.getMaxStat(n, 1) > 0)
					t = (game.unitManager.getMaxStat(n, 1) - game.unitManager.getStat(n, 1)) * 63 / game.unitManager.getMaxStat(n, 1);
				else t = 63;
				if(t > 0)
				{
					GraphicsUtil.setColor(0, 0, 0);
					GraphicsUtil.drawLine(game.getGameRect().posX-25, game.getGameRect().posY-12, (game.getGameRect().posX-25)-t, game.getGameRect().posY-12, 100);
					GraphicsUtil.drawLine(game.getGameRect().posX-25, game.getGameRect().posY-11, (game.getGameRect().posX-25)-t, game.getGameRect().posY-11, 100);
					GraphicsUtil.drawLine(game.getGameRect().posX-25, game.getGameRect().posY-10, (game.getGameRect().posX-25)-t, game.getGameRect().posY-10, 100);	
				}
				
				// The third bar scales the cooldown: 1000 gives (2500-1000)*31/4000 = 11 pixels, 0
				// gives the full 31, and values above 2500 give a negative t and no overlay.
				if(game.unitManager.getCooldown(n) > 0)
					t = (2500 - game.unitManager.getCooldown(n))*31/4000;
				else t = 31;
				if(t > 0)
				{
					GraphicsUtil.setColor(0, 0, 0);
					GraphicsUtil.drawLine(game.getGameRect().posX - 25, game.getGameRect().posY-4, (game.getGameRect().posX-25)-t, game.getGameRect().posY-4, 100);
					GraphicsUtil.drawLine(game.getGameRect().posX - 25, game.getGameRect().posY-3, (game.getGameRect().posX-25)-t, game.getGameRect().posY-3, 100);
					GraphicsUtil.drawLine(game.getGameRect().posX - 25, game.getGameRect().posY-2, (game.getGameRect().posX-25)-t, game.getGameRect().posY-2, 100);						
				}
			}
			else
			{
				// Left-aligned bar filled from unitController data, anchored at fixed x positions
				// with bars drawn leftward from x=87 on a 64-pixel scale.
				if(game.getGameRect().posX >= 240)
					drawChart(0, game.getGameRect().posY, m, 0, 36);
			
				game.textRenderer.drawShadowedText(35, game.getGameRect().posY-35-7, game.storyScene.getSpeakerName(m), 3, 255, 255, 255,  true, 0, 0, 0);
				GraphicsUtil.drawImageTransformed(0, game.getGameRect().posY, 97, 32, menuImages[3], 0, 0, 100, 1, 36);
				
				drawNumber(0, 35, game.getGameRect().posY-32, game.unitController.getStat(n, 0), false, 6);
				drawStatusIcon(3, 59, game.getGameRect().posY-32);
				drawNumber(0, 63, game.getGameRect().posY-32, game.unitController.getMaxStat(n, 0), false, 6);
				int t;
				if(game.unitController.getMaxStat(n, 0) > 0)
					t = (game.unitController.getMaxStat(n, 0) - game.unitController.getStat(n, 0)) * 64 / game.unitController.getMaxStat(n, 0);
				else t = 64;
				if(t > 0)
				{
					GraphicsUtil.setColor(0, 0, 0);
					GraphicsUtil.drawLine(87, game.getGameRect().posY-25, 87-t, game.getGameRect().posY-25, 100);
					GraphicsUtil.drawLine(87, game.getGameRect().posY-24, 87-t, game.getGameRect().posY-24, 100);
					GraphicsUtil.drawLine(87, game.getGameRect().posY-23, 87-t, game.getGameRect().posY-23, 100);	
				}
				
				drawNumber(0, 35, game.getGameRect().posY-19, game.unitController.getStat(n, 1), false, 6);
				drawStatusIcon(3, 59, game.getGameRect().posY-19);
				drawNumber(0, 63, game.getGameRect().posY-19, game.unitController.getMaxStat(n, 1), false, 6);
			
				if(game.unitController.getMaxStat(n, 1) > 0)
					t = (game.unitController.getMaxStat(n, 1) - game.unitController.getStat(n, 1)) * 64 / game.unitController.getMaxStat(n, 1);
				else t = 64;
				if(t > 0)
				{
					GraphicsUtil.setColor(0, 0, 0);
					GraphicsUtil.drawLine(87, game.getGameRect().posY-12, 87-t, game.getGameRect().posY-12, 100);
					GraphicsUtil.drawLine(87, game.getGameRect().posY-11, 87-t, game.getGameRect().posY-11, 100);
					GraphicsUtil.drawLine(87, game.getGameRect().posY-10, 87-t, game.getGameRect().posY-10, 100);	
				}
			}
		}
	}

	/**
	 * The cell width is one tenth of the sheet width, but the source x steps by a fixed 15, so the
	 * two only agree when the sheet is 150 pixels wide.
	 */
	void drawMasteryCell(int x, int y, int type)
	{
		if(windowImages[3] == null)	return;
		// Returns early when slot 3 is not loaded, so it is safe to call before loadWindowImages.
		GraphicsUtil.drawImageTransformed(x, y, 	windowImages[3].getWidth()/10, 	windowImages[3].getHeight(), windowImages[3], type*15, 0, 100, 1, 0);
	}
	////////////////////////////////////////////
	//	차트 
	////////////////////////////////////////////
	void loadChart(int c)//차트로드
	{	
		// Loads only when no chart is held, so a chart for a different c is kept unless
		// releaseChart runs first.
		if(chartImage == null)
			chartImage = GraphicsUtil.loadImage("Chart/"+c+"_0");
	}

	void releaseChart()//차트 해제
	{	
		if(chartImage != null){
			chartImage = null;
		}
	}

	/**
	 * Maps the incoming number onto the chart files, keeps one chart cached and draws it above y.
	 */
	void drawChart(int x, int y, int n, int t, int m)	//X,Y, 차트번호, 미사용, 앵커	
	{
		// The listed ids are remapped to chart numbers 3 and 10 to 15. Any other value above 11
		// becomes -1 and draws nothing, while values of 11 or less that are not listed pass
		// through unchanged.
		if(n == 10)//->3
			n = 3;
		else if(n == 11)//->10
			n = 10;
		else if(n == 15)//->11
			n = 11;
		else if(n == 19)//->12
			n = 12;
		else if(n == 24)//->13
			n = 13;
		else if(n == 31)//->14
			n = 14;
		else if(n == 33)//->15
			n = 15;
		else if(n > 11)
			n = -1;
		if(n != -1)
		{
			// Changing the chart number drops the old image so that loadChart below reads the new
			// file; repeat calls with the same number reuse the cached image.
			if(chartIndex != n)
			{
				releaseChart();
				chartIndex = n;
			}
			loadChart(n);
			// Screens 5 and 16 raise the chart 45 pixels above y; all other screens raise it 24.
			if(game.getScreen() == 5 || game.getScreen() == 16)
				GraphicsUtil.drawImageAt(x, y-45, chartImage, 100, 1, m);//x, y, 이미지, 투명도, 유형, 앵커
			else
				GraphicsUtil.drawImageAt(x, y-24, chartImage, 100, 1, m);//x, y, 이미지, 투명도, 유형, 앵커
		}
	}
	
	///////////////////////////////////////////
	//	MENU관련 
	///////////////////////////////////////////
	void loadMenuImages()
	{
		// Slot 0 is the menu background, 1 the text label strip, 2 the map image and 3 the
		// character bar used by drawPanel(1).
		menuImages[0] = GraphicsUtil.loadImage("InterFace/field_menu_under");
		menuImages[1] = GraphicsUtil.loadImage("InterFace/field_menu_text_02");
		menuImages[2] = GraphicsUtil.loadImage("InterFace/map");
		menuImages[3] = GraphicsUtil.loadImage("InterFace/charbar");
	}

	void releaseMenuImages()
	{	
		for(int i = 0; i < 4; i++)
			menuImages[i] = null;
	}

	/**
	 * Draws the field menu: the turn number against a stage-dependent limit, the cell status under
	 * the cursor and the map image in the opposite corner.
	 */
	void drawMenu()
	{
		int t = 0;		
		int[] m = new int[2];
		int pLevel = game.mapScreen.getKindAt(game.mapScreen.getCursor())-50;
		// Kinds up to 61 use the bottom-left menu; higher kinds use the mirrored bottom-right
		// menu, with flip -1 and x measured from posX.
		if(pLevel <= 11)	//왼쪽 하단 메뉴
		{
			GraphicsUtil.drawImageAt(0, game.getGameRect().posY, menuImages[0], 100, 1, 36);
			
			//레벨 렌더
			GraphicsUtil.drawImageTransformed(3, game.getGameRect().posY-13, 25, 13, menuImages[1], 0, 0, 100, 1, 0);		//LEVEL
			t = game.mapScreen.getTurnNumber();
			drawNumber(2, 36, game.getGameRect().posY - 11, t,  false, 2);
			
			drawStatusIcon(3, 47, game.getGameRect().posY-11);
			// Stages 45, 46 and 52 show a limit of 10, stages 13 and 49 show 15, and all other
			// stages show 30.
			if(game.mapScreen.getStage() == 45 || game.mapScreen.getStage() == 46 || game.mapScreen.getStage() == 52)
				drawNumber(2, 52, game.getGameRect().posY-11, 10,  false, 2);
			else if(game.mapScreen.getStage() == 13 || game.mapScreen.getStage() == 49)
				drawNumber(2, 52, game.getGameRect().posY-11, 15,  false, 2);
			else
				drawNumber(2, 52, game.getGameRect().posY-11, 30,  false, 2);
			
			//상태이상 렌더
			GraphicsUtil.drawImageTransformed(0, game.getGameRect().posY - 16, 2, 16, menuImages[0], 0, 0, 100, 1, 36);
			GraphicsUtil.drawImageTransformed(2, game.getGameRect().posY - 16, 63, 16, menuImages[0], 13, 0, 100, 1, 36);
			
			// m[0] chooses the status label and m[1] carries the signed value shown beside it.
			m[0] = game.mapScreen.getMoveCost(game.mapScreen.getCursor(), 3);
			m[1] = game.mapScreen.getMoveCost(game.mapScreen.getCursor(), 4);
			
			// Values 1 to 4 cut 25-pixel cells from the label strip at 25*m[0], and 0 prints the
			// digit 0. Other values draw no label.
			switch (m[0])
			{
			case 0:
				drawNumber(2, 33, game.getGameRect().posY-28,  0,  false, 2);
				break;
			case 1:
				GraphicsUtil.drawImageTransformed(3, game.getGameRect().posY-29, 25, 13, menuImages[1], 25, 0, 100, 1, 0);
				break;
			case 2:
				GraphicsUtil.drawImageTransformed(3, game.getGameRect().posY-29, 25, 13, menuImages[1], 50, 0, 100, 1, 0);
				break;
			case 3:
				GraphicsUtil.drawImageTransformed(3, game.getGameRect().posY-29, 25, 13, menuImages[1], 75, 0, 100, 1, 0);
				break;
			case 4:
				GraphicsUtil.drawImageTransformed(3, game.getGameRect().posY-29, 25, 13, menuImages[1], 100, 0, 100, 1, 0);
				break;
			}
			
			// For any positive m[0], the sign of m[1] picks icon 0 when positive and icon 2
			// otherwise, and the magnitude is printed after it.
			if(m[0] > 0)
			{
				if(m[1] > 0)
					drawStatusIcon(0, 28, game.getGameRect().posY - 27);
				else 
					drawStatusIcon(2, 28, game.getGameRect().posY - 27);
				drawNumber(2, 33, game.getGameRect().posY-27,  Math.abs(m[1]),  false, 2);		//값표시
			}
			drawStatusIcon(1, 45, game.getGameRect().posY - 27);
			//지도 렌더
			GraphicsUtil.drawImageAt(game.getGameRect().posX-1, game.getGameRect().posY-3, menuImages[2], 100, 1, 40);
		}
		else				//오른쪽 하단 메뉴
		{
			// The mirrored branch repeats the left layout step by step with positions taken from
			// the right edge.
			GraphicsUtil.drawImageAt(game.getGameRect().posX, game.getGameRect().posY, menuImages[0], 100, -1, 40);
			
			//레벨 렌더
			GraphicsUtil.drawImageTransformed(game.getGameRect().posX - 61, game.getGameRect().posY-14, 25, 13, menuImages[1], 0, 0, 100, 1, 0);		//LEVEL
			t = game.mapScreen.getTurnNumber();
			drawNumber(2, game.getGameRect().posX - 30, game.getGameRect().posY - 11, t,  false, 2);
			
			drawStatusIcon(3, game.getGameRect().posX - 19, game.getGameRect().posY-11);
			if(game.mapScreen.getStage() == 45 || game.mapScreen.getStage() == 46 || game.mapScreen.getStage() == 52)
				drawNumber(2, game.getGameRect().posX - 14, game.getGameRect().posY-11, 10,  false, 2);
			else if(game.mapScreen.getStage() == 13 || game.mapScreen.getStage() == 49)
				drawNumber(2, game.getGameRect().posX - 14, game.getGameRect().posY-11, 15,  false, 2);
			else
				drawNumber(2, game.getGameRect().posX - 14, game.getGameRect().posY-11, 30,  false, 2);
			
			//상태이상 렌더
			GraphicsUtil.drawImageTransformed(game.getGameRect().posX, game.getGameRect().posY - 16, 2, 16, menuImages[0], 0, 0, 100, -1, 40);
			GraphicsUtil.drawImageTransformed(game.getGameRect().posX - 2, game.getGameRect().posY - 16, 63, 16, menuImages[0], 13, 0, 100, -1, 40);
			
			m[0] = game.mapScreen.getMoveCost(game.mapScreen.getCursor(), 3);
			m[1] = game.mapScreen.getMoveCost(game.mapScreen.getCursor(), 4);
			
			switch (m[0])
			{
			case 0:
				drawNumber(2, game.getGameRect().posX -22, game.getGameRect().posY-28,  0,  false, 2);
				break;
			case 1:
				GraphicsUtil.drawImageTransformed(game.getGameRect().posX-52, game.getGameRect().posY-29, 25, 13, menuImages[1], 25, 0, 100, 1, 0);
				break;
			case 2:
				GraphicsUtil.drawImageTransformed(game.getGameRect().posX-52, game.getGameRect().posY-29, 25, 13, menuImages[1], 50, 0, 100, 1, 0);
				break;
			case 3:
				GraphicsUtil.drawImageTransformed(game.getGameRect().posX-52, game.getGameRect().posY-29, 25, 13, menuImages[1], 75, 0, 100, 1, 0);
				break;
			case 4:
				GraphicsUtil.drawImageTransformed(game.getGameRect().posX-52, game.getGameRect().posY-29, 25, 13, menuImages[1], 100, 0, 100, 1, 0);
				break;
			}
			
			if(m[0] > 0)
			{
				if(m[1] > 0)
					drawStatusIcon(0, game.getGameRect().posX -27, game.getGameRect().posY - 27);	
				else 
					drawStatusIcon(2, game.getGameRect().posX -27, game.getGameRect().posY - 27);	
				drawNumber(2, game.getGameRect().posX -22, game.getGameRect().posY-27,  Math.abs(m[1]),  false, 2);		//값표시
			}
			drawStatusIcon(1, game.getGameRect().posX -10, game.getGameRect().posY-27);
			//지도 렌더
			GraphicsUtil.drawImageAt(1, game.getGameRect().posY-3, menuImages[2], 100, 1, 36);
		}
	}
	
	////////////////////////////////////////////
	////////////////////////////////////////////

///////////////////////////////////////////////////////////////////////////////////////////////////
//						각 				화면을  			구현하는 메소드
///////////////////////////////////////////////////////////////////////////////////////////////////

	

	void render()						//각각의 화면 렌더링
	{
		// The minimap is drawn first on every frame, so the panels are painted over it.
		game.mapScreen.drawMinimap();
		
		// Only screens 4 and 6 add HUD elements; every other screen gets just the minimap.
		switch (game.getScreen()) 
		{
			case 4 :
				if(game.deployScreen.getState() == 1)
				{	
					drawPanel(0);
					// The deploy screen advances only after its panel has been drawn in state 1.
					game.deployScreen.drawPanel();
				}
				break;
			case 6:
				drawMenu();
				// Players whose stat is below 50 get no field panel; the shop canvas is reset
				// instead.
				if(game.mapScreen.getKindAt(game.mapScreen.getCursor()) >= 50)
					drawPanel(1);
				else
					game.shopCanvas.onHide();
				break;
		}
	
	}

};
