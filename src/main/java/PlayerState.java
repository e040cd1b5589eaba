/**
 * Fixed ten-entry slot arrays; lineIndex is matched against dialogue speaker indices.
 */
public class PlayerState {
    IntPoint textCursor = new IntPoint();
    int[] slotIds = new int[10];
    int[] slotValues = new int[10];
    int lineIndex;
    int lineCount;
    int stage;
    int kind;
    boolean finished;
    boolean flagged;
}
