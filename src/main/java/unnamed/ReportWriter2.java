/*
 * Collects issues in one list per Category, then either writes the ones that are not hidden to a
 * report file or adds them as nodes to a tree of groups. addIssue files each issue under its
 * category. writeReport appends a header and one section per category that has visible issues.
 * update builds group nodes from the same lists. Message texts come from a static table, and
 * several slots of it are set directly after decoding.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class ReportWriter2
{
  /**
   * Filled with one list for every Category by the constructor, so getIssues gives a list for any
   * Category value.
   */
  private Map<Category, List<Issue>> issuesByCategory;
  public static final String MESSAGE_5;
  public static final String MESSAGE_6;
  public static final String MESSAGE_2;
  public static final String MESSAGE_8;
  private static final String[] messages;
  
  // Decodes the message table from two encoded blobs
  static
  {
    String[] decoded = new String[11];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    int chunkLength = '"';
    int key = 118;
    boolean lastBlob = false;
    int position = -1;
    // Each chunk is XORed with key combined with a mask that cycles over seven values. The char
    // right after a chunk gives the next chunk's length. When the first blob runs out, the loop
    // switches once to a second blob with a new key and chunk length, then stops after it.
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
          mask = 56;
          break;
        case 1: 
          mask = 8;
          break;
        case 2: 
          mask = 11;
          break;
        case 3: 
          mask = 23;
          break;
        case 4: 
          mask = 121;
          break;
        case 5: 
          mask = 25;
          break;
        default: 
          mask = 24;
          break;
        }
        chars[index] = ((char)(chars[index] ^ (key ^ mask)));
        index++;
      } while (index < chars.length);
      decoded[(count++)] = new String(chars).intern();
      if ((position += chunkLength) < blobLength)
      {
        chunkLength = blob.charAt(position);
        continue;
      }
      if (lastBlob) {
        break;
      }
      blob = "";
      blobLength = blob.length();
      chunkLength = '!';
      position = -1;
      key = 18;
      lastBlob = true;
    }
    messages = decoded;
    // These three slots are assigned after decoding and replace whatever was decoded into them.
    messages[3] = "Count: ";
    messages[7] = "Report";
    messages[10] = "Category: ";
    MESSAGE_6 = messages[6];
    MESSAGE_5 = messages[5];
    MESSAGE_8 = messages[8];
    MESSAGE_2 = messages[2];
  }
  
  public ReportWriter2()
  {
    issuesByCategory = new EnumMap<>(Category.class);
    for (Category category : Category.values()) {
      issuesByCategory.put(category, new LinkedList<>());
    }
  }
  
  public Issue addIssue(Issue issue)
  {
    // The list for each category already exists, so the issue is appended in arrival order.
    issuesByCategory.get(issue.getCategory()).add(issue);
    return issue;
  }
  
  public List<Issue> getIssues(Category category)
  {
    return issuesByCategory.get(category);
  }
  
  /**
   * True when every issue is hidden, which includes an empty list.
   */
  public static boolean allPassed(List<Issue> issues)
  {
    for (Issue issue : issues) {
      if (!issue.isHidden()) {
        return false;
      }
    }
    return true;
  }
  
  public void writeReport(Path path, Date date, int count)
  {
    FileUtil.prepare(path);
    try
    {
      // A missing file is created first. A failed creation is logged, and nothing is written.
      if ((!path.toFile().exists()) && (!path.toFile().createNewFile())) {
        throw new IOException(messages[0] + path);
      }
    }
    catch (IOException e)
    {
      Log.logger.error(messages[1] + e.toString());
      Log.logger.error(Log.getStackTrace(e));
      return;
    }
    // Append mode means each call adds a new report after any earlier content in the file.
    try (PrintWriter writer = new PrintWriter(new FileOutputStream(path.toFile(), true)))
    {
      writer.println(messages[7]);
      writer.println(date.toString());
      writer.println(messages[3] + count);
      writer.println();
      writeSection(writer);
    }
    catch (FileNotFoundException e)
    {
      Log.logger.error(messages[9] + path);
      Log.logger.error(Log.getStackTrace(e));
    }
    catch (IOException e)
    {
      Log.logger.error(messages[4] + path);
      Log.logger.error(Log.getStackTrace(e));
    }
  }
  
  private void writeSection(PrintWriter writer)
    throws IOException
  {
    for (Category category : Category.values())
    {
      List<Issue> issues = getIssues(category);
      List<Issue> failedIssues = new ArrayList<>();
      int failedCount = 0;
      for (Issue issue : issues)
      {
        if (!issue.isHidden())
        {
          failedCount++;
          failedIssues.add(issue);
        }
      }
      // A category with no visible issue writes nothing at all, not even its heading.
      if (failedCount != 0)
      {
        writer.println(messages[10] + category.getDisplayName());
        writer.println();
        StringBuilder builder = new StringBuilder();
        List<Integer> lines = new ArrayList<>();
        builder.append("\t" + CategoryLabel.formatCount(failedCount));
        String sourceName = "";
        // Collects line numbers per source, flushing them when the source changes
        for (Issue issue : failedIssues)
        {
          if ((!Strings.isEmpty(sourceName)) && (!sourceName.equals(issue.getSourceName())))
          {
            if (Strings.isNotEmpty(sourceName))
            {
              builder.append("\t" + CategoryLabel.formatSource(sourceName));
              builder.append("\t" + CategoryLabel.formatLines(lines));
            }
            lines.clear();
          }
          lines.add(Integer.valueOf(issue.getLine()));
          sourceName = issue.getSourceName();
        }
        // The loop only flushes a run when the source changes, so the last run is written here.
        builder.append("\t" + CategoryLabel.formatSource(sourceName));
        builder.append("\t" + CategoryLabel.formatLines(lines));
        writer.println(builder.toString());
        writer.println();
      }
    }
  }

  /**
   * Shows the failed checks of the report for the checked folder {@code source} in the group of {@code context}: a
   * group per category, holding a group per failed check ("source:line"); {@code holder} then shows them.
   */
  public void update(Path source, Context2 context, TreeModelHolder holder)
  {
    Group2 folder = new Group2(String.valueOf(source.getFileName()));
    for (Category category : Category.values())
    {
      Group2 group = new Group2(category.name());
      for (Issue issue : getIssues(category))
        if (!issue.isHidden())
          group.addChild(new Group2(issue.getSourceName() + ":" + issue.getLine()));
      // A category with no visible issue adds no group to the folder.
      if (!group.getChildren().isEmpty())
        folder.addChild(group);
    }
    context.getGroup().addChild(folder);
    // The holder's updating flag is cleared only after the folder is attached to the context
    // group.
    holder.setUpdating(false);
  }
}
