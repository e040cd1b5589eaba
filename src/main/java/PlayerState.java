/**
 * One unit on the battle map, of either side: its cell, its ten maximum and current stats, its type (also matched
 * against dialogue speaker indices), its animation tick, facing and animation state, and whether it has moved and
 * acted this turn.
 */
public class PlayerState {
    IntPoint cell = new IntPoint();
    int[] maxStats = new int[10];
    int[] stats = new int[10];
    int type;
    int animTick;
    int facing;
    int state;
    boolean hasMoved;
    boolean hasActed;
}
