/*
 * Builds a toolbar panel from three split-button groups followed by one trailing control, all
 * sized from the host's button size. The constructor runs initControls once, after the BasePanel2
 * constructor. initControls fills three lists by constructing item objects with the button width
 * and the group's list. It then wraps each list in a SplitButtonPanel and adds the three panels in
 * that order.
 */
package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;

/**
 * Layout panel.
 * This panel contains layout control elements.
 */
public class LayoutPanel extends BasePanel2 {

    private static final long serialVersionUID = 1L;

    /**
     * LayoutPanel panel constructor.
     */
    public LayoutPanel(final AppHost appHost,
                       final int height) {
        super(appHost, height);
        initControls();
    }

    @Override
    public final boolean initControls() {
        final int width = getButtonSize();
        final String key = getCurrentKey();

        // Each group cell is the button width plus 8 of padding, with 16 more on the width only; a
        // button size of 32 gives a 56 by 40 cell.
        final Dimension dim = new Dimension(width + 8 + 16, width + 8);

        final ArrayList firstInfos = new ArrayList<>();
        // Each item object gets the shared list, and only that list is passed on to
        // SplitButtonPanel, so the items' construction order is the only ordering this method
        // sets.
        new FirstGroupFirstItem(width, firstInfos);
        new FirstGroupSecondItem(width, firstInfos);
        new FirstGroupThirdItem(width, firstInfos);
        new FirstGroupFourthItem(width, firstInfos);
        new FirstGroupFifthItem(width, firstInfos);
        new FirstGroupSixthItem(width, firstInfos);

        add(new SplitButtonPanel(firstInfos, dim));

        final ArrayList secondInfos = new ArrayList<>();

        new SecondGroupFirstItem(width, secondInfos);
        new SecondGroupSecondItem(width, secondInfos);
        new SecondGroupThirdItem(width, secondInfos);

        add(new SplitButtonPanel(secondInfos, dim));

        final ArrayList thirdInfos = new ArrayList<>();

        new ThirdGroupFirstItem(width, thirdInfos);
        new ThirdGroupSecondItem(width, thirdInfos);
        new ThirdGroupThirdItem(width, thirdInfos);

        add(new SplitButtonPanel(thirdInfos, dim));

        new LayoutTrailingControl(this, width);

        // The shared counter goes up only while a current key exists; the method returns true
        // either way.
        if (key != null) {
            Counter.setCount(Counter.getCount() + 1);
        }

        return true;
    }
}
