package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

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

import net.miginfocom.swing.MigLayout;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Vector3d;

public class TransformEditorFrame extends JFrame {
    // Panels
    private JPanel rootPanel;
    private JPanel bodyPanel;
    private JPanel buttonPanel;
    private JPanel sliderPanel;
    private JPanel timePanel;

    // Command data
    Session context;
    Item3 node;

    /**
     * Matrix4f properties
     */
    Vector3d translation = new Vector3d();
    double valueA = 0.0;
    double valueB = 0.0;
    double valueC = 0.0;

    Vector3d pivot = DistanceCalculator.getPivot();
    double angle = 0.0;
    double valueD = 0.0;
    double valueE = 0.0;
    double valueF = 0.0;

    // Sliders
    private JSlider sliderA;
    private JSlider sliderB;
    private JSlider sliderC;
    private JSlider sliderD;
    private JSlider sliderE;
    private JSlider sliderF;
    private JSlider timeSlider;

    private static final String[] STRINGS;

    // Unpacks the string table used by this frame
    static {
        String[] table = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\r';
        int offset = -1;
        int key = 62;
        boolean secondPass = false;

        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);

            table[count++] = new String(chars).intern();

            offset += segmentLength;
            if (offset < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }

            if (secondPass) {
                break;
            }

            secondPass = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u000f';
            offset = -1;
            key = 124;
        }

        STRINGS = table;
    }

    public TransformEditorFrame(MainWindow2 mw, Item3 task_node) {
        if (task_node == null)
            return;

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 700, 300);

        this.setPreferredSize(new Dimension(700, 700));

        rootPanel = new JPanel();
        rootPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(rootPanel);

        rootPanel.setLayout(new MigLayout("", STRINGS[22], STRINGS[25]));
        this.setAlwaysOnTop(true);

        context = mw.getController();
        node = task_node;

        Command command = node.getContent();

        if (command == null)
            return;

        if (node == null) {
            return;
        }

        bodyPanel = new JPanel();
        bodyPanel.setLayout(new MigLayout("", STRINGS[29], STRINGS[31]));

        rootPanel.add(bodyPanel, STRINGS[24]);

        // Button panel
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new MigLayout("", STRINGS[29], STRINGS[13]));
        buttonPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[10], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        bodyPanel.add(buttonPanel, STRINGS[23]);

        JLabel lbl = new JLabel(STRINGS[28]);
        buttonPanel.add(lbl, STRINGS[6]);

        JLabel commandLabel = new JLabel(command.getTitle());
        buttonPanel.add(commandLabel, STRINGS[8]);


        JButton button1 = new JButton(STRINGS[18]);
        button1.addActionListener(event -> ShiftCommand_applyChanges(command));

        buttonPanel.add(button1, STRINGS[1]);

        JButton resetButton = new JButton(STRINGS[14]);
        resetButton.addActionListener(event -> reset());

        buttonPanel.add(resetButton, STRINGS[19]);

        // Slider panel
        sliderPanel = new JPanel();
        sliderPanel.setLayout(new MigLayout("", STRINGS[29], STRINGS[13]));
        sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[20], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        bodyPanel.add(sliderPanel, STRINGS[27]);

        OptionData sOptA = node.getExtraData().first;
        OptionData sOptB = node.getExtraData().second;
        OptionData sOptC = node.getExtraData().third;

        OptionData sOptD = node.getExtraData().fourth;
        OptionData sOptE = node.getExtraData().fifth;
        OptionData sOptF = node.getExtraData().sixth;

        Collector _tmp = new Collector(0);
        this.sliderA = this.createSlider(sOptA, _tmp);
        this.sliderB = this.createSlider(sOptB, _tmp);
        this.sliderC = this.createSlider(sOptC, _tmp);
        this.sliderD = this.createSlider(sOptD, _tmp);
        this.sliderE = this.createSlider(sOptE, _tmp);
        this.sliderF = this.createSlider(sOptF, _tmp);

        // Time Panel
        timePanel = new JPanel();
        timePanel.setLayout(new MigLayout("", STRINGS[29], STRINGS[13]));
        timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[9], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        bodyPanel.add(timePanel, STRINGS[0]);

        if (node.getSchedule() != null) {
            PropertyMap props = node.getAttributes();
            node.setInheritedAttributeMap(props);
            this.timeSlider = createTimeSlider();
        }

        node.refreshAttributes();

        if (node.getSchedule() != null) {
            node.clearScheduleCache();
        }

        reset();
    }

    private void ShiftCommand_applyChanges(Command command) {
        Matrix4d matrix = new Matrix4d();
        matrix.setIdentity();
        command.applyTransform(matrix, command.getProperties(), true, true, true);
        MainWindow2.dispatchAction(command);
    }

    @Deprecated
    private void reset() {
        translation.set(0.0F, 0.0F, 0.0F);
        angle = 0;

        if (this.sliderA != null) {
            this.sliderA.setValue((this.sliderA.getMaximum() + this.sliderA.getMinimum()) / 2);
        }

        if (this.sliderB != null) {
            this.sliderB.setValue((this.sliderB.getMaximum() + this.sliderB.getMinimum()) / 2);
        }

        if (this.sliderC != null) {
            this.sliderC.setValue((this.sliderC.getMaximum() + this.sliderC.getMinimum()) / 2);
        }

        if (this.sliderD != null) {
            this.sliderD.setValue((this.sliderD.getMaximum() + this.sliderD.getMinimum()) / 2);
        }

        if (this.sliderE != null) {
            this.sliderE.setValue((this.sliderE.getMaximum() + this.sliderE.getMinimum()) / 2);
        }

        if (this.sliderF != null) {
            this.sliderF.setValue((this.sliderF.getMaximum() + this.sliderF.getMinimum()) / 2);
        }

        if (this.timeSlider != null) {
            this.timeSlider.setValue(0);
        }

        applyTransform(true, true);
    }

    private JSlider createTimeSlider() {
        JSlider value = null;

        final JLabel label = new JLabel(STRINGS[7]);
        timePanel.add(label, STRINGS[23]);

        long _t1 = node.getStartDate().getTimeInMillis();
        long _t2 = node.getEndDate().getTimeInMillis();

        // Length of the schedule in seconds
        int graduationInterval = (int) ((_t2 - _t1) / 1000L);

        value = new JSlider(JSlider.HORIZONTAL, 0, graduationInterval, 0);
        value.addChangeListener(new TimeSliderListener(this, _t1));
        value.setMajorTickSpacing(graduationInterval / 10);
        value.setPaintTicks(true);
        value.setPaintLabels(true);

        this.timePanel.add(value, STRINGS[15]);

        return value;
    }

    @Deprecated
    private JSlider createSlider(OptionData data, Collector collector) {
        String token = SubjectFrame.getToken();
        JSlider value = null;

        if (data.visible && data.enabled) {
            JLabel label = new JLabel(data.label);
            sliderPanel.add(label, STRINGS[26] + collector.getCount() + STRINGS[11]);

            int _step = 0;

            _step = (int)(data.minimum + data.maximum) / 2;

            value = new JSlider(JSlider.HORIZONTAL, (int)data.minimum, (int)data.maximum, _step);

            // Remember the slider's starting value in the matching property
            matchLabel: {
                if (data.label.equals(STRINGS[16])) {
                    valueA = _step;
                    if (token == null) break matchLabel;
                }

                if (data.label.equals(STRINGS[12])) {
                    valueB = _step;
                    if (token == null) break matchLabel;
                }

                if (data.label.equals(STRINGS[17])) {
                    this.valueC = _step;
                    if (token == null) break matchLabel;
                }

                if (data.label.equals(STRINGS[3])) {
                    this.valueD = _step;
                    if (token == null) break matchLabel;
                }

                if (data.label.equals(STRINGS[4])) {
                    this.valueE = _step;
                    if (token == null) break matchLabel;
                }

                if (data.label.equals(STRINGS[5])) {
                    this.valueF = _step;
                }
            }

            value.addChangeListener(new ValueSliderListener(this, _step, data));
            value.setMajorTickSpacing((int)data.tickSpacing);
            value.setPaintTicks(true);
            value.setPaintLabels(true);

            sliderPanel.add(value, STRINGS[32] + collector.getCount() + STRINGS[30]);

            collector.setCount(collector.getCount() + 1);
        }

        return value;
    }

    @Deprecated
    void applyTransform(boolean render, boolean force) {
        Collection2 projector = EventHub.getInstance().getCollection();

        Vector3d loc0 = projector.project(translation, true);
        Vector3d scl = projector.project(new Vector3d(1.0, 1.0, 1.0), true);

        scl.x = Math.abs(scl.x);
        scl.y = Math.abs(scl.y);
        scl.z = Math.abs(scl.z);

        Matrix4f temp = new Matrix4f();
        temp.setIdentity();

        Matrix4d transform = Coords.compose(loc0.x, loc0.y, loc0.z, angle,
                pivot.x, pivot.y, pivot.z,
                temp.m03, temp.m13, temp.m23,
                scl.x, scl.y, scl.z);

        Command command = node.getContent();

        if (command == null) {
            return;
        }

        PropertyMap properties = (force) ? node.getAttributes() : command.getProperties();
        command.applyTransform(transform, properties, true, render, true);

        Matrix4d staticMatrix = new Matrix4d(Item3.resolveTransform(properties, command));

        applyToChildren(node, transform, staticMatrix, render);
    }

    @Deprecated
    private void applyToChildren(Item3 parent, Matrix4d offset, Matrix4d basis, boolean render) {
        String token = SubjectFrame.getToken();
        ArrayList<Item3> children = parent.getChildren();

        if (children != null && children.size() > 0) {
            BoundingBox bbParent = (parent.getContent()).getBounds();
            Matrix4d transform = new Matrix4d();

            Iterator<Item3> iter = children.iterator();
            boolean checkNext = token == null;

            while (true) {
                if (checkNext) {
                    if (!iter.hasNext()) {
                        return;
                    }
                    checkNext = false;
                    continue;
                }

                Item3 child = iter.next();
                boolean dependent = false;

                Dependency dep = ((Dependency) child.getDependencies().get(0));
                boolean d = dep.isEnabled();

                Command command = child.getContent();

                if (d) {
                    Point3d cc = (command.getBounds()).getCenter();

                    // Children away from the parent's bounds are left alone
                    if (bbParent.distanceTo(cc.x, cc.y, cc.z) > 0.1d && token == null) {
                        checkNext = true;
                        continue;
                    }

                    if (dep.isEnabled()) {
                        int response = JOptionPane.showConfirmDialog(this, STRINGS[21], STRINGS[2], JOptionPane.YES_NO_OPTION);
                        dependent = response == JOptionPane.YES_OPTION;
                        if (dependent)
                            dep.setEnabled(false);
                    }
                }

                transform.setIdentity();

                PropertyMap props = command.getProperties();
                Matrix4d staticMatrix = new Matrix4d(Item3.resolveTransform(props, command));

                // Construct child matrix
                transform.mul(basis);
                transform.mul(offset);

                Matrix4d localInv = new Matrix4d(basis);

                localInv.invert();

                if (localInv != null) {
                    transform.mul(localInv);
                }

                this.applyToChildren(child, transform, basis, render);

                transform.mul(staticMatrix);

                command.applyLocalTransform(transform, props, render, true);

                checkNext = true;
            }
        }
    }
}
