package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;

/** Lists the entries of the element chosen in a configuration panel's parent combo in its secondary combo. */
class ParentSelectHandler implements ActionListener {
	final ConfigPanel owner;

	ParentSelectHandler(ConfigPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.secondaryCombo == null)
			return;
		Item2 selected = owner.itemsByName.get(owner.nameCombo.getSelectedItem());
		Item group = selected == null ? null : FormBuilder.asGroup(selected.getBook());
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
		owner.secondaryMap.clear();
		if (group != null) {
			for (Entry2 entry : group.getEntries()) {
				model.addElement(entry.getName());
				owner.secondaryMap.put(entry.getName(), entry);
			}
		}
		owner.secondaryCombo.setModel(model);
	}
}
