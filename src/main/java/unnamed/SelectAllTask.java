/*
 * Runnable that selects all text in the text field of the FieldFocusListener's owner.
 */
package unnamed;

class SelectAllTask implements Runnable {

	final FieldFocusListener outer;

	SelectAllTask(FieldFocusListener outer) { this.outer = outer; }
	@Override public void run() {
		FieldFocusListener.getOwner(outer).textField.selectAll();
	}
}
