/*
 * Handles focus changes of a LanguageDialog: gaining focus runs initLanguage, and losing focus
 * does nothing.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {

    final LanguageDialog owner;

    WindowFocusHandler(LanguageDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // Skipped when host is null, so initLanguage on the next line still runs.
        if(owner.host!=null) { owner.host.getView().update(); }
        owner.initLanguage();          
    }

    @Override
    public void windowLostFocus(WindowEvent arg0) {
                    
    }

}
