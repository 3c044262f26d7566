/*
 * Hands two lists to the model's controller, first and then second together with the model's
 * context, and only afterwards runs the base doInBackground, whose result it returns.
 */
package unnamed;

import java.util.List;

class RefreshModelTask extends BackgroundTask {
    final Model owner;
    private final List first;
    private final List second;

    RefreshModelTask(Model model, List source1, List source2) {
        this.owner = model;
        this.first = source1;
        this.second = source2;
    }

    @Override
    public Integer doInBackground() {
        owner.getController().setFirst(first);
        owner.getController().setSecond(second, owner.getContext());
        return super.doInBackground();
    }
}
