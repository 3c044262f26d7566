package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

public class StatusPanel extends JPanel implements ModelListener {

    private static final String defaultText;
    private ImageIcon iconGray;
    private ImageIcon iconGreen;
    private ImageIcon iconYellow;
    private ImageIcon iconRed;
    private ImageIcon iconActive;
    private ImageIcon iconInactive;
    private ImageIcon iconNone = null;
    private JPanel contentPanel = new JPanel();
    private Node4 model = null;
    private HTMLEditorKit htmlKit = new HTMLEditorKit();
    private PanelContext owner = null;
    private ImageIcon mainIcon;
    private ImageIcon phaseIcon;
    private ImageIcon subIcon;
    private ImageIcon resultIcon;
    private ImageIcon extraIcon;
    private String modeLabel;
    private static final String[] strings;

    // Decodes the two packed string tables used throughout this panel.
    static {
        String[] decoded = new String[171];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\b';
        int pos = -1;
        int key = 62;
        boolean secondBlob = false;
        while (blobLength > 0) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            key = 79;
            secondBlob = true;
        }
        strings = decoded;
        defaultText = strings[155];
    }

    public StatusPanel(String title, MainWindow ownerWindow, PanelContext context) {
        mainIcon = iconRed;
        phaseIcon = iconRed;
        subIcon = iconGray;
        resultIcon = iconGray;
        extraIcon = iconGray;
        
        this.owner = context;
        AppContext4.getEventHub().register(this);
        if (owner != null) {
            owner.setListener(this);
        }
        String iconDir = strings[168];
        try {
            iconActive = IconLoader.loadIconFromDirAndName(iconDir, strings[133], 16);
            iconGray = IconLoader.loadIconFromDirAndName(iconDir, strings[135], 16);
            iconGreen = IconLoader.loadIconFromDirAndName(iconDir, strings[88], 16);
            iconYellow = IconLoader.loadIconFromDirAndName(iconDir, strings[45], 16);
            iconRed = IconLoader.loadIconFromDirAndName(iconDir, strings[75], 16);
            iconInactive = IconLoader.loadIconFromDirAndName(iconDir, strings[170], 16);
        } catch (Exception e) {
            Log.logger.error(strings[131] + e.getMessage());
        }
        setLayout(new MigLayout(strings[21]));
        add(contentPanel, strings[39]);
        this.model = null;
        addComponentListener(new ResizeListener(this));
        try  {
            refresh();
        } catch (Exception err) {
            Log.logger.error(Log.format(err));
        }
    }

    public void update() {
        refresh();
    }

    public void setModel(Node4 m) {
        model = m;
        refresh();
    }

    private void fillBasicInfo() {
        try {
            addRow(strings[130], model.getName());
            addRow(strings[104], model.getKind());
            if (model.getAttribute(strings[7]) != null) {
                addRow(Messages.format(strings[29], new Object[0]), model.getAttribute(strings[7]).toString());
            }
            if (model.getAttribute(strings[146]) != null) {
                addRowWithIndent(Messages.format(strings[112], new Object[0]), model.getAttribute(strings[146]).toString(), 2, true);
            }
            addIconRow(Messages.format(strings[50], new Object[0]), mainIcon);
            addIconRow(Messages.format(strings[162], new Object[0]), phaseIcon);
            addIconRow(Messages.format(strings[41], new Object[0]), subIcon);
            addIconRowWithIndent(Messages.format(strings[140], new Object[0]), resultIcon, 2, true);
        } catch (Exception err) {
            Log.logger.error(Log.format(err));
        }
    }

    private void fillSecondaryInfo() {
        addRow(strings[30], model.getName());
        addRow(strings[157], model.getKind());
        if (model.getAttribute(strings[126]) != null) {
            addRow(Messages.format(strings[70], new Object[0]), model.getAttribute(strings[7]).toString());
        }
        if (model.getAttribute(strings[85]) != null) {
            addRowWithIndent(Messages.format(strings[16], new Object[0]), model.getAttribute(strings[146]).toString(), 2, true);
        }
        addIconRow(Messages.format(strings[106], new Object[0]), mainIcon);
        addFlaggedIconRow(Messages.format(strings[53], new Object[0]), resultIcon, true);
    }

    private void fillOverview() {
        addRow(strings[130], model.getName());
        addRow(strings[104], model.getKind());
        if (model.getAttribute(strings[7]) != null) {
            addRow(Messages.format(strings[29], new Object[0]), model.getAttribute(strings[7]).toString());
        }
        if (model.getAttribute(strings[146]) != null) {
            addRowWithIndent(Messages.format(strings[112], new Object[0]), model.getAttribute(strings[146]).toString(), 2, true);
        }
        addIconRow(Messages.format(strings[50], new Object[0]), mainIcon);
        addFlaggedIconRow(Messages.format(strings[140], new Object[0]), resultIcon, true);
        addFlaggedIconRow(Messages.format(strings[62], new Object[0]), extraIcon, true);
    }

    private void fillDetails() {
        addRow(strings[130], model.getName());
        addRow(strings[104], model.getKind());
        if (model.getAttribute(strings[7]) != null) {
            addRow(Messages.format(strings[29], new Object[0]), model.getAttribute(strings[7]).toString());
        }
        if (model.getAttribute(strings[146]) != null) {
            addRowWithIndent(Messages.format(strings[112], new Object[0]), model.getAttribute(strings[146]).toString(), 2, true);
        }
        addIconRow(Messages.format(strings[50], new Object[0]), mainIcon);
        addFlaggedIconRow(Messages.format(strings[140], new Object[0]), resultIcon, true);
        addFlaggedIconRow(Messages.format(strings[34], new Object[0]), extraIcon, true);
    }

    private void fillExtended() {
        addRow(strings[130], model.getName());
        addRow(strings[104], model.getKind());
        if (model.getAttribute(strings[13]) != null) {
            addRow(Messages.format(strings[32], new Object[0]), (String) model.getAttribute(strings[95]));
        }
        if (model.getAttribute(strings[24]) != null) {
            addRow(Messages.format(strings[152], new Object[0]), (String) model.getAttribute(strings[79]));
        }
        if (model.getAttribute(strings[165]) != null) {
            addFlaggedRow(Messages.format(strings[19], new Object[0]), (String) model.getAttribute(strings[61]), true);
        }
        addRow(Messages.format(strings[136], new Object[0]), modeLabel);
        addIconRow(Messages.format(strings[50], new Object[0]), mainIcon);
        addIndexedIconRow(Messages.format(strings[96], new Object[0]), phaseIcon, 2);
        addIconRowWithIndent(Messages.format(strings[140], new Object[0]), resultIcon, 2, true);
    }

    private void addRowWithIndent(String title, String value, int indent, boolean flag) {

        try {

            JLabel labelTitle = new JLabel("");
            JLabel labelValue = new JLabel("");
            String flagText = "";

            if (value == null) {
                value = "";
            }
            labelTitle.setText(title);
            labelTitle.setOpaque(true);
            labelTitle.setBackground(new Color(240, 240, 240));
            labelTitle.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
            labelTitle.setHorizontalAlignment(SwingConstants.RIGHT);
            makeBold(labelTitle);
            contentPanel.add(labelTitle, strings[20]);
            labelValue.setText(" " + value);
            labelValue.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
            labelValue.setOpaque(true);
            labelValue.setBackground(new Color(240, 240, 240));
            if (flag) {
                flagText += strings[119];
            }
            if (indent > 0) {
                flagText += strings[156] + indent;
            }
            contentPanel.add(labelValue, strings[159] + flagText);
        } catch (Exception err) {
            Log.logger.error(Log.format(err));
        }
    }

    /** Presents some name and value in a two column row.
     */
    private void addRow(String title, String value) {
        try {
            addRowWithIndent(title, value, 0, false);
        } catch (Exception err) {
            Log.logger.error(Log.format(err));
        }
    }

    /** Presents some name and value in a two column row.
     */
    private void addFlaggedRow(String title, String value, boolean flag) {
        addRowWithIndent(title, value, 0, flag);
    }

    private void addIconRowWithIndent(String title, ImageIcon icon, int indent, boolean flag) {

        JLabel titleLabel = new JLabel();
        JLabel iconLabel = new JLabel();
        String flagText = "";

        titleLabel.setText(title);
        titleLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
        titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        titleLabel.setOpaque(true);
        Color bg = new Color(240, 240, 240);
        makeBold(titleLabel);
        contentPanel.add(titleLabel, strings[111]);
        iconLabel.setIcon(icon);
        iconLabel.setOpaque(true);
        if (icon == iconRed) 
            bg = new Color(255, 220, 220);
        if (icon == iconGreen) 
            bg = new Color(230, 255, 230);
        if (icon == iconYellow) 
            bg = new Color(255, 255, 230);
        titleLabel.setBackground(bg);
        iconLabel.setBackground(bg);
        iconLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));

        if (indent > 0) {
            flagText += strings[99] + indent;
        }
        if (flag) {
            flagText += strings[91];
        }
        contentPanel.add(iconLabel, strings[35] + flagText);
    }

    private void addIconRow(String title, ImageIcon icon) {
        addIconRowWithIndent(title, icon, 0, false);
    }

    private void addFlaggedIconRow(String title, ImageIcon icon, boolean flag) {
        addIconRowWithIndent(title, icon, 0, flag);
    }

    private void addIndexedIconRow(String title, ImageIcon icon, int indent) {
        addIconRowWithIndent(title, icon, indent, false);
    }

    public void addStyleRules(String[] styles) {
        StyleSheet ss = htmlKit.getStyleSheet();
        String[] markers = ToolBarPanel.getStrings();
        int index = 0;
        // with the toolbar strings present the first rule is added before any bounds check
        boolean checkBounds = markers == null;
        while (true) {
            if (checkBounds) {
                if (index >= styles.length) {
                    return;
                }
            }
            ss.addRule(styles[index]);
            index++;
            checkBounds = true;
        }
    }

    private JPanel buildStatusRows(int linkMode, int focusFilter) {

        JLabel col1, col2, col3, col4, col5;

        col1 = new JLabel();
        col2 = new JLabel();
        col3 = new JLabel();
        col4 = new JLabel();
        col5 = new JLabel();

        Font sourceFont = col1.getFont();

        styleHeaderLabel(col1, sourceFont, strings[117]);
        styleHeaderLabel(col2, sourceFont, strings[2]);
        styleHeaderLabel(col3, sourceFont, strings[66]);
        styleHeaderLabel(col4, sourceFont, strings[51]);
        styleHeaderLabel(col5, sourceFont, strings[71]);

        contentPanel.add(col1, strings[27]);
        contentPanel.add(col2, strings[27]);
        contentPanel.add(col3, strings[27]);
        contentPanel.add(col4, strings[27]);
        contentPanel.add(col5, strings[128]);

        if (model == null) {
            return contentPanel;
        }
        String modelKind = model.getClassName();

        if (RenderSettings.matchesOwner(strings[143], model)) {
            contentPanel = buildDetailRow(strings[74], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[134], model)) {
            contentPanel = buildDetailRow(strings[28], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[5], model)) {
            contentPanel = buildDetailRow(strings[67], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[115], model)) {
            contentPanel = buildDetailRow(strings[37], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[25], model)) {
            contentPanel = buildDetailRow(strings[78], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[129], model)) {
            contentPanel = buildDetailRow(strings[64], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[103], model)) {
            contentPanel = buildDetailRow(strings[153], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[48], model)) {
            contentPanel = buildDetailRow(strings[108], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[22], model)) {
            contentPanel = buildDetailRow(strings[100], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[109], model)) {
            contentPanel = buildDetailRow(strings[150], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[9], model)) {
            contentPanel = buildDetailRow(strings[44], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[17], model)) {
            contentPanel = buildDetailRow(strings[169], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[116], model)) {
            contentPanel = buildDetailRow(strings[144], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[139], model)) {
            contentPanel = buildDetailRow(strings[14], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[3], model)) {
            contentPanel = buildDetailRow(strings[142], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[86], model)) {
            contentPanel = buildDetailRow(strings[90], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[55], model)) {
            contentPanel = buildDetailRow(strings[158], linkMode, focusFilter, contentPanel);
        }
        if (modelKind.equalsIgnoreCase(strings[160]) || modelKind.equalsIgnoreCase(strings[38])) {
            contentPanel = buildDetailRow(strings[87], linkMode, focusFilter, contentPanel);
            contentPanel = buildDetailRow(strings[33], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[54], model)) {
            contentPanel = buildDetailRow(strings[11], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[49], model)) {
            contentPanel = buildDetailRow(strings[164], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[125], model)) {
            contentPanel = buildDetailRow(strings[92], linkMode, focusFilter, contentPanel);
        }
        if (RenderSettings.matchesOwner(strings[69], model)) {
            contentPanel = buildDetailRow(strings[123], linkMode, focusFilter, contentPanel);
        }
        return contentPanel;
    }

    private void styleHeaderLabel(JLabel label, Font base, String textKey) {
        label.setText(Messages.format(textKey, new Object[0]));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createLineBorder(Color.gray));
        label.setOpaque(true);
        label.setBackground(Color.white);
        int flags = base.getStyle();
        label.setFont(base.deriveFont(flags ^ 1));
    }

    private JPanel buildTitleRows(JPanel panel) {

        JLabel col1 = new JLabel();
        JLabel col2 = new JLabel();
        JLabel col3 = new JLabel();
        JLabel col4 = new JLabel();
        JLabel col5 = new JLabel();

        Font sourceFont = col1.getFont();

        styleHeaderLabel(col1, sourceFont, strings[81]);
        styleHeaderLabel(col2, sourceFont, strings[10]);
        styleHeaderLabel(col3, sourceFont, strings[6]);
        styleHeaderLabel(col4, sourceFont, strings[58]);
        styleHeaderLabel(col5, sourceFont, strings[57]);

        contentPanel.add(col1, strings[27]);
        contentPanel.add(col2, strings[65]);
        contentPanel.add(col4, strings[27]);
        contentPanel.add(col5, strings[128]);

        if (model == null) {
            return panel;
        }

        model.getKind();
        if (RenderSettings.matchesOwner(strings[36], model)) {
            addStatusRow(panel, strings[36]);
        }
        if (RenderSettings.matchesOwner(strings[94], model)) {
            addStatusRow(panel, strings[94]);
        }
        if (RenderSettings.matchesOwner(strings[52], model)) {
            addStatusRow(panel, strings[52]);
        }
        if (RenderSettings.matchesOwner(strings[80], model)) {
            addStatusRow(panel, strings[80]);
        }
        if (RenderSettings.matchesOwner(strings[138], model)) {
            addStatusRow(panel, strings[138]);
        }
        if (RenderSettings.matchesOwner(strings[107], model)) {
            addStatusRow(panel, strings[107]);
        }
        return panel;
    }

    private JPanel addStatusRow(JPanel panel, String kind) {

        if (model == null) {
            return panel;
        }
        int status = -1;
        int funip = 1;
        String flabel = Messages.format(strings[77], new Object[0]);
        String title;
        String value;
        String data;
        if (kind.equals(strings[15])) {
            title = strings[141];
            String v0 = RenderSettings.rangeStringH();
            data = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            value = model.getValueFor(NameParser.buildKey(kind, -1, -1, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(kind, funip, status));
        } else if (kind.equals(strings[137])) {
            title = strings[122];
            String v1 = RenderSettings.rangeStringG();
            data = !"".equals(v1) && v1 != null ? flabel + v1 + "" : "";
            value = model.getValueFor(NameParser.buildKey(kind, -1, -1, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(kind, funip, status));
        } else if (kind.equals(strings[145])) {
            title = strings[8];
            String v5 = RenderSettings.degreeStringF();
            data = !"".equals(v5) && v5 != null ? flabel + v5 + "" : "";
            value = model.getValueFor(NameParser.buildKey(kind, -1, -1, false, false, false, false, false));
            status = model.getLevel(NameParser.buildLookupKey(kind, funip, status));
        } else if (kind.equals(strings[105])) {
            title = strings[12];
            String v2 = RenderSettings.rangeStringH();
            data = !"".equals(v2) && v2 != null ? flabel + v2 + "" : "";
            value = model.getValueFor(NameParser.buildKey(kind, -1, -1, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(kind, funip, status));
        } else if (kind.equals(strings[56])) {
            title = strings[0];
            String v4 = RenderSettings.rangeStringJ();
            data = !"".equals(v4) && v4 != null ? flabel + v4 + "" : "";
            value = model.getValueFor(NameParser.buildKey(kind, -1, -1, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(kind, funip, status));
        } else if (kind.equals(strings[60])) {
            title = strings[114];
            String v3 = RenderSettings.rangeStringH();
            data = !"".equals(v3) && v3 != null ? flabel + v3 + "" : "";
            value = model.getValueFor(NameParser.buildKey(kind, -1, -1, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(kind, funip, status));
        } else {
            return panel;
        }
        ImageIcon picType = status == 1 ? iconGreen : status == 0 ? iconRed : iconNone;

        JLabel pathPanel = createLabel(title, true);
        panel.add(pathPanel, strings[98]);
        pathPanel = createLabel(data, false);
        panel.add(pathPanel, strings[167]);
        pathPanel = createLabel(value, false);
        panel.add(pathPanel, strings[27]);
        pathPanel = createLabel("", false);
        if (picType != iconNone) {
            pathPanel.setIcon(picType);
        }
        panel.add(pathPanel, strings[59]);
        return panel;
    }

    public JPanel buildDetailRow(String mode, int linkMode, int focusFilter, JPanel panel) {

        String leftCell = null;
        String middleCell = null;
        String bottomRow = null;
        int status = -1;
        String results = null;
        String flabel = Messages.format(strings[23], new Object[0]);
        if (mode.equals(strings[121])) {
            results = strings[89];
            String v0 = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, true, false, false, false, true));
            leftCell = v0 + strings[147] + RenderSettings.rangeStringE() + "";
            middleCell = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            bottomRow = model.getValueFor(NameParser.buildKey(strings[127], linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[84])) {
            results = strings[120];
            String v0 = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, true, false, false, false, true));
            leftCell = v0 + strings[147] + RenderSettings.rangeStringE() + "";
            middleCell = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            bottomRow = model.getValueFor(NameParser.buildKey(strings[76], linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[158])) {
            results = Messages.format(strings[110], new Object[0]);
            String v0 = RenderSettings.degreeStringF();
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, false));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[90])) {
            results = Messages.format(strings[161], new Object[0]);
            String v0 = RenderSettings.limitString();
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, false));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[44])) {
            results = strings[44];
            String v0 = RenderSettings.formatBounds(model.getOrientation());
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[108])) {
            results = strings[108];
            String v0 = RenderSettings.formatRange(model.getValueSizeRange());
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[100])) {
            results = strings[100];
            String v0 = RenderSettings.formatRange(model.getValueSizeRange());
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[142])) {
            results = strings[142];
            String v0 = RenderSettings.formatBounds(model.getOrientation());
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[169])) {
            results = strings[169];
            String v0 = RenderSettings.formatRange(model.getValueSizeRange());
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[144])) {
            results = strings[144];
            String v0 = RenderSettings.formatRange(model.getValueSizeRange());
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[150])) {
            results = Messages.format(strings[40], new Object[0]);
            String v0 = RenderSettings.formatRange(model.getValueSizeRange());
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[14])) {
            results = strings[14];
            String v0 = RenderSettings.formatRange(model.getValueSizeRange());
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[11])) {
            results = strings[101];
            String v0 = RenderSettings.formatSymmetric(model.getDensity());
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[164])) {
            results = Messages.format(strings[18], new Object[0]);
            String v0 = RenderSettings.formatDotport(model);
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[92])) {
            results = Messages.format(strings[42], new Object[0]);
            String v0 = RenderSettings.formatDotport(model);
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[123])) {
            results = Messages.format(strings[43], new Object[0]);
            String v0 = RenderSettings.formatDotport(model);
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[153])) {
            results = "";
            String v0 = RenderSettings.formatBounds(model.getOrientation());
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(strings[132], linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[37])) {
            results = "";
            String v0 = RenderSettings.formatRange(model.getValueSizeRange());
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(strings[118], linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[78])) {
            results = "";
            String v0 = RenderSettings.formatRange(model.getValueSizeRange());
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(strings[93], linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[74])) {
            results = "";
            String v0 = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, true, false, false, false, true));
            leftCell = v0 + strings[154] + model.describe(mode) + "";
            middleCell = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            bottomRow = model.getValueFor(NameParser.buildKey(strings[4], linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[28])) {
            results = "";
            String v1 = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, true, false, false, false, true));
            leftCell = v1 + strings[147] + model.describe(mode) + "";
            middleCell = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            bottomRow = model.getValueFor(NameParser.buildKey(strings[151], linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[67])) {
            results = "";
            String v2 = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, true, false, false, false, true));
            leftCell = v2 + strings[147] + model.describe(mode) + "";
            middleCell = model.getValueFor(NameParser.buildKey(mode, linkMode, focusFilter, false, false, false, false, true));
            bottomRow = model.getValueFor(NameParser.buildKey(strings[166], linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        } else if (mode.equals(strings[64])) {
            results = Messages.format(strings[31], new Object[0]);
            String v0 = RenderSettings.formatRange(model.getValueSizeRange());
            leftCell = !"".equals(v0) && v0 != null ? flabel + v0 + "" : "";
            middleCell = " ";
            bottomRow = model.getValueFor(NameParser.buildKey(strings[97], linkMode, focusFilter, false, false, false, false, true));
            status = model.getLevel(NameParser.buildLookupKey(mode, linkMode, focusFilter));
        }
        ImageIcon value = status == 1 ? iconGreen : status == 0 ? iconRed : iconNone;

        JLabel focusPanel = createLabel(results, true);
        panel.add(focusPanel, strings[27]);
        focusPanel = createLabel(leftCell, false);
        panel.add(focusPanel, strings[27]);
        focusPanel = createLabel(middleCell, false);
        panel.add(focusPanel, strings[27]);
        focusPanel = createLabel(bottomRow, false);
        panel.add(focusPanel, strings[27]);
        focusPanel = createLabel("", false);
        if (value != iconNone) {
            focusPanel.setIcon(value);
        }
        panel.add(focusPanel, strings[128]);
        return panel;
    }

    private JLabel createLabel(String text, boolean bold) {

        JLabel result = new JLabel();
        result.setText(text);
        result.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        result.setHorizontalAlignment(SwingConstants.CENTER);
        if (bold) {
            makeBold(result);
        }
        result.setOpaque(true);
        result.setBackground(Color.white);
        return result;
    }

    private void makeBold(JLabel label) {
        Font labelFont = label.getFont();
        int flags = labelFont.getStyle();
        int value = 1;
        label.setFont(labelFont.deriveFont(flags | value));
    }

    final void refresh() {

        String[] markers = ToolBarPanel.getStrings();
        if (owner == null) {
            return;
        }
        contentPanel.removeAll();
        contentPanel.revalidate();
        contentPanel.repaint();

        JPanel newPanel = contentPanel;
        newPanel.setLayout(new MigLayout(strings[149], strings[148], strings[102]));
        int modeFilter = owner.getViewMode();
        modeLabel = modeFilter == 2 ? strings[68] : strings[72];
        if (model == null) {
            return;
        }
        String kind = model.getClassName();

        boolean value = model.isVisibleFor(modeFilter);
        mainIcon = value ? iconGreen : iconNone;
        int phase = model.getPhase();
        phaseCheck: {
            if (phase == 1) {
                phaseIcon = iconActive;
                if (model.getStatus() == 1) {
                    subIcon = iconYellow;
                    if (markers == null) {
                        break phaseCheck;
                    }
                }
                if (model.getStatus() != 0) {
                    break phaseCheck;
                }
                subIcon = iconRed;
                if (markers == null) {
                    break phaseCheck;
                }
            }
            if (phase == 0) {
                phaseIcon = iconInactive;
            }
        }
        int stateFilter = model.getResultState(modeFilter);
        resultCheck: {
            if (stateFilter == 1) {
                resultIcon = iconGreen;
                if (markers == null) {
                    break resultCheck;
                }
            }
            if (stateFilter == 0) {
                resultIcon = iconRed;
            }
        }
        int value0 = model.getIntAttribute(strings[47]);
        extraCheck: {
            if (value0 == 1) {
                extraIcon = iconGreen;
                if (markers == null) {
                    break extraCheck;
                }
            }
            if (value0 == 0) {
                extraIcon = iconRed;
                if (markers != null) {
                    extraIcon = iconRed;
                }
            } else {
                extraIcon = iconRed;
            }
        }

        int start;
        if (kind.equals(strings[83])) {
            start = 0;
        } else if (kind.equals(strings[82])) {
            start = 1;
        } else if (kind.equals(strings[26])) {
            start = 2;
        } else if (kind.equals(strings[46])) {
            start = 3;
        } else if (kind.equals(strings[113])) {
            start = 4;
        } else if (kind.equals(strings[1])) {
            start = 5;
        } else {
            start = 6;
        }
        // each section falls through to the next only while the toolbar strings are present
        switch (start) {
            case 0:
                fillBasicInfo();
                if (markers == null) {
                    break;
                }
            case 1:
                fillSecondaryInfo();
                if (markers == null) {
                    break;
                }
            case 2:
                fillExtended();
                if (markers == null) {
                    break;
                }
            case 3:
                fillExtended();
                if (markers == null) {
                    break;
                }
            case 4:
                fillOverview();
                if (markers == null) {
                    break;
                }
            case 5:
                fillDetails();
                if (markers == null) {
                    break;
                }
            default:
                addRow("", Messages.format(strings[63], new Object[0]));
        }
        buildStatusRows(modeFilter, -1);
        Node4 link = RenderSettings.findPeer(model);
        if (link != null && link instanceof PathSurface) {
            if (strings[124].equals(link.getKind())) {
                addFlaggedRow(Messages.format(strings[163], new Object[0]), model.getTitle() + strings[73] + link.getTitle(), true);
                buildTitleRows(contentPanel);
            }
        }
    }

    @Override
    public void onModifyEvent(ChangeEvent2 evt) {
        onModelChange(evt);
    }

    @Override
    public void onModelChange(ChangeEvent2 evt) {

        String[] markers = ToolBarPanel.getStrings();
        ChangeKind type = evt.getKind();
        switch (type) {
            case HYPERLINK_MODIFIED: 
                break;
            case COMMENTS_MODIFIED: 
                break;
            case ITEM_GROUP_MODIFIED: 
                break;
            case CREATE_MODE_TERMINATED: 
                break;
            case NAME_MODIFIED: 
                break;
            case SRC_LOCATOR_NAME_MODIFIED: 
                break;
            case STRUCTURE_MODIFIED: 
            case MATRIX_MODIFIED: 
                if (!evt.isSuccessful()) {
                    refresh();
                    if (markers != null) {
                        break;
                    }
                }
                return;
            default: 
                return;
        }
        refresh();
    }
}
