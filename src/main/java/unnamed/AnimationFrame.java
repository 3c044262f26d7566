package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.ClMatrix;
import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import net.miginfocom.swing.MigLayout;

/**
 * Window with sliders that adjust the transform of an item and its children,
 * plus an optional time slider.
 */
public class AnimationFrame extends JFrame {

    private JPanel contentPanel;
    private JPanel controlsPanel;
    private JPanel buttonPanel = null;

    Book item = null;
    Session3 controller = null;
    Item2 timeline = null;

    Vector3 origin = new Vector3();
    double translateX = 0;
    double translateY = 0;
    double translateZ = 0;
    Vector3 pivot = Geometry2.defaultPivot();
    double angle = 0;
    double rotateX = 0;
    double rotateY = 0;
    double rotateZ = 0;

    private JSlider sliderA;
    private JSlider sliderB;
    private JSlider sliderC;
    private JSlider sliderD;
    private JSlider sliderE;
    private JSlider sliderF;
    private JSlider timeSlider;  // time slider control
    private JPanel sliderPanel;
    private JPanel timePanel;

    private static final String[] _s;

    static {
        // the texts are stored xor-encoded as length-prefixed chunks in two packed strings
        String[] strings = new String[33];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u001e';
        int pos = -1;
        int key = 23;
        boolean secondPacked = false;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPacked) {
                break;
            }
            secondPacked = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000e';
            pos = -1;
            key = 68;
        }
        strings[3] = "X";
        strings[12] = "Y";
        strings[5] = "Z";
        strings[25] = "RX";
        strings[27] = "RY";
        strings[15] = "RZ";
        strings[8] = "cell 0 ";
        strings[26] = "cell 1 ";
        _s = strings;
    }

    /**
     * Create the frame.
     */
    public AnimationFrame(AppContext2 ctx, Item2 ti) {

        if (ti == null) {
            return;
        }

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 700, 300);
        setPreferredSize(new Dimension(700, 700));
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", _s[9], _s[11]));
        setAlwaysOnTop(true);

        controller = ctx.getController();

        this.timeline = ti;
        this.item = this.timeline.getBook();
        if (this.item == null) {
            return;
        }

        if (this.timeline == null) {
            return;
        }

        controlsPanel = new JPanel();
        controlsPanel.setLayout(new MigLayout("", _s[17], _s[6]));
        contentPanel.add(controlsPanel, _s[13]);

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new MigLayout("", _s[17], _s[24]));
        buttonPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), _s[32], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        controlsPanel.add(buttonPanel, _s[13]);

        JLabel label1 = new JLabel(_s[14]);
        buttonPanel.add(label1, _s[31]);

        JLabel label2 = new JLabel(item.getName());
        buttonPanel.add(label2, _s[21]);

        JButton btnReset = new JButton(_s[18]);
        btnReset.addActionListener(e -> {
            // reset all adjustments
            Transform identity = new Transform();
            identity.setIdentity();

            Counter[] counters = ScheduleFrame.getTokens();
            item.applyTransform(identity, item.getProperties(), true, true, true, true);
            if (item instanceof Item) {
                controller.getScene().refresh((SceneObject2) item);
                if(controller.getScene().getReference() == null)
                    return;
                controller.getScene().attachItem((Item) item, controller.getScene().getReference(), null);
                if (counters != null) return;
            }
            if(item instanceof Group2)
            {
                if(controller.getScene().getReference() == null) return;
                controller.getScene().attachGroup((Group2) item, controller.getScene().getReference());
            }
        });
        buttonPanel.add(btnReset, _s[4]);

        JButton btnClearAll = new JButton(_s[28]);
        btnClearAll.addActionListener(e -> {
            resetSliders();
        });
        buttonPanel.add(btnClearAll, _s[29]);

        sliderPanel = new JPanel();
        sliderPanel.setLayout(new MigLayout("", _s[17], _s[24]));
        sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), _s[0], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        controlsPanel.add(sliderPanel, _s[20]);

		/*
         * create and add sliders that are used to animate the item
		 */
        ParamSet first = timeline.getParameters().first;
        ParamSet second = timeline.getParameters().second;
        ParamSet third = timeline.getParameters().third;
        ParamSet fourth = timeline.getParameters().fourth;
        ParamSet fifth = timeline.getParameters().fifth;
        ParamSet sixth = timeline.getParameters().sixth;

        Accumulator num = new Accumulator(0);

        sliderA = createSlider(first, num);
        sliderB = createSlider(second, num);
        sliderC = createSlider(third, num);
        sliderD = createSlider(fourth, num);
        sliderE = createSlider(fifth, num);
        sliderF = createSlider(sixth, num);

        timePanel = new JPanel();
        timePanel.setLayout(new MigLayout("", _s[17], _s[24]));
        timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), _s[1], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        controlsPanel.add(timePanel, _s[30]);

		 /*
		  * create time slider component
		  */
        if (timeline.getAnimation() != null) {
            PropertyStore ps = timeline.getStartProperties();
            timeline.applyProperties(ps);
            timeSlider = createTimeSlider();
        }

        timeline.initialize();
        if (timeline.getAnimation() != null) {
            timeline.initializeAnimation();
        }

        resetSliders();
    }

    /**
     * Center the parameter sliders, set the time slider to zero and reapply the transform.
     */
    private void resetSliders() {

        origin.set((float)0,(float)0,(float)0);
        angle = 0;

        // move each parameter slider to the middle of its range
        if (sliderA != null) {
            int v = (sliderA.getMaximum() + sliderA.getMinimum()) / 2;
            sliderA.setValue(v);
        }
        if (sliderB != null) {
            int v = (sliderB.getMaximum() + sliderB.getMinimum()) / 2;
            sliderB.setValue(v);
        }
        if (sliderC != null) {
            int v = (sliderC.getMaximum() + sliderC.getMinimum()) / 2;
            sliderC.setValue(v);
        }
        if (sliderD != null) {
            int v = (sliderD.getMaximum() + sliderD.getMinimum()) / 2;
            sliderD.setValue(v);
        }
        if (sliderE != null) {
            int v = (sliderE.getMaximum() + sliderE.getMinimum()) / 2;
            sliderE.setValue(v);
        }
        if (sliderF != null) {
            int v = (sliderF.getMaximum() + sliderF.getMinimum()) / 2;
            sliderF.setValue(v);
        }
        if (timeSlider != null) {
            timeSlider.setValue(0);
        }

        applyTransform(true, true);
    }

    /**
     * Build the time slider control.
     *
     * @return the newly created time slider
     */
    private JSlider createTimeSlider() {
        Object o = null;

        JLabel labelTime = new JLabel(_s[22]);
        timePanel.add(labelTime, _s[16]);

        long timeMin = timeline.getStartTime().getTimeInMillis();
        long timeMax = timeline.getEndTime().getTimeInMillis();
        long seconds = (timeMax - timeMin) / 1000;
        JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, (int) seconds, 0);

        slider.addChangeListener(new SliderValueListener(this, timeMin));

        slider.setMajorTickSpacing((int) seconds / 10);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);

        timePanel.add(slider, _s[2]);

        return slider;
    }

    /**
     * Build a slider for the given parameter set.
     *
     * @param ps       the parameter set to create a slider for
     * @param counter  incrementing counter for layout positioning
     * @return the newly created slider, or null if the parameter set gets none
     */
    private JSlider createSlider(ParamSet ps, Accumulator counter) {
        Counter[] counters = ScheduleFrame.getTokens();
        JSlider slider = null;
        if (ps.selected && ps.subSelected) {

            JLabel label = new JLabel(ps.name);
            sliderPanel.add(label, _s[8] + counter.get() + _s[10]);

            int idx = (int) (ps.value1 + ps.value2) / 2;

            slider = new JSlider(JSlider.HORIZONTAL, (int) ps.value1, (int) ps.value2, idx);

            if (ps.name.equals(_s[3])) {
                translateX = idx;
            } else if (ps.name.equals(_s[12])) {
                translateY = idx;
            } else if (ps.name.equals(_s[5])) {
                translateZ = idx;
            } else if (ps.name.equals(_s[25])) {
                rotateX = idx;
            } else if (ps.name.equals(_s[27])) {
                rotateY = idx;
            } else if (ps.name.equals(_s[15])) {
                rotateZ = idx;
            }

            slider.addChangeListener(new ValueChangeListener(this, idx, ps));

            slider.setMajorTickSpacing((int) ps.value3);
            slider.setPaintTicks(true);
            slider.setPaintLabels(true);

            sliderPanel.add(slider, _s[26] + counter.get() + _s[23]);

            counter.add(1);
        }

        return slider;
    }

    /**
     * Build a transform from the current offset, angle and pivot, apply it to the item,
     * then propagate it to the child items.
     *
     * @param save      flag passed on to each item's transform update
     * @param fromStart whether to use the timeline's start properties instead of the item's own
     */
    void applyTransform(boolean save, boolean fromStart) {

        Transforms ts = AppContext3.getInstance().getTransforms();
        Vector3 v = ts.transformVector(origin, true);

        Vector3 sc = ts.transformVector(new Vector3(1.0, 1.0, 1.0), true);
        sc.x = Math.abs(sc.x);
        sc.y = Math.abs(sc.y);
        sc.z = Math.abs(sc.z);

        Object transform_to_file = null;

        ClMatrix tra = new ClMatrix();
        tra.setIdentity();
        Transform transform = ActiveSource.createTransform(v.x, v.y, v.z,
                angle,
                pivot.x, pivot.y, pivot.z,
                tra.m03, tra.m13, tra.m23,
                sc.x, sc.y, sc.z
        );


        PropertyStore ps = null;


        ps = fromStart ? timeline.getStartProperties() : item.getProperties();

        item.applyTransform(transform, ps, true, true, save, true);

        Transform worldTransform = new Transform(FormBuilder.resolveTransform(ps, item));

        applyTransformTree(timeline, transform, worldTransform, save);
    }

    /**
     * Recursively apply the parent transform to all child items in the tree.
     *
     * @param itm   the parent timeline item
     * @param add   the transform to compose
     * @param add2  the parent's resolved transform
     * @param save  flag passed on to each item's transform update
     */
    private void applyTransformTree(Item2 itm, Transform add, Transform add2, boolean save) {
        Counter[] counters = ScheduleFrame.getTokens();

        List ch = itm.getChildren();
        if (ch == null || ch.size() <= 0) {
            return;
        }

        Block bl1 = itm.getBook().getBlock();

        Transform combined = new Transform();

        Iterator itr = ch.iterator();
        boolean skipCheck = counters == null;
        while (skipCheck || itr.hasNext()) {
            skipCheck = false;

            Item2 itm1 = (Item2) itr.next();

            Record cc = itm1.getRecords().get(0);
            boolean ccVal = cc.isActive();
            Book book = itm1.getBook();
            if (ccVal) {
                Point3 p = book.getBlock().getCenter();
                double dist = bl1.distanceTo(p.x, p.y, p.z);
                // children lying away from this item's block are skipped
                if (dist > .1 && counters != null) {
                    continue;
                }
                // asked once the slider settles, not on each step of a drag
                if (cc.isActive() == true && save) {
                    if (JOptionPane.showConfirmDialog(this, _s[19], _s[7], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        cc.setActive(false);
                    }
                }
            }

            combined.setIdentity();

            PropertyStore ps1 = book.getProperties();
            Transform childTransform = new Transform(FormBuilder.resolveTransform(ps1, book));

            combined.mul(add2);
            combined.mul(add);

            Transform inverse = new Transform(add2);
            inverse.invert();
            if (inverse != null) {
                combined.mul(inverse);
            }

            applyTransformTree(itm1, combined, add2, save);

            combined.mul(childTransform);

            book.applyTransform(combined, ps1, false, true, save, true);
        }
    }

}
