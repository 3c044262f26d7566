/*
 * Builds a 500 by 400 Swing window holding an absolutely placed label, text field and ColorSlider.
 * main only schedules a MainLauncher on the event dispatch thread, while constructing MainWindow4
 * builds the frame and shows it. The label text comes from a static block that runs once when the
 * class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

class MainWindow4
{
  private static final String title;
  
  // Decodes the label text
  static
  {
    char[] chars = "".toCharArray();
    int index = 0;
    // The do-while body indexes chars before its test, so the guard keeps an empty array from
    // being touched.
    if (chars.length > 0) do
    {
      int mask;
      // The mask cycles through seven values by position, so indexes 0 and 7 share one. Each char
      // is XORed with 57 combined with that mask, and applying the same XOR twice restores the
      // char.
      switch (index % 7)
      {
      case 0: 
        mask = 127;
        break;
      case 1: 
        mask = 42;
        break;
      case 2: 
        mask = 3;
        break;
      case 3: 
        mask = 56;
        break;
      case 4: 
        mask = 106;
        break;
      case 5: 
        mask = 37;
        break;
      default: 
        mask = 126;
        break;
      }
      chars[index] = ((char)(chars[index] ^ (57 ^ mask)));
      index++;
    } while (index < chars.length);
    title = new String(chars).intern();
  }
  
  public MainWindow4()
  {
    buildFrame();
  }
  
  public static void main(String[] args)
  {
    SwingUtilities.invokeLater(new MainLauncher());
  }
  
  private void buildFrame()
  {
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    JPanel panel = new JPanel();
    panel.setPreferredSize(new Dimension(500, 400));
    // With a null layout, each child's setBounds alone sets its position and size inside the
    // panel.
    panel.setLayout(null);
    JLabel label = new JLabel(title);
    label.setBounds(28, 31, 61, 14);
    panel.add(label);
    frame.getContentPane().add(panel);
    JTextField textField = new JTextField();
    textField.setBounds(103, 23, 87, 31);
    panel.add(textField);
    textField.setColumns(10);
    ColorSlider colorSlider = new ColorSlider(1, 100, 1, false, true, false);
    colorSlider.setBounds(208, 169, 166, 20);
    panel.add(colorSlider);
    colorSlider.setColor(new Color(145, 168, 172, 100));
    // pack sizes the frame to the panel's preferred 500 by 400 before setVisible shows it.
    frame.pack();
    frame.setVisible(true);
  }
}
