package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SearchableTreeTableTest {

    /** A row of the main tree whose source is a scan of a catalog. */
    static class Row implements DataRow {
        final AppContext4 context;
        final Catalog catalog;
        final String source;
        String preset;

        Row(AppContext4 context, Catalog catalog, String source) {
            this.context = context;
            this.catalog = catalog;
            this.source = source;
        }

        public Object getLinkedObject() { return null; }
        public AppContext4 getContext() { return context; }
        public List<String> getLocalNames() { return List.of(); }
        public List<Candidate2> getCandidates() { return List.of(); }
        public String getSourceName() { return source; }
        public Catalog getCatalog() { return catalog; }
        public String getPresetValue() { return preset; }
        public void setPresetValue(String value) { preset = value; }
        public boolean isMarked(byte mark) { return false; }
        public void setDisplayMode(int mode) { }
        public Map<String, GeometryRecord> getRows() { return Map.of(); }
    }

    @Test
    void rowMenuOpensTheSourceScanAndSetsAPresetValue() {
        AppContext4 bus = new AppContext4();
        List<Object> opened = new ArrayList<>();
        bus.addEventListener((type, source) -> {
            if (type == EventType.CREATE_POV_WINDOW)
                opened.add(source);
        });
        Catalog catalog = new Catalog();
        Candidate2 scan = new Candidate2("scan7");
        catalog.add(scan);
        Row row = new Row(bus, catalog, "scan7");
        AppConfig.presetValues = new String[] { "10", " 20 ", "" };
        SearchableTreeTable table = new SearchableTreeTable(new TreeModelHolder(new Bundle()),
                new TreeTableModel2(new Bundle(), new String[] { "name", "progress" }), null, false, 0, null, null, null, null);
        assertEquals(1, table.getMatchColumn());

        PropertyStore holder = new PropertyStore();
        holder.put("row", row);
        List<MenuEntry> menu = table.buildMenuItems(holder);
        ((MenuItem) menu.get(0)).getAction().run();
        assertEquals(List.of(scan), opened);

        menu.stream().filter(e -> e instanceof MenuItem m && "Preset 20".equals(m.getText()))
                .map(MenuItem.class::cast).findFirst().orElseThrow().getAction().run();
        assertEquals("20", row.preset);
    }
}
