package unnamed;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class ImageBrowserDialog extends JDialog
        implements ListSelectionListener, ModelListener, KeyHandler, KeyHandler2 {

    private BaseCanvas imagePanel;
    private JList<String> fileList;
    private JSplitPane splitPane;
    private boolean dropEnabled;
    private JScrollPane listScroll;
    ImageFolder currentSource;
    private String title = "";

    public void updateTitle(String text) {
        boolean xt = Component2.primaryFlag();

        if (text.equals("")) {
            title = Messages.getText(strings[30], "");
            if (xt) {
                setTitle(title);
                return;
            }
        }

        title = (Messages.getText(strings[27], "") + text);
        setTitle(title);
    }

    private JToolBar toolBar;
    private JButton addButton;
    private JButton removeButton;
    private JButton refreshButton;

    private DefaultListModel<String> listModel;

    static final FileNameExtensionFilter imageFilter;

    private final DropTarget dropTarget;

    private JLabel messageLabel;
    private static final String[] strings;

    // Decodes the string table used throughout the dialog.
    static {
        String[] decoded = new String[34];
        Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 78;
        boolean lastPart = false;
        while (dataLength > 0) {
            position++;
            decoded[count++] = decode(data.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // second block of encoded strings
            data = "";
            dataLength = "".length();
            chunkLength = '\t';
            position = -1;
            key = 87;
            lastPart = true;
        }
        strings = decoded;
        strings[2] = "/images/add.png";
        strings[7] = "icon.png";
        strings[10] = "image";
        strings[12] = "/images/refresh.png";
        strings[25] = ".";
        strings[31] = "image";
        strings[32] = "/images/remove.png";
        imageFilter = new FileNameExtensionFilter(strings[8], javax.imageio.ImageIO.getReaderFileSuffixes());
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 116;
                break;
            case 1:
                mask = 33;
                break;
            case 2:
                mask = 56;
                break;
            case 3:
                mask = 21;
                break;
            case 4:
                mask = 92;
                break;
            case 5:
                mask = 58;
                break;
            default:
                mask = 47;
                break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public ImageBrowserDialog(final Window owner) {

        super(owner, Dialog.ModalityType.MODELESS);

        dropTarget = new ImageDropListener(this);

        JDialog dialog = this;
        Image iconImage;
        iconImage = Toolkit.getDefaultToolkit()
                .getImage(ResourceLocator.findResource(strings[7]));
        dialog.setIconImage(iconImage);

        toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);

        addButton = createAddButton();
        removeButton = createRemoveButton();
        refreshButton = createRefreshButton();

        if (addButton != null) {
            toolBar.add(addButton);
        }

        if (removeButton != null) {
            toolBar.add(removeButton);
        }

        if (refreshButton != null) {
            toolBar.add(refreshButton);
        }

        listModel = new DefaultListModel<String>();

        fileList = new JList<String>(listModel);
        fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fileList.setSelectedIndex(0);
        fileList.addListSelectionListener(this);

        listScroll = new JScrollPane(fileList);

        imagePanel = new BaseCanvas(null, "", "");
        JPanel previewPanel = new JPanel();
        previewPanel.setLayout(new MigLayout(strings[6], strings[15], strings[28]));
        previewPanel.add(imagePanel, strings[19]);

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScroll, previewPanel);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(150);

        listScroll.setMinimumSize(new Dimension(100, 50));
        imagePanel.setMinimumSize(new Dimension(100, 200));

        messageLabel = new JLabel(strings[16]);
        previewPanel.add(messageLabel, strings[3]);

        splitPane.setPreferredSize(new Dimension(700, 500));

        updateTitle("");
        getContentPane().add(java.awt.BorderLayout.NORTH, toolBar);
        getContentPane().add(splitPane);

        pack();
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }

    private JButton createAddButton() {
        return createButton(new Messages(strings[33]), (ActionEvent e) -> {
            addFilesFromChooser(Messages.format(strings[23], new Object[0]),
                    strings[25], strings[31]);
        });
    }

    private JButton createButton(Messages msg, ActionListener a) {
        final String s = strings[1];
        final List<String> groups = ButtonFactory.toList(new String[] { strings[2] });
        final JButton button = ButtonFactory.createButton(Messages.DEFAULT, groups, s, "",
                null, msg, 32);
        button.addActionListener(a);
        return button;
    }

    private JButton createRemoveButton() {
        final String s = strings[22];
        final List<String> groups = ButtonFactory.toList(new String[] { strings[32] });
        final JButton button = ButtonFactory.createButton(Messages.DEFAULT, groups, s, "",
                null, new Messages(strings[4]), 32);
        button.addActionListener((ActionEvent e) -> {
            removeSelectedItem();
        });
        return button;
    }

    private final void removeSelectedItem() {
        if ((fileList != null) && (fileList.getSelectedIndex() != -1)) {
            if (currentSource != null) {
                int i = fileList.getSelectedIndex();
                currentSource.removeImage(i, true);
                populateList(i);
            }
        }
    }

    private JButton createRefreshButton() {
        final List<String> groups = ButtonFactory.toList(new String[] { strings[12] });
        final JButton button = ButtonFactory.createButton(Messages.DEFAULT, groups, strings[13], "",
                null, new Messages(strings[9]), 32);
        button.addActionListener((ActionEvent e) -> {
            if ((currentSource == null) || (fileList.getSelectedIndex() == -1)) {
                return;
            }
            final BufferedImage image = currentSource.loadImage(
                    currentSource.getImagePaths().get(fileList.getSelectedIndex()));
            imagePanel.setImage(image);
        });
        return button;
    }

    private void addFilesFromChooser(String t, String pwd, String type) {

        final FileChooser fileChooser = new FileChooser();
        final File workingDirectory = new File(pwd);

        boolean xt = Component2.secondaryFlag();

        fileChooser.setCurrentDirectory(workingDirectory);
        fileChooser.setDialogTitle(t);
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(imageFilter);

        if (fileChooser.showDialog(this, Messages.format(strings[14], new Object[0])) == JFileChooser.APPROVE_OPTION) {
            final List<File> files = Arrays.asList(fileChooser.getSelectedFiles());

            if (type.equals(strings[10])) {
                int i = 0;
                boolean skipCheck = xt;
                while (skipCheck || (i < files.size())) {
                    skipCheck = false;

                    currentSource.addImage(files.get(i).toPath(), false, true);
                    populateList(currentSource.getImagePaths().size() - 1);
                    i++;
                }
            }
        }
    }

    private void showPreview(int selectionIndex) {

        boolean xt = Component2.secondaryFlag();

        if ((currentSource == null) || (selectionIndex == -1)) {
            imagePanel.setImage((BufferedImage) null);
            messageLabel.setVisible(false);
            return;
        }

        final Path imagePath = currentSource.getImagePaths()
                .get(selectionIndex);

        if (!CollectionUtil.isEmptyPath(imagePath)) {
            messageLabel.setVisible(true);

            final BufferedImage image = currentSource.loadImage(imagePath);

            if (image == null) {
                Log.LOGGER.error(strings[11] + imagePath);
                String msg = strings[29] + imagePath;
                messageLabel.setText(msg);
                messageLabel.setToolTipText(msg);
                if (!xt)
                    return;
            }

            String msg = strings[18] + imagePath;
            messageLabel.setText(msg);
            messageLabel.setToolTipText(msg);
            imagePanel.setImage(image);
            if (!xt)
                return;
        }

        String msg = strings[26];
        messageLabel.setText(msg);
        messageLabel.setToolTipText(msg);
        imagePanel.setImage((BufferedImage) null);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        showPreview(fileList.getSelectedIndex());
    }

    private void setDropEnabled(boolean en) {
        boolean xt = Component2.primaryFlag();

        if (en != dropEnabled) {
            dropEnabled = en;
            if (en) {
                Container contentPane = getContentPane();
                contentPane.setDropTarget(dropTarget);

                if (xt)
                    return;
            }

            getContentPane().setDropTarget((DropTarget) null);
        }
    }

    final void populateList(int selectionIndex) {
        listModel.removeAllElements();

        boolean xt = Component2.secondaryFlag();

        // -1 keeps the list's current selection
        List<Path> path = null;
        String k;

        if (selectionIndex == -1)
            selectionIndex = fileList.getSelectedIndex();

        if (currentSource != null) {
            path = currentSource.getImagePaths();
        }

        if (CollectionUtil.isEmpty(path)) {
            showPreview(-1);
            if (!xt)
                return;
        }

        Iterator<Path> iterator = path.iterator();
        boolean skipCheck = xt;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;

            k = iterator.next().getFileName().toString();
            listModel.addElement(k);
        }

        if (selectionIndex >= path.size()) {
            selectionIndex = 0;
        }

        fileList.setSelectedIndex(selectionIndex);
        showPreview(selectionIndex);
    }

    private void clear() {
        currentSource = null;
        populateList(-1);
        updateTitle("");
    }

    public void onSourceRemoved(Item source) {
        if (currentSource == source) {
            clear();
        }
    }

    /** Removes the selected image when Delete is pressed. */
    @Override
    public boolean handleKey(KeyEvent e) {
        switch (e.getKeyCode()) {
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
        default:
            break;
        case KeyEvent.VK_DELETE:
            if (e.getID() == KeyEvent.KEY_PRESSED)
                removeSelectedItem();
        }
        return true;
    }

    public void showFolder(ImageFolder folder){
        if(!isVisible()){
            setVisible(true);
        }

        clear();
        currentSource = folder;
        populateList(0);
        updateTitle(currentSource.getDisplayName());
        toFront();
    }

    @Override
    public void setVisible(boolean visible) {
        boolean xt = Component2.primaryFlag();

        if (visible) {
            AppContext4.getInstance().registerHandler((KeyHandler) this);
            if (!xt)
                AppContext4.getInstance().unregisterHandler((KeyHandler) this);
        } else{
            AppContext4.getInstance().unregisterHandler((KeyHandler) this);
        }
        super.setVisible(visible);
    }

    @Override
    public void onModifyEvent(ChangeEvent2 modifyEvent) {
        switch (modifyEvent.getChangeKind()) {
        case ITEM_DELETED:
            clear();
            // fall through
        default:
        }
    }

    @Override
    public void onEvent(SelectionModel selectionEvent) {
        boolean xt = Component2.primaryFlag();
        final EventKind kind = selectionEvent.getState();
        switch (kind) {
        case SELECTION_CHANGED:
            if (selectionEvent.getFirstSelected() instanceof ImageFolder) {
                setDropEnabled(true);
                addButton.setEnabled(true);
                removeButton.setEnabled(true);
                if (xt)
                    break;
            }
            setDropEnabled(false);
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
            updateTitle("");
            if (!isVisible())
                break;
            clear();
        default:
            break;
        }
    }
}
