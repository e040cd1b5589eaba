/*
 * Plays the game's sounds through the MIDP media API, using one Player for each row of a resource
 * table built once in the constructor. Callers pass sound ids. toPlayerIndex packs those gappy ids
 * onto consecutive table slots, and play, stop2 and stopCurrent all go through it. play stops the
 * player named by currentId, then sets the new player's volume and loop count and fills busyTime,
 * which blocks further play calls while it stays positive. queue, playOnce and playLoop only
 * record a request in the pending fields.
 */
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer {
  /**
   * Each row holds a resource path and then a MIME type. Row 0 is blank, and the constructor's
   * loop starts at row 1, so it is never loaded.
   */
  private String[][] soundTable;
  /**
   * Indexed by slot from toPlayerIndex, not by sound id. Slot 0, and any slot whose creation
   * threw, stay null.
   */
  Player[] players;
  /**
   * Sound id, not slot, of the last play call that got past its guards. It is -1 until then, and
   * stopCurrent acts on it.
   */
  int currentId;
  int volume;
  boolean looping;
  GameCanvas game;
  int busyTime;
  int pendingId;
  boolean pendingLoop;
  boolean pendingPlay;
  int lastId;

  public SoundPlayer(GameCanvas game) {
    this.soundTable = new String[][]{
        {"", ""},
        {"/snd/01.mid", "audio/midi"},
        {"/snd/02.amr", "audio/amr"},
        {"/snd/03.amr", "audio/amr"},
        {"/snd/04.mid", "audio/midi"},
        {"/snd/05.mid", "audio/midi"},
        {"/snd/06.amr", "audio/amr"},
        {"/snd/07.amr", "audio/amr"},
        {"/snd/09.amr", "audio/amr"},
        {"/snd/11.amr", "audio/amr"},
        {"/snd/12.amr", "audio/amr"},
        {"/snd/14.amr", "audio/amr"},
        {"/snd/15.amr", "audio/amr"},
        {"/snd/16.amr", "audio/amr"},
        {"/snd/17.amr", "audio/amr"},
        {"/snd/18.amr", "audio/amr"},
        {"/snd/19.amr", "audio/amr"},
        {"/snd/21.amr", "audio/amr"},
        {"/snd/22.amr", "audio/amr"},
        {"/snd/23.amr", "audio/amr"},
        {"/snd/24.amr", "audio/amr"},
        {"/snd/25.amr", "audio/amr"},
        {"/snd/27.amr", "audio/amr"},
        {"/snd/29.amr", "audio/amr"},
        {"/snd/32.amr", "audio/amr"},
        {"/snd/33.amr", "audio/amr"},
        {"/snd/34.amr", "audio/amr"},
        {"/snd/37.amr", "audio/amr"},
        {"/snd/39.amr", "audio/amr"},
        {"/snd/40.amr", "audio/amr"},
        {"/snd/42.mid", "audio/midi"},
        {"/snd/44.mid", "audio/midi"},
        {"/snd/45.mid", "audio/midi"},
        {"/snd/46.mid", "audio/midi"},
        {"/snd/47.mid", "audio/midi"},
        {"/snd/48.mid", "audio/midi"},
        {"/snd/49.mid", "audio/midi"},
    };
    this.game = null;
    this.volume = 0;
    this.busyTime = 0;
    this.pendingPlay = false;
    this.game = game;
    // -1 means nothing has played yet. stopCurrent returns early for any id below 1.
    this.currentId = -1;
    this.volume = 70;
    // One slot per table row, so slot numbers equal row numbers.
    this.players = new Player[this.soundTable.length];
    try {
      for (int i = 1; i < this.soundTable.length; ++i) {
        // The inner try lets one bad resource leave its slot null without stopping the loop over
        // the remaining rows.
        try {
          this.players[i] = Manager.createPlayer(this.getClass().getResourceAsStream(this.soundTable[i][0]),
              this.soundTable[i][1]);
        } catch (Exception ex2) {
          ex2.printStackTrace();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Records a request without touching any Player. A second call before the request is used
   * overwrites the first.
   */
  void queue(int nextMusicID, boolean loop) {
    this.pendingId = nextMusicID;
    this.pendingLoop = loop;
    this.pendingPlay = true;
  }

  /**
   * Only the ids of the amr rows have a case. Midi ids and ids not in the table fall to default.
   */
  void computeBusyTime(int dataID) {
    switch (dataID) {
      case 2:
        this.busyTime = 564;
        break;
      case 3:
        this.busyTime = 255;
        break;
      case 6:
        this.busyTime = 923;
        break;
      case 7:
        this.busyTime = 1196;
        break;
      case 9:
        this.busyTime = 544;
        break;
      case 11:
        this.busyTime = 727;
        break;
      case 12:
        this.busyTime = 749;
        break;
      case 14:
        this.busyTime = 1302;
        break;
      case 15:
        this.busyTime = 1145;
        break;
      case 16:
        this.busyTime = 337;
        break;
      case 17:
        this.busyTime = 1039;
        break;
      case 18:
        this.busyTime = 928;
        break;
      case 19:
        this.busyTime = 1440;
        break;
      case 21:
        this.busyTime = 1245;
        break;
      case 22:
        this.busyTime = 1303;
        break;
      case 23:
        this.busyTime = 637;
        break;
      case 24:
        this.busyTime = 1431;
        break;
      case 25:
        this.busyTime = 1073;
        break;
      case 27:
        this.busyTime = 1509;
        break;
      case 29:
        this.busyTime = 358;
        break;
      case 32:
        this.busyTime = 743;
        break;
      case 33:
        this.busyTime = 1216;
        break;
      case 34:
        this.busyTime = 712;
        break;
      case 37:
        this.busyTime = 1012;
        break;
      case 39:
        this.busyTime = 319;
        break;
      case 40:
        this.busyTime = 168;
        break;
      default:
        break;
    }
    // This rounds down to a multiple of game.delay, then adds one delay. For example, 564 with
    // delay 30 gives 570. game.delay must not be zero. Ids with no case keep the previous busyTime
    // before rounding.
    this.busyTime = this.busyTime / this.game.delay * this.game.delay + this.game.delay;
  }

  void play(int dataID, boolean loop) {
    // While busyTime is positive, new play requests are dropped.
    if (dataID < 1 || busyTime > 0) {
      return;
    }
    // Mapped outside the try. An id above 49 gives -1, so the players[-1] access below throws into
    // the catch.
    int id = toPlayerIndex(dataID);
    try {
      // Must run before currentId is overwritten, because stopCurrent reads currentId to find the
      // old player.
      stopCurrent();
      currentId = dataID;
      // With volume at 0 or less, currentId is still updated but nothing starts, busyTime is
      // unchanged and looping keeps its old value.
      if (volume <= 0) return;
      // The level is applied here on every play, so setVolume only affects sounds started later.
      players[id].prefetch();
      ((VolumeControl) ((Controllable) players[id]).getControl("VolumeControl")).setLevel(volume);
      // A loop count of -1 repeats without end, and 1 plays once.
      players[id].setLoopCount(loop ? -1 : 1);
      // busyTime is set before start, so it still blocks later plays if start throws.
      computeBusyTime(dataID);
      players[id].start();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    looping = loop;
  }

  void playOnce(int id) {
    queue(id, false);
  }

  void reset() {
  }

  /**
   * Stops and releases the player for a given id without changing currentId, so a later
   * stopCurrent still targets the last played sound.
   */
  void stop2(int id) {
    if (id < 1)
      return;
    int playerId = toPlayerIndex(id);
    try {
      if (players[playerId] != null) {
        players[playerId].stop();
        players[playerId].deallocate();
      }
    } catch (Exception ignored) {
      ignored.printStackTrace();
    }
  }

  void playLoop(int nextMusic, boolean loop) {
    queue(nextMusic, loop);
  }

  void update() {
  }

  /**
   * currentId is not cleared, so a second call stops and deallocates the same player again.
   */
  void stopCurrent() {
    try {
      if (currentId < 1) return;
      int playerId = toPlayerIndex(currentId);
      if (players[playerId] != null) {
        players[playerId].stop();
        players[playerId].deallocate();
      }
    } catch (Exception ignored) {
      ignored.printStackTrace();
    }
  }

  /**
   * Only stored. A Player gets the new level on the next play, and 0 or less makes play start
   * nothing.
   */
  void setVolume(int vol) {
    volume = vol;
  }

  // Maps a sound id to its slot in the player table; -1 when unknown.
  public int toPlayerIndex(int id) {
    // Each branch subtracts the number of ids skipped so far: 9 gives 8, 12 gives 10, 27 gives 22,
    // and 49 gives 36, the last row. Ids in the gaps still map to a slot, for example 10 gives 8,
    // the slot of id 9. Only ids above 49 give -1, and ids below 1 come back unchanged.
    if (id <= 7) {
      return id;
    } else if (id == 9) {
      return 8;
    } else if (id <= 12) {
      return id - 2;
    } else if (id <= 19) {
      return id - 3;
    } else if (id <= 25) {
      return id - 4;
    } else if (id == 27) {
      return id - 5;
    } else if (id == 29) {
      return id - 6;
    } else if (id <= 34) {
      return id - 8;
    } else if (id == 37) {
      return id - 10;
    } else if (id <= 40) {
      return id - 11;
    } else if (id == 42) {
      return id - 12;
    } else if (id <= 49) {//midi
      return id - 13;
    } else {
      return -1;
    }
  }
}
