/*
 * A texture visitor that records, for one appearance, the file path of a file texture in a shared
 * map. A pixmap texture is only logged as an error. The appearance and the map are fixed at
 * construction, and each file texture visited overwrites the map entry for that appearance. Log
 * texts come from a two-slot table built once by the static block.
 */
package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_FileTexture;
import cadex.ModelData_PixMapTexture;
import cadex.ModelData_TextureVisitor;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

class TexturePathCollector
  extends ModelData_TextureVisitor
{
  private ModelData_Appearance appearance;
  /**
   * The map passed in is stored by reference, so entries put here are seen by the caller.
   */
  private Map<ModelData_Appearance, Path> paths;
  private static final String[] messages;
  
  // Decodes the message table from an encoded blob
  static
  {
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    int chunkLength = '8';
    int position = -1;
    // Each chunk's chars are XORed with 49 combined with a mask that cycles over seven values by
    // position. The char right after a chunk gives the next chunk's length, and the loop ends once
    // the position reaches the blob's end.
    while (blobLength > 0)
    {
      position++;
      char[] chars = blob.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        switch (index % 7)
        {
        case 0: 
          mask = 92;
          break;
        case 1: 
          mask = 123;
          break;
        case 2: 
          mask = 52;
          break;
        case 3: 
          mask = 64;
          break;
        case 4: 
          mask = 31;
          break;
        case 5: 
          mask = 7;
          break;
        default: 
          mask = 17;
          break;
        }
        chars[index] = ((char)(chars[index] ^ (49 ^ mask)));
        index++;
      } while (index < chars.length);
      decoded[(count++)] = new String(chars).intern();
      if ((position += chunkLength) >= blobLength) {
        break;
      }
      chunkLength = blob.charAt(position);
    }
    messages = decoded;
  }
  
  public TexturePathCollector(ModelData_Appearance appearance, Map<ModelData_Appearance, Path> paths)
  {
    this.appearance = appearance;
    this.paths = paths;
  }
  
  public void Apply(ModelData_PixMapTexture texture)
  {
    Log.logger.error(messages[0]);
  }
  
  public void Apply(ModelData_FileTexture texture)
  {
    String filePath = texture.FilePath().toString();
    Log.logger.debug(messages[1] + filePath);
    // Paths.get throws InvalidPathException for a string the platform cannot parse as a path, and
    // that exception escapes Apply.
    Path path = Paths.get(filePath);
    // Map.put replaces any earlier path for this appearance, so the last file texture visited
    // wins.
    paths.put(appearance, path);
  }
}
