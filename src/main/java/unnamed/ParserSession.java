/*
 * Reads a preferences file for an account in preparse-only mode, with import from file on and
 * apply off. It then turns every item of every parsed group into a ParseResult2 that carries the
 * item's value. The session only keeps its context and error and warning counters for callers to
 * read.
 */
package unnamed;

import geometry.Transform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParserSession {
  private AppContext4 context;
  private int errors, warnings;
  private static final String errorPrefix = decode("");

  public ParserSession(AppContext4 context) {
    this.context = context;
  }
  
  public int getErrors() {
    return this.errors;
  }
  
  public int getWarnings() {
    return this.warnings;
  }
  
  /**
   * Returns null when loading fails and a possibly empty list otherwise, so callers must tell the
   * two apart.
   */
  public List<ParseResult2> loadFile(String isPath, Account account)
  {
    AppContext4 context = this.context;
    boolean doApply = false;
    boolean importFromFile = true;
    boolean preparseOnly = true;
    TrackedReporter reporter = new TrackedReporter();
    List<ParseResult2> items = null;
    AppPreferences trustedIniParser = new AppPreferences(context, account, doApply, importFromFile, preparseOnly, reporter);
    Transform transform = account.getTransform(true);
    // The parser is given a new Transform built from the account's transform, not the account's
    // own instance.
    Transform currentTransform = new Transform(transform);
    trustedIniParser.setTransform(currentTransform);
    // Any exception from load logs the path and message and ends the call with null rather than a
    // partial result.
    try {
      trustedIniParser.load(isPath);
    } catch (Exception e) {
      Log.logger.error(errorPrefix + isPath);
      Log.logger.error(e.getMessage());
      return null;
    }
    items = new ArrayList<>();
    final List<ParseResult2> list = items;
    trustedIniParser.getGroups().forEach(group -> 
    {
      List<Item> itemList = group.getItems();
      // Groups with no item list add nothing; the other groups are still processed.
      if (itemList == null)
        return;
      for (Iterator<Item> iterator = itemList.iterator(); iterator.hasNext(); ) {
        Item item = iterator.next();
        // prepare runs before getValue so the stored value is the one the item holds after
        // preparation.
        item.prepare();
        ParseResult2 parseResult = new ParseResult2(null, item);
        parseResult.setValue(item.getValue());
        list.add(parseResult);
      }
    });
    items = list;
    return items;
  }

  // XOR-decodes an obfuscated string literal
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 101;
          break;
        case 1:
          key = 40;
          break;
        case 2:
          key = 6;
          break;
        case 3:
          key = 47;
          break;
        case 4:
          key = 68;
          break;
        case 5:
          key = 53;
          break;
        default:
          key = 68;
          break;
      }
      chars[i] = (char) (chars[i] ^ (112 ^ key));
    }
    return new String(chars).intern();
  }
}
