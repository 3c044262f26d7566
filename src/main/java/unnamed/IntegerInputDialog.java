package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class IntegerInputDialog {
    public static final Dimension LARGE_SIZE = new Dimension(500, 600);
    public static final Dimension SMALL_SIZE = new Dimension(400, 400);
    JPanel panel;
    private JFrame owner;
    private String title;
    JLabel label;
    private static final String[] strings;

    // Decodes the encoded string constants of this class.
    static {
        String[] decoded = new String[13];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0004';
        int index = -1;
        int key = 84;
        boolean lastBlock = false;
        while (dataLength > 0) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mix;
                switch (j % 7) {
                    case 0:
                        mix = 66;
                        break;
                    case 1:
                        mix = 113;
                        break;
                    case 2:
                        mix = 35;
                        break;
                    case 3:
                        mix = 96;
                        break;
                    case 4:
                        mix = 82;
                        break;
                    case 5:
                        mix = 35;
                        break;
                    default:
                        mix = 23;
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
                partLength = '\u0005';
                index = -1;
                key = 88;
                lastBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public static void main(String[] args) {
        StateToken.get();
        Log.init(strings[12]);
        Integer[] result = {2, 25, 0};
        // Shows the dialog again until it is cancelled.
        while (result != null) {
            IntegerInputDialog dialog = new IntegerInputDialog(strings[0],true, strings[5], null);
            result = dialog.askValues(new String[] {strings[11], strings[9], strings[3], strings[7]}
                    , result, null, new Integer[] {200, 50});
            System.out.println(Arrays.toString(result));
        }
    }

    public IntegerInputDialog(String title, boolean usePanelChoices, String introMessageText, JFrame owner) {
        String token = StateToken.get();
        this.owner = owner;
        this.title = title;
        this.label = new JLabel();
        this.label.setHorizontalAlignment(SwingConstants.CENTER);
        this.label.setAlignmentX(Component.CENTER_ALIGNMENT);
        JPanel panel = this.panel = new SizedPanel(this);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        if (introMessageText != null) {
            label.setText(strings[4] + introMessageText.replace("\n", strings[2]) + strings[8]);
            // the intro text is only kept while a token is available
            if (token == null) {
                this.label.setText("");
            }
        } else {
            this.label.setText("");
        }
        panel.add(this.label, strings[6]);
    }

    /** Shows a confirm dialog using JOptionPane.showConfirmDialog() that contains a slider field for each string value.
     * @param choices The names of the slider fields.
     * @param defaultUse Initial values for each choice. Optional.
     * @param min_values Minimum values for each choice. Optional.
     * @param max_values Maximum values for each choice. Optional.
     * @return The value of each slider field, or null if the cancel button was pressed or no choices were given.
     * */
    public Integer[] askValues(String[] choices, Integer[] defaultUse
            , Integer[] min_values, Integer[] max_values) {
        String token = StateToken.get();
        if(choices == null) {
            Log.logger.error(strings[1]);
            return null;
        }
        // Initialize selected with default values:
        final Integer[] selected = new Integer[choices.length];
        if (defaultUse == null) {
            defaultUse = new Integer[0];
        }
        if (choices.length != defaultUse.length) {
            Log.logger.debug(strings[10]);
        }
        SliderField[] sliders = new SliderField[choices.length];
        for (int i = 0; (token == null && i == 0) || i < choices.length; ++i) {
            final int j = i;
            int min_value = 0; // 0 by default
            if (min_values != null && i < min_values.length) {
                min_value = min_values[i];
            }
            int init_value = min_value;
            if (defaultUse != null && i < defaultUse.length) {
                init_value = defaultUse[i];
            }
            int max_value = 100; // 100 by default
            if (max_values != null && i < max_values.length) {
                max_value = max_values[i];
            }

            SliderField slider = new SliderField(choices[i], min_value, max_value, init_value);
            selected[j] = init_value;
            sliders[j] = slider;
            if (i > 0) {
                panel.add(Box.createRigidArea(new Dimension(0, 5)));
            }
            panel.add(slider);
        }

        int result = JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if(result == JOptionPane.CANCEL_OPTION) {
            return null; // Must not return any changes made if the option "CANCEL_OPTION" was answered!
        }
        for (int j = 0; (token == null && j == 0) || j < sliders.length; j++) {
            selected[j] = sliders[j].getValue();
        }
        return selected;
    }
}
