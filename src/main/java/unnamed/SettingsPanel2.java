/*
 * Builds a form of five spinners, each seeded from one Config3 setting and bounded to a range,
 * plus a button that copies all five spinner values back into Config3 at once. Labels come from
 * Messages2 through keys in the static string table, which also supplies the MigLayout
 * constraints. Editing a spinner changes nothing in Config3 until the button is clicked.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel2 extends JPanel {
	private static final long serialVersionUID=1L;
	private static final String[] strings;
	
	static {
		// decode the packed string table: each chunk is prefixed by its length and XOR-masked
		String[] decoded = new String[19];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int max = packed.length();
		char marker = '\b';
		int j = -1;
		int key = 125;
		boolean lastPart = false;
		while (max > 0) {
			j++;
			// The first chunk's length is the initial marker char, and each later chunk reads its
			// length from the char just past the previous chunk.
			char[] chars = packed.substring(j, j + marker).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 125;
					break;
				case 4:
					mask = 75;
					break;
				case 5:
					mask = 65;
					break;
				default:
					mask = 54;
					break;
				}
				// Each char is XORed with the key combined with a mask that repeats every 7
				// positions.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if((j+=marker)<max) {
				marker = packed.charAt(j);
				continue;
			}
			// When the first packed string runs out, a second pass with a new key decodes into the
			// same array, and reaching the end of that pass stops the loop.
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			max = packed.length();
			marker = '\b';
			j = -1;
			key = 83;
		}
		strings = decoded;
		// Index 1 is set after decoding, so the Refresh button's message key is fixed whatever the
		// table held.
		strings[1] = "Refresh";
	}
	
	public  SettingsPanel2() {
			
			setLayout(new MigLayout("", strings[12], strings[14]));

			JLabel labelForPopulationSize = new JLabel(Messages2.getString(strings[3]));
			// SpinnerNumberModel throws IllegalArgumentException when the starting value lies
			// outside its bounds, so each Config3 value must already fall within its range, here 3
			// to 10.
			SpinnerNumberModel modelForPopulationSize = new SpinnerNumberModel(Config3.populationSize, 3, 10, 1);
			JSpinner spinnerForPopulationSize = new JSpinner();
			spinnerForPopulationSize.setModel(modelForPopulationSize);

			add(labelForPopulationSize, strings[18]);
			add(spinnerForPopulationSize, strings[15]);
			
			JLabel labelForCrossoverProbability = new JLabel(Messages2.getString(strings[16]));
			SpinnerNumberModel modelForCrossoverProbability = new SpinnerNumberModel(Config3.crossoverProbability, 0.05, 1, 0.05);
			JSpinner spinnerForCrossoverProbability = new JSpinner();
			spinnerForCrossoverProbability.setModel(modelForCrossoverProbability);
			
			add(labelForCrossoverProbability, strings[9]);
			add(spinnerForCrossoverProbability, strings[13]);
			
			JLabel labelForMutationProbability = new JLabel(Messages2.getString(strings[6]));
			JSpinner spinnerForMutationProbability = new JSpinner();
			spinnerForMutationProbability.setModel(new SpinnerNumberModel(Config3.mutationProbability, 0.1, 1, 0.05));

			add(labelForMutationProbability, strings[5]);
			add(spinnerForMutationProbability, strings[10]);

			JLabel labelForMaxNumberOfGenerations = new JLabel(Messages2.getString(strings[8]));
			JSpinner spinnerForMaxNumberOfGenerations = new JSpinner();
			spinnerForMaxNumberOfGenerations.setModel(new SpinnerNumberModel(Config3.maxNumberOfGenerations, 1, 50, 1));
			
			add(labelForMaxNumberOfGenerations, strings[2]);
			add(spinnerForMaxNumberOfGenerations, strings[0]);
			
			JLabel labelForSectorSize = new JLabel(Messages2.getString(strings[4]));
			JSpinner spinnerForSectorSize = new JSpinner();
			// Sector size is shown multiplied by 1000, so a stored 0.002 appears as 2.0; the
			// button divides by 1000 again, turning 2.5 into 0.0025.
			spinnerForSectorSize.setModel(new SpinnerNumberModel(Config3.sectorSize * 1000.0, 0.0, 10.0, 0.5));
			add(labelForSectorSize, strings[11]);
			add(spinnerForSectorSize, strings[17]);

			JButton buttonRefresh = new JButton(Messages2.getString(strings[1]));
			buttonRefresh.addActionListener((event)-> {
				int populationSize = (Integer)spinnerForPopulationSize.getValue();
				// The probability models are built from double bounds, so their values come back
				// as Double, and the assignments below narrow them to float.
				double crossoverProbability = (Double)spinnerForCrossoverProbability.getValue();
				double mutationProbability = (Double)spinnerForMutationProbability.getValue();
				int maxNumberOfGenerations = (Integer)spinnerForMaxNumberOfGenerations.getValue();
				double sectorSize = (Double)spinnerForSectorSize.getValue() / 1000;
					Config3.populationSize = populationSize;
					Config3.crossoverProbability = (float)crossoverProbability;
					Config3.mutationProbability = (float)mutationProbability;
					Config3.maxNumberOfGenerations = maxNumberOfGenerations;
					Config3.sectorSize = (float)sectorSize;
					});
					add(buttonRefresh, strings[7]);
			}
	
}
