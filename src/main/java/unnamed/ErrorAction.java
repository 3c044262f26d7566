/*
 * Logs one fixed message to the general log each time the action fires; the message is built once,
 * when the class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that logs a fixed error message.
 */
class ErrorAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

    //============================================================
    // constructors

	ErrorAction(String msg) {
        super(msg);
    }

    //============================================================
    // implement ActionListener

    /**
     * @see java.awt.event.ActionListener#actionPerformed
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
		Log.GENERAL.error(message);
	}

	//============================================================
	// static initialization

	private static final String message;
	static {
		// Builds the message by XORing each character of the string with 86, combined with one of
		// seven key values picked by the index n % 7.
		String inval = "";
		int len;
		char[] arr = inval.toCharArray();
		len = arr.length;
		int n = 0;
		int t = len;
		int m = 86;
		while(n < t) {
			arr[n] = (char)( arr[n] ^ ( m ^ /*key */((n % 7 == 0) ? 13 : (n % 7 == 1) ? 104
					: (n % 7 == 2) ? 74 : (n % 7 == 3) ? 118
					: (n % 7 == 4) ? 28 : (n % 7 == 5) ? 72
					:                23 ) ) );
			++n;
			if (n < t )
				continue;
			break;
		}
		// Runs once the loop has reached the length. Interning makes every use of the message
		// share one instance.
		message = new String(arr).intern();
	}

}
