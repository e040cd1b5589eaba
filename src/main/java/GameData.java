/**
 * Preallocates fixed-size buffers, counters and tables, sets four constants and keeps a reference
 * to the canvas. Within this class the arrays are only allocated, never filled. Entry and Record
 * are plain field holders for the entries and records arrays.
 */
public class GameData {

    GameCanvas game;
    public final int MAX_SLOTS;
    public final int PAIR_SIZE;
    public final int SLOT_STATE_OK;
    public final int PARSE_PROGRESS;
    int cursor;
    int offset;
    boolean flag;
    int count;
    byte[] headerBytes;
    byte value;
    byte[] blob;
    int total;
    int mode;
    int phase;
    int status;
    long lval;
    int numbers[];
    int num;
    char[] chars;
    int length;
    byte[] outBuf;
    int counts[];
    int countIndex;
    int result;
    Record[] records;
    Entry[] entries;
    int index;
    int limit;
    int start;
    int end;
    int size;
    int width;
    int height;
    byte tmpOut[];
    int column;
    int row;
    int recordLen[];
    int recordOff[];
    int page;
    int scroll;
    int selection;
    int target;
    int remaining;
    int elapsed;
    int capacity;
    int position;
    int step;
    int score;
    int level;
    int corners[];
    int timer;

    public GameData(GameCanvas game) {
        // Blank final fields must each be assigned exactly once in the constructor, so these
        // constants are set here rather than where they are declared.
        MAX_SLOTS = 15;
        PAIR_SIZE = 2;
        SLOT_STATE_OK = 11;
        PARSE_PROGRESS = 1;
        headerBytes = new byte[15];
        blob = new byte[1000];
        numbers = new int[]{ 1, 3, 2, 3, 3, 3, 3, 3, 3, 3, 4, 3, 3, 3, 3, 3, 3, 3, 5, 6 };
        chars = new char[20];
        outBuf = new byte[500];
        counts = new int[]{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // records, recordLen and recordOff all have length 31, so one index addresses all three;
        // records holds 31 nulls until Record objects are stored.
        records = new Record[31];
        entries = new Entry[5];
        tmpOut = new byte[1000];
        recordLen = new int[31];
        recordOff = new int[31];
        corners = new int[4];
        this.game = game;
    }

    // Does nothing
    void reset() {
    }

    /**
     * Not static, so creating an Entry needs an enclosing GameData; the same holds for Record.
     */
    class Entry {
        int id;
        int kind;
        int amount;
        String label;
        String text;
    }

    class Record {
        int offset;
        int length;
        int check;
        int flags;
        int w;
        int h;
    }
}
