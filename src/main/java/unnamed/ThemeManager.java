/*
 * Picks and installs one of nine Swing look-and-feel themes, eight from JTattoo plus Nimbus, and
 * records which one is active. A static block first fills a string pool that holds the property
 * keys, values and log messages. Callers pass a theme name or title to checkTheme, which maps it
 * to an index. installTheme then builds a shared Properties set for the JTattoo themes, installs
 * the look and feel and repaints each initialized controller. Last, it applies the tooltip colour,
 * border and delay.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class ThemeManager {

    /**
     * Filled once by the static block below and read by index everywhere else, so each index must
     * keep its meaning.
     */
    private static final String[] stringPool;

    static {
        // decode the string pool from two encoded blocks
        String[] pool = new String[36];
        // Every slot starts non-null, so later lookups and string concatenation never meet a null
        // entry.
        java.util.Arrays.fill(pool, "");
        int count = 0;
        String data = "";
        int length = data.length();
        char partLength = 19;
        int offset = -1;
        int key = 37;
        boolean secondBlock = false;
        // Each pass reads one part of partLength chars starting after offset, decodes it into the
        // next pool slot, then reads the following char as the next part's length. When a block
        // runs out, the loop switches once to the second block with its own key and first length,
        // and stops after that block.
        while (length > 0) {
            offset++;
            String part = data.substring(offset, offset + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the part, so index 7
                // reuses the mask of index 0.
                switch (index % 7) {
                    case 0: {
                        mask = 91;
                        break;
                    }
                    case 1: {
                        mask = 4;
                        break;
                    }
                    case 2: {
                        mask = 86;
                        break;
                    }
                    case 3: {
                        mask = 91;
                        break;
                    }
                    case 4: {
                        mask = 111;
                        break;
                    }
                    case 5: {
                        mask = 39;
                        break;
                    }
                    default: {
                        mask = 96;
                        break;
                    }
                }
                // Each char is XORed with the block key and the position mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Parts fill the pool in order, so the part number in the data is the pool index.
            pool[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < length) {
                partLength = data.charAt(offset);
                continue;
            }
            // The second block is the last one.
            if (secondBlock) {
                break;
            }
            data = "";
            length = data.length();
            partLength = '&';
            offset = -1;
            key = 5;
            secondBlock = true;
        }
        stringPool = pool;
        // Both keys are set directly after decoding, so they do not depend on the decoded data.
        // installTheme reads them for the tooltip border and background.
        stringPool[28] = "ToolTip.border";
        stringPool[30] = "ToolTip.background";
    }

    /**
     * themeNames and themeTitles run in the same order, so position i names the same theme in
     * both. installThemeByIndex passes i to LookAndFeelTheme.fromIndex, and installTheme reads
     * themeNames[theme.index()], so this order must match the enum indices.
     */
    public static final String[] themeNames;
    public static final String[] themeTitles;

    /**
     * Updated only after installTheme's setup runs. It starts as Aluminium.
     */
    public static String activeTheme;
    private static String requestedTheme;

    private static final String stringTable = stringPool[0];

    private static Properties createProperties() {
        return new Properties();
    }

    static {
        themeNames = new String[] { LookAndFeelTheme.AERO.displayName(), LookAndFeelTheme.FAST.displayName(),
                LookAndFeelTheme.MCWIN.displayName(), LookAndFeelTheme.ALUMINIUM.displayName(),
                LookAndFeelTheme.GRAPHITE.displayName(), LookAndFeelTheme.HIFI.displayName(),
                LookAndFeelTheme.NOIRE.displayName(), LookAndFeelTheme.TEXTURE.displayName(),
                LookAndFeelTheme.NIMBUS.displayName() };

        themeTitles = new String[] { LookAndFeelTheme.AERO.title(), LookAndFeelTheme.FAST.title(),
                LookAndFeelTheme.MCWIN.title(), LookAndFeelTheme.ALUMINIUM.title(), LookAndFeelTheme.GRAPHITE.title(),
                LookAndFeelTheme.HIFI.title(), LookAndFeelTheme.NOIRE.title(), LookAndFeelTheme.TEXTURE.title(),
                LookAndFeelTheme.NIMBUS.title() };

        activeTheme = LookAndFeelTheme.ALUMINIUM.displayName();
        requestedTheme = "";
    }

    /**
     * An empty requested theme means none was requested, so the active one is returned instead.
     */
    public static String resolveTheme() {
        return "".equals(requestedTheme) ? getActiveTheme() : requestedTheme;
    }

    private static String getActiveTheme() {
        return activeTheme;
    }

    // installs the theme whose name, or else whose title, matches the given string
    public static void checkTheme(String theme) {
        // Names are checked before titles, so a string that is both a name and a title installs
        // the theme at its name's position. A string matching neither does nothing and logs
        // nothing.
        String[] names = themeNames;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(theme)) {
                if (installThemeByIndex(i)) {
                    // The logger may be unset, so each log call is guarded.
                    if (Log.logger != null) {
                        Log.logger.info(Messages2.format(stringPool[8]) + theme);
                    }
                } else if (Log.logger != null) {
                    Log.logger.error(Messages2.format(stringPool[19]) + theme);
                }
                return;
            }
        }
        String[] titles = themeTitles;
        for (int i = 0; i < titles.length; i++) {
            if (titles[i].equals(theme)) {
                if (installThemeByIndex(i)) {
                    if (Log.logger != null) {
                        Log.logger.info(Messages2.format(stringPool[14]) + theme);
                    }
                } else if (Log.logger != null) {
                    Log.logger.error(Messages2.format(stringPool[13]) + theme);
                }
                return;
            }
        }
    }

    public static boolean installThemeByIndex(int themeIndex) {
        return installTheme(LookAndFeelTheme.fromIndex(themeIndex));
    }

    public static boolean installTheme(LookAndFeelTheme theme) {
        boolean status = true;
        try {
            // Every JTattoo theme gets the same property set. Nimbus takes no properties.
            Properties props = createProperties();

            // PROPERTIES
            props.put(stringPool[23], stringPool[2]);
            props.put(stringPool[27], "");

            props.put(stringPool[3], stringPool[9]);

            props.put(stringPool[16], stringPool[7]);
            props.put(stringPool[5], stringPool[7]);

            props.put(stringPool[24], stringPool[35]);

            props.put(stringPool[32], stringPool[31]);

            props.put(stringPool[21], stringPool[7]);

            props.put(stringPool[10], stringPool[4]);
            props.put(stringPool[33], stringPool[25]);
            props.put(stringPool[18], stringPool[4]);

            // SETUP
            switch (theme) {

            case AERO:
                AeroLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(new AeroLookAndFeel());
                break;

            case ALUMINIUM:
                AluminiumLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(new AluminiumLookAndFeel());
                break;

            case FAST:
                FastLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(new FastLookAndFeel());
                break;

            case GRAPHITE:
                GraphiteLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(new GraphiteLookAndFeel());
                break;

            case HIFI:
                HiFiLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(new HiFiLookAndFeel());
                break;

            case MCWIN:
                McWinLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(new McWinLookAndFeel());
                break;

            // Nimbus comes from the JDK, not JTattoo.
            case NIMBUS:
                UIManager.setLookAndFeel(new javax.swing.plaf.nimbus.NimbusLookAndFeel());
                break;

            case NOIRE:
                NoireLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(new NoireLookAndFeel());
                break;

            case TEXTURE:
                TextureLookAndFeel.setTheme(props);
                UIManager.setLookAndFeel(new TextureLookAndFeel());
                break;
            default:
                status = false;
                break;

            }
            // This bookkeeping runs after the switch whatever the outcome, so the stored theme
            // name and activeTheme follow the requested theme.
            AppContext.setThemeName(theme.toString());
            activeTheme = themeNames[theme.index()];
            // Swing components keep their old UI delegates until updateComponentTreeUI runs, so
            // each controller in the INITIALIZED state has its host component re-laid with the new
            // look and feel.
            Controller.forEach((Consumer<Controller>) (c) -> {
                if (c.getState().is(ComponentState.INITIALIZED) && c instanceof Controller) {
                    SwingUtilities.updateComponentTreeUI(c.getHost().getComponent());
                }
            });
            UIDefaults defaults = UIManager.getDefaults();
            defaults.put(stringPool[6], stringPool[34]);
            // A light yellow tooltip background, wrapped in ColorUIResource so Swing treats it as
            // a look-and-feel default.
            UIManager.put(stringPool[30], new ColorUIResource(255, 247, 200));
            // A one-pixel dark grey line border for tooltips.
            Border border = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(stringPool[28], border);

            ToolTipManager ttm = ToolTipManager.sharedInstance();
            // 15 * 1000 ms keeps a tooltip on screen for 15 seconds.
            ttm.setDismissDelay(15 * 1000);
        } catch (Exception e) {
            status = false;
            Log.logger.error(e.getMessage());
            Log.logger.debug(Log.stackTrace(e));
        }
        return status;
    }

}
