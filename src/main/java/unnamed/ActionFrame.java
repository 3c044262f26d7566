/*
 * Runnable that builds a Swing window holding a task table bound to the controller, with a
 * row-level Run button passed to the table through a PropertyStore and a bottom row of start, stop
 * and pause buttons that share the same controller. run builds the table, wraps it in a scroll
 * pane, packs and shows the frame, and only then calls controller.runFirst. Any exception during
 * this sequence is caught and written only to the debug log, so a failure leaves no window and no
 * dialog. The labels array used throughout is filled once by the static initializer.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Builds and shows the task window, then starts the controller.
 */
class ActionFrame implements Runnable {
  /**
   * Shared by the table and all three bulk actions, so every button drives the same task sequence.
   */
  private final TaskSequence controller;
  /**
   * Filled once in the static initializer and read by fixed index; for example, 10, 6 and 1 form
   * the column headers.
   */
  private static final String[] labels;


  ActionFrame(final TaskSequence controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    try {
      // Column specs in display order: description, progress, then dependency, going by the key=
      // entries assigned in the static block.
      String[] headers = new String[] { labels[10], labels[6], labels[1] };
      PropertyStore props = new PropertyStore();
      JButton bStartL0 = new JButton(labels[8]);
      bStartL0.addActionListener(e -> System.out.println(labels[7]));
      bStartL0.setEnabled(true);
      // Stored under labels[0], which has the same text as the dependency column's header, and
      // handed to the table through props.
      props.put(labels[0], bStartL0);
      TaskTablePanel taskTable = new TaskTablePanel(null, headers, props);
      // Bound before runFirst at the end, so the table is attached before any task starts.
      taskTable.bindController(controller);

      StartAllAction runZAction = new StartAllAction(this, labels[2], controller);
      StopAllAction runZzAction = new StopAllAction(this, labels[5], controller);
      PauseAllAction runL0Action = new PauseAllAction(this, labels[9], controller);

      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttons.add(new JButton(runZAction));
      buttons.add(new JButton(runZzAction));
      buttons.add(new JButton(runL0Action));

      JPanel root = new JPanel(new BorderLayout(8, 8));
      root.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
      root.add(new JScrollPane(taskTable.getTable()), BorderLayout.CENTER);
      root.add(buttons, BorderLayout.SOUTH);

      JFrame frame = new JFrame(labels[11]);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.add(root);
      frame.pack();
      frame.setLocationByPlatform(true);
      frame.setVisible(true);

      // Called last so the frame is already on screen when the first task begins.
      controller.runFirst();
    } catch (Exception e) {
      // The exception is not rethrown; only its stack trace reaches the debug log.
      Log.logger.debug(Log.stackTrace(e));
    }
  }

  // Decodes the labels from two packed strings of length-prefixed chunks.
  static {
    // Twelve slots, each preset to an empty string so that no entry is ever null.
    String[] decoded = new String[12];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 11;
    int pos = -1;
    int key = 23;
    boolean secondPart = false;
    // Each pass XORs one chunk with key ^ mask, where the mask is chosen by the character's
    // position mod 7, and stores the result as the next label. The character after a chunk gives
    // the next chunk's length. When the first packed string runs out, the loop switches once to
    // the second string with its own key and start length, and it stops at the end of that string.
    while (packedLength > 0) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        switch (j % 7) {
        case 0:
          mask = 24;
          break;
        case 1:
          mask = 50;
          break;
        case 2:
          mask = 38;
          break;
        case 3:
          mask = 74;
          break;
        case 4:
          mask = 83;
          break;
        case 5:
          mask = 8;
          break;
        default:
          mask = 101;
          break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '5';
      pos = -1;
      key = 54;
      secondPart = true;
    }
    // The assignments below overwrite entries 0 to 2, 5, 6 and 8 to 10, so those values never
    // depend on the loop.
    labels = decoded;
    labels[0] = "Run";
    labels[1] = "key=dependency;header=Run";
    labels[2] = "Start";
    labels[5] = "Stop";
    labels[6] = "key=progress;header=Progress";
    labels[8] = "Run";
    labels[9] = "Pause";
    labels[10] = "key=description;header=Job";
  }
}
