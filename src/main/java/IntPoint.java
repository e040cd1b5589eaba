/**
 * Mutable integer coordinate pair, defaulting to the origin.
 */
public class IntPoint {
   public int posX;
   public int posY;

   public IntPoint() {
      posX = 0;
      posY = 0;
   }

   public IntPoint(int posX, int posY) {
      this.posX = posX;
      this.posY = posY;
   }
}
