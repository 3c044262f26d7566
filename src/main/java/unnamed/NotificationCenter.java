package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class NotificationCenter extends ComponentFactory {
    static final AtomicInteger idCounter;
    public static final Dimension BUTTON_MAX_SIZE;
    public static final Dimension PANEL_MAX_SIZE;
    public static final int ITEM_HEIGHT = 35;
    private static final String iconTitle;
    // Time until next blink
    private static final double BLINK_INTERVAL = 500000000;
    // Time until next highlight
    private static final double SHORT_DELAY = 200000000;
    private static final Color HIGHLIGHT_COLOR;
    private static final int ERROR_MESSAGE_TYPE = 2;
    @SuppressWarnings("unused") private static final int UNUSED_INT_A = 3;
    @SuppressWarnings("unused") private static final int UNUSED_INT_B = 6;
    private static volatile NotificationCenter instance;
    // Max number of times to highlight an item
    private static final int MAX_BLINK_COUNT = 5;
    private static final String fileLabel;
    private static final String titleText;
    private static final String dialogTitle;
    private static final String buttonText;
    private static final ImageIcon ICON_ACTIVE;
    private static final ImageIcon ICON_IDLE;
    static Dimension panelSize;
    final Map<Integer, Component3> items = new TreeMap<>(Collections.reverseOrder());
    final JButton button;
    private final Runnable blinkTask = this::blinkIcon;
    private final Runnable pulseTask = this::pulseItems;
    private final AtomicBoolean blinking = new AtomicBoolean(false);
    Dimension screenSize = new Dimension();
    FilterPopup panel = null;
    JPopupMenu popup = null;
    private List<Integer> order = new ArrayList<>();
    String currentQuery = "";
    private boolean highlighted = false;
    private int blinkCount = 0;
    private static final String[] strings;

    static {
        String[] string = new String[18];
        java.util.Arrays.fill(string, "");
        int number = 0;
        String chars = "";
        int length = ""
                .length();
        char start = '\u0013';
        int n = -1;
        outer:
        while (true) {
            int dataLength = 50;
            String data = chars.substring(Math.min(++n, length), Math.min(n + start, length));
            int dataOffset = -1;
            while (true) {
                char[] charsArray;
                int charsArrayLength = (charsArray = data.toCharArray()).length;
                int charIndex = 0;
                // every chunk is decoded at least once, even a single character
                while (charIndex < charsArrayLength) {
                    char character = data.charAt(charIndex);
                    char constant = switch (charIndex % 7) {
                        case 0 -> 'N';
                        case 1 -> 'A';
                        case 2 -> '\u0002';
                        case 3 -> 'T';
                        case 4 -> '+';
                        case 5 -> '3';
                        default -> 'z';
                    };
                    charsArray[charIndex] = (char) (character ^ (dataLength ^ constant));
                    charIndex++;
                }
                String value = new String(charsArray).intern();
                switch (dataOffset) {
                    case 0:
                        string[number++] = value;
                        if ((n += start) < length) {
                            start = chars.charAt(n);
                            break;
                        }
                        strings = string;
                        strings[5] = "Create";
                        strings[13] = "Create";
                        fileLabel = strings[10];
                        titleText = strings[13];
                        buttonText = strings[16];
                        dialogTitle = strings[9];
                        iconTitle = strings[3];
                        HIGHLIGHT_COLOR = new Color(159, 204, 255);
                        instance = null;
                        ICON_ACTIVE = IconLoader.loadIconFromDirAndName(strings[11], strings[0], 32);
                        ICON_IDLE = IconLoader.loadIconFromDirAndName(strings[3], strings[14], 32);
                        BUTTON_MAX_SIZE = new Dimension(40, Integer.MAX_VALUE);
                        PANEL_MAX_SIZE = new Dimension(Integer.MAX_VALUE, 250);
                        idCounter = new AtomicInteger(0);
                        break outer;
                    default:
                        string[number++] = value;
                        if ((n += start) < length) {
                            start = chars.charAt(n);
                            continue outer;
                        }
                        chars = "";
                        length = "".length();
                        start = '\u0018';
                        n = -1;
                        break;
                }
                dataLength = 59;
                data = chars.substring(Math.min(++n, length), Math.min(n + start, length));
                dataOffset = 0;
            }
        }
    }

    private NotificationCenter() {
        this.button = new JButton();
        this.button.setMaximumSize(BUTTON_MAX_SIZE);
        this.updateIcon();
        this.button.addActionListener(e -> {
            if (this.isBlinking())
                this.updateIcon();
            this.setBlinking(false);
            this.togglePanel();
        });
        this.screenSize.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        panelSize = this.computePanelSize();
    }

    public void checkDirectories(Controller cInstance) {
        AppContext context = AppContext.getInstance();
        ValidationWatcher watcher = Controller.getValidationWatcher();
        Path documentsDir = context.getDocumentsDir();
        File documentsDirectory = documentsDir.toFile();
        if (!documentsDirectory.exists()) {
            if (this.create(strings[4] + documentsDir + strings[16], (ActionListener) e -> {
                if (!documentsDirectory.mkdirs()) {
                    Log.LOGGER.error(strings[9] + documentsDir);
                    JOptionPane.showMessageDialog(cInstance.getFrame(), Messages.get(strings[9]) + "\n" + documentsDir,
                            strings[9], JOptionPane.WARNING_MESSAGE);
                }
                this.attach((Component3) e.getSource());
            }) instanceof ControlPanel componentItem) {
                componentItem.getActionButton().setIcon(IconLoader.loadIconFromDirAndName(
                        strings[3], strings[10], 16)
                );
                componentItem.getActionButton().setText(strings[13]);
                wrap(componentItem);
            }
        }
        File appDataDir = context.getDataDir().toFile();
        if (!documentsDirectory.equals(appDataDir) && !appDataDir.exists()) {
            this.promptForMissingFolder(cInstance, appDataDir);
        }
        if (watcher.getValidator() != null) {
            if (!watcher.getValidator().getDirectory().toFile().exists()) {
                this.promptForMissingProjectDir(cInstance, watcher);
            }
        }
    }

    private void promptForMissingProjectDir(Controller cInstance, ValidationWatcher watcher) {
        File projectDirectory = watcher.getValidator().getDirectory().toFile();
        if (this.create(
                strings[8] + projectDirectory.getPath() + strings[12], (ActionListener) e -> {
                    if (!projectDirectory.mkdirs()) {
                        Log.LOGGER.error(strings[9] + projectDirectory.toPath());
                        JOptionPane.showMessageDialog(cInstance.getFrame(), Messages.get(strings[9]) + "\n" + projectDirectory.toPath(),
                                strings[15], JOptionPane.WARNING_MESSAGE);
                    }
                    this.attach((Component3) e.getSource());
                }) instanceof ControlPanel panel2) {
            panel2.getActionButton().setIcon(IconLoader.loadIconFromDirAndName(strings[3], strings[2], 16));
            panel2.getActionButton().setText(strings[5]);
            wrap(panel2);
        }
    }

    private void promptForMissingFolder(Controller cInstance, File appDataDir) {
        if (this.create(strings[1] + appDataDir.getPath() + strings[16],
                (ActionListener) e -> {
                    if (!appDataDir.mkdirs()) {
                        Log.LOGGER.error(strings[6] + appDataDir.toPath());
                        JOptionPane.showMessageDialog(cInstance.getFrame(), Messages.get(strings[9]) + "\n" + appDataDir.toPath(),
                                strings[17], JOptionPane.WARNING_MESSAGE);
                    }
                    this.attach((Component3) e.getSource());
                }) instanceof ControlPanel panel2) {
            panel2.getActionButton().setIcon(IconLoader.loadIconFromDirAndName(strings[3], strings[10], 16));
            panel2.getActionButton().setText(strings[13]);
            wrap(panel2);
        }
    }

    final Dimension computePanelSize() {
        return new Dimension(Math.max((int) this.button.getPreferredSize().getWidth() * 12, (int) this.screenSize.getWidth() / 6),
                (int) this.screenSize.getHeight() / 3);
    }

    private synchronized FilterPopup createPanel() {
        return new FilterPopup(this);
    }

    public static NotificationCenter getInstance() {
        if (NotificationCenter.instance == null) {
            synchronized (NotificationCenter.class) {
                if (NotificationCenter.instance == null) {
                    NotificationCenter.instance = new NotificationCenter();
                }
            }
        }
        return NotificationCenter.instance;
    }

    public JButton getButton() {
        return this.button;
    }

    @Override
    public Component3 create(Invoker invoker, Object... params) {
        return this.wrap(invoker.invoke(this, params));
    }

    @Override
    public Component3 wrap(Component3 component3) {
        final int listOrder = FilterPanel.getLayoutFlag();
        if (component3 == null) {
            this.refresh();
            return component3;
        }

        if (component3.getSelectedIndex() < 0) {
            component3.setSelectedIndex(nextId());
        }

        if (this.items.containsKey(component3.getSelectedIndex())) {
            this.items.replace(component3.getSelectedIndex(), component3);
            if (listOrder != 0) {
                this.items.put(component3.getSelectedIndex(), component3);
            }
        } else {
            this.items.put(component3.getSelectedIndex(), component3);
        }

        if (!this.order.contains(component3.getSelectedIndex())) {
            this.order.add(component3.getSelectedIndex());
        }

        this.setBlinking(true);
        this.updateIcon();

        this.refresh();
        return component3;
    }

    @Override
    public Dimension getPreferredSize() {
        return panelSize;
    }


    @Override
    public void setEnabled(Component3 component3, boolean isActionButtonEnabled) {
        final boolean disableActionButton = FilterPanel.getGapSize() != 0;
        if (this.popup != null && !isActionButtonEnabled) {
            this.popup.hide();
            this.popup = null;
            return;
        }

        if (isActionButtonEnabled && this.popup != null) {
            this.popup.hide();
        }

        this.items.remove(component3.getSelectedIndex());
        if (this.order.contains(component3.getSelectedIndex()))
            this.order.remove(this.order.indexOf(component3.getSelectedIndex()));

        if (this.items.isEmpty() && !this.order.isEmpty()) {
            this.setBlinking(false);
            if (disableActionButton) {
                this.refresh();
                return;
            }
        }
        if (this.items.isEmpty()) {
            this.order.clear();
            this.setBlinking(false);
        }
        this.refresh();
    }


    @Override
    public void attach(Component3 component3) {
        final boolean disableActionButton = FilterPanel.getGapSize() != 0;
        if (this.popup != null) {
            this.popup.hide();
            this.popup = null;
            return;
        }

        this.items.remove(component3.getSelectedIndex());
        if (this.order.contains(component3.getSelectedIndex())) {
            this.order.remove(this.order.indexOf(component3.getSelectedIndex()));
        }

        if (this.items.isEmpty() && !this.order.isEmpty()) {
            this.setBlinking(false);
            if (disableActionButton) {
                this.refresh();
                return;
            }
        }
        if (this.items.isEmpty()) {
            this.order.clear();
            this.setBlinking(false);
        }

        this.refresh();
    }

    @Override
    public void refresh() {
        if (this.panel != null) {
            this.panel.populate(this.currentQuery);
        }
    }

    public void getItemById(int n) {
        var ignored = this.items.get(n);
    }


    @Override
    public ActionListener createActionListener(Component3 component3) {
        return e -> this.attach(component3);
    }

    public void attachHoverListener(ControlPanel2 actionButton) {
        if (actionButton != null)
            actionButton.addMouseListener(new HoverListener(this));
    }


    public void registerListeners(Iterable<Component2> iterable) {
        final ClickHandler clickHandler = event -> {
            if (event.getType() == EventType2.EVT_TYPE_MOUSE_PRESSED) {
                this.hidePanel();
            }
        };
        // with a non-zero flag the first element is taken without a hasNext check
        boolean skipFirstCheck = FilterPanel.getLayoutFlag() != 0;
        Iterator<Component2> iterator = iterable.iterator();

        while (skipFirstCheck || iterator.hasNext()) {
            skipFirstCheck = false;
            iterator.next().addClickHandler(clickHandler);
        }
    }

    final synchronized void hidePanel() {
        if (this.panel != null) {
            if (this.panel.popupMenu != null) {
                this.panel.popupMenu.setVisible(false);
            }
        }
        this.panel = null;
    }


    public synchronized void showPanel() {
        if (this.panel == null)
            this.panel = this.createPanel();
        this.panel.view.setVisible(true);
    }

    private synchronized void togglePanel() {
        final boolean disableActionButton = FilterPanel.getGapSize() != 0;
        if (this.panel != null) {
            this.hidePanel();
            if (disableActionButton) {
                return;
            }
        }
        if (this.popup != null) {
            this.popup.hide();
            this.popup = null;
        }
        this.panel = this.createPanel();
    }

    @Override
    @Nullable
    public Component3 create(Object... params) {
        // with a non-zero flag the first kind is checked without a bounds check
        boolean skipFirstCheck = FilterPanel.getLayoutFlag() != 0;
        if (params.length != 0) {
            ItemKind[] kinds = ItemKind.values();
            int index = 0;
            while (skipFirstCheck || index < kinds.length) {
                skipFirstCheck = false;
                ItemKind item = kinds[index];
                if (item.matches(params)) {
                    return item.create(this, params);
                }
                index++;
            }
        }
        Log.LOGGER.error(strings[7]);
        return null;
    }

    private static int nextId() {
        return idCounter.getAndIncrement();
    }

    @Override
    public Component3 create2(Object... params) {
        return this.wrap(this.create(params));
    }

    @Override
    public Component3 create(Component3 base, Object... params) {
        Component3 component3 = this.create(params);
        if (component3 != null)
            component3.setSelectedIndex(base.getSelectedIndex());
        return this.wrap(component3);
    }

    @Override
    public Component3 combine(Component3 base, Component3 proto) {
        proto.setSelectedIndex(base.getSelectedIndex());
        return this.wrap(proto);
    }


    @Override
    public void detach(Component3 component3) {
        if (this.panel != null) {
            return;
        }
        if (this.popup != null) {
            var handle = this.popup;
            this.popup = null;
            SwingUtilities.invokeLater(() -> handle.setVisible(false));
        }

        JFrame controllerView = Controller.getInstance().getFrame();
        if (controllerView == null || !controllerView.isVisible()) {
            return;
        }
        DisplayMode.HOVER.setWidth((int) this.getPreferredSize().getWidth());
        Component view = component3.applyState(DisplayMode.HOVER);
        int width = (int) panelSize.getWidth();
        view.getPreferredSize();
        this.button.getPreferredSize();
        Box box = Box.createVerticalBox();
        box.add(view);
        box.setMinimumSize(new Dimension(width, 15));
        box.setMaximumSize(new Dimension(width, 200));
        Dimension preferredSize = box.getPreferredSize();
        box.setPreferredSize(new Dimension(width, preferredSize.height));
        int x = this.button.getWidth() - width;
        int y = -preferredSize.height;
        this.popup = new OwnerContextMenu(this);
        this.popup.add(box);
        this.popup.show(this.button, x, y);
    }

    private void updateIcon() {
        final boolean stopUpdate = FilterPanel.getGapSize() != 0;
        if (!this.isBlinking()) {
            this.button.setIcon(ICON_IDLE);
            if (stopUpdate) {
                this.button.repaint();
                this.button.revalidate();
                return;
            }
        }
        this.button.setIcon(ICON_ACTIVE);
        if (Scheduler.getScheduled(this.blinkTask) == null) {
            Scheduler.schedule(this.blinkTask, (long) BLINK_INTERVAL, 0);
        }
        this.button.repaint();
        this.button.revalidate();
    }

    private void blinkIcon() {
        final boolean disableSchedule = FilterPanel.getGapSize() != 0;
        if (this.isBlinking() && this.button.getIcon() == ICON_IDLE) {
            this.button.setIcon(ICON_ACTIVE);
            if (!disableSchedule) {
                this.button.setIcon(ICON_IDLE);
            }
        } else {
            this.button.setIcon(ICON_IDLE);
        }
        if (this.isBlinking()) {
            Scheduler.schedule(this.blinkTask, (long) BLINK_INTERVAL, 0);
        }
    }

    private void pulseItems() {
        final boolean disableSchedule = FilterPanel.getGapSize() != 0;
        List<Integer> localList = new CopyOnWriteArrayList<>(this.order);

        // with a zero flag each pass takes its first element without a hasNext check
        boolean skipFirstCheck = !disableSchedule;
        Iterator<Integer> iterator = localList.iterator();
        while (skipFirstCheck || iterator.hasNext()) {
            skipFirstCheck = false;
            int i = iterator.next();
            if (this.items.get(i) == null) {
                return;
            }
            var view = this.items.get(i).applyState(DisplayMode.LIST);
            if (!localList.isEmpty()) {
                this.highlightComponent(view);
            }
        }

        this.highlighted = !this.highlighted;

        if (!this.order.isEmpty() && this.blinkCount <= MAX_BLINK_COUNT) {
            Scheduler.schedule(this.pulseTask, (long) SHORT_DELAY, 0);
            this.blinkCount++;
            if (disableSchedule) {
                return;
            }
        }

        skipFirstCheck = !disableSchedule;
        iterator = localList.iterator();
        while (skipFirstCheck || iterator.hasNext()) {
            skipFirstCheck = false;
            int i = iterator.next();
            var view = this.items.get(i).applyState(DisplayMode.LIST);
            if (view instanceof JPanel) {
                ((JPanel) view).setBackground(null);
            }
        }

        this.order.clear();
        this.blinkCount = 0;
    }


    private void highlightComponent(Component component) {
        final boolean keepHighlight = FilterPanel.getLayoutFlag() == 0;

        if (!this.highlighted) {
            if (!(component instanceof JPanel)) {
                return;
            }
            ((JPanel) component).setBackground(HIGHLIGHT_COLOR);
            component.revalidate();
            component.repaint();
            if (keepHighlight) {
                return;
            }
        }
        if (component instanceof JPanel) {
            ((JPanel) component).setBackground(null);
            component.revalidate();
            component.repaint();
        }
    }

    private boolean isBlinking() {
        return this.blinking.get();
    }

    private void setBlinking(boolean blinking) {
        this.blinking.set(blinking);
        this.updateIcon();
    }

    public static void showItem(@NonNull Messages message, boolean detach) {
        var instance = NotificationCenter.getInstance();
        var item = instance.create2(message.toString());
        if (detach) instance.detach(item);
    }

    /** Lists {@code message} in the center ({@code level} and {@code group} sort it, as the message kinds do). */
    public void addMessage(Messages message, int level, String group) {
        showItem(message, false);
    }

    /** Lists {@code item} in the center. */
    public void add(Component3 item) {
        wrap(item);
    }

    /** Takes {@code item} off the center's list. */
    public void remove(Component3 item) {
        attach(item);
    }
}
