/*
 * Filters a directory listing down to file names that end with a fixed extension, which a static
 * initializer decodes when the class loads. The owning combo box is kept on each instance.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilter implements FilenameFilter
{
   private static final String extension;
   
   final FileListComboBox owner;
   
   ExtensionFilter(FileListComboBox box)
   {
      owner = box;
   }
   
   @Override
   public boolean accept(File dir, String name)
   {
      // The name is lowercased before the suffix test, and the directory argument is never
      // consulted.
      String filename = name.toLowerCase();
      return filename.endsWith(extension);
   }
   // Decodes the packed extension string.
   static {
      char[] data = ("").toCharArray();
      // Each character is XORed with 89 combined with a mask chosen by its index modulo 7, so
      // index 8 uses the same mask as index 1.
      for(int i = 0; i < data.length; i++) {
         int key_mask;
         switch(i % 7) {
            case 0:
               key_mask = 39;
               break;
            case 1:
               key_mask = 93;
               break;
            case 2:
               key_mask = 58;
               break;
            case 3:
               key_mask = 100;
               break;
            case 4:
               key_mask = 12;
               break;
            case 5:
               key_mask = 58;
               break;
            default:
               key_mask = 6;
               break;
         }
         data[i] = (char)(data[i] ^ (89 ^ key_mask));
      }
      extension = (new String(data)).intern();
   }
}
