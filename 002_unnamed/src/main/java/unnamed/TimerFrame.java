package unnamed;

import annotations.NotNull;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class TimerFrame extends JFrame {

    final Pacer pacer;
    private final Map<String, String> labels;
    private final Map<String, String> icons;
    private final JPanel bodyPanel   = new JPanel();
    private final JPanel toolbarPanel = new JPanel();
    JButton firstButton  = null, secondButton  = null;
    private JButton thirdButton = null;
    JButton fourthButton = null, loopButton    = null;
    private JButton fifthButton = null;
    final String header, footer;
    private JLabel            statusLabel;
    private IntSlider    unitSelector;
    private IntSlider    intervalSelector;

    public static void main(String[] args) {
        EventQueue.invokeLater(new TimerFrameLauncher());
    }

    public TimerFrame(@NotNull final Pacer pacer, final String title, final Map<String, String> labels, final Map<String, String> icons) {
        header = strings[2];
        footer = strings[41];

        this.pacer  = pacer ;
        this.labels = labels;
        this.icons  = icons ;

        setAlwaysOnTop(true);
        setTitle(title);
        addWindowCloser();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setBounds(100, 100, 450, 300);
        bodyPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(bodyPanel);
        bodyPanel.setLayout(new MigLayout("", strings[21], strings[3]));

        JPanel panel_1 = new JPanel();
        bodyPanel.add(panel_1, strings[23]);
        panel_1.setLayout(new MigLayout("", strings[45], strings[29]));

        JToolBar toolBar = createToolBar();
        toolbarPanel.add(toolBar);
        bodyPanel.add(toolbarPanel, strings[30]);

        TimeUnit2[] units = TimeUnit2.values();
        String[] unitsNames = new String[units.length];
        for(int i = 0; i < units.length; i++)
            unitsNames[i] = units[i].name();

        intervalSelector = new IntSlider(strings[14], 1, 60, 1);
        intervalSelector.addActionListener(e -> {
            int interval = intervalSelector.getValue();
            pacer.setInterval(interval);
            double d;
            if(unitSelector.getValue() == 0) d = (double)interval / 1000;
            else                             d =        interval;
            String unit = getUnitLabel();
            statusLabel.setText(strings[32] + d + " " + unit + strings[25]);
        });
        bodyPanel.add(intervalSelector, strings[8]);
        unitSelector = new IntSlider(strings[49], unitsNames, TimeUnit2.SECONDS.ordinal());
        pacer.setTimeUnit(TimeUnit2.SECONDS);
        unitSelector.addActionListener(e -> {
            TimeUnit2 u = units[unitSelector.getValue()];
            intervalSelector.setMinimum(1);
            if(u == TimeUnit2.MILLISECONDS) {
                intervalSelector.setMaximum(1000);
            }
            if(u == TimeUnit2.SECONDS || u == TimeUnit2.MINUTES) {
                intervalSelector.setMaximum(60);
            }
            if(u == TimeUnit2.HOURS) {
                intervalSelector.setMaximum(24);
            }
            if(u == TimeUnit2.DAY) {
                intervalSelector.setMaximum(31);
            }
            pacer.setTimeUnit(u);
            double d;
            if(unitSelector.getValue() == 0) d = (double)intervalSelector.getValue() / 1000;
            else                             d =        intervalSelector.getValue();
            String unit = getUnitLabel();
            statusLabel.setText(strings[32] + d + " " + unit + strings[7]);
        });
        bodyPanel.add(unitSelector, strings[40]);
        statusLabel = new JLabel(strings[33]);
        bodyPanel.add(statusLabel, strings[13]);
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, strings[43]);
            {
                JButton okButton = new JButton(strings[20]);
                okButton.setActionCommand(strings[6]);
                okButton.addActionListener(e -> setVisible(false));
                buttonPane.add(okButton);
                getRootPane().setDefaultButton(okButton);
            }
            {
                JButton cancelButton = new JButton(strings[5]);
                cancelButton.setActionCommand(strings[39]);
                cancelButton.addActionListener(e -> setVisible(false));
                buttonPane.add(cancelButton);
            }
        }
    }

    protected void addWindowCloser() {
        addWindowListener(new TimerFrameWindowListener(this));
    }

    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        String text;
        String icon;
        int    size;
        text    = labels.get(strings[36]);
        icon    = icons.get(strings[9]);
        size    = 32;
        firstButton = ButtonFactory.createButton(null, text, text, text, text, icon, null, new FirstButtonAction(this, ""), new Messages(strings[10]), size);
        firstButton.setSelected(false);
        toolBar.add(firstButton);
        text    = labels.get(strings[0]);
        icon    = icons.get(strings[46]);
        size    = 32;
        secondButton = ButtonFactory.createButton(null, text, text, text, text, icon, null, new SecondButtonAction(this, ""), new Messages(strings[47]), size);
        secondButton.setSelected(false);
        toolBar.add(secondButton);
        text    = labels.get(strings[15]);
        icon    = icons.get(strings[16]);
        size    = 32;
        thirdButton = ButtonFactory.createButton(null, text, text, text, text, icon, null, new ThirdButtonAction(this, ""), new Messages(strings[11]), size);
        thirdButton.setSelected(false);
        toolBar.add(thirdButton);
        text    = labels.get(strings[34]);
        icon    = icons.get(strings[26]);
        size    = 32;
        fourthButton = ButtonFactory.createButton(null, text, text, text, text, icon, null, new FourthButtonAction(this, ""), new Messages(strings[1]), size);
        fourthButton.setSelected(false);
        toolBar.add(fourthButton);
        text    = labels.get(strings[18]);
        icon    = icons.get(strings[17]);
        size    = 32;
        loopButton = ButtonFactory.createButton(null, text, text, text, text, icon, null, new LoopButtonAction(this, ""), new Messages(strings[48]), size);
        loopButton.setSelected(true);
        toolBar.add(loopButton);
        text    = labels.get(strings[37]);
        icon    = icons.get(strings[22]);
        size    = 32;
        fifthButton = ButtonFactory.createButton(null, text, text, text, text, icon, null, new FifthButtonAction(this, ""), new Messages(strings[42]), size);
        fifthButton.setSelected(false);
        toolBar.add(fifthButton);
        return toolBar;
    }

    // CHECKSTYLE.OFF: CyclomaticComplexity
    public String getUnitLabel() {
        String unit = "";
        if(unitSelector.getValue() == 0)
            unit = intervalSelector.getValue() == 1 ? strings[24] : strings[31];
        else if(unitSelector.getValue() == 1)
            unit = intervalSelector.getValue() == 1 ? strings[35] : strings[12];
        else if(unitSelector.getValue() == 2)
            unit = intervalSelector.getValue() == 1 ? strings[27] : strings[19];
        else if(unitSelector.getValue() == 3)
            unit = intervalSelector.getValue() == 1 ? strings[44] : strings[38];
        else if(unitSelector.getValue() == 4)
            unit = intervalSelector.getValue() == 1 ? strings[28] : strings[4];
        return unit;
    }
    // CHECKSTYLE.ON: CyclomaticComplexity

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[50];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\n';
        int offset = -1;
        outer: while (true) {
            int key = 44;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkLimit;
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u000e';
                                    offset = -1;
                                    break;
                            }
                            key = 105;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] targetChars = target;
                        int charIndex = targetIndex;
                        int keyValue = xorKey;
                        char original = target[targetIndex];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 117;
                                break;
                            case 1:
                                salt = 59;
                                break;
                            case 2:
                                salt = 94;
                                break;
                            case 3:
                                salt = 9;
                                break;
                            case 4:
                                salt = 60;
                                break;
                            case 5:
                                salt = 12;
                                break;
                            default:
                                salt = 59;
                                break;
                        }
                        targetChars[charIndex] = (char) (original ^ (keyValue ^ salt));
                        position++;
                        if (currentKey != 0) {
                            checkLimit = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }
}
