package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/** Utility for showing a dialog using JOptionPane.showConfirmDialog() with a list of checkboxes.
 * */
public class CheckBoxPrompt {

    public static final Dimension LARGE_SIZE = new Dimension(500, 600);
    public static final Dimension SMALL_SIZE = new Dimension(400, 400);
    private JPanel panel;
    private JFrame owner;
    private String title;
    private static final String[] strings;

    // Decodes the encoded string constants of this class.
    static {
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u000b';
        int index = -1;
        int key = 64;
        boolean lastBlock = false;
        while (dataLength > 0) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mix;
                switch (j % 7) {
                    case 0:
                        mix = 1;
                        break;
                    case 1:
                        mix = 24;
                        break;
                    case 2:
                        mix = 101;
                        break;
                    case 3:
                        mix = 16;
                        break;
                    case 4:
                        mix = 58;
                        break;
                    case 5:
                        mix = 22;
                        break;
                    default:
                        mix = 75;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mix));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
            } else if (!lastBlock) {
                // continue with the second encoded block
                data = "";
                dataLength = data.length();
                partLength = '*';
                index = -1;
                key = 14;
                lastBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
        strings[7] = "category:";
    }

    public static void main(String[] args) {
        Log.init(strings[2]);
        CheckBoxPrompt prompt = new CheckBoxPrompt(strings[4],true, strings[3], null);
        Boolean[] result = prompt.askChoices(new String[] {"", "", ""}, new Boolean[] {true, false, true});
        System.out.println(Arrays.toString(result));
    }

    public CheckBoxPrompt(String title, boolean usePanelChoices, String introMessageText, JFrame owner) {
        String token = StateToken.get();
        this.owner = owner;
        this.title = title;
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JLabel label = new JLabel();
        if (introMessageText != null) {
            label.setText(strings[0] + introMessageText + strings[5]);
            // the intro text is only kept while a token is available
            if (token == null) {
                label.setText("");
            }
        } else {
            label.setText("");
        }
        panel.add(label, strings[1]);
    }

    /** Shows a confirm dialog using JOptionPane.showConfirmDialog() that contains a check box item for each string value.
     * @param choices The names of the check boxes.
     * @param defaultUse Flags for each choice with initial states.
     * @return The user selection for each check box, or null if the cancel button was pressed.
     * */
    public Boolean[] askChoices(String[] choices, Boolean[] defaultUse) {
        String token = StateToken.get();
        // Initialize selected with default values:
        final Boolean[] selected = new Boolean[choices.length];
        if (choices.length != defaultUse.length) {
            Log.logger.debug(strings[6]);
        }
        JPanel container = panel;
        for (int i = 0; (token == null && i == 0) || i < choices.length; ++i) {
            String choice = choices[i];
            if (choice.startsWith(strings[7])) {
                selected[i] = false;
                String category_name = choice.substring(choice.indexOf(":") + 1);
                JLabel category_label = new JLabel(category_name);
                category_label.setOpaque(true);
                category_label.setFont(category_label.getFont().deriveFont(Font.BOLD | Font.ITALIC));
                JPanel panel_grid = new JPanel();
                panel_grid.setLayout(new BoxLayout(panel_grid, BoxLayout.Y_AXIS));
                ComponentTitledBorder own_border = new ComponentTitledBorder(category_label, panel_grid, BorderFactory.createEtchedBorder());
                Border border = own_border;
                panel_grid.setBorder(border);
                panel.add(panel_grid);
                container = panel_grid;
                if (token != null) {
                    continue;
                }
            }
            JCheckBoxMenuItem cb = new JCheckBoxMenuItem(choices[i]);
            final int j = i;
            if (i < defaultUse.length) {
                selected[j] = defaultUse[i];
                if (token == null) {
                    selected[j] = false;
                }
            } else {
                selected[j] = false;
            }
            cb.setSelected(selected[j]);
            cb.addActionListener(e -> selected[j] = cb.isSelected());
            container.add(cb);
        }

        int result = JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if(result == JOptionPane.CANCEL_OPTION) {
            return null;
        }
        return selected;
    }
}
