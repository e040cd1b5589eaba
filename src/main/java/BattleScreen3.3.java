/*
 * Loads the attack and effect artwork for one battle sprite and records the timing values that go
 * with it. loadEffects reads the sprite's charIndex and picks a fixed image set, which it stores
 * in that Actor's frameImages slots. It then records image sizes in widthSides and heightSides,
 * either directly or by handing one size to fillSideArray. It also sets the per-sprite cooldowns2
 * entry and the shared delay field. Before any call, sprites and cooldowns2 must be allocated and
 * long enough for idx, and the Actor at idx must already own its frameImages, widthSides and
 * heightSides arrays. delay is a single value for the whole screen, so each call overwrites
 * whatever the previous sprite set.
 */
import javax.microedition.lcdui.Image;

public class BattleScreen3
{

	boolean backConfirm;

	//delay set when the effects are loaded
	long delay;

	//the sprites on the battle screen
	Actor[] sprites;

	int phaseFlag;

	//cooldown for each sprite
	int[] cooldowns2;

	int cursor;

	/**
	 * Class used to hold animation images
	 */
	class ImageBank//holder class
	{
		/**
		 * Sixteen slots, allocated by the constructor; every slot starts null.
		 */
		Image[] frames;
		int count;

		ImageBank()
		{
			frames = new Image[16]; 
		}
	}

	/**
	 * Loads the effect images for the sprite at the given index and sets up
	 * their sizes, the cooldown and the delay.
	 * 
	 * @param idx sprite index
	 */
	void loadEffects(int idx)
	{
		// delay is reset here, but cooldowns2[idx] is not. A case that never assigns delay leaves
		// it at 0: this happens for case 16, for values such as 6 and 18, and for anything above
		// 23. A case that never assigns a cooldown keeps whatever cooldowns2[idx] held before.
		delay = 0;

		// charIndex values with no case, including 6, 18 and anything above 23, reach default.
		// That path loads nothing, leaves sizes and cooldown unchanged, and ends with delay at 0.
		switch( sprites[idx].charIndex )
		{

			case 0:
				// Case 0 loads just two images and sets no sizes. Its delay of 500 is the only
				// value here other than 2000.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/beam/beat" );

				// Only the sprite at index 1 gets a different weapon image; any other idx gets the
				// second path. Case 20 makes the same split for slot 9.
				if( idx == 1 )
					sprites[idx].frameImages[1] = (GraphicsUtil.loadImage( "visual/weapon/25" ));
				else
					sprites[idx].frameImages[1] = (GraphicsUtil.loadImage( "visual/weapon/7" ));

				// Case 0 is the only one that sets columns. Every other case leaves that field as
				// it was.
				sprites[idx].columns = 1;
				cooldowns2[idx] = 15;

				delay = 500;

				break;
			case 1:
				// Slots 0 to 3 hold the sprite and weapon images; slots 4 to 7 hold the back
				// animation loaded below.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_2" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/weapon/1" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/weapon/2" );

				//------ back effect animation
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/doubleaxe/as_0" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/doubleaxe/as_1" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/doubleaxe/as_2" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/doubleaxe/as_3" );

				// The size is taken from slot 7, the last back-effect frame, and doubled. For
				// example, a 24 by 18 image gives 48 by 36. If loadImage returned null here,
				// getWidth would throw a NullPointerException before any size or cooldown is
				// stored.
				sprites[idx].widthSides[0] = (sprites[idx].frameImages[7].getWidth() * 2);
				sprites[idx].heightSides[0] = (sprites[idx].frameImages[7].getHeight() * 2);
				// This call has to follow the loads and the slot 0 sizes, because it is handed the
				// size just computed. Its count argument of 10 is the same in every case that
				// calls it.
				fillSideArray( idx, 10, sprites[idx].widthSides[0], sprites[idx].heightSides[0] );

				// In case 1, delay is set before the cooldown; the order makes no difference
				// because neither value is read here.
				delay = 2000;
				cooldowns2[idx] = 10;
				break;
			case 2:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/missile/missile_lotate_0" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/missile/missile_booster_0" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/missile/missile_booster_1" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/missile/missile_smoke_0" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/missile/missile_smoke_1" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/missile/missile_smoke_2" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/missile/missile_smoke_3" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/missile/missile_smoke_4" );

				// Case 2 measures slot 0, the first missile frame, rather than the last one as
				// case 1 does, then doubles it.
				sprites[idx].widthSides[0] = (sprites[idx].frameImages[0].getWidth() * 2);
				sprites[idx].heightSides[0] = (sprites[idx].frameImages[0].getHeight() * 2);
				fillSideArray( idx, 10, sprites[idx].widthSides[0], sprites[idx].heightSides[0] );

				// Case 2 gets a cooldown of 20, half of the 40 used by cases 3, 4, 8 and 9.
				cooldowns2[idx] = 20;
				delay = 2000;
				break;
			case 3:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_0" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_1" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_2" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_3" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_4" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_5" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/bazooka/bazooka" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/weapon/19" );

				// Case 3 measures slot 6, not slot 0, before doubling. Moving the bazooka image to
				// another slot means changing this index as well.
				sprites[idx].widthSides[0] = (sprites[idx].frameImages[6].getWidth() * 2);
				sprites[idx].heightSides[0] = (sprites[idx].frameImages[6].getHeight() * 2);
				fillSideArray( idx, 10, sprites[idx].widthSides[0], sprites[idx].heightSides[0] );

				delay = 2000;
				cooldowns2[idx] = 40;
				break;
			case 4:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/machine_gun/enemy_bullet_0" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/machine_gun/machine_gun_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/weapon/11" );
				
				// Case 4 loads only three images and measures slot 0 doubled. For example, a 6 by
				// 6 frame gives 12 by 12 for fillSideArray.
				sprites[idx].widthSides[0] = (sprites[idx].frameImages[0].getWidth() * 2);
				sprites[idx].heightSides[0] = (sprites[idx].frameImages[0].getHeight() * 2);
				fillSideArray( idx, 10, sprites[idx].widthSides[0], sprites[idx].heightSides[0] );

				cooldowns2[idx] = 40;

				delay = 2000;
				break;
			case 5:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/blast/blast_0" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/blast/blast_1" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/blast/blast_2" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/blast/blast_3" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/blast/blast_charge_0" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/blast/blast_charge_1" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/blast/blast_charge_2" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/blast/blast_fire_0" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/blast/blast_fire_1" );
				sprites[idx].frameImages[9] = GraphicsUtil.loadImage( "visual/eff/blast/blast_guide_effact_1" );
				sprites[idx].frameImages[10] = GraphicsUtil.loadImage( "visual/eff/blast/blast_guide_effact_6" );
				sprites[idx].frameImages[11] = GraphicsUtil.loadImage( "visual/eff/blast/blast_guide_effact_0" );
				sprites[idx].frameImages[12] = GraphicsUtil.loadImage( "visual/eff/blast/blast_guide_effact_4" );
				sprites[idx].frameImages[13] = GraphicsUtil.loadImage( "visual/eff/blast/blast_guide_effact_3" );

				// Case 5 loads fourteen images but measures only slot 0, doubled.
				sprites[idx].widthSides[0] = (sprites[idx].frameImages[0].getWidth() * 2);
				sprites[idx].heightSides[0] = (sprites[idx].frameImages[0].getHeight() * 2);
				fillSideArray( idx, 10, sprites[idx].widthSides[0], sprites[idx].heightSides[0] );

				cooldowns2[idx] = 20;

				delay = 2000;
				break;
			case 7:
				// Case 7 sets no sizes and no cooldown. widthSides, heightSides and
				// cooldowns2[idx] keep their earlier values; only delay becomes 2000.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_charge_0" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_charge_1" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_charge_2" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_0" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_1" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_2" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_3" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_4" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_5" );
				sprites[idx].frameImages[9] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_6" );
				sprites[idx].frameImages[10] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_7" );
				sprites[idx].frameImages[11] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_8" );
				sprites[idx].frameImages[12] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_12" );
				sprites[idx].frameImages[13] = GraphicsUtil.loadImage( "visual/eff/sonicboom/sonic_thunder_13" );

				delay = 2000;
				break;
			case 8:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/beam/beam_cannon_0" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/beam/beam_cannon_1" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/beam/beam_cannon_2" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/beam/energy_5" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/beam/energy_4" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/beam/energy_3" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/beam/energy_2" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/beam/energy_1" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/beam/energy_0" );
				sprites[idx].frameImages[9] = GraphicsUtil.loadImage( "visual/weapon/3" );

				// Case 8 measures the first three frames without doubling, each into its own slot.
				for( int i = 0; i < 3; i++ )
				{
					sprites[idx].widthSides[i] = sprites[idx].frameImages[i].getWidth();
					sprites[idx].heightSides[i] = sprites[idx].frameImages[i].getHeight();
				}

				//copy the first three sizes into the next two groups of three
				for( int i = 0; i < 3; i++ )
				{
					// After this loop, slots 0 to 8 repeat the three measured sizes. For example,
					// widths 30, 40 and 50 become 30, 40, 50, 30, 40, 50, 30, 40, 50. widthSides
					// and heightSides therefore need at least nine entries.
					sprites[idx].widthSides[i + 3] = sprites[idx].widthSides[i];
					sprites[idx].heightSides[i + 3] = sprites[idx].heightSides[i];
					sprites[idx].widthSides[i + 6] = sprites[idx].widthSides[i];
					sprites[idx].heightSides[i + 6] = sprites[idx].heightSides[i];
				}

				// Case 8 does not call fillSideArray. Its sizes come entirely from the two loops
				// above.
				cooldowns2[idx] = 40;

				delay = 2000;
				break;
			case 9:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/bigship/big_missile_smoke_1" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/booster/25" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/booster/26" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/fire/lancer" );

				// Case 9 measures slot 3 at its natural size, with no doubling, before calling
				// fillSideArray.
				sprites[idx].widthSides[0] = sprites[idx].frameImages[3].getWidth();
				sprites[idx].heightSides[0] = sprites[idx].frameImages[3].getHeight();
				fillSideArray( idx, 10, sprites[idx].widthSides[0], sprites[idx].heightSides[0] );

				cooldowns2[idx] = 40;

				delay = 2000;
				break;
			case 10:
				// Case 10 loads five images and sets the cooldown and delay, but records no sizes.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/machine_gun/machine_gun_3" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/spear/missil_0" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/spear/missil_1" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/spear/missil_2" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/weapon/26" );

				delay = 2000;
				cooldowns2[idx] = 20;
				break;
			case 11:
				// Case 11 fills slots 0 to 14 with no size bookkeeping. Only delay and the
				// cooldown of 20 change besides the images.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/firewall/effact_fire_0" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/firewall/effact_fire_2" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/firewall/effact_fire_3" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/firewall/effact_fire_4" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_charge_1" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_charge_3" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_charge_4" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_3" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_2" );
				sprites[idx].frameImages[9] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_1" );
				sprites[idx].frameImages[10] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_0" );
				sprites[idx].frameImages[11] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_14" );
				sprites[idx].frameImages[12] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_15" );
				sprites[idx].frameImages[13] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_16" );
				sprites[idx].frameImages[14] = GraphicsUtil.loadImage( "visual/eff/firewall/fire_wall_22" );

				delay = 2000;
				cooldowns2[idx] = 20;
				break;
			case 12:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_2" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/weapon/14" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/spear/spear_lotate_3" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/spear/spear_lotate_2" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/spear/dash_Damage_0" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/spear/dash_Damage_2" );

				// Case 12 takes slot 2's size and stores it in slot 2 of the size arrays rather
				// than slot 0. It then passes that pair to fillSideArray, so slot 0 is only set if
				// that call writes it.
				sprites[idx].widthSides[2] = sprites[idx].frameImages[2].getWidth();
				sprites[idx].heightSides[2] = sprites[idx].frameImages[2].getHeight();
				fillSideArray( idx, 10, sprites[idx].widthSides[2], sprites[idx].heightSides[2] );

				cooldowns2[idx] = 20;

				delay = 2000;
				break;
			case 13:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_2" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/beam/en_charge_2" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/beam/en_charge_1" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/beam/en_charge_4" );

				// Case 13 measures slot 3, not slot 0, and doubles it like cases 1 to 5.
				sprites[idx].widthSides[0] = (sprites[idx].frameImages[3].getWidth() * 2);
				sprites[idx].heightSides[0] = (sprites[idx].frameImages[3].getHeight() * 2);
				fillSideArray( idx, 10, sprites[idx].widthSides[0], sprites[idx].heightSides[0] );

				cooldowns2[idx] = 20;
				delay = 2000;
				break;
			case 14:
				// Case 14 loads seven images with no sizes.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_4" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_2" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_1" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_0" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_12" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_13" );

				// Case 14 sets the cooldown before delay, which has the same effect as the reverse
				// order.
				cooldowns2[idx] = 20;
				delay = 2000;
				break;
			case 15:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_2" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/firewall/effact_fire_5" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/firewall/effact_fire_3" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/weapon/21" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/weapon/27" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/booster/26" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/booster/27" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/booster/24" );

				// Cases 15, 19, 20, 21, 22 and 23 record one size per loaded frame, unscaled. Each
				// loop bound equals the number of images the case just loaded (here 9, slots 0 to
				// 8). A larger bound would measure a leftover or null slot.
				for( int i = 0; i < 9; i++ )
				{
					sprites[idx].widthSides[i] = sprites[idx].frameImages[i].getWidth();
					sprites[idx].heightSides[i] = sprites[idx].frameImages[i].getHeight();
				}

				// Case 15 sets no cooldown, so cooldowns2[idx] keeps its earlier value.
				delay = 2000;
				break;
			case 16:
				// Case 16 loads no images and sets only a cooldown of 15. delay stays at the 0 set
				// above.
				cooldowns2[idx] = 15;
				break;
			case 17:
				// Case 17 loads nothing and changes only delay. Its images, sizes and cooldown all
				// remain from before.
				delay = 2000;
				break;
			case 19:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_2" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/beam/beam_2" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/beam/back_eff_0" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/beam/back_eff_1" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/beam/red_energy_3" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/beam/red_energy_4" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/beam/red_energy_5" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/weapon/10" );

				// For case 19, all nine loaded frames, including the weapon in slot 8, are
				// measured into slots 0 to 8.
				for( int i = 0; i < 9; i++ )
				{
					sprites[idx].widthSides[i] = sprites[idx].frameImages[i].getWidth();
					sprites[idx].heightSides[i] = sprites[idx].frameImages[i].getHeight();
				}

				// Case 19 assigns no cooldown.
				delay = 2000;
				break;
			case 20:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_2" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/beam/energy_0" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/beam/energy_1" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/beam/energy_2" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/beam/energy_3" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/beam/energy_4" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/beam/energy_5" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/beam/energy_6" );

				// Here, too, index 1 takes one weapon image and every other index takes the other.
				// Both paths fill slot 9, so the loop below always has a slot-9 image to measure.
				if( idx == 1 )
				{
					sprites[idx].frameImages[9] = GraphicsUtil.loadImage( "visual/weapon/18" );
				} else
					sprites[idx].frameImages[9] = GraphicsUtil.loadImage( "visual/weapon/4" );

				sprites[idx].frameImages[10] = GraphicsUtil.loadImage( "visual/eff/beam/small_beam_0" );

				// The bound of 11 covers slots 0 to 10, including the extra beam image loaded
				// after the weapon.
				for( int i = 0; i < 11; i++ )
				{
					sprites[idx].widthSides[i] = sprites[idx].frameImages[i].getWidth();
					sprites[idx].heightSides[i] = sprites[idx].frameImages[i].getHeight();
				}

				delay = 2000;
				break;
			case 21:
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_2" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/weapon/armo_shadow_3" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/beam/beam_5" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/beam/en_charge_2" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/beam/en_charge_3" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/weapon/9" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/beam/back_eff_0" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/beam/back_eff_1" );

				// Case 21 measures its eight frames, slots 0 to 7, and assigns no cooldown.
				for( int i = 0; i < 8; i++ )
				{
					sprites[idx].widthSides[i] = sprites[idx].frameImages[i].getWidth();
					sprites[idx].heightSides[i] = sprites[idx].frameImages[i].getHeight();
				}

				delay = 2000;
				break;
			case 22:
				// Case 22 loads the same six cannon-shot images as case 3, but in reverse order:
				// file 5 goes to slot 0 and file 0 to slot 5.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_5" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_4" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_3" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_2" );

				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_1" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/bazooka/cannon_shot_effect_0" );

				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/bigship/big_missile_smoke_0" );

				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/bigship/big_missile_smoke_1" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/bigship/big_missile_0" );

				// Case 22 measures nine frames, so the big missile image in slot 8 also gets its
				// own size.
				for( int i = 0; i < 9; i++ )
				{
					sprites[idx].widthSides[i] = sprites[idx].frameImages[i].getWidth();
					sprites[idx].heightSides[i] = sprites[idx].frameImages[i].getHeight();
				}

				// 34 is the only cooldown here that is not one of 10, 15, 20 or 40.
				cooldowns2[idx] = 34;

				delay = 2000;
				break;
			case 23:
				// Case 23 loads fifteen images into slots 0 to 14, the widest set in this switch.
				sprites[idx].frameImages[0] = GraphicsUtil.loadImage( "visual/eff/electric/electric_charging_4" );
				sprites[idx].frameImages[1] = GraphicsUtil.loadImage( "visual/eff/electric/electric_charging_5" );
				sprites[idx].frameImages[2] = GraphicsUtil.loadImage( "visual/eff/electric/electric_charging_7" );
				sprites[idx].frameImages[3] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_1" );
				sprites[idx].frameImages[4] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_2" );
				sprites[idx].frameImages[5] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_3" );
				sprites[idx].frameImages[6] = GraphicsUtil.loadImage( "visual/eff/electric/fire_ready_4" );
				sprites[idx].frameImages[7] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_1" );
				sprites[idx].frameImages[8] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_0" );
				sprites[idx].frameImages[9] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_5" );
				sprites[idx].frameImages[10] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_2" );
				sprites[idx].frameImages[11] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_4" );
				sprites[idx].frameImages[12] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_9" );
				sprites[idx].frameImages[13] = GraphicsUtil.loadImage( "visual/eff/electric/thunder_8" );
				sprites[idx].frameImages[14] = GraphicsUtil.loadImage( "visual/weapon/12" );

				// Because of this bound of 15, widthSides and heightSides must hold at least 15
				// entries for any sprite that can reach case 23.
				for( int i = 0; i < 15; i++ )
				{
					sprites[idx].widthSides[i] = sprites[idx].frameImages[i].getWidth();
					sprites[idx].heightSides[i] = sprites[idx].frameImages[i].getHeight();
				}

				// Case 23 sets no cooldown, like cases 7, 15, 17, 19, 20 and 21.
				delay = 2000;
				break;
			// An empty default means an unknown charIndex neither throws nor loads anything. The
			// sprite keeps its earlier images and sizes, and delay stays 0.
			default:
				break;
		}

	}

}
