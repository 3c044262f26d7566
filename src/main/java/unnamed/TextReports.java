/*
 * Turns item property maps into a single semicolon-separated text line, and writes item lines or
 * node reports into files under a directory. removeDefaults strips path, display, level, input
 * file and lock properties from a map before it is written.
 */
package unnamed;

import annotations.NonNull;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TextReports 
{
  private TextReports(){ }
  
  public static void write(BufferedWriter writer, Map<ItemType, String> data, Map<ItemType, String> defaults) throws IOException{
    writer.write(toText(data, defaults)); 
  }
  
  /**
   * Keys come from data but values are looked up in defaults, so a key absent from defaults
   * becomes an empty field.
   */
  public static String toText(Map<ItemType, String> data, Map<ItemType, String> defaults){
    List<String> propertyValues = null;
    String result = null;
    propertyValues = collectValues(data.keySet(), defaults);
    result = joinLines(propertyValues);
    return result;
  }
  // looks up the value of each key, using "" for missing values
  public static List<String> collectValues(Set<ItemType> keys, Map<ItemType, String> data){
    Counter[] orderedValues = null;
    List<String> propertyValues = null;
    String value = null;
    orderedValues = ItemQuery.getAll();
    propertyValues = new ArrayList<>();
    // without values the first key is taken before hasNext is checked
    boolean skipCheck = orderedValues == null;
    for (Iterator<ItemType> iterator = keys.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {
      value = data.get(iterator.next());
      value = !(value == null) ? value : "";
      propertyValues.add(value);
    }    
    return propertyValues;
  }
  
 /**
  * For example ["a", "", "b"] gives "a;;b\n", and an empty collection gives just "\n".
  */
 public static String joinLines(Collection<String> lines){
   return String.join(";", lines) + "\n";
  }
  
 /** Writes the lines of {@code items} ({@link Item#toLines()}) into the text file {@code fileName} in {@code dir}. */
 public static boolean saveItems(Path dir, String fileName, List<Item> items, @NonNull Component3 owner){
  List<String> lines = new java.util.ArrayList<>();
  for (Item item : items)
   lines.addAll(item.toLines());
  try {
   java.nio.file.Files.write(dir.resolve(fileName), lines);
   return true;
  } catch (java.io.IOException e) {
   Log.logger.error(Log.describe(e));
   return false;
  }
 }

 /**
  * The file is resolved inside dir, and ItemQuery.save both does the writing and supplies the
  * returned result.
  */
 public static boolean saveFile(Path dir, String fileName, List<? extends BaseNode> nodes, @NonNull Component3 owner){
  
  Path reportFile = dir.resolve(fileName);
  
  return ItemQuery.save(reportFile, nodes, owner);
  
}
  
  public static void removeDefaults(Map<ItemType, String> map){
    // remove path, display, level, input file and lock properties
    map.remove(ActionKind.PATH_NAME);
    map.remove(ActionKind.PATH_TYPE);
    map.remove(ActionKind.PARENT);
    map.remove(ActionKind.LOCALIZE);
    map.remove(ActionKind.SHOWNAME);
    map.remove(ActionKind.FOLLOW_LINK);
    map.remove(ActionKind.REMOVE);
    map.remove(LevelProps.LEVEL);
    map.remove(InputProps.INFILENAME);
    map.remove(LockProps.LOCKED);
 
  }
}
