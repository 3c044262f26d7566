package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Lens grouping: the markers of the selected group, duplicates dropped, are joined by lens bends in a new group. */
class GroupingControllerTest {

    private final Account previous = AppContext3.getAccount();

    @AfterEach
    void restoreAccount() {
        AppContext3.setAccount(previous);
    }

    private static GeometryMarker marker(Point3 start, Point3 end) {
        GeometryMarker m = new GeometryMarker();
        m.setAxis(start, end, 0.1);
        m.update();
        return m;
    }

    @Test
    void joinsTheSelectedMarkersByLensBends() {
        new AppContext4();
        Account account = new Account("site");
        account.setModel(new Model3());
        Context2 selected = new Context2(account);
        selected.setGroup(new Group2("selected"));
        account.setTree(new Tree(selected));
        AppContext3.setAccount(account);
        Group2 group = selected.getGroup();
        group.addItem(marker(new Point3(0.05, 0, 0), new Point3(3, 0, 0)));
        group.addItem(marker(new Point3(0, 0.05, 0), new Point3(0, 3, 0)));

        new GroupingController(new Controller()).groupSelectedItems();

        List<Context2> added = account.getContext().getChildren();
        assertEquals(1, added.size());
        List<Item> bends = new ArrayList<>();
        added.get(0).forEachItem(bends::add);
        assertEquals(1, bends.size());
        assertTrue(bends.get(0) instanceof ElbowBend);
    }
}
