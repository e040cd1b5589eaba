/*
 * Loads and releases the animation frames for battle effects. loadEffectImages2 picks a frame set
 * by level, fills sprites with effect frames and fills altFrameImages with hit frames, reading
 * each image from a resource path through GraphicsUtil.loadImage. clearEffectImages drops every
 * reference in both arrays. Loading writes only the slots a level uses, so a slot it skips keeps
 * the image an earlier call put there unless the arrays were cleared first. Paths are built in the
 * shared game.title field, which is left holding the last built path.
 */
import javax.microedition.lcdui.Image;

/**
 * Holds the frame arrays for the effects of one battle. The GameCanvas reference supplies the
 * title buffer, the shop screen and the input handler that loading uses.
 */
public class BattleScreen2  {
    int timer;
    int action;

    int baseX;

    /**
     * Must be non-null before loadEffectImages2 handles any level that builds a path or checks
     * mode 2, or the first dereference throws NullPointerException.
     */
    GameCanvas game;

    Image[] boosterImages = new Image[4];

    /**
     * Read only for levels 3, 11 and 33, where mode 2 turns on the check of the selected entry's
     * lineIndex.
     */
    int mode;
    /**
     * Selects the frame set. Values with no case, such as 0, 34, 36 or anything above 40, load
     * nothing and leave both arrays as they were.
     */
    int level;

    /**
     * Holds 34 slots, exactly enough for level 15, whose fire_wall frames run from index 11 up to
     * 33. Every other level fills fewer leading slots.
     */
    Image[] sprites = new Image[34];

    /**
     * Has the same length as sprites so clearEffectImages can null both in one loop, though
     * loading writes at most indices 0 to 5.
     */
    Image[] altFrameImages = new Image[34];

    /**
     * Each case fills sprites from index 0 in consecutive groups, so a frame's slot is the sum of
     * the earlier group sizes plus its own number. For example, level 9's thunder_3 goes to 9 + 5
     * + 3 = 17. Nothing is cleared first, and how a missing resource behaves is left to
     * GraphicsUtil.loadImage.
     */
    void loadEffectImages2() {
        int i;
        switch (level) {
            case 1:
            case 29:
                for (i = 0; i < 5; ++i) {
                    // game.title serves as the path buffer, so every case that builds paths leaves
                    // it holding its last path, here back_eff_2 by the end of this case.
                    game.title = "visual/eff/beam/beam_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                // The en_charge frames follow the five beam frames, so frame i lands at i + 5, in
                // slots 5 to 8.
                for (i = 0; i < 4; ++i) {
                    game.title = "visual/eff/beam/en_charge_" + i;
                    sprites[i + 5] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 3; ++i) {
                    // The back_eff frames 0 to 2 take slots 9 to 11, and slots 12 onward are left
                    // untouched.
                    game.title = "visual/eff/beam/back_eff_" + i;
                    sprites[i + 9] = GraphicsUtil.loadImage(game.title);

                }

                // Only two beam hit frames are set, so altFrameImages 2 and up keep their earlier
                // contents.
                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 2:
                // Slots are assigned by hand: shot frames at 0 and 1, booster at 2 and 3, rotation
                // at 4 to 7 and smoke at 8 to 12. The third shot frame goes last at 13 rather than
                // beside the other shots.
                sprites[0] = GraphicsUtil.loadImage("visual/eff/missile/m_shot_0");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/missile/m_shot_1");
                sprites[2] = GraphicsUtil.loadImage("visual/eff/missile/missile_booster_0");
                sprites[3] = GraphicsUtil.loadImage("visual/eff/missile/missile_booster_1");
                sprites[4] = GraphicsUtil.loadImage("visual/eff/missile/missile_lotate_0");
                sprites[5] = GraphicsUtil.loadImage("visual/eff/missile/missile_lotate_1");
                sprites[6] = GraphicsUtil.loadImage("visual/eff/missile/missile_lotate_2");
                sprites[7] = GraphicsUtil.loadImage("visual/eff/missile/missile_lotate_3");
                sprites[8] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_0");
                sprites[9] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_1");
                sprites[10] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_2");
                sprites[11] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_3");
                sprites[12] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_4");
                sprites[13] = GraphicsUtil.loadImage("visual/eff/missile/m_shot_2");
                break;
            case 3:
            case 11:
            case 33:
                // Nine booster frames fill slots 0 to 8 for all three levels.
                for (i = 0; i < 9; ++i) {
                    game.title = "visual/eff/booster/d_booster_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 5; ++i) {
                    // Level 3 gets the n_dash frames and levels 11 and 33 get the assault_dash
                    // frames, both in slots 9 to 13.
                    if (level == 3) {
                        game.title = "visual/eff/booster/n_dash_" + i;
                    } else {
                        game.title = "visual/eff/booster/assault_dash_" + i;
                    }

                    sprites[i + 9] = GraphicsUtil.loadImage(game.title);
                }

                // Only level 33 adds the four spear rotation frames, at slots 14 to 17.
                if (this.level == 33) {
                    for (i = 0; i < 4; ++i) {
                        game.title = "visual/eff/spear/spear_lotate_" + i;
                        sprites[i + 14] = GraphicsUtil.loadImage(game.title);
                    }

                }

                // In mode 2, an entry of kind 13 uses beam damage frames instead of dash damage frames
                if (mode != 2 || game.shopScreen.drawMissEffect(game.inputHandler.getValue(1)).lineIndex != 13) {
                    // This branch runs when mode is not 2, in which case the || stops before the
                    // shop and input lookup, or when the looked-up entry's lineIndex is anything
                    // other than 13.
                    for (i = 0; i < 4; ++i) {
                        game.title = "visual/eff/spear/dash_Damage_" + i;
                        altFrameImages[i] = GraphicsUtil.loadImage(game.title);
                    }

                    // The sword hit frames follow the four dash frames at 4 and 5, the highest
                    // altFrameImages slots any level writes.
                    altFrameImages[4] = GraphicsUtil.loadImage("visual/eff/spear/sword_Damage_0");
                    altFrameImages[5] = GraphicsUtil.loadImage("visual/eff/spear/sword_Damage_1");
                } else {
                    // Only slots 0 and 1 are replaced here, so slots 2 to 5 keep whatever an
                    // earlier load left.
                    altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                    altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                }
                break;
            case 4:
                // The beam frames are loaded out of numeric order, 2 then 4 then 3, into slots 0
                // to 2.
                sprites[0] = GraphicsUtil.loadImage("visual/eff/beam/beam_2");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/beam/beam_4");
                sprites[2] = GraphicsUtil.loadImage("visual/eff/beam/beam_3");

                // Five red_energy frames go to slots 3 to 7, then back_eff to 8 to 10. Level 32,
                // by contrast, loads six red_energy frames first.
                for (i = 0; i < 5; ++i) {
                    game.title = "visual/eff/beam/red_energy_" + i;
                    sprites[i + 3] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 3; ++i) {
                    game.title = "visual/eff/beam/back_eff_" + i;
                    sprites[i + 8] = GraphicsUtil.loadImage(game.title);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 5:
                // Cannon frames take slots 0 to 2, then energy frames 0 to 5 take 3 to 8, one
                // fewer energy frame than the level 8 group loads.
                for (i = 0; i < 3; ++i) {
                    game.title = "visual/eff/beam/beam_cannon_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 6; ++i) {
                    game.title = "visual/eff/beam/energy_" + i;
                    sprites[i + 3] = GraphicsUtil.loadImage(game.title);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/lightning_10");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/lightning_11");
                break;
            case 6:
                // The two frames are given literal paths with no path building, so game.title is
                // left as it was; the same holds for levels 2, 16, 18, 30 and 31.
                sprites[0] = GraphicsUtil.loadImage("visual/eff/beam/beat_effect");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/beam/beat");
                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/gun_damage_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/gun_damage_1");
                break;
            case 7:
                for (i = 0; i < 6; ++i) {
                    // Six shot effect frames go to slots 0 to 5 and the single bazooka sprite to
                    // 6.
                    game.title = "visual/eff/bazooka/cannon_shot_effect_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                sprites[6] = GraphicsUtil.loadImage("visual/eff/bazooka/bazooka");
                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 8:
            case 20:
            case 24:
            case 25:
            case 26:
            case 35:
                // All six levels load seven energy frames at 0 to 6, then small_beam at 7 to 9,
                // and use the lightning hit frames.
                for (i = 0; i < 7; ++i) {
                    game.title = "visual/eff/beam/energy_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 3; ++i) {
                    game.title = "visual/eff/beam/small_beam_" + i;
                    sprites[i + 7] = GraphicsUtil.loadImage(game.title);
                }

                // Level 20 alone adds the blast back effect, at slots 10 to 12.
                if (this.level == 20) {
                    for (i = 0; i < 3; ++i) {
                        game.title = "visual/eff/blast/blast_back_effact_" + i;
                        sprites[i + 10] = GraphicsUtil.loadImage(game.title);
                    }
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/lightning_10");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/lightning_11");
                break;
            case 9:
                // The groups are charging at 0 to 8, fire_ready at 9 to 13 and thunder 0 to 11 at
                // 14 to 25, followed by four single frames at 26 to 29.
                for (i = 0; i < 9; ++i) {
                    game.title = "visual/eff/electric/electric_charging_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 5; ++i) {
                    game.title = "visual/eff/electric/fire_ready_" + i;
                    sprites[i + 9] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 12; ++i) {
                    game.title = "visual/eff/electric/thunder_" + i;
                    sprites[i + 14] = GraphicsUtil.loadImage(game.title);
                }

                sprites[26] = GraphicsUtil.loadImage("visual/eff/electric/lightning_9");
                sprites[27] = GraphicsUtil.loadImage("visual/eff/electric/lightning_9_0");
                sprites[28] = GraphicsUtil.loadImage("visual/eff/electric/thunder_12");
                sprites[29] = GraphicsUtil.loadImage("visual/eff/electric/thunder_13");
                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/electric/thunder_damage_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/electric/thunder_damage_1");
                break;
            case 10:
                for (i = 0; i < 4; ++i) {
                    game.title = "visual/eff/sonicboom/sonic_charge_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                // Sonic thunder frame i goes to i + 4, so frames 0 to 13 fill slots 4 to 17 and
                // the back effect follows at 18 to 21.
                for (i = 0; i < 14; ++i) {
                    game.title = "visual/eff/sonicboom/sonic_thunder_" + i;
                    sprites[i + 4] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 4; ++i) {
                    game.title = "visual/eff/sonicboom/sonic_back_effect_" + i;
                    sprites[i + 18] = GraphicsUtil.loadImage(game.title);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/electric/thunder_damage_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/electric/thunder_damage_1");
                break;
            case 12:
                // Fire ball frames take slots 0 to 2, burn frames 3 to 10 and crystal frames 11 to
                // 13.
                for (i = 0; i < 3; ++i) {
                    game.title = "visual/eff/firetenter/fire_ball_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 8; ++i) {
                    game.title = "visual/eff/firetenter/fire_burn_" + i;
                    sprites[i + 3] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 3; ++i) {
                    game.title = "visual/eff/firetenter/fire_crystal_" + i;
                    sprites[i + 11] = GraphicsUtil.loadImage(game.title);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 13:
                // Typhoon frames fill slots 0 to 6. The hit frames are the four dash damage frames
                // rather than a two-frame set.
                for (i = 0; i < 7; ++i) {
                    game.title = "visual/eff/thunderstorm/typhoon_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 4; ++i) {
                    game.title = "visual/eff/spear/dash_Damage_" + i;
                    altFrameImages[i] = GraphicsUtil.loadImage(game.title);
                }
                break;
            case 14:
            case 23:
                // The blast layout is main frames at 0 to 9, back effect at 10 to 12, charge at 13
                // to 15, fire at 16 and 17 and guide at 18 to 24.
                for (i = 0; i < 10; ++i) {
                    game.title = "visual/eff/blast/blast_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 3; ++i) {
                    game.title = "visual/eff/blast/blast_back_effact_" + i;
                    sprites[i + 10] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 3; ++i) {
                    game.title = "visual/eff/blast/blast_charge_" + i;
                    sprites[i + 13] = GraphicsUtil.loadImage(game.title);
                }

                sprites[16] = GraphicsUtil.loadImage("visual/eff/blast/blast_fire_0");
                sprites[17] = GraphicsUtil.loadImage("visual/eff/blast/blast_fire_1");

                for (i = 0; i < 7; ++i) {
                    game.title = "visual/eff/blast/blast_guide_effact_" + i;
                    sprites[i + 18] = GraphicsUtil.loadImage(game.title);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/lightning_10");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/lightning_11");
                break;
            case 15:
                for (i = 0; i < 6; ++i) {
                    game.title = "visual/eff/firewall/effact_fire_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 5; ++i) {
                    game.title = "visual/eff/firewall/fire_charge_" + i;
                    sprites[i + 6] = GraphicsUtil.loadImage(game.title);
                }

                // Fire wall frame i goes to i + 11, so frame 22 lands in slot 33, the last one.
                // Any further frame would throw ArrayIndexOutOfBoundsException.
                for (i = 0; i < 23; ++i) {
                    game.title = "visual/eff/firewall/fire_wall_" + i;
                    sprites[i + 11] = GraphicsUtil.loadImage(game.title);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 16:
                // Frames from the sonicboom and blast folders, including the guide frame named
                // last, are combined in hand-set slots 0 to 8.
                sprites[0] = GraphicsUtil.loadImage("visual/eff/sonicboom/sonic_charge_0");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/sonicboom/sonic_charge_1");
                sprites[2] = GraphicsUtil.loadImage("visual/eff/sonicboom/sonic_charge_2");
                sprites[3] = GraphicsUtil.loadImage("visual/eff/sonicboom/sonic_charge_3");
                sprites[4] = GraphicsUtil.loadImage("visual/eff/blast/blast_guide_effact_5");
                sprites[5] = GraphicsUtil.loadImage("visual/eff/blast/blast_guide_effact_6");
                sprites[6] = GraphicsUtil.loadImage("visual/eff/blast/blast_guide_effact_last");
                sprites[7] = GraphicsUtil.loadImage("visual/eff/blast/thunder_0");
                sprites[8] = GraphicsUtil.loadImage("visual/eff/blast/thunder_1");
                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/electric/thunder_damage_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/electric/thunder_damage_1");
                break;
            case 17:
                sprites[0] = GraphicsUtil.loadImage("visual/eff/spear/spear_lotate_0");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/spear/spear_lotate_1");
                sprites[2] = GraphicsUtil.loadImage("visual/eff/spear/spear_lotate_2");
                sprites[3] = GraphicsUtil.loadImage("visual/eff/spear/spear_lotate_3");
                // The four dash damage frames go into sprites 4 to 7 here and again into
                // altFrameImages 0 to 3 below, each through its own loadImage call.
                sprites[4] = GraphicsUtil.loadImage("visual/eff/spear/dash_Damage_0");
                sprites[5] = GraphicsUtil.loadImage("visual/eff/spear/dash_Damage_1");
                sprites[6] = GraphicsUtil.loadImage("visual/eff/spear/dash_Damage_2");
                sprites[7] = GraphicsUtil.loadImage("visual/eff/spear/dash_Damage_3");

                for (i = 0; i < 4; ++i) {
                    game.title = "visual/eff/spear/dash_Damage_" + i;
                    altFrameImages[i] = GraphicsUtil.loadImage(game.title);
                }
                break;
            case 18:
                // A reduced missile set is used: booster 0 and 1, one rotation frame, and smoke 0
                // to 4 at slots 3 to 7.
                sprites[0] = GraphicsUtil.loadImage("visual/eff/missile/missile_booster_0");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/missile/missile_booster_1");
                sprites[2] = GraphicsUtil.loadImage("visual/eff/missile/missile_lotate_0");
                sprites[3] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_0");
                sprites[4] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_1");
                sprites[5] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_2");
                sprites[6] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_3");
                sprites[7] = GraphicsUtil.loadImage("visual/eff/missile/missile_smoke_4");
                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 19:
                sprites[0] = GraphicsUtil.loadImage("visual/eff/doubleaxe/as_0");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/doubleaxe/as_1");
                sprites[2] = GraphicsUtil.loadImage("visual/eff/doubleaxe/as_2");
                sprites[3] = GraphicsUtil.loadImage("visual/eff/doubleaxe/as_3");

                // Like levels 13, 17 and 37 to 40, this level uses the four dash damage frames as
                // its hit set.
                for (i = 0; i < 4; ++i) {
                    game.title = "visual/eff/spear/dash_Damage_" + i;
                    altFrameImages[i] = GraphicsUtil.loadImage(game.title);
                }
                break;
            case 21:
            case 22:
                for (i = 0; i < 6; ++i) {
                    game.title = "visual/eff/bazooka/cannon_shot_effect_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                // Level 21 puts big_missile_0 in slot 6 and level 22 puts big_missile_1 there.
                // Every other slot is shared by both levels.
                if (this.level == 21) {
                    sprites[6] = GraphicsUtil.loadImage("visual/eff/bigship/big_missile_0");
                } else {
                    sprites[6] = GraphicsUtil.loadImage("visual/eff/bigship/big_missile_1");
                }

                sprites[7] = GraphicsUtil.loadImage("visual/eff/bigship/big_missile_smoke_0");
                sprites[8] = GraphicsUtil.loadImage("visual/eff/bigship/big_missile_smoke_1");

                // The regular missile smoke frames follow the two big smoke frames, at slots 9 to
                // 13.
                for (i = 0; i < 5; ++i) {
                    game.title = "visual/eff/missile/missile_smoke_" + i;
                    sprites[i + 9] = GraphicsUtil.loadImage(game.title);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 27:
            case 28:
                // Enemy bullet frames take slots 0 to 3, then machine gun frames 0 to 2 take 4 to
                // 6, with the gun hit frames.
                for (i = 0; i < 4; ++i) {
                    game.title = "visual/eff/machine_gun/enemy_bullet_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 3; ++i) {
                    game.title = "visual/eff/machine_gun/machine_gun_" + i;
                    sprites[i + 4] = GraphicsUtil.loadImage(game.title);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/gun_damage_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/gun_damage_1");
                break;
            case 30:
            case 31:
                // One storm frame goes to slot 0, followed by four charge frames at 1 to 4.
                sprites[0] = GraphicsUtil.loadImage("visual/eff/windstom/windstorm_0");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/windstom/windstorm_charge_0");
                sprites[2] = GraphicsUtil.loadImage("visual/eff/windstom/windstorm_charge_1");
                sprites[3] = GraphicsUtil.loadImage("visual/eff/windstom/windstorm_charge_2");
                sprites[4] = GraphicsUtil.loadImage("visual/eff/windstom/windstorm_charge_3");
                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/lightning_10");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/lightning_11");
                break;
            case 32:
                for (i = 0; i < 6; ++i) {
                    game.title = "visual/eff/beam/red_energy_" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 3; ++i) {
                    game.title = "visual/eff/beam/back_eff_" + i;
                    sprites[i + 6] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 3; ++i) {
                    // Adding 2 in the path picks beam_2 to beam_4 in ascending order for slots 9
                    // to 11, unlike the 2, 4, 3 order of level 4.
                    game.title = "visual/eff/beam/beam_" + (i + 2);
                    sprites[i + 9] = GraphicsUtil.loadImage(game.title);
                }

                altFrameImages[0] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_0");
                altFrameImages[1] = GraphicsUtil.loadImage("visual/eff/damage/beam_dmg_1");
                break;
            case 37:
                for (i = 0; i < 3; ++i) {
                    // Each path is the folder plus the bare index, giving iron/0 to iron/2.
                    game.title = "visual/eff/iron/" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 6; ++i) {
                    game.title = "visual/eff/bazooka/cannon_shot_effect_" + i;
                    sprites[i + 3] = GraphicsUtil.loadImage(game.title);
                }

                // The n_dash frames sit after the three iron frames and six shot frames, at slots
                // 9 to 13.
                for (i = 0; i < 5; ++i) {
                    game.title = "visual/eff/booster/n_dash_" + i;
                    sprites[i + 9] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 4; ++i) {
                    game.title = "visual/eff/spear/dash_Damage_" + i;
                    altFrameImages[i] = GraphicsUtil.loadImage(game.title);
                }
                break;
            case 38:
                // en_charge frame 2 goes in slot 0 and frame 1 in slot 1, a descending order.
                sprites[0] = GraphicsUtil.loadImage("visual/eff/beam/en_charge_2");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/beam/en_charge_1");

                for (i = 0; i < 4; ++i) {
                    game.title = "visual/eff/spear/dash_Damage_" + i;
                    altFrameImages[i] = GraphicsUtil.loadImage(game.title);
                }
                break;
            case 39:
                for (i = 0; i < 9; ++i) {
                    // As with level 37, each path is the folder plus the bare index, here drill/0
                    // to drill/8.
                    game.title = "visual/eff/drill/" + i;
                    sprites[i] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 4; ++i) {
                    game.title = "visual/eff/spear/dash_Damage_" + i;
                    altFrameImages[i] = GraphicsUtil.loadImage(game.title);
                }
                break;
            case 40:
                sprites[0] = GraphicsUtil.loadImage("visual/eff/fire/lancer");
                sprites[1] = GraphicsUtil.loadImage("visual/eff/fire/gun_fire_1");

                // n_dash frame i lands at i + 2, after the two fire frames, so it fills slots 2 to
                // 6.
                for (i = 0; i < 5; ++i) {
                    game.title = "visual/eff/booster/n_dash_" + i;
                    sprites[i + 2] = GraphicsUtil.loadImage(game.title);
                }

                for (i = 0; i < 4; ++i) {
                    game.title = "visual/eff/spear/dash_Damage_" + i;
                    altFrameImages[i] = GraphicsUtil.loadImage(game.title);
                }
        }

    }

    /**
     * Sets all 34 slots of both effect arrays to null, so their images can be reclaimed once
     * nothing else refers to them; boosterImages is not touched. A later load of a level that
     * fills fewer slots then cannot leave an earlier level's frames behind.
     */
    void clearEffectImages() {
        // The bound 34 matches both array lengths, so changing either size needs this loop changed
        // to match.
        for (int i = 0; i < 34; ++i) {
            sprites[i] = null;
            altFrameImages[i] = null;
        }

    }

}
