/*
 * Prepares one battle between the player's unit (side 0) and an enemy unit (side 1). setupPlayer
 * turns the unit's equipped items into grades and equipLevels and sets HUD positions, power,
 * defense, energy, reload ticks and health. setupEnemy then does the same for the enemy, scaling
 * its health by difficulty or level. startBattle resets timers, flags and scores and then calls
 * initRound. loadPlayerImages and loadEnemyImages pick image paths from equipLevels and unitType,
 * so they must run after the matching setup call. unloadEnemy drops the enemy's images and every
 * armor image.
 */
import javax.microedition.lcdui.Image;

// Battle screen: sets up both sides, loads their unit, armor, booster and effect images,
// and resets per-unit state.
public class BattleScreen3 {

   // ---- inner classes ----
   class ImageBank {
      /**
       * loadSuperWeapon fills this array; indices 14 and 15 are written for every weapon id, and
       * the lower indices depend on the weapon.
       */
      Image[] frames = new Image[16];
      int count;
   }
   /**
    * Per-actor animation state. actors[0] and actors[2] take the player unit's two actor ids and
    * actors[1] takes the enemy's, so every loop over actors covers both sides.
    */
   class Actor {
      int charIndex, columns, cellOffset, actionType;
      /**
       * setFrames writes the same value into the first count entries of both arrays.
       */
      int[] costs = new int[15], heights = new int[15];
      int kind;
      /**
       * unloadEnemy clears all 17 entries for actor 1.
       */
      Image[] frameImages = new Image[17];
      int[] timers = new int[10];
      int endIndex, doCount, angle, combo;
      int[] flagsA = new int[10], delays = new int[10], counts = new int[10];
      int[] cooldowns = new int[10], counters = new int[10];
      boolean[] tryFlags = new boolean[10], intFlags = new boolean[10];
      int[] alphas = new int[10], attrB = new int[10], bases = new int[10], indices = new int[10];
      int index;
   }
   /**
    * The battle field holds one of these: values[0] == 9 makes setupEnemy scale by
    * game.difficulty, and index == 1 makes both setups skip or replace the table lookups for power
    * and defense.
    */
   class Slot {
      int[] values = new int[2];
      int count, index;

      public Slot() {}
   }

   Game game;
   public final int type;
   int enemyStep;
   boolean enemyHit;
   int phase;
   boolean active;
   int screenWidth;
   int screenHeight;
   int[] hudCounters;
   int comboCount;
   int[][] grid;
   int step;
   long lastTick;
   long elapsed;
   boolean skillActive;
   boolean skillUsed;
   boolean guardActive;
   boolean guardUsed;
   boolean boostActive;
   boolean boostUsed;
   boolean superReady;
   int enemyAction;
   boolean maxEnergy;
   boolean[] hitFlags;
   int energyBars;
   int[] baseHealth;
   /**
    * Holds one value per enemy health entry, computed in setupEnemy as a percentage of that
    * health.
    */
   int[] shield;
   boolean enemyReady;
   boolean bonusShown;
   boolean won;
   boolean lost;
   boolean[] shotFired;
   int[] slotTimers;
   int scrollX;
   int scrollY;
   int hitCount;
   int missCount;
   boolean dialogShown;
   boolean[] charging;
   int[] ammo;
   int[] chargeLevel;
   long specialDelay;
   boolean started;
   boolean retry;
   long attackTime;
   long hitTime;
   long guardTime;
   long boostTime;
   long skillTime;
   long enemyAttackTime;
   long enemyHitTime;
   long effectTime;
   long startTime;
   boolean loaded;
   int score;
   int bonus;
   boolean bossMode;
   Image[] unitImages;
   Actor[] actors;
   Unit[] units;
   ImageBank[] superEffects;
   Image boosterUpImage;
   Image[] boosterImages;
   Image[] protectImages;
   Image[] armorImages;
   Image bladeImage;
   Image[] damageImages;
   Image beatImage;
   Image gaugeImage;
   Image[] backpackImages;
   Image superWeaponImage;
   int effectFrame;
   int effectTimer;
   int delay;
   int[] offsets;
   /**
    * Percentages indexed by armorGrade - 1; setupPlayer multiplies the player's base health by the
    * entry and divides by 100.
    */
   int[] healthBonus;
   /**
    * Percentages indexed by shieldGrade - 1; setupEnemy applies them to the enemy's health to fill
    * shield.
    */
   int[] shieldBonus;
   boolean[] keyFlags;
   /**
    * Three rows of three flags; setupPlayer clears all nine, while setupEnemy clears only row 2.
    */
   boolean[][] effectFlags;
   boolean shaking;
   boolean flashing;
   boolean blinking;
   int blinkTimer;
   int[] superWeapons;
   int messageCount;
   int[] messageTimers;
   int messageIndex;
   int cameraX;
   int targetX;
   int state;
   Slot battle;
   int targetIndex;
   int targetTimer;
   boolean[] slotActive;
   int[] slotValues;
   Image numberImage;
   Image damageEffectImage;
   boolean resultShown;
   int gaugeSpeed;
   int[] gauge;
   boolean autoMode;
   boolean fastMode;
   int speed;
   int speedTimer;
   int selectedItem;
   boolean[] itemUsed;
   long[] itemTime;
   int[][] itemEffects;
   int cursor;
   /**
    * Rows indexed by the booster level. Ids below 40 name a booster image, and ids 40 to 44 map to
    * armor images in loadPlayerImages.
    */
   int[][] boosterEffects;
   /**
    * Rows indexed by the shield level minus one; each entry names an image under the protect
    * effects folder.
    */
   int[][] protectEffects;
   int protectFrame;
   /**
    * Frame counts indexed by the armor level minus one.
    */
   int[] armorFrames;
   int[] gaugePos;
   int boosterCount;
   int protectCount;
   int armorFrameCount;
   int boosterFrame;
   int armorFrame;
   /**
    * Entry 0 is 8 plus the booster bonus, entry 2 copies it, and entry 1 starts at 0; setupPlayer
    * sets all three.
    */
   int[] reloadTicks;
   /**
    * Entries 0 to 4 are the player's armor, booster, energy, shield and backpack levels, and
    * entries 6 and 7 are the enemy's. Later code treats a level above 0 as equipped.
    */
   int[] equipLevels;
   int backpackWidth;
   int backpackHeight;
   int armorGrade;
   int shieldGrade;
   int backpackGrade;
   int energyGrade;
   int boosterGrade;
   int enemyGrade;
   int frame;
   int[] playerActorIds;
   int[] enemyActorIds;
   boolean[] effectShown;

   /**
    * Call this only after both setups, because initRound comes last and sees the cleared state.
    * Sound is reset first, and startTime is the only time set to the current clock; every other
    * time goes back to 0.
    */
   void startBattle() {
      phase = 0;
      game.sound.reset();
      won = false;
      lost = false;
      startTime = System.currentTimeMillis();
      elapsed = 0L;
      lastTick = 0L;
      effectTime = 0L;
      skillTime = 0L;
      effectTime = 0L;
      attackTime = 0L;
      hitTime = 0L;
      guardTime = 0L;
      boostTime = 0L;
      enemyAttackTime = 0L;
      enemyHitTime = 0L;
      score = 0;
      bonus = 0;
      comboCount = 0;
      skillActive = false;
      skillUsed = false;
      guardActive = false;
      guardUsed = false;
      boostActive = false;
      boostUsed = false;
      missCount = 0;
      hitCount = 0;
      skillActive = false;
      initRound();
   }

   /**
    * Relies on setupPlayer having run first: it reads screenWidth, shieldGrade and
    * units[0].energy[0], all of which setupPlayer sets.
    */
   void setupEnemy(int unitType) {
      // enemyGrade is always 0 here, so both enemy levels come from toLevel(0).
      enemyGrade = 0;
      for (int i = 0; i < 3; i++) {
         effectFlags[2][i] = false;
      }
      enemyReady = false;
      equipLevels[6] = toLevel(enemyGrade);
      equipLevels[7] = toLevel(enemyGrade);
      units[1].unitType = unitType;
      units[1].category = getUnitCategory(units[1].unitType);
      // The enemy's two actor ids are read from enemyActorIds right after this call, and actor 1
      // takes the first one.
      loadActorIds(unitType);
      units[1].actorIds[0] = enemyActorIds[0];
      units[1].actorIds[1] = enemyActorIds[1];
      actors[1].charIndex = units[1].actorIds[0];
      gauge[1] = 0;
      // Sets the player's energy[1] back to energy[0], the same step setupPlayer performs.
      units[0].energy[1] = units[0].energy[0];
      // When battle.index is 1, the enemy's power and defense are not looked up and keep their
      // previous values.
      if (battle.index != 1) {
         units[1].power = game.enemyTable.getStat(game.roster.getUnitId(1), 0);
      }
      if (battle.index != 1) {
         units[1].defense[0] = game.enemyTable.getArmor(game.roster.getUnitId(1), 0);
      }
      units[1].energy[1] = 50;
      hitFlags[1] = false;
      superReady = false;
      targetIndex = -1;
      targetTimer = 0;
      enemyHit = false;
      // On screens wider than 176 the enemy HUD sits at the top; for example, width 240 gives x =
      // 120 - 119 - 1 = 0. Narrower screens place it 18 pixels above the bottom, and width 176
      // gives x = 88 - 120 = -32.
      if (screenWidth > 176) {
         units[1].hudPos[0] = screenWidth / 2 - 119 - 1;
         units[1].hudPos[1] = -1;
      } else {
         units[1].hudPos[0] = screenWidth / 2 - 120;
         units[1].hudPos[1] = screenHeight - 18;
      }
      // Clears per-slot animation state for all three actors, so the player's actors are reset
      // here as well.
      for (int i = 0; i < 3; i++) {
         for (int j = 0; j < 10; j++) {
            actors[i].indices[j] = 0;
            actors[i].tryFlags[j] = false;
            actors[i].alphas[j] = 0;
            actors[i].counts[j] = 0;
            actors[i].cooldowns[j] = 0;
            actors[i].counters[j] = 0;
         }
      }
      // each level adds 5 percent to the enemy's health
      if (9 == battle.values[0]) {
         // Uses integer percent math. With a base stat of 200 and difficulty 3, health[0] = 200 +
         // 200 * 15 / 100 = 230 and health[1] = 150 + 2250 / 100 = 172, where the division
         // truncates.
         units[1].health[0] = getActorStat(actors[1].charIndex, 1, 0) + getActorStat(actors[1].charIndex, 1, 0) * (game.difficulty * 5) / 100;
         units[1].health[1] = 150 + 150 * (game.difficulty * 5) / 100;
      } else {
         // Level 1 gives no bonus. Level 5 gives 20 percent, turning 200 into 240 and 150 into
         // 180.
         units[1].health[0] = getActorStat(actors[1].charIndex, 1, 0) + getActorStat(actors[1].charIndex, 1, 0) * ((game.progress.getLevel() - 1) * 5) / 100;
         units[1].health[1] = 150 + 150 * ((game.progress.getLevel() - 1) * 5) / 100;
      }
      units[1].stats[1] = getActorStat(actors[1].charIndex, 1, 1);
      units[1].multipliers[0] = 1;
      units[1].multipliers[1] = 1;
      // Reads the player's shieldGrade, so this follows setupPlayer. With grade 0 the shield
      // values are left as they were.
      if (shieldGrade > 0) {
         for (int i = 0; i < 2; i++) {
            shield[i] = units[1].health[i] * shieldBonus[shieldGrade - 1] / 100;
         }
      }
      for (int i = 0; i < 2; i++) {
         charging[i] = false;
         // Each side starts with two ammo and no charge.
         ammo[i] = 2;
         chargeLevel[i] = 0;
         shotFired[i] = false;
      }
      for (int i = 0; i < 4; i++) {
         slotValues[i] = 0;
         slotActive[i] = false;
         slotTimers[i] = 0;
      }
      enemyAction = 0;
      enemyStep = 0;
   }

   /**
    * Reads the five equipped slots of the given unit type. For example, an item of grade 12 gives
    * a grade of 4, while an item of grade 16 gives 0 and behaves like an empty slot in the later
    * checks. Only boosterGrade is clamped at 0.
    */
   void setupPlayer(int unitType) {
      screenWidth = game.getScreen().width;
      screenHeight = game.getScreen().height;
      armorGrade = 0;
      boosterGrade = 0;
      energyGrade = 0;
      shieldGrade = 0;
      backpackGrade = 0;
      protectFrame = 0;
      // an equipped slot's grade is 16 minus the item's grade
      if (game.inventory.getEquipped(unitType)[0] != -1) {
         armorGrade = 16 - game.inventory.getItem(game.inventory.getItemIndex(game.inventory.getEquipped(unitType)[0])).grade;
      }
      if (game.inventory.getEquipped(unitType)[1] != -1) {
         boosterGrade = 16 - game.inventory.getItem(game.inventory.getItemIndex(game.inventory.getEquipped(unitType)[1])).grade;
      }
      if (game.inventory.getEquipped(unitType)[2] != -1) {
         energyGrade = 16 - game.inventory.getItem(game.inventory.getItemIndex(game.inventory.getEquipped(unitType)[2])).grade;
      }
      if (game.inventory.getEquipped(unitType)[3] != -1) {
         shieldGrade = 16 - game.inventory.getItem(game.inventory.getItemIndex(game.inventory.getEquipped(unitType)[3])).grade;
      }
      if (game.inventory.getEquipped(unitType)[4] != -1) {
         backpackGrade = 16 - game.inventory.getItem(game.inventory.getItemIndex(game.inventory.getEquipped(unitType)[4])).grade;
      }
      if (boosterGrade <= 0) {
         boosterGrade = 0;
      }
      game.display.setMode(2);
      for (int i = 0; i < 3; i++) {
         for (int j = 0; j < 3; j++) {
            effectFlags[i][j] = false;
         }
      }
      scrollY = 0;
      scrollX = 0;
      started = false;
      resultShown = false;
      shaking = false;
      flashing = false;
      bonusShown = false;
      dialogShown = false;
      bossMode = false;
      boosterCount = 0;
      protectCount = 0;
      armorFrameCount = 0;
      boosterFrame = 0;
      armorFrame = 0;
      superReady = false;
      blinking = false;
      blinkTimer = 0;
      messageCount = 0;
      for (int i = 0; i < 10; i++) {
         messageTimers[i] = 0;
      }
      messageIndex = 0;
      autoMode = false;
      fastMode = false;
      speed = 1;
      speedTimer = 0;
      selectedItem = -1;
      hudCounters[6] = 0;
      hudCounters[7] = 1;
      keyFlags[0] = false;
      keyFlags[1] = false;
      effectFrame = 0;
      effectTimer = 0;
      scrollY = 0;
      // The levels come from the grades and are read later by the image loaders and by the energy
      // and HUD code.
      equipLevels[0] = toLevel(armorGrade);
      equipLevels[1] = toLevel(boosterGrade);
      equipLevels[2] = toLevel(energyGrade);
      equipLevels[3] = toLevel(shieldGrade);
      equipLevels[4] = toLevel(backpackGrade);
      applyEnergyGrade(energyGrade);
      units[0].unitType = unitType;
      units[0].category = getUnitCategory(units[0].unitType);
      units[0].grade = game.playerTable.getGrade(game.roster.getUnitId(0));
      // The camera and its target both start at the screen center.
      cameraX = screenWidth / 2;
      targetX = screenWidth / 2;
      // The player's two actor ids are read from playerActorIds right after this call. The first
      // id goes to actor 0 and the second to actor 2.
      loadActorIds(unitType);
      units[0].actorIds[0] = playerActorIds[0];
      units[0].actorIds[1] = playerActorIds[1];
      actors[0].charIndex = units[0].actorIds[0];
      actors[2].charIndex = units[0].actorIds[1];
      // The player HUD stays at y = -1 on every screen. On a 176-wide screen it is at x = 88 - 30
      // = 58, and wider screens put it one pixel right of center.
      if (screenWidth > 176) {
         units[0].hudPos[0] = screenWidth / 2 + 1;
         units[0].hudPos[1] = -1;
      } else {
         units[0].hudPos[0] = screenWidth / 2 - 30;
         units[0].hudPos[1] = -1;
      }
      gauge[0] = 0;
      hitFlags[0] = false;
      // When battle.index is 1, both power and defense come from inventory.getCustomStat(0)
      // instead of the tables.
      if (battle.index == 1) {
         units[0].power = game.inventory.getCustomStat(0);
      } else {
         units[0].power = game.playerTable.getAttribute(game.roster.getUnitId(0), 0);
      }
      gaugeSpeed = 60;
      // A positive attribute 2 adds getPowerBonus on top of the power chosen above.
      if (game.playerTable.getAttribute(game.roster.getUnitId(0), 2) > 0) {
         units[0].power += getPowerBonus(unitType, game.playerTable.getAttribute(game.roster.getUnitId(0), 2));
      }
      if (battle.index == 1) {
         units[0].defense[0] = game.inventory.getCustomStat(0);
      } else {
         units[0].defense[0] = game.playerTable.getArmor(game.roster.getUnitId(0), 0);
      }
      maxEnergy = false;
      if (energyGrade > 0) {
         // Energy is 50 plus the energy level, so level 3 gives 53. Level 6 also sets maxEnergy.
         units[0].energy[0] = 50 + equipLevels[2];
         if (equipLevels[2] == 6) {
            maxEnergy = true;
         }
      } else {
         units[0].energy[0] = 50;
      }
      // energyBars counts whole blocks of 50 (53 / 50 = 1) and is raised to at least 1 so it never
      // reaches zero.
      energyBars = units[0].energy[0] / 50;
      if (energyBars <= 0) {
         energyBars = 1;
      }
      units[0].energy[1] = units[0].energy[0];
      reloadTicks[0] = 8;
      // A booster adds 16 - boosterGrade ticks; boosterGrade 4 gives 8 + 12 = 20, and the result
      // is capped at 23.
      if (boosterGrade > 0) {
         reloadTicks[0] = reloadTicks[0] + (16 - boosterGrade);
         if (reloadTicks[0] > 23) {
            reloadTicks[0] = 23;
         }
      }
      reloadTicks[2] = reloadTicks[0];
      specialDelay = 5000L;
      itemUsed[0] = false;
      itemUsed[1] = false;
      itemTime[0] = 0L;
      itemTime[1] = 0L;
      itemEffects[0][0] = 0;
      itemEffects[0][1] = 0;
      itemEffects[1][0] = 0;
      itemEffects[1][1] = 0;
      // Base health for both player actors comes from getActorStat with side 0. The enemy uses
      // side 1 in setupEnemy.
      baseHealth[0] = getActorStat(actors[0].charIndex, 0, 0);
      baseHealth[1] = getActorStat(actors[2].charIndex, 0, 0);
      units[0].stats[1] = getActorStat(actors[0].charIndex, 0, 1);
      units[0].multipliers[0] = 1;
      units[0].multipliers[1] = 1;
      // With armor, each health entry is its base health times the bonus percent; for example, 300
      // * 120 / 100 = 360. Without armor, health is not set here.
      if (armorGrade > 0) {
         for (int i = 0; i < 2; i++) {
            units[0].health[i] = baseHealth[i] * healthBonus[armorGrade - 1] / 100;
         }
      }
      // Runs after the stats above have been written.
      loadUnitData(units[0].unitType);
      reloadTicks[1] = 0;
      gaugePos[0] = screenWidth / 2 + 101;
      gaugePos[1] = 19;
      // loaded is cleared before initHud, which runs last, after all the player values are set.
      loaded = false;
      initHud();
   }

   /**
    * Depends on the equipLevels set in setupPlayer. boosterCount and protectCount first hold the
    * number of images to load and are then overwritten with frame counts, so the image counts are
    * not kept.
    */
   void loadPlayerImages(int side) {
      game.display.showLoading();
      String path = "visual/unit/" + units[side].unitType;
      unitImages[0] = ImageLoader.load(path);
      boosterCount = getBoosterImageCount(equipLevels[1]);
      for (int i = 0; i < boosterCount; i++) {
         // effect ids from 40 up use armor images
         if (boosterEffects[equipLevels[1]][i] >= 40) {
            // Ids 42 and 43 share one armor image.
            switch (boosterEffects[equipLevels[1]][i]) {
               case 40:
                  path = "visual/eff/armor/17";
                  break;
               case 41:
                  path = "visual/eff/armor/15";
                  break;
               case 42:
               case 43:
                  path = "visual/eff/armor/16";
                  break;
               case 44:
                  path = "visual/eff/armor/14";
                  break;
               default:
                  break;
            }
         } else {
            path = "visual/eff/booster/" + boosterEffects[equipLevels[1]][i];
         }
         boosterImages[i] = ImageLoader.load(path);
      }
      boosterCount = getBoosterFrameCount(equipLevels[1]);
      // Protect images load only with a shield level above 0, using row level - 1 of
      // protectEffects.
      if (equipLevels[3] > 0) {
         protectCount = getProtectImageCount(equipLevels[3] - 1);
         for (int i = 0; i < protectCount; i++) {
            String protectPath = "visual/eff/protect/" + protectEffects[equipLevels[3] - 1][i];
            protectImages[i] = ImageLoader.load(protectPath);
         }
         protectCount = getProtectFrameCount(equipLevels[3] - 1);
      }
      if (equipLevels[0] > 0) {
         armorFrameCount = armorFrames[equipLevels[0] - 1];
      }
      loadActorFrames(0);
      loadActorFrames(2);
      // Clears timers for both player actors along with effectShown, and marks each actor's
      // endIndex as -1.
      for (int i = 0; i < 10; i++) {
         actors[0].timers[i] = 0;
         actors[2].timers[i] = 0;
         effectShown[i] = false;
      }
      actors[0].endIndex = -1;
      actors[2].endIndex = -1;
      // The backpack image stacks three equal frames vertically, so a 90-pixel-tall image gives
      // backpackHeight 30.
      if (equipLevels[4] > 0) {
         String backpackPath = "visual/backpack/" + (equipLevels[4] - 1);
         backpackImages[0] = ImageLoader.load(backpackPath);
         backpackWidth = backpackImages[0].getWidth();
         backpackHeight = backpackImages[0].getHeight() / 3;
      }
      damageEffectImage = ImageLoader.load("visual/eff/dmgeff");
      damageImages[0] = ImageLoader.load("visual/eff/damage/blade_damage_0");
      damageImages[1] = ImageLoader.load("visual/eff/damage/blade_damage_1");
      beatImage = ImageLoader.load("visual/eff/fire/beat_effect");
      bladeImage = ImageLoader.load("visual/eff/blade/blade");
      gaugeImage = ImageLoader.load("gage/gagetotal");
      numberImage = ImageLoader.load("visual/eff/num");
      boosterUpImage = ImageLoader.load("visual/eff/booster/up_booster_1");
      // Loads the weapon stored in superWeapons[1] into effect slot 1.
      loadSuperWeapon(superWeapons[1], 1);
      // Reported only after every player image has been requested.
      game.roster.loadingDone();
   }

   /**
    * Reads equipLevels[6], which setupEnemy sets, so this follows setupEnemy. Armor images 0 to 4
    * always load, and 5 to 8 load when either side has armor.
    */
   void loadEnemyImages(int side) {
      String path = "visual/unit/" + units[side].unitType;
      unitImages[1] = ImageLoader.load(path);
      loadArmorImages();
      if (equipLevels[0] > 0 || equipLevels[6] > 0) {
         armorImages[5] = ImageLoader.load("visual/eff/armor/6");
         armorImages[6] = ImageLoader.load("visual/eff/armor/8");
         armorImages[7] = ImageLoader.load("visual/eff/armor/9");
         armorImages[8] = ImageLoader.load("visual/eff/armor/10");
         // The player's level-n super image goes to index 8 + n and the enemy's to index 14 + n;
         // level 3 uses 11 for the player and 17 for the enemy. Both indices can hold the same
         // file.
         if (equipLevels[0] > 0) {
            switch (equipLevels[0]) {
               case 1:
                  armorImages[9] = ImageLoader.load("visual/eff/armor/super1");
                  break;
               case 2:
                  armorImages[10] = ImageLoader.load("visual/eff/armor/super2");
                  break;
               case 3:
                  armorImages[11] = ImageLoader.load("visual/eff/armor/super3");
                  break;
               case 4:
                  armorImages[12] = ImageLoader.load("visual/eff/armor/super4");
                  break;
               case 5:
                  armorImages[13] = ImageLoader.load("visual/eff/armor/super5");
                  break;
               case 6:
                  armorImages[14] = ImageLoader.load("visual/eff/armor/super6");
                  break;
               default:
                  break;
            }
         }
         if (equipLevels[6] > 0) {
            switch (equipLevels[6]) {
               case 1:
                  armorImages[15] = ImageLoader.load("visual/eff/armor/super1");
                  break;
               case 2:
                  armorImages[16] = ImageLoader.load("visual/eff/armor/super2");
                  break;
               case 3:
                  armorImages[17] = ImageLoader.load("visual/eff/armor/super3");
                  break;
               case 4:
                  armorImages[18] = ImageLoader.load("visual/eff/armor/super4");
                  break;
               case 5:
                  armorImages[19] = ImageLoader.load("visual/eff/armor/super5");
                  break;
               case 6:
                  armorImages[20] = ImageLoader.load("visual/eff/armor/super6");
                  break;
               default:
                  break;
            }
         }
      }
      // Loads actor 1's frames and then clears its timers and endIndex, as loadPlayerImages does
      // for actors 0 and 2.
      loadActorFrames(1);
      for (int i = 0; i < 10; i++) {
         actors[1].timers[i] = 0;
      }
      actors[1].endIndex = -1;
   }

   void loadArmorImages() {
      armorImages[0] = ImageLoader.load("visual/eff/armor/28");
      armorImages[1] = ImageLoader.load("visual/eff/armor/22");
      armorImages[2] = ImageLoader.load("visual/eff/armor/24");
      armorImages[3] = ImageLoader.load("visual/eff/armor/23");
      armorImages[4] = ImageLoader.load("visual/eff/armor/11");
   }

   /**
    * Clears 24 slots, which covers indices 0 to 20 filled by loadEnemyImages; armorImages must be
    * at least 24 long.
    */
   void clearArmorImages() {
      for (int i = 0; i < 24; i++) {
         armorImages[i] = null;
      }
   }

   /**
    * superWeaponImage is a single shared field, so each call for weapon 0 or 2 replaces it
    * whatever the slot. Weapon 1 leaves it unchanged. Any other weapon id loads only frames 14 and
    * 15 and leaves count as it was.
    */
   void loadSuperWeapon(int weapon, int slot) {
      switch (weapon) {
         case 0:
            superEffects[slot].count = 4;
            superEffects[slot].frames[0] = ImageLoader.load("visual/eff/thunderstorm/typhoon_3");
            superEffects[slot].frames[1] = ImageLoader.load("visual/eff/thunderstorm/typhoon_5");
            superWeaponImage = ImageLoader.load("visual/eff/superweapon/wpp_1");
            break;
         case 1:
            superEffects[slot].count = 13;
            superEffects[slot].frames[0] = ImageLoader.load("visual/eff/blast/blast_0");
            superEffects[slot].frames[1] = ImageLoader.load("visual/eff/blast/blast_1");
            superEffects[slot].frames[2] = ImageLoader.load("visual/eff/blast/blast_2");
            superEffects[slot].frames[3] = ImageLoader.load("visual/eff/blast/blast_3");
            superEffects[slot].frames[4] = ImageLoader.load("visual/eff/blast/blast_charge_0");
            superEffects[slot].frames[5] = ImageLoader.load("visual/eff/blast/blast_charge_1");
            superEffects[slot].frames[6] = ImageLoader.load("visual/eff/blast/blast_charge_2");
            superEffects[slot].frames[7] = ImageLoader.load("visual/eff/blast/blast_fire_0");
            superEffects[slot].frames[8] = ImageLoader.load("visual/eff/blast/blast_fire_1");
            superEffects[slot].frames[9] = ImageLoader.load("visual/eff/blast/blast_guide_effact_1");
            superEffects[slot].frames[10] = ImageLoader.load("visual/eff/blast/blast_guide_effact_6");
            superEffects[slot].frames[11] = ImageLoader.load("visual/eff/blast/blast_guide_effact_0");
            superEffects[slot].frames[12] = ImageLoader.load("visual/eff/blast/blast_guide_effact_4");
            superEffects[slot].frames[13] = ImageLoader.load("visual/eff/blast/blast_guide_effact_3");
            break;
         case 2:
            superEffects[slot].count = 5;
            superEffects[slot].frames[0] = ImageLoader.load("visual/eff/bigship/big_missile_0");
            superEffects[slot].frames[1] = ImageLoader.load("visual/eff/bigship/big_missile_smoke_0");
            superEffects[slot].frames[2] = ImageLoader.load("visual/eff/bigship/big_missile_smoke_1");
            superEffects[slot].frames[3] = ImageLoader.load("visual/eff/bazooka/cannon_shot_effect_0");
            superEffects[slot].frames[4] = ImageLoader.load("visual/eff/bazooka/cannon_shot_effect_1");
            superEffects[slot].frames[5] = ImageLoader.load("visual/eff/bazooka/cannon_shot_effect_2");
            superEffects[slot].frames[6] = ImageLoader.load("visual/eff/bazooka/cannon_shot_effect_3");
            superEffects[slot].frames[7] = ImageLoader.load("visual/eff/bazooka/cannon_shot_effect_4");
            superWeaponImage = ImageLoader.load("visual/eff/superweapon/wpp_0");
            break;
         default:
            break;
      }
      superEffects[slot].frames[14] = ImageLoader.load("visual/eff/superweapon/wp2");
      superEffects[slot].frames[15] = ImageLoader.load("visual/eff/superweapon/wp4");
   }

   // maps a unit type to its sound id
   void loadUnitSound(int unitType) {
      // Unit types with no case load no sound. Several types share one sound id; for example, 5,
      // 14 and 23 all load 27.
      switch (unitType) {
         case 0:
            game.sound.load(3);
            break;
         case 1:
            game.sound.load(9);
            break;
         case 2:
            game.sound.load(25);
            break;
         case 3:
            game.sound.load(11);
            break;
         case 4:
            game.sound.load(12);
            break;
         case 5:
            game.sound.load(27);
            break;
         case 7:
            game.sound.load(14);
            break;
         case 8:
            game.sound.load(15);
            break;
         case 9:
            game.sound.load(16);
            break;
         case 10:
            game.sound.load(17);
            break;
         case 11:
            game.sound.load(18);
            break;
         case 12:
            game.sound.load(19);
            break;
         case 13:
            game.sound.load(21);
            break;
         case 14:
            game.sound.load(27);
            break;
         case 15:
            game.sound.load(19);
            break;
         case 16:
            game.sound.load(29);
            break;
         case 19:
            game.sound.load(22);
            break;
         case 20:
            game.sound.load(23);
            break;
         case 21:
            game.sound.load(24);
            break;
         case 22:
            game.sound.load(25);
            break;
         case 23:
            game.sound.load(27);
            break;
         case 24:
            game.sound.load(2);
            break;
         case 55:
            game.sound.load(1);
            break;
         case 56:
            game.sound.load(6);
            break;
         case 57:
            game.sound.load(4);
            break;
         case 58:
            game.sound.load(5);
            break;
         case 59:
            game.sound.load(7);
            break;
         default:
            break;
      }
   }

   /**
    * Writes one cost and one height into the first count entries of the actor's arrays, so count
    * must not exceed 15.
    */
   void setFrames(int actor, int count, int cost, int height) {
      for (int i = 0; i < count; i++) {
         actors[actor].heights[i] = height;
         actors[actor].costs[i] = cost;
      }
   }

   /**
    * Clears every armor image, including the player's entries from index 9 to 14. A later
    * loadEnemyImages call reloads only the slots whose conditions hold at that time.
    */
   void unloadEnemy() {
      game.sound.unload();
      unitImages[1] = null;
      for (int i = 0; i < 17; i++) {
         // Setting an entry that is already null changes nothing, so the check only skips writes
         // that would have no effect.
         if (actors[1].frameImages[i] != null) {
            actors[1].frameImages[i] = null;
         }
      }
      clearArmorImages();
   }

}
