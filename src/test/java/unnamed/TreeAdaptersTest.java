package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The tree-model adapters: they mirror their items into trees, export snapshots and notify their listeners. */
class TreeAdaptersTest {

    @Test
    void projectTreeMirrorsItsGroupsAndNotifiesEachListenerOnce() {
        Group3 first = new Group3(), second = new Group3();
        Account2 observation = new Account2();
        first.getObservations().add(observation);
        ProjectTree tree = new ProjectTree(null, null, new ArrayList<>(List.of(first, second)));

        TreeNode node = tree.root.findNode(first);
        assertSame(first, node.getItem());
        Bundle snapshot = tree.getTree();
        assertTrue(snapshot.contains(node));
        assertTrue(snapshot.contains(observation));
        tree.root.removeNode(second);
        assertNull(tree.root.findNode(second));

        List<EventContext> loaded = new ArrayList<>(), added = new ArrayList<>();
        TreeEventListener listener = new TreeEventListener() {
            public void itemAdded(EventContext c) { added.add(c); }
            public void itemMoved(EventContext c) { }
            public void itemDetached(EventContext c) { }
            public void itemLoaded(EventContext c) { loaded.add(c); }
            public void itemUpdated(EventContext c) { }
        };
        tree.addListener(listener);
        tree.addListener(listener);
        Session3 session = new Session3();
        Change change = new Change();
        change.put("session", session);
        tree.onEventV(change);
        assertEquals(1, loaded.size());
        assertSame(tree, loaded.get(0).get("source"));
        assertSame(session, loaded.get(0).get("session"));
        change.put("item", second);
        tree.onEventM(change);
        assertEquals(1, added.size());
        assertSame(second, added.get(0).get("item"));
    }

    @Test
    void treeModelExportsHoldersWithTheirEntriesAndTakesEmptyLists() {
        EntryHolder holder = new EntryHolder(), empty = new EntryHolder();
        Item2 entry = new Item2("entry", null);
        holder.getEntries().add(entry);
        TreeModel model = new TreeModel(null, null, new ArrayList<>(List.of(holder, empty)));

        Bundle snapshot = model.createSnapshot();
        assertTrue(snapshot.contains(entry));
        assertTrue(snapshot.contains(empty));
        model.rootNode.removeNode(empty);
        assertNull(model.rootNode.findNode(empty));
        assertFalse(new TreeModel(null, null, new ArrayList<>()).createSnapshot().contains(holder));

        TreeEventListener2 listener = new TreeEventListener2() {
            public void nodeAdded(ItemEvent2 e) { }
            public void nodeChanged(ItemEvent2 e) { }
            public void nodeRemoved(ItemEvent2 e) { }
            public void nodeMoved(ItemEvent2 e) { }
            public void nodeSelected(ItemEvent2 e) { }
            public void structureChanged(ItemEvent2 e) { }
        };
        model.addTreeListener(listener);
        model.addTreeListener(listener);
        assertEquals(1, model.getTreeListeners().length);
    }

    @Test
    void elementTreeSnapshotListsSubElementsAndTheirEntries() {
        Element3 element = new Element3(), section = new Element3();
        EntryHolder entry = new EntryHolder();
        element.getChildNodes().add(section);
        section.getEntries().add(entry);
        TreeController2 controller = new TreeController2(null, null, new ArrayList<>(List.of(element)));

        Bundle snapshot = controller.buildSnapshot();
        assertTrue(snapshot.contains(element));
        assertTrue(snapshot.contains(section));
        assertTrue(snapshot.contains(entry));
    }
}
