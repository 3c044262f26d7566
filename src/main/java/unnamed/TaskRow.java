package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Logger row with a title, a description, a progress bar
 * and an optional details button.
 */
public class TaskRow implements Logger2, Component3 {

    public static final int MAX_LABEL_LENGTH = 65;

    private List<String> messages = new ArrayList<>();

    protected long startTime;

    @NonNull
    private ComponentFactory owner;

    @Nullable
    private MultiValueStore detail;

    // Container panel. The same one used for hovering and list views.
    private JPanel panel = new JPanel();

    @NonNull
    private final ProgressPanel progressBar;

    private JTextArea textArea;

    public ComponentFactory getOwner() {
        return owner;
    }

    @Override
    @Nullable
    public MultiValueStore getDetail() {
        return detail;
    }

    // Logger constant.
    private static final ItemKind kind = ItemKind.PROGRESSBAR;

    // Item index, -1 if not set.
    private int index = -1;

    // Action button.
    private JButton button;

    // Details button.
    @Nullable
    private JButton detailButton;

    // Title label.
    private JLabel titleLabel;


    // Create logger item with status control.
    public TaskRow(ComponentFactory owner) {

        String titleText = labels[9];

       titleLabel = new JLabel(titleText);

        this.owner = owner;

        messages.add(labels[0]);

        Box box = Box.createHorizontalBox();
        box.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        box.add(titleLabel);

        panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setMinimumSize(new Dimension(300, 0));
        textArea.setWrapStyleWord(true);

        textArea.setText(labels[10]);

        textArea.setOpaque(false);

        progressBar = new ProgressPanel();

        panel.setLayout(new MigLayout("",
                labels[13],

                labels[5]

        ));

        panel.add(box,
                labels[12]);

        button = new JButton();
        panel.add(button,
                labels[6]);

        button.addActionListener(this.owner.createActionListener(this
        ));
        panel.add(textArea,
                labels[4]);
        panel.add(progressBar,
                labels[7]);

        this.resetTimer();
    }

    // Set item index.
    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    // Get item index. -1 if value not set, normally starting from 0.
    @Override
    public int getIndex() {
        return index < 0 ? -1 : index;
    }

    // Get logger title.
    @Override
    public String getTitle() {
        return titleLabel.getText();
    }

    // Get logger item kind.
    @Override
    public ItemType getKind() {
        return kind;
    }

    // Can set description to null or an empty string.
    @Override
    public void setDescription(@Nullable String desc) {
        if (desc == null) {
            desc = "";
        }
        textArea.setText(desc);

        notifyChanged();
    }

    @Override
    public void setTitle(String title) {
        if (title.length() > TaskRow.MAX_LABEL_LENGTH) {
            // Truncate as necessary.
            title = title.substring(0, TaskRow.MAX_LABEL_LENGTH - 1);
        }
        titleLabel.setText(title);

        notifyChanged();
    }

    // Hides the progress bar for values below 0 or at 100 and above.
    // Returns false for a null value, true otherwise.
    @Override
    public boolean setProgress(@Nullable Float value) {
        boolean validProgress = value != null;

        if (!validProgress) {
            return false;
        }

        if (value < 0.0f) {
            progressBar.setVisible(false);
            progressBar.setProgress(value);

            notifyChanged();
            return true;
        }

        // Do a hard-cut at 100.0f.
        if (value >= 100.0f) {
            value = 100.0f;
            progressBar.setVisible(false);
        } else {
            progressBar.setVisible(true);
        }

        progressBar.setProgress(value);

        notifyChanged();
        return true;
    }

    // Get progress.
    @Override
    public float getProgress() {
        return progressBar.getProgress();
    }

    // Per-item reset.
    @Override
    public void reset() {
        Logger2.super.reset();

        progressBar.setVisible(false);

        if (detailButton != null
                && this.getDetail() != null) {
            detailButton.setVisible(
                    !this.getDetail().isEmpty());
        }
    }

    @Override
    public JPanel render(DisplayMode options) {
        switch (options) {
            case HOVER:
                // No text or icon on the button when hovering.
                getButton().setText("");
                getButton().setIcon(null);
                break;
            case LIST:
                getButton().setText("");

                getButton().setIcon(
                        IconLoader.loadIconFromDirAndName(labels[3], labels[8], 0x10)
                );
                break;
            default:
                break;
        }

        // Bevelled border.
        panel.setBorder(new CompoundBorder(
                // Bevel main border.
                BorderFactory.createBevelBorder(BevelBorder.RAISED),

                // Internal gap.
                BorderFactory.createEmptyBorder(

                        // Top gap.
                        0x01,

                        // Left gap.
                        0x05,

                        // Bottom gap.
                        0x00,

                        // Right gap.
                        0x05
                )
        ));

        panel.getPreferredSize();

        panel.setMaximumSize(new Dimension(
                // Mode width minus 2.
                options.getWidth() - 2,

                // Preferred height of the panel.
                (int) panel.getPreferredSize().getHeight()
        ));

        panel.setAlignmentX(
                Component.LEFT_ALIGNMENT);

        return panel;
    }

    // Asks the owner to refresh.
    @Override
    public void notifyChanged() {
        owner.refresh();
    }

    @Override
    public AbstractButton getButton() {
        return button;
    }

    @Override
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public void addMessage(String m) {
        messages.add(m);
    }

    @Override
    public void addMessages(String[] m) {
        Collections.addAll(messages, m);
    }

    @Override
    public void removeMessage(String m) {
        messages.remove(m);
    }

    @Override
    public void removeMessages(String[] strings) {
        for (String m : strings) {
            messages.remove(m);
        }
    }

    public ProgressPanel getProgressBar() {
        return progressBar;
    }

    @Override
    public void dismiss() {
        // Dismiss itself.
        owner.detach(this);
    }

    @Override
    public void addDetail(String key, String val) {
        if (detail == null) {
            detail = new MultiValueStore();

            // Create detail button.
            ensureDetailButton();
        }

        detail.add(key, val);

        ensureDetailButton();
    }

    // Adds the details button once; returns false if it already exists.
    protected boolean ensureDetailButton() {
        if (detailButton != null) {
            return false;
        }

        detailButton = new JButton(labels[2]);

        panel.add(detailButton,
                labels[11]
        );

        detailButton.addActionListener(e -> {
            TextInfoDialog dialog = new TextInfoDialog(Controller.getInstance().getFrame(),
                    labels[1], titleLabel.getText(), detail.toText()
            );

            dialog.setVisible(true);
        });

        return true;
    }

    @Override
    public void clearDetail() {
        detail = null;

        if (detailButton != null) {
            detailButton.setVisible(false);
        }
    }

    // Reset timer display, initialize to now.
    @Override
    public final void resetTimer() {
        startTime = System.currentTimeMillis();
    }

    // Returns the start time, in millis.
    @Override
    public long getStartTime() {
        return startTime;
    }

    // Returns the time elapsed since the last timer reset, in millis.
    @Override
    public long getElapsed() {
        return (System.currentTimeMillis()
                - startTime);
    }

    // A job's progress: the percent to the bar, the message as the row's text.
    @Override
    public void accept(Float percent, String message) {
        setProgress(percent);
        if (message != null) {
            setDescription(message);
        }
    }

    // The job starts: its timer starts now.
    public void start() {
        resetTimer();
    }

    // As an item of the notification list, the row's parts go by the list's names.
    @Override
    public void setSelectedIndex(int index) {
        setIndex(index);
    }

    @Override
    public int getSelectedIndex() {
        return getIndex();
    }

    @Override
    public ItemKind getMessageType() {
        return kind;
    }

    @Override
    public void setDescription(String title, String description) {
        setTitle(title);
        setDescription(description);
    }

    @Override
    public void setBody(String body) {
        setDescription(body);
    }

    @Override
    public Component applyState(DisplayMode mode) {
        return render(mode);
    }

    @Override
    public void refresh() {
        panel.revalidate();
        panel.repaint();
    }

    @Override
    public AbstractButton getPrimaryButton() {
        return getButton();
    }

    @Override
    public List<String> getItems() {
        return getMessages();
    }

    @Override
    public void addItem(String item) {
        addMessage(item);
    }

    @Override
    public void addItems(String[] items) {
        addMessages(items);
    }

    @Override
    public void removeItem(String item) {
        removeMessage(item);
    }

    @Override
    public void removeItems(String[] items) {
        removeMessages(items);
    }

    @Override
    public MultiValueStore getInfo() {
        return getDetail();
    }

    @Override
    public void onRemoved() {
        clearDetail();
    }

    private static final String[] labels;

    static {
        // Decodes the string table, stored as two runs with different bases.
        String[] decoded = new String[14];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = '\u0005';
        int base = 39;
        boolean lastRun = false;
        int pos = -1;

        while (length > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;

            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 88;
                }

                chars[j] = (char) (chars[j] ^ (base ^ mask));
                j++;
            } while (j < chars.length);

            decoded[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos < length) {
                chunkLength = data.charAt(pos);
                continue;
            }

            if (lastRun) {
                break;
            }

            lastRun = true;
            data = "";
            length = data.length();
            chunkLength = '\u0019';
            base = 106;
            pos = -1;
        }

        labels = decoded;
    }
}
