/*
 * Provides static drawing and data helpers for MIDP code, all painting through the one shared
 * Graphics that setGraphics stores, so setGraphics must be called before any draw method. Image
 * helpers turn a facing value into a drawRegion transform and default anchor 0 to 20, which is
 * TOP|LEFT; the mirrored-copy helpers draw an image and then a vertically flipped copy beneath it.
 * loadImage reads PNGs from the /img/ resource folder, retrying once, and readAll collects a
 * stream into bytes. Little-endian readers, a bounded random helper and array fills round out the
 * class.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil {
   /**
    * Shared target for every drawing call; it is null until setGraphics runs.
    */
   public static Graphics graphics;
   /**
    * Holds the path being loaded; it is reset to null after a successful load and kept after a
    * double failure so it can be printed.
    */
   public static String imagePath;
   public static Random random = new Random();

   public static void setGraphics(Graphics g) {
      graphics = g;
   }

   public static void fillScreen(int red, int green, int blue) {
      // Covers a fixed 240 by 320 area from the origin, not the real canvas size.
      fillColoredRect(0, 0, 240, 320, 100, red, green, blue);
   }

   public static void setColor(int red, int green, int blue) {
      // MIDP rejects components outside 0 to 255 with IllegalArgumentException.
      graphics.setColor(red, green, blue);
   }

   public static void setAlphaPercent(int percent) {
      if (percent != 100) {
         if (percent < 0) {
            percent = 0;
         }

         int alpha = 255 * percent / 100;
      }

   }

   public static void drawLine(int x1, int y1, int x2, int y2, int alpha) {
      graphics.drawLine(x1, y1, x2, y2);
   }

   public static void drawColoredRect(int x, int y, int width, int height, int alpha, int red, int green, int blue) {
      setColor(red, green, blue);
      graphics.drawRect(x, y, width, height);
   }

   public static void fillColoredRect(int x, int y, int width, int height, int alpha, int red, int green, int blue) {
      setColor(red, green, blue);
      graphics.fillRect(x, y, width, height);
   }

   public static void fillCircle(int centerX, int centerY, int width, int height, int alpha) {
      // Converts a center to the top-left of the bounding box; width 21 at centerX 50 gives left
      // 40, and 0 to 360 degrees fills a full ellipse.
      graphics.fillArc(centerX - (width >> 1), centerY - (height >> 1), width, height, 0, 360);
   }

   // Boxes are given by their centers and full sizes.
   public static boolean rectsIntersect(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
      // Halving with >> 1 floors odd sizes; centers (10,10) and (25,10) with widths 20 and 10 give
      // 15 <= 10 + 5, so they touch and count as intersecting.
      if (Math.abs(x2 - x1) <= (width1 >> 1) + (width2 >> 1) && Math.abs(y2 - y1) <= (height1 >> 1) + (height2 >> 1)) {
         return true;
      } else {
         return false;
      }
   }

   public static int readIntLE(char[] data) {
      // Masks each char to its low byte and joins them lowest first; {0x01, 0x02, 0, 0} gives 513.
      return 0 | data[0] & 255 | (data[1] & 255) << 8 | (data[2] & 255) << 16 | (data[3] & 255) << 24;
   }

   public static short readShortLE(char[] data) {
      // The cast to short makes the top bit a sign, so {0xFF, 0xFF} gives -1.
      return (short)((short)(0 | data[0] & 255) | (data[1] & 255) << 8);
   }

   public static char readUnsignedByte(char[] data) {
      return (char)(0 | data[0] & 255);
   }

   public static Image loadImage(String name) {
      imagePath = "/img/" + name + ".png";

      Image image;
      try {
         // On success the method returns the image and clears imagePath; any exception falls
         // through to a single retry.
         image = Image.createImage(imagePath);
         Thread.sleep(1L);
         imagePath = null;
      } catch (Exception e) {
         // Retry once before giving up.
         try {
            image = Image.createImage(imagePath);
            Thread.sleep(1L);
            imagePath = null;
         } catch (Exception e1) {
            System.out.println("m_cImgTemp==" + imagePath);
            System.out.println("Img Exception: " + e1);
            e1.printStackTrace();
            // After two failures the caller receives null and must handle it.
            image = null;
         }
      }

      return image;
   }

   /**
    * Does not close the stream; that stays with the caller.
    */
   public static byte[] readAll(InputStream is) throws IOException {
      // The stream is read in chunks until it ends, so the whole resource is collected whatever
      // available() reports.
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] chunk = new byte[1024];
      int n;
      while ((n = is.read(chunk, 0, chunk.length)) != -1) {
         out.write(chunk, 0, n);
      }
      return out.toByteArray();
   }

   public static void drawImageAt(int x, int y, Image image, int alpha, int facing, int anchor) {
      if (image != null) {
         if (anchor == 0) {
            anchor = 20;
         }

         // Facing 1 draws the image as is, any other value mirrors it.
         int transform = facing == 1 ? 0 : 2;
         if (alpha == 100) {
            // The full-opacity path calls Graphics directly, so its exceptions reach the caller,
            // while the other path goes through drawImageRegion, which catches and prints them.
            graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
         } else {
            Image source = image;
            drawImageRegion(source, 0, 0, source.getWidth(), source.getHeight(), transform, x, y, anchor);
            Object cleared = null;
         }

      }
   }

   public static void drawImageRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
      if (image != null) {
         if (anchor == 0) {
            anchor = 20;
         }

         try {
            // Exceptions are printed, not rethrown, so a bad region draws nothing and execution
            // continues.
            graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public static void drawImageTransformed(int x, int y, int width, int height, Image image, int srcX, int srcY, int alpha, int facing, int anchor) {
      if (image != null) {
         if (anchor == 0) {
            anchor = 20;
         }

         int transform = facing == 1 ? 0 : 2;
         if (alpha == 100) {
            drawImageRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
         } else {
            Image source = image;
            drawImageRegion(source, srcX, srcY, width, height, transform, x, y, anchor);
            Object cleared = null;
         }

      }
   }

   public static void drawImageAnchored(int x, int y, int width, int height, Image image, int srcX, int srcY, int alpha, int facing, int anchor, int red, int green, int blue) {
      if (image != null) {
         if (anchor == 0) {
            anchor = 20;
         }

         int transform = facing == 1 ? 0 : 2;
         drawImageRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
      }
   }

   public static void drawImageBlended(int x, int y, int width, int height, Image image, int srcX, int srcY, int alpha, int facing, int anchor, boolean blended, int blendAlpha, int red, int green, int blue) {
      if (image != null) {
         if (!blended) {
            // The unblended path forces alpha 100, while the blended path passes blendAlpha
            // instead of alpha.
            drawImageTransformed(x, y, width, height, image, srcX, srcY, 100, facing, anchor);
         } else {
            drawImageAnchored(x, y, width, height, image, srcX, srcY, blendAlpha, facing, anchor, red, green, blue);
         }

      }
   }

   /**
    * The image must be non-null, since its size is read before drawImageRegion's null check;
    * transform 1 flips vertically and 3 rotates 180 degrees, which is the same flip applied to the
    * mirrored image.
    */
   public static void drawImageDirectional(int x, int y, Image image, int alpha, int facing, int anchor) {
      if (anchor == 0) {
         anchor = 20;
      }

      if (facing == 1) {
         drawImageRegion(image, 0, 0, image.getWidth(), image.getHeight(), 1, x, y, anchor);
      } else {
         drawImageRegion(image, 0, 0, image.getWidth(), image.getHeight(), 3, x, y, anchor);
      }

   }

   // Draws the image and a flipped copy below it.
   public static void drawImageFacing(int x, int y, Image image, int alpha, int facing, int anchor) {
      // A missing image draws nothing, as in drawImageAt.
      if (image == null) {
         return;
      }

      if (anchor == 0) {
         anchor = 20;
      }

      int width = image.getWidth();
      // Integer halving drops the last source row of an odd-height image; height 21 gives
      // halfHeight 10, so the copy uses rows 0 to 19.
      int halfHeight = image.getHeight() / 2;
      int offsetX = width / 3;
      if (facing == 1) {
         drawImageAt(x + offsetX, y - halfHeight, image, alpha, facing, anchor);
         // For a 30 by 20 image at (x, y) with top-left anchor, the original lands at (x+10, y-10)
         // and its flipped copy at (x+10, y+9), one row overlapping.
         drawImageRegion(image, 0, 0, width, halfHeight * 2, 1, x + offsetX, y + halfHeight - 1, anchor);
      } else {
         drawImageAt(x - offsetX, y - halfHeight, image, alpha, facing, anchor);
         drawImageRegion(image, 0, 0, width, halfHeight * 2, 3, x - offsetX, y + halfHeight - 1, anchor);
      }

   }

   public static void drawImageOffset(int x, int y, Image image, int alpha, int facing, int anchor, int offsetMode) {
      // A missing image draws nothing, as in drawImageAt.
      if (image == null) {
         return;
      }

      if (anchor == 0) {
         anchor = 20;
      }

      int width = image.getWidth();
      int halfHeight = image.getHeight() / 2;
      int offsetX = 0;
      // For width 28, mode 0 gives -9, mode 1 gives -4, mode -1 gives 9 and any other mode gives
      // 7; division truncates toward zero.
      if (offsetMode == 0) {
         offsetX = -width / 3;
      } else if (offsetMode == 1) {
         offsetX = -width / 7;
      } else if (offsetMode == -1) {
         offsetX = width / 2 - 5;
      } else {
         offsetX = width / 4;
      }

      if (facing == 1) {
         drawImageAt(x + offsetX, y - halfHeight, image, alpha, facing, anchor);
         // The facing-1 copy sits one pixel further left than the original, unlike
         // drawImageFacing.
         drawImageRegion(image, 0, 0, width, halfHeight * 2, 1, x + offsetX - 1, y + halfHeight - 1, anchor);
      } else {
         drawImageAt(x - offsetX, y - halfHeight, image, alpha, facing, anchor);
         drawImageRegion(image, 0, 0, width, halfHeight * 2, 3, x - offsetX, y + halfHeight - 1, anchor);
      }

   }

   public static void drawImageConditional(int x, int y, Image image, int alpha, int facing, int anchor, boolean blended, int blendAlpha, int red, int green, int blue) {
      if (image != null) {
         if (!blended) {
            drawImageAt(x, y, image, alpha, facing, anchor);
         } else {
            // Draws the whole image, from source origin 0,0 at its full size.
            drawImageAnchored(x, y, image.getWidth(), image.getHeight(), image, 0, 0, blendAlpha, facing, anchor, red, green, blue);
         }

      }
   }

   /**
    * The image must be non-null, since its width and height are read first.
    */
   public static void drawImageFlipped(int x, int y, Image image, int alpha, int facing, int anchor) {
      if (anchor == 0) {
         anchor = 20;
      }

      if (facing == 1) {
         drawImageRegion(image, 0, 0, image.getWidth(), image.getHeight(), 1, x, y, anchor);
      } else {
         drawImageRegion(image, 0, 0, image.getWidth(), image.getHeight(), 3, x, y, anchor);
      }

   }

   public static int randomBelow(int bound) {
      // The remainder lies between -(bound-1) and bound-1, so the result is 0 to bound-1; bound 0
      // throws ArithmeticException.
      return Math.abs(random.nextInt() % bound);
   }

   public static void copyPair(int first, int second) {
      int x = first;
      int y = second;
      int copy = x;
   }

   public static boolean intToBool(int value) {
      // Any nonzero value, negatives included, maps to true.
      boolean result = value == 0 ? false : true;
      return result;
   }

   public static byte boolToByte(boolean flag) {
      return (byte)(flag ? 1 : 0);
   }

   /**
    * count must not exceed the array length, or an ArrayIndexOutOfBoundsException is thrown after
    * the earlier slots are set.
    */
   public static void fillChars(char[] chars, int value, int count) {
      for(int i = 0; i < count; ++i) {
         chars[i] = (char)value;
      }

   }

   public static void fillBytes(byte[] bytes, int value, int count) {
      for(int i = 0; i < count; ++i) {
         // The cast keeps only the low 8 bits, so value 300 stores 44.
         bytes[i] = (byte)value;
      }

   }
}
