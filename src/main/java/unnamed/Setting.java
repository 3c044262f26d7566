/*
 * Describes a named setting whose key is stored upper-cased, with a value type, value and fallback
 * Label expressions, read and write visibility, and an edit mode. Values are read from and written
 * to a BaseNode property under the key; any other target is logged and refused. The String-taking
 * setters parse enum names, log on failure and leave the old value in place. A static list serves
 * as a registry searched by key, and a static string table supplies log texts, the property key
 * used by readStringProperty, and the PRIMARY_KEY and SECONDARY_KEY constants.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Setting implements Valued {

  /**
   * Assigned in the static initializer only after the string table is built, from slots 12 and 14.
   */
  public static final String PRIMARY_KEY;
  public static final String SECONDARY_KEY;
  protected final String key;
  /**
   * Stays STRING until setValueType accepts a name.
   */
  protected ItemFactory valueType = ItemFactory.STRING;
  private Label valueExpr;
  private Label fallbackExpr;
  protected Visibility2 visibility = Visibility2.HIDE;
  protected Visibility2 writeVisibility = Visibility2.HIDE;
  protected EditMode access = EditMode.READ_ONLY;
  /**
   * Null means no registry has been set, which callers test with hasInstances; this is not the
   * same as an empty list.
   */
  protected static List<Setting> instances = null;

  
  public String getKey() {
    return key;
  }

  @Override
  public String name() {
    return key;
  }
  
  @Override
  public ItemFactory getValueType() {
    return valueType;
  }
 
  public Label getValueExpr() {
    return valueExpr;
  }
  
  @Override
  public Messages getExpression() {
    return getValueExpr();
  }
  
  public Label getFallbackExpr() {
    return fallbackExpr;
  }
  
  public Visibility2 getVisibility() {
    return visibility;
  }
  
  public Visibility2 getWriteVisibility() {
    return writeVisibility;
  }
  
  @Override
  public EditMode accessFor(Handle handle) { return accessFor((Accelerator) handle); }
  @Override
  public EditMode accessFor(Accelerator target) {
    // A read-only BaseNode always gets READ_ONLY whatever the configured access; a null target is
    // not a BaseNode, so it gets the configured value.
    if ((target instanceof BaseNode) && ((BaseNode) target).isReadOnly()) {
      return EditMode.READ_ONLY;
    }
    return access;
  }
  
  @NonNull
  public static List<Setting> getInstances() {
    // When unset, a new empty list is returned on each call, so items added to it never reach the
    // registry.
    return hasInstances() ? instances : new ArrayList<>(0);
  }
  
  public static void setInstances(List<Setting> value) {
    instances = value;
  }
  
  public static boolean hasInstances() {
    return instances != null;
  }
    
  /**
   * Matching is exact, and keys are stored upper-cased, so new Setting("width") is found by
   * "WIDTH" but not by "width"; a null s matches nothing.
   */
  public static Setting findByKey(String s) {
    if (!hasInstances())
      return null;
    for (Setting i: instances)
      if (i.getKey().equals(s))
        return i;
    return null;
  }
  
  public Setting(@NonNull String key) {
    Objects.requireNonNull(key);
    // Upper-casing follows the default locale, and every lookup compares against this converted
    // form.
    this.key = key.toUpperCase();
  }

  @Override
  public Object readValue(Handle handle) { return readValue((Accelerator) handle); }
  /**
   * On a BaseNode, any property value that is not a String gives the empty string. Any other
   * target logs a warning with its class name and the key and returns null.
   */
  public Object readValue(Accelerator target) {
    if (target instanceof BaseNode) {
      Object obj = ((BaseNode) target).getProperty(getKey());
      if (obj instanceof String) {
        return (String) obj;
      }
      return "";
    }
    Log.LOGGER.warn(strings[4], target.getClass().getSimpleName(), getKey());
    return null;
  }
  
  @Override
  public boolean writeValue(Accelerator target, Object v, boolean allowDuplicates) {
    if (target instanceof BaseNode) {
      if (v instanceof String) {
        ((BaseNode) target).setProperty(getKey(), v, allowDuplicates);
      }
      return true;
    }
    Log.LOGGER.error(new StringBuilder().append(strings[13]).append(getKey()).append(strings[2]).append(target.getClass().getSimpleName()).toString());
    return false;
  }

  /**
   * Each call wraps the text in a new Label and replaces the previous expression.
   */
  public void setFallbackExpr(String value) {
    fallbackExpr = new Label(value);
  }

  public void setValueExpr(String value) {
    valueExpr = new Label(value);
  }
 
  /**
   * The name must match an EditMode constant exactly, case included; on a mismatch the error is
   * logged and the old access stays.
   */
  protected boolean setAccess(String str) {
    try {
      access = EditMode.valueOf(str);
    } catch (IllegalArgumentException e) {
      Log.LOGGER.error(new StringBuilder().append(str).append(strings[10]).toString());
      return false;
    }
    return true;
  }
  
  protected boolean setValueType(String str) {
    // A null result from CollectionUtil.enumValue is treated as an unknown name and leaves
    // valueType unchanged.
    ItemFactory vt = CollectionUtil.enumValue(ItemFactory.class, str);
    if (vt == null) {
      Log.LOGGER.error(new StringBuilder().append(str).append(strings[5]).toString());      
      return false;
    }
    valueType = vt;
    return true;
  }
  
  protected boolean setVisibility(String str) {
    try {
      // The name must match a Visibility2 constant exactly; on failure the previous visibility is
      // kept.
      visibility = Visibility2.valueOf(str);
    } catch (IllegalArgumentException e) {
      Log.LOGGER.error(new StringBuilder().append(str).append(strings[9]).toString());
      return false;
    }
    return true;
  }

  protected boolean setWriteVisibility(String str) {
    try {
      // Works like setVisibility but changes only writeVisibility.
      writeVisibility = Visibility2.valueOf(str);
    } catch (IllegalArgumentException e) {
      Log.LOGGER.error(new StringBuilder().append(str).append(strings[6]).toString());
      return false;
    }
    return true;
  }
  
  public static String readStringProperty(BaseNode item) {
    // The property key is fixed and comes from slot 7 of the string table.
    return readString(item, strings[7]);
  }
  
  public static String readString(BaseNode item, String key) {
    // Returns null for a missing or non-String value, unlike readValue, which returns the empty
    // string.
    Object obj = item.getProperty(key);
    if (obj instanceof String) {
      return (String) obj;
    }
    return null;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(new StringBuilder().append(strings[1]).append(getKey()).toString());
    builder.append(new StringBuilder().append(strings[3]).append(getValueType()).toString());    
    builder.append(new StringBuilder().append(strings[11]).append(getValueExpr()).toString());
    builder.append(new StringBuilder().append(strings[15]).append(getFallbackExpr()).toString());
    builder.append(new StringBuilder().append(strings[8]).append(getVisibility().name()).toString());
    builder.append(new StringBuilder().append(strings[0]).append(getWriteVisibility().name()).toString());
    // A null target is not a BaseNode, so this prints the configured access without the read-only
    // override.
    builder.append(new StringBuilder().append(strings[16]).append(accessFor((Accelerator) null).name()).toString());
    return builder.toString();
  }

  public static boolean matches(Item2 item, ComponentType t) {
    String s = readStringProperty(item);
    // The value passed to t.matches may be null when the property is not a String.
    return t.matches(s);
  }

  public static boolean matchesAny(Item2 item, List<ComponentType> values) {
    // An empty list places no restriction, so every item matches; otherwise the first matching
    // type ends the loop.
    if (CollectionUtil.isEmpty(values))
      return true;
    for (ComponentType t: values)
      if (matches(item, t))
        return true;
    return false;
  }
  
  public static Setting findInInstances(String key) {
    // Goes through getInstances, so an unset registry gives an empty loop and null, the same
    // result as findByKey.
    for (Setting i: getInstances()) {
      if (i.getKey().equals(key)) {
        return i;
      }
    }
    return null;
  }
  
  private static final String[] strings;
  static {
    // Seventeen slots are filled by two decode runs, the second starting at the count the first
    // returned.
    String[] table = new String[17];
    java.util.Arrays.fill(table, "");
    int count = decode("", 18, 106, table, 0);
    decode("", 9, 43, table, count);
    strings = table;
    SECONDARY_KEY = strings[14];
    PRIMARY_KEY = strings[12];
  }

  // Decodes a run of length-prefixed strings, each char masked with the key and a 7-step pattern
  private static int decode(String data, int length, int key, String[] out, int count) {
    int pos = 0;
    // Empty data writes nothing and returns count unchanged; otherwise the loop ends only when pos
    // reaches the end of the data.
    if (data.isEmpty()) return count;
    while (true) {
      char[] chars = data.substring(pos, pos + length).toCharArray();
      int i = 0;
      do {
        chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
        i++;
      } while (i < chars.length);
      out[count++] = new String(chars).intern();
      pos += length;
      if (pos >= data.length())
        return count;
      // The char after each entry gives the length of the next entry.
      length = data.charAt(pos);
      pos++;
    }
  }

  /**
   * Cycles every seven positions, for example i = 11 gives 11 % 7 = 4, which returns 92.
   */
  private static int mask(int i) {
    switch (i % 7) {
      case 0:
        return 77;
      case 1:
        return 12;
      case 2:
        return 4;
      case 3:
        return 7;
      case 4:
        return 92;
      case 5:
        return 124;
      default:
        return 69;
    }
  }

}
