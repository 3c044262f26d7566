/*
 * Backs a histogram settings panel and draws the chart preview shown in iconLabel. Settings are
 * read and written through getSetting and setSetting, keyed by SettingId. Changes to the mode and
 * the log scale redraw the icon, and a balance change also notifies registered observers. Chart
 * points come from a depth-first walk of the selected series' tree. They are built once, on the
 * first getChart call, and reused after that. Display texts come from a static string table that
 * is filled when the class loads.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Exposes the histogram settings (selected series, display options) and
 * renders a preview icon of the chart.
 */
public class HistogramSettings implements Context7 {

    /**
     * Passed to Chart.render as the mode flag.
     */
    boolean histoMode = true;
    boolean logScale = false;
    /**
     * Stays null until getSeriesArray picks the first entry or setSetting stores one;
     * rebuildPoints needs it to be non-null.
     */
    protected Holder<Geometry3> selected;

    /**
     * Keeps the list of selectable series.
     */
    protected List<Holder<Geometry3>> series = new ArrayList<>();

    /**
     * Built lazily by getSeriesArray, so later changes to series do not show up in it.
     */
    protected Holder<Geometry3>[] seriesArray = null;

    /**
     * Displays the last generated chart.
     */
    JLabel iconLabel = new JLabel("");
    /**
     * Stays null until the first getChart call, which builds the points and chart together.
     */
    private List<Fragment> points;
    private final ObserverRegistry observers = new ObserverRegistry();
    private Chart chart;

    static {
        // Fills the ten-slot strings table. The preamble is cut into chunks whose lengths come
        // from its own characters, starting at most 6. Each char is XORed with a key and a value
        // picked by its position mod 7, and the results are stored in order.
        String[] decrypted = new String[10];
        java.util.Arrays.fill(decrypted, "");
        int maxIndex = 0;
        String preamble = ""; // NOI18N
        int preambleLength = preamble.length();
        int cryptoChunkStart = -1;
        int cryptoChunkLength = Math.min(6, preambleLength);
        done:
        for (;;) {
            int key = 99;
            String cryptoChunk =
                    preamble.substring(++cryptoChunkStart, cryptoChunkStart + cryptoChunkLength);
            int keyIdx = -1;
            for (;;) {
                char[] encryptedBytes = cryptoChunk.toCharArray();
                int iv = encryptedBytes.length;
                int idx = 0;
                // chunks of at most one char are decoded before the bound is checked
                boolean decodeFirst = iv == 1;
                while (decodeFirst || idx < iv) {
                    decodeFirst = false;
                    encryptedBytes[idx] ^= key ^ (idx % 7 == 0 ? 82 : idx % 7 == 1 ? 93 : idx % 7 == 2 ? 23 : idx % 7 == 3 ? 111 : idx % 7 == 4 ? 126 : idx % 7 == 5 ? 102 : 114);
                    idx++;
                }
                String cryptoString = new String(encryptedBytes).intern();
                switch (keyIdx) {
                    case 0:
                        decrypted[maxIndex++] = cryptoString;
                        if ((cryptoChunkStart += cryptoChunkLength) >= preambleLength) {
                            strings = decrypted;
                            break done;
                        }
                        cryptoChunkLength = preamble.charAt(cryptoChunkStart);
                        break;
                    default:
                        decrypted[maxIndex++] = cryptoString;
                        if ((cryptoChunkStart += cryptoChunkLength) < preambleLength) {
                            cryptoChunkLength = preamble.charAt(cryptoChunkStart);
                            continue done;
                        }
                        // A second preamble is then read with key 111 and a first chunk of at most
                        // 9; the loop leaves through the break that assigns strings.
                        preamble = ""; // NOI18N
                        preambleLength = preamble.length();
                        cryptoChunkLength = Math.min(9, preambleLength);
                        cryptoChunkStart = -1;
                        break;
                }
                key = 111;
                cryptoChunk = preamble.substring(++cryptoChunkStart, cryptoChunkStart + cryptoChunkLength);
                keyIdx = 0;
            }
        }
    }
    private static final String[] strings;

    @Override
    public String getTitle() {
        // Relies on the static initializer having filled the table, which class loading ensures
        // before any instance exists.
        return strings[2];
    }

    public HistogramSettings() {
        // The field initializer's empty list is replaced by the series list from the Session2
        // singleton.
        series = Session2.getInstance().getSeries();
    }

    private void fireBalanceChange() {
        // Observers get the notification before the icon is redrawn.
        observers.notifyObservers(SettingId.HISTO_BALANCE, ""); // NOI18N
        updateIcon();
    }

    public long getLimit() {
        return 100_000_000_000L;
    }

    private void updateIcon() {
        // Renders at size 300, with the range running from 0 up to getLimit.
        iconLabel.setIcon(new ImageIcon(getChart().
                render(300, null, histoMode, 3, 1.0, 0L, getLimit(), logScale)));
    }

    protected void rebuildPoints() {
        // A null selection causes a NullPointerException here.
        Geometry3 seg = selected.getContent();
        points = new ArrayList<>();
        // The lambda can only change effectively final state, so the running maximum is kept in an
        // AtomicLong.
        AtomicLong maxVal = new AtomicLong(0);

        // Each node must be a ContourSet, or the cast fails; the visitor returns true on every
        // node.
        seg.getTree().traverse(TraversalOrder.DEPTH_FIRST,
                (n) -> {
                    ContourSet ss = (ContourSet) n;
                    long bs = ss.getSize();
                    if (bs > maxVal.get()) {
                        maxVal.set(bs);
                    }
                    Fragment p
                        = new Fragment(ss, bs, Double.MAX_VALUE);
                    points.add(p);
                    return true;
                }, seg.getRoot(), false
        );
        // The chart's range is set by the largest node size found, which is 0 for an empty tree.
        chart = new Chart(0x00FF, null, maxVal.get());
    }

    public Chart getChart() {
        // Points are built once, and later selection changes do not rebuild them.
        if (points == null) {
            rebuildPoints();
        }
        chart.setPoints(points);
        return chart;
    }

    public void setHistoBalance(boolean selected) {
        if (selected) {
            // Only a true value fires; false is ignored.
            fireBalanceChange();
        }
    }

    @Override
    public void addObserver(ItemType id, Observer target) {
        observers.add(id, target);
    }

    @Override
    public void removeObserver(ItemType id, Observer target) {
        observers.remove(id, target);
    }

    Holder<Geometry3>[] getSeriesArray() {
        String[] flag = TimerBase.getStrings();
        if (seriesArray == null) {
            // Created by reflection because Java cannot make a generic array directly, so the cast
            // is unchecked.
            seriesArray = (Holder<Geometry3>[]) Array.newInstance(Holder.class, series.size());
            // when the flag is set, the first entry is copied before the bound is checked
            boolean fillFirst = flag != null;
            for (int n = 0; n < seriesArray.length; n++) {
                fillFirst = false;
                seriesArray[n] = series.get(n);
            }
            // Building the array also selects its first entry, replacing any earlier selection.
            if (seriesArray.length > 0) {
                selected = seriesArray[0];
            }
        }
        return seriesArray;
    }

    @Override
    public ToolBase[] createSettings() {
        TimerBase.getStrings();
        // The layout takes three texts from the string table, and each option below takes its
        // label from it as well.
        LayoutBuilder layout = new LayoutBuilder(strings[6], strings[3], strings[9]); // NOI18N
        ToolBase[] nodes = new ToolBase[]{
            new EnumOption<>(
                    new Messages(strings[0]), // NOI18N
                    SettingId.SERIALIZER,
                    this,
                    this::getSeriesArray,
                    Holder::getName,
                    null),
            new BoolOption(
                    new Messages(strings[4]), // NOI18N
                    SettingId.HRH,
                    this,
                    layout
            ), new BoolOption(
                    new Messages(strings[7]), // NOI18N
                    SettingId.HISTO_MODE,
                    this),
            new BoolOption(
                    new Messages(strings[5]), // NOI18N
                    SettingId.LOG_SCALE,
                    this),
            new SelectionTool(
                    this,
                    new Messages(strings[8]), // NOI18N
                    SettingId.HISTO_BALANCE,
                    this)};
        if (Counter.getValue() != 0) {
            TimerBase.setStrings(new String[5]);
        }
        return nodes;
    }

    @Override
    public Stream<ItemType> getSettingKeys() {
        return Stream.of(SettingId.values());
    }

    @Override
    public Object getSetting(ItemType id) {
        SettingId n = SettingId.from(id);
        Object objectResult;
        if (n == null) {
            // IDs that do not map to a SettingId are handled by the interface default.
            return Context7.super.getSetting(id);
        } else {
            switch (n) {
                case SERIALIZER:
                    objectResult = selected;
                    break;
                case HRH:
                    if (selected == null) {
                        objectResult = strings[1];
                    } else {
                        StringWriter w = new StringWriter();
                        PrintWriter out = new PrintWriter(w);
                        // Prints the selected holder into a string, using 2 as the print argument.
                        selected.print(out, 2);
                        objectResult = w.toString();
                    }
                    break;
                case HISTO_MODE:
                    objectResult = histoMode;
                    break;
                case LOG_SCALE:
                    objectResult = logScale;
                    break;
                default:
                    // HISTO_BALANCE has no stored value, so it falls back to the interface
                    // default.
                    return Context7.super.getSetting(id);
            }
        }
        return objectResult;
    }

    @Override
    public EditMode getSettingState(ItemType id, Object value) {
        // Every setting is reported as editable, whatever its id or value.
        return EditMode.ENABLED;
    }

    @Override
    public boolean setSetting(ItemType id, Object newValue, boolean all) {
        SettingId m = SettingId.from(id);
        if (m == null) {
            // IDs that are not a SettingId go to the interface default, so callers receive its
            // result.
            return Context7.super.setSetting(id, newValue, all);
        }
        switch (m) {
            case SERIALIZER:
                // Changing the selection neither redraws the icon nor rebuilds points that were
                // already built.
                selected = (Holder<Geometry3>) newValue;
                break;
            case HRH:
                return false;
            case HISTO_BALANCE:
                return false;
            case HISTO_MODE:
                // A null value causes a NullPointerException on unboxing; a non-Boolean value
                // causes a ClassCastException.
                histoMode = (Boolean) newValue;
                updateIcon();
                break;
            case LOG_SCALE:
                logScale = !logScale;
                updateIcon();
                break;
            default:
                return false;
        }
        // True means the value was accepted; the HRH and HISTO_BALANCE cases return false.
        return true;
    }
}
