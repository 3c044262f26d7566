package unnamed;

import java.awt.Color;

import javax.swing.JTextField;

/**
 * overloaded {@link JTextField} that can handle keyboard events.
 *
 */
public class FocusTextField extends JTextField implements KeyHandler {

   /** shared color, unset by default. */
   static Color highlightColor = null;

   /** returned by {@link #isKeyHandled(java.awt.event.KeyEvent)} for every instance. */
   static boolean focusFlag = false;

   /**
    * builds a new text field.
    */
   public FocusTextField() {
      super();
      addFocusListener(new unnamed.FocusHandler3(this, this));
   }

   /**
    * @return {@link #focusFlag}
    * @see unnamed.KeyHandler#isKeyHandled(java.awt.event.KeyEvent)
    */
   @Override
   public boolean isKeyHandled(final java.awt.event.KeyEvent evt) {
      return focusFlag;
   }

}
