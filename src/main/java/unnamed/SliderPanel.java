package unnamed;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

/**
 * a panel combining a slider and a text field.
 */
public class SliderPanel extends JPanel {

   /** the slider. */
   private JSlider slider;

   /** the text field next to the slider. */
   private JTextField textField;

   /**
    * builds a new panel.
    */
   public SliderPanel() {
      super();
      slider = new JSlider(1, 100); // min/max
      slider.setUI(new CustomSliderUI(slider));
      add(slider);
      textField = new JTextField();
      add(textField);
   }

}
