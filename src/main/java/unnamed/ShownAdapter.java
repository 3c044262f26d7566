/*
 * Acts when a LicenseDialog becomes visible. It logs a message, refreshes the dialog, clicks its
 * next button when the license manager reports an invalid license, repacks the dialog, and
 * refreshes the active application context if one exists.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownAdapter extends ComponentAdapter {
    private static final String logMessage;

    // Decodes the log message.
    static {
      char[] chars = "".toCharArray();
      int key = 46;
      int index = 0;
      // The guard skips the do-while for an empty array, which would otherwise index position 0.
      if (chars.length > 0) do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 3;
            break;
          case 1:
            mask = 124;
            break;
          case 2:
            mask = 3;
            break;
          case 3:
            mask = 40;
            break;
          case 4:
            mask = 64;
            break;
          case 5:
            mask = 34;
            break;
          default:
            mask = 65;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      logMessage = new String(chars).intern();
    }

    final LicenseDialog frame;

    ShownAdapter(LicenseDialog frame) {
      this.frame = frame;
    }

    @Override
    public void componentShown(ComponentEvent event) {
      Log.logger.info(logMessage); //$NON-NLS-1$
      // The view is updated before the button click and the pack, so pack sizes the window to the
      // content that both of them leave.
      frame.updateView();
      if (frame.licenseManager != null && !frame.licenseManager.isValid()) {
        // doClick runs the button's action listeners at once, before pack.
        frame.nextButton.doClick();
      }
      frame.pack();
      if (AppContext4.getActive() != null) {
         AppContext4.getActive().refresh();
      }
    }

    @Override
    public void componentHidden(ComponentEvent event) {
       // Do nothing
    }
}
