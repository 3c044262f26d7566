/*
 * Wraps an AWT Cursor built either from a predefined cursor code or from an image loaded from a
 * URL, scaled to 32 by 32 pixels and given a hotspot point. A shared DEFAULT instance holds the
 * platform default cursor. A static int array is kept for all instances through a static setter
 * and getter. Log messages and the toolkit cursor name come from a static string table that the
 * static initializer fills through decode and mask.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class CustomCursor {

  private String cursorName = "";
  private Cursor cursor = null;
  private Dimension size = new Dimension();

  /**
   * Created once at class initialization and shared by every caller, so changing its name through
   * setCursorName is seen everywhere.
   */
  public static CustomCursor DEFAULT = new CustomCursor(Cursor.DEFAULT_CURSOR);
  /**
   * Static, so one array serves all instances; the static initializer resets it to null through
   * the setter.
   */
  private static int[] cursorData = null;
  
  public void setCursorName(String value) {
    cursorName = value;
  }
  
  public String getCursorName() {
    return cursorName;
  }
  
  public Cursor getCursor() {
    return cursor;
  }
  
  /**
   * Only the cursor is set here, so cursorName keeps its initial value until setCursorName is
   * called.
   */
  public CustomCursor(int code) {
    cursor = new Cursor(code);
  }
  
  /**
   * Any exception from the toolkit is logged, first as a message with the URL and then as the
   * formatted exception, and null is returned instead.
   */
  private static Image loadImage(URL url) {
    try {
      return Toolkit.getDefaultToolkit().getImage(url);
    } catch (Exception e) {
      Log.LOGGER.error(new StringBuilder().append(strings[2]).append(url).append("").toString());
      Log.LOGGER.error(Log.formatException(e));
      return null;
    }
  }
  
  /**
   * ImageIO.read loads the image before the cursor is made, and an IOException is only printed.
   * The name argument becomes cursorName, while the toolkit receives a name from the string table.
   */
  public CustomCursor(URL source, Point p1, String name) {
    super();    
    if (source != null) {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      BufferedImage bi = null;
      try {
        bi = ImageIO.read(source);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      // The image is always scaled to 32 by 32 pixels, whatever its source size, before p1 is used
      // as the hotspot.
      cursor = toolkit.createCustomCursor(bi.getScaledInstance(32, 32,
          Image.SCALE_DEFAULT), p1, strings[1]);
      cursorName = name;
    } else {
      // With no source, only the name is logged, so cursor stays null and getCursor returns null.
      Log.LOGGER.error(new StringBuilder().append(strings[3]).append(name).append(strings[0]).toString());
    }
  }

  public static void setCursorData(int[] value) {
    cursorData = value;
  }
  
  public static int[] getCursorData() {
    return cursorData;
  }
  
  private static final String[] strings;
  static {
    // The table has four slots; the second decode call starts writing at the count the first one
    // returned, so the two runs fill consecutive slots.
    String[] table = new String[4];
    java.util.Arrays.fill(table, "");
    setCursorData(null);
    int count = decode("", 19, 83, table, 0);
    decode("", 27, 81, table, count);
    strings = table;
  }

  // Decodes a run of length-prefixed strings, each char masked with the key and a 7-step pattern
  private static int decode(String data, int length, int key, String[] out, int count) {
    int pos = 0;
    // The data never changes inside the loop, so this test only stops an empty input before any
    // substring is taken, returning count unchanged.
    while (!data.isEmpty()) {
      char[] chars = data.substring(pos, pos + length).toCharArray();
      int i = 0;
      do {
        // Each char is XORed with key XOR mask(i); for key 83 and i = 0 that is 83 ^ 98 = 49.
        chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
        i++;
      } while (i < chars.length);
      out[count++] = new String(chars).intern();
      pos += length;
      if (pos >= data.length())
        return count;
      // After the first entry, whose length comes from the parameter, each entry is preceded by
      // one char that gives its length.
      length = data.charAt(pos);
      pos++;
    }
    return count;
  }

  /**
   * The pattern repeats every seven positions, so i = 9 gives 9 % 7 = 2 and returns 53.
   */
  private static int mask(int i) {
    switch (i % 7) {
      case 0:
        return 98;
      case 1:
        return 112;
      case 2:
        return 53;
      case 3:
        return 63;
      case 4:
        return 125;
      case 5:
        return 42;
      default:
        return 7;
    }
  }

}
