/*
 * Saves and restores a game's settings and progress using MIDP record stores, each holding a
 * single record at id 1. saveConfig and loadConfig map settings fields to a 12-byte "config.ns"
 * record. saveGame packs map, shop, unit and enemy state into a 10240-byte "game.ns" record at
 * fixed offsets. loadGame reads that record back through the shared buffer and pushes values into
 * the game objects, ending with the screen switch. Multi-byte values are stored little-endian by
 * the small write and read helpers.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class GameStorage 
{
    GameCanvas game;
    /**
     * Shared read buffer that readRecordStore fills and returns, so each read overwrites what the
     * previous caller got back.
     */
    byte[] buffer = new byte[10240];
    int offset;
    /**
     * Written to config byte 11 by saveConfig and replaced from it by loadConfig.
     */
    byte version;
    /**
     * Reset to false at the start of each writeRecordStore and set true only after every step
     * succeeds; saveGame returns it.
     */
    private boolean lastWriteOk;
    
    public GameStorage(GameCanvas game)
    {
        this.game = game;
    }
    
    /**
     * Stores the four bytes low first; for example, 10000 (0x2710) becomes 0x10, 0x27, 0x00, 0x00.
     */
    void writeInt(int value, byte[] dest, int offset)
    {
        dest[offset] = (byte)(value & 255);
        dest[offset + 1] = (byte)((value & 0xFF00) >> 8);
        dest[offset + 2] = (byte)((value & 0xFF0000) >> 16);
        dest[offset + 3] = (byte)((value & 0xFF000000) >> 24);
    }
    
    /**
     * The result is ORed with the value passed in, so callers pass 0 to get the plain stored int
     * back.
     */
    int readInt(int value, byte[] srcarr, int offset)
    {
        return value |
                srcarr[offset] & 255 | 
                (srcarr[offset + 1] & 255) << 8 | 
                (srcarr[offset + 2] & 255) << 16 | 
                (srcarr[offset + 3] & 255) << 24;
    }
    
    /**
     * Writes three bytes. Because a short widens with sign extension, the third byte is 0x00 for
     * non-negative values and 0xFF for negative ones.
     */
    void writeShort(short value, byte[] dest, int offset)
    {
        dest[offset] = (byte)(value & 255);
        dest[offset + 1] = (byte)((value & 0xFF00) >> 8);
        dest[offset + 2] = (byte)((value & 0xFF0000) >> 16);
    }
    
    /**
     * Combines three bytes, then the cast keeps only the low 16 bits, so the third byte never
     * affects the result.
     */
    short readShort(short x, byte[] buf, int offset) 
    {
        return (short)(x | buf[offset] & 255 | (buf[offset + 1] & 255) << 8 | (buf[offset + 2] & 255) << 16);
    }
    
    /**
     * Writes two bytes. The second is 0x00 for non-negative bytes and 0xFF for negative ones,
     * because of sign extension.
     */
    void writeByte(byte value, byte[] dest, int offset) 
    {
        dest[offset] = (byte)(value & 255);
        dest[offset + 1] = (byte)((value & 0xFF00) >> 8);
    }
    
    /**
     * The cast to byte keeps only the first stored byte's bits, ORed with the passed value.
     */
    byte readByte(byte value, byte[] buf, int offset) 
    {
        return (byte)(value | buf[offset] & 255 | (buf[offset + 1] & 255) << 8);
    }
    
    void writeRecordStore(byte[] data, String name, int length) 
    {
        this.lastWriteOk = false;
        try 
        {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            // Only the first length bytes of data go into the record, so a larger array can be
            // passed with a smaller length.
            dataStream.write(data, 0, length);
            data = byteStream.toByteArray();
            RecordStore store = RecordStore.openRecordStore(name, true);
            // Record 1 is overwritten when it exists, so the store always holds a single record.
            if (store.getNumRecords() > 0) 
            {
                store.setRecord(1, data, 0, data.length);
            } 
            else 
            {
                store.addRecord(data, 0, data.length);
            }

            store.closeRecordStore();
            store = null;
            dataStream.close();
            byteStream.close();
            this.lastWriteOk = true;
        } 
        catch (Exception e) 
        {
            // Any failure leaves lastWriteOk false, which is how saveGame reports the error.
            e.printStackTrace();
        }

    }
    
    /**
     * Returns null when the store has no records. Otherwise it returns the shared buffer,
     * zero-filled first, so bytes past the stored record read as 0. An exception is swallowed and
     * null is returned.
     */
    byte[] readRecordStore(String name) 
    {
        RecordStore store = null;

        try 
        {
            store = RecordStore.openRecordStore(name, true);
            // Clearing the buffer first means a short record leaves zeros after its end, not data
            // from an earlier read.
            GraphicsUtil.fillBytes(this.buffer, 0, 10240);
            if (store.getNumRecords() <= 0) 
            {
                store.closeRecordStore();
                store = null;
                return null;
            }

            ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(1));
            DataInputStream dataStream = new DataInputStream(byteStream);
            // The whole record is read into the buffer starting at offset 0, so record offsets
            // match buffer indices.
            dataStream.read(this.buffer, 0, dataStream.available());
            dataStream.close();
            byteStream.close();
            store.closeRecordStore();
            store = null;
        } 
        catch (Exception e) 
        {
            return null;
        }

        return this.buffer;
    }
    
    boolean hasRecords(String name) 
    {
        boolean result;
        try 
        {
            // Opening with create set to true makes the store exist, even if empty, before the
            // record count is checked.
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > 0) 
            {
                store.closeRecordStore();
                store = null;
                result = true;
            } 
            else 
            {
                store.closeRecordStore();
                RecordStore.deleteRecordStore("game.ns");
                store = null;
                result = false;
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
    
    /**
     * Wipes the saved game, then writes a config with arenaRuns and arenaLevel cleared so the
     * stored config matches.
     */
    void reset() 
    {
        try 
        {
            // hasRecords opens the store and checks it first, so the delete only runs when a saved
            // game exists.
            if (this.hasRecords("game.ns")) 
            {
                RecordStore.deleteRecordStore("game.ns");
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }

        this.game.arenaRuns = 0;
        this.game.arenaLevel = 0;
        this.saveConfig();
    }
    
    void saveConfig() 
    {
        // Bytes 5 and 8 are always written as 1, and loadConfig does not read them.
        byte[] data = new byte[12];
        data[0] = (byte)this.game.gameMenu.settings.volumeLevel;
        data[1] = (byte)this.game.gameMenu.settings.pageIndex;
        data[2] = (byte)this.game.gameMenu.settings.speedLevel;
        data[3] = (byte)this.game.gameMenu.settings.enabledSound;
        data[4] = (byte)this.game.gameMenu.settings.enabledVibrate;
        data[5] = 1;
        // Byte 6 holds the shop's fresh flag as 1 or 0, and loadConfig turns it back into a
        // boolean.
        if (this.game.shopCanvas.isFresh()) 
        {
            data[6] = 1;
        } 
        else 
        {
            data[6] = 0;
        }

        data[7] = (byte)this.game.gameMenu.settings.lastIndex;
        data[8] = 1;
        data[9] = (byte)this.game.arenaRuns;
        data[10] = (byte)this.game.arenaLevel;
        data[11] = this.version;
        this.writeRecordStore(data, "config.ns", 12);
    }
    
    boolean loadConfig()
    {
        // A null result means no config has been saved yet; the method then returns false and
        // leaves settings unchanged.
        byte[] data = this.readRecordStore("config.ns");
        if (data != null) 
        {
            this.game.gameMenu.settings.volumeLevel = data[0];
            this.game.gameMenu.settings.pageIndex = data[1];
            this.game.gameMenu.settings.speedLevel = data[2];
            this.game.gameMenu.settings.enabledSound = data[3];
            this.game.gameMenu.settings.enabledVibrate = data[4];
            
            if (data[6] == 0) 
            {
                this.game.shopCanvas.setFresh(false);
            } 
            else 
            {
                this.game.shopCanvas.setFresh(true);
            }

            this.game.gameMenu.settings.lastIndex = data[7];
            // Bytes are read back signed, so values saved above 127 come back negative.
            this.game.arenaRuns = data[9];
            this.game.arenaLevel = data[10];
            this.version = data[11];
            
            // The delay falls as speedLevel rises: level 0 gives 30, level 1 gives 15 and level 2
            // gives 0.
            this.game.setDelay((2 - this.game.gameMenu.settings.speedLevel) * 15);
            // The volume is scaled by 20, so level 5 gives 100.
            this.game.soundPlayer.setVolume(this.game.gameMenu.settings.volumeLevel * 20);
            return true;
        } 
        else 
        {
            return false;
        }
    }
    
    boolean saveGame() 
    {
        byte[] data = new byte[10240];
        // The config is saved first, but its result is not part of the return value, because the
        // later game write resets lastWriteOk.
        this.saveConfig();
        // When the current screen is 10, the screen under it is saved instead, so loading returns
        // to that one.
        if (this.game.getScreen() == 10) 
        {
            this.writeShort((short)this.game.getPreviousScreen(), data, 0);
        } 
        else 
        {
            this.writeShort((short)this.game.getScreen(), data, 0);
        }

        // This overwrites the third byte written by writeShort at offset 0. readShort drops that
        // byte with its cast, so the screen value is unaffected.
        data[2] = (byte)this.game.mapScreen.getStage();
        data[3] = (byte)this.game.mapScreen2.focusNode;
        data[50] = GraphicsUtil.boolToByte(this.game.mapScreen2.isGateCleared(0));
        data[51] = GraphicsUtil.boolToByte(this.game.mapScreen2.isGateCleared(1));
        data[55] = GraphicsUtil.boolToByte(this.game.mapScreen2.nodeFlags[0]);
        data[56] = GraphicsUtil.boolToByte(this.game.mapScreen2.nodeFlags[1]);
        data[57] = GraphicsUtil.boolToByte(this.game.mapScreen2.nodeFlags[2]);
        data[58] = GraphicsUtil.boolToByte(this.game.mapScreen2.bonusTaken);

        int i;
        for(int row = 0; row < 12; ++row) 
        {
            for(i = 0; i < 10; ++i) 
            {
                // The 12 rows of 10 part levels fill offsets 100 to 219, one byte each.
                data[100 + row * 10 + i] = (byte)this.game.shopCanvas.getPartLevels(row)[i];
            }
        }

        for(i = 0; i < 1024; ++i) 
        {
            // Each writeShort spills a third byte into the next slot, and the next write replaces
            // it. Only the last slot's spill remains, at 2348, and the inventory count then
            // overwrites it.
            this.writeShort((short)this.game.shopCanvas.getInventorySlot(i), data, 300 + i * 2);
        }

        this.writeShort((short)this.game.shopCanvas.getInventoryCount(), data, 2348);

        for(i = 0; i < 12; ++i) 
        {
            for(int col = 0; col < 9; ++col) 
            {
                // Each of the 12 rows takes 18 bytes (9 shorts 2 bytes apart), so row 11, column 8
                // starts at 2800 + 198 + 16 = 3014.
                this.writeShort((short)this.game.shopCanvas.getEquipRow(i)[col], data, 2800 + i * 18 + col * 2);
            }
        }

        this.writeInt(this.game.unitManager.getEnergy(), data, 3100);
        this.writeShort((short)this.game.mapScreen.getTurnNumber(), data, 3104);
        this.writeInt(this.game.mapScreen.getCursor().posX, data, 3106);
        this.writeInt(this.game.mapScreen.getCursor().posY, data, 3110);
        this.writeInt(this.game.mapScreen.getCamera().posX, data, 3114);
        this.writeInt(this.game.mapScreen.getCamera().posY, data, 3118);
        data[3122] = GraphicsUtil.boolToByte(this.game.mapScreen.isMinimapVisible());
        this.writeInt(this.game.unitManager.getGold(), data, 3123);

        int j;
        // Each piece gets a 100-byte block from 3200. The block holds type at +0, X at +1, Y at
        // +5, animTick at +9, facing at +10, state at +11, max stats at +15, stats at +55, moved
        // at +95 and acted at +96. For example, piece 2, stat 3 is at 3255 + 12 + 200 = 3467.
        for(i = 0; i < this.game.unitManager.getPieceCount(); ++i) 
        {
            data[3200 + i * 100] = (byte)this.game.unitManager.getPiece(i).type;
            this.writeInt(this.game.unitManager.getPiece(i).cell.posX, data, 3201 + i * 100);
            this.writeInt(this.game.unitManager.getPiece(i).cell.posY, data, 3205 + i * 100);
            data[3209 + i * 100] = (byte)this.game.unitManager.getPiece(i).animTick;
            data[3210 + i * 100] = (byte)this.game.unitManager.getPiece(i).facing;
            this.writeInt(this.game.unitManager.getPiece(i).state, data, 3211 + i * 100);

            for(j = 0; j < 10; ++j) 
            {
                this.writeInt(this.game.unitManager.getMaxStat(i, j), data, 3215 + j * 4 + i * 100);
            }

            for(j = 0; j < 10; ++j) 
            {
                this.writeInt(this.game.unitManager.getStat(i, j), data, 3255 + j * 4 + i * 100);
            }

            data[3295 + i * 100] = GraphicsUtil.boolToByte(this.game.unitManager.getPiece(i).hasMoved);
            data[3296 + i * 100] = GraphicsUtil.boolToByte(this.game.unitManager.getPiece(i).hasActed);
        }

        // Enemy units use the same 100-byte layout as pieces, starting at 4300.
        for(i = 0; i < this.game.unitController.getUnitCount(); ++i) 
        {
            data[4300 + i * 100] = (byte)this.game.unitController.getUnit(i).type;
            this.writeInt(this.game.unitController.getUnit(i).cell.posX, data, 4301 + i * 100);
            this.writeInt(this.game.unitController.getUnit(i).cell.posY, data, 4305 + i * 100);
            data[4309 + i * 100] = (byte)this.game.unitController.getUnit(i).animTick;
            data[4310 + i * 100] = (byte)this.game.unitController.getUnit(i).facing;
            this.writeInt(this.game.unitController.getUnit(i).state, data, 4311 + i * 100);

            for(j = 0; j < 10; ++j) 
            {
                this.writeInt(this.game.unitController.getMaxStat(i, j), data, 4315 + j * 4 + i * 100);
            }

            for(j = 0; j < 10; ++j) 
            {
                this.writeInt(this.game.unitController.getStat(i, j), data, 4355 + j * 4 + i * 100);
            }

            data[4395 + i * 100] = GraphicsUtil.boolToByte(this.game.unitController.getUnit(i).hasMoved);
            data[4396 + i * 100] = GraphicsUtil.boolToByte(this.game.unitController.getUnit(i).hasActed);
        }

        // The live-unit count is saved at byte 9300, which loadGame passes to setLiveCount.
        data[9300] = (byte)this.game.unitController.getLiveCount();
        this.writeRecordStore(data, "game.ns", 10240);

        return this.lastWriteOk;
    }
    
    boolean loadGame() 
    {
        IntPoint point = new IntPoint();

        byte[] data = this.readRecordStore("game.ns");
        
        if (data != null) 
        {
            // The buffer is read back with the same offsets saveGame used.
            this.game.mapScreen.setStage(data[2]);
            this.game.mapScreen2.setFocusNode(data[3]);
            this.game.mapScreen2.setGateCleared(0, GraphicsUtil.intToBool(data[50]));
            this.game.mapScreen2.setGateCleared(1, GraphicsUtil.intToBool(data[51]));
            this.game.mapScreen2.setNodeFlag(0, GraphicsUtil.intToBool(data[55]));
            this.game.mapScreen2.setNodeFlag(1, GraphicsUtil.intToBool(data[56]));
            this.game.mapScreen2.setNodeFlag(2, GraphicsUtil.intToBool(data[57]));
            this.game.mapScreen2.bonusTaken = GraphicsUtil.intToBool(data[58]);
            // The shop receives the whole buffer and reads its own part levels, inventory and
            // equipment.
            this.game.shopCanvas.loadSave(data);
            this.game.unitManager.setEnergy(this.readInt(0, data, 3100));
            this.game.mapScreen.setTurnNumber(this.readShort((short)0, data, 3104));
            this.game.mapScreen.setCamera(this.readInt(0, data, 3114), this.readInt(0, data, 3118));
            point.posX = this.readInt(0, data, 3106);
            point.posY = this.readInt(0, data, 3110);
            // The cursor is passed through a fresh IntPoint built from the saved X at 3106 and Y
            // at 3110.
            this.game.mapScreen.setCursor(point);
            this.game.mapScreen.setMinimapVisible(GraphicsUtil.intToBool(data[3122]));
            this.game.unitManager.setGold(this.readInt(0, data, 3123));
            this.game.deployScreen.initSlots();
            // The piece count comes from the deploy slots, so initSlots must run first; the unit
            // controller is reset before its count changes.
            this.game.unitManager.setPieceCount(this.game.deployScreen.getDeployTotal());
            this.game.unitController.reset();

            // Some chapters move one or two entries from the shop list to the battle units
            if (this.game.mapScreen.getStage() != 4 && this.game.mapScreen.getStage() != 5 && this.game.mapScreen.getStage() != 10 && this.game.mapScreen.getStage() != 13) 
            {
                // Stages 4, 5, 10 and 13 move one entry and stages 8, 16 and 17 move two; every
                // other stage keeps the counts unchanged.
                if (this.game.mapScreen.getStage() == 8 || this.game.mapScreen.getStage() == 16 || this.game.mapScreen.getStage() == 17) 
                {
                    this.game.unitManager.setPieceCount(this.game.unitManager.getPieceCount() + 2);
                    this.game.unitController.setUnitCount(this.game.unitController.getUnitCount() - 2);
                }
            } 
            else 
            {
                this.game.unitManager.setPieceCount(this.game.unitManager.getPieceCount() + 1);
                this.game.unitController.setUnitCount(this.game.unitController.getUnitCount() - 1);
            }

            // The counts are set before the buffer is handed to loadPieces and loadUnits.
            this.game.unitManager.loadPieces(data);
            this.game.unitController.loadUnits(data);
            this.game.unitController.setLiveCount(data[9300]);
            // The screen is switched last, after all saved state is in place. readShort drops the
            // stage byte at offset 2 that shares this slot.
            this.game.setScreen(this.readShort((short)0, data, 0));
            
            return true;
        } 
        else 
        {
            return false;
        }
    }
}
