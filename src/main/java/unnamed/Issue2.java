/*
 * An issue record whose category is fixed and whose visibility depends on whether the given group
 * has an item titled targetName. Construction also raises the shared Counter count when
 * Category.getCounters() returns non-null.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

public class Issue2
  implements Issue
{
  private String text;
  private int line;
  private int index;
  private String detail;
  private Category category;
  private boolean matched;
  
  public Issue2(String text, int line, String description, String targetName, Group2 group)
  {
    Counter[] counters = Category.getCounters();
    category = Category.RF_ALREADY_EXISTS_IN_DE;
    index = -1;
    detail = "";
    this.text = text;
    this.line = line;
    // A one-element array lets the lambda record the match, since captured locals must be
    // effectively final. Once it is set, later items return at once.
    boolean[] found = new boolean[1];
    found[0] = false;
    group.forEachItem(member -> {
      if (found[0]) {
        return;
      }
      if (member.getTitle().equals(targetName)) {
        found[0] = true;
      }
    });
    matched = found[0];
    if (counters != null)
    {
      int count = Counter.getCount();
      count++;
      Counter.setCount(count);
    }
  }
  
  @Override
  public Category getCategory()
  {
    return category;
  }
  
  @Override
  public boolean isHidden()
  {
    // Hidden exactly when no item of the group had a title equal to targetName at construction;
    // later group changes are not seen.
    return !matched;
  }
  
  @Override
  public Map<String, EventListener> getHandlers()
  {
    return new HashMap<>();
  }
  
  @Override
  public String getSourceName()
  {
    return text;
  }
  
  @Override
  public int getLine()
  {
    return line;
  }
}
