package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JTextField;

/** Splits the typed line of the text entry frame into arguments and prints them. */
class SubmitListener implements ActionListener {
    private final JTextField textField;

    SubmitListener(TextEntryApp app, JTextField textField) {
        this.textField = textField;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        System.out.println(Arrays.toString(TextEntryApp.splitArgs(textField.getText())));
    }
}
