/*
 * Accepts only elements that are items visible in the stored component;
 * SceneGraphBuilder.collectVisible builds one per query and passes it to collectInto as the
 * filter.
 */
package unnamed;

import java.util.function.Predicate;

class VisibilityPredicate implements Predicate<PickFilterType> {
	final SceneGraphBuilder owner;

    private final Component2 region;

    VisibilityPredicate(final SceneGraphBuilder owner, final Component2 region) {
        this.owner = owner;
        this.region = region;
    }

    @Override
    public boolean test(final PickFilterType av) {
        // A null or non-item element fails the instanceof check, so it is rejected.
        if (av instanceof Item && ((Item) av).isVisibleIn(this.region)) return true;

        return false;
    }

}
