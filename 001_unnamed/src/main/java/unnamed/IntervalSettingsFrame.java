/*
 * Builds a Swing frame where the user picks a timer interval as an amount and a unit, and sees the
 * choice echoed in a status label. The constructor lays out the panels with MigLayout and adds a
 * toolbar of six buttons from createToolBar. It also wires two LabeledSpinner listeners that push
 * each new amount or unit straight into the shared TimerController, then rebuild the status text
 * through getUnitLabel. All visible text, layout constraints and map keys come from a static
 * string table that the class initializer fills before any constructor runs, so the constructor
 * can read it freely.
 */
package unnamed;

import annotations.NonNull;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * TimerController Settings Setup Frame
 */
public class IntervalSettingsFrame extends JFrame
{
    /**
     * The content panel of this frame
     */
    private final JPanel contentPanel;

    /**
     * Containing the Toolbar
     */
    private final JPanel toolBarPanel = new JPanel();

    /**
     * Receives the chosen interval amount and unit
     */
    final TimerController controller;

    /**
     * main method directly calling this class to start frame
     */
    public static void main(String[] args)
    {
        // Hands an IntervalFrameLauncher to the event dispatch thread, so whatever it runs
        // executes on the thread Swing components must be created on.
        EventQueue.invokeLater(new IntervalFrameLauncher());
    }

    /**
     * Create the Interval Settings dialog.
     */
    public IntervalSettingsFrame(final @NonNull TimerController controller, final String title,
            final Map<String, String> labelTexts, final Map<String, String> iconNames)
    {
        contentPanel = new JPanel();
        // The string table is already filled here because static initialization finishes before
        // any instance is constructed.
        startIconName = strings[18];
        stopIconName = strings[6];
        this.controller = controller;
        // The two maps must be stored before createToolBar is called below, because that method
        // looks up every button label and icon name in them.
        this.labelTexts = labelTexts;
        this.iconNames = iconNames;

        setAlwaysOnTop(true);
        setTitle(title);
        // The listener is attached during construction, so an override of registerWindowListener
        // in a subclass would run before that subclass's own fields are initialized.
        registerWindowListener();
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 450, 300);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        // The three MigLayout arguments are layout, column and row constraints; the constraint
        // strings passed to the later add calls place components in the grid these specs define.
        contentPanel.setLayout(
                new MigLayout("",
                        strings[27],
                        strings[32]));

        // create an empty panel
        final JPanel panel_1 = new JPanel();
        contentPanel.add(panel_1, strings[48]);
        panel_1.setLayout(new MigLayout("",
                strings[20], strings[19]));

        final JToolBar toolBar = createToolBar();
        toolBarPanel.add(toolBar);

        contentPanel.add(toolBarPanel,
                strings[44]);

        // The unit entries follow the enum's declaration order, so a selector index equals the
        // matching DurationUnit ordinal. The values[index] lookup in the unit listener and the
        // index tests in getUnitLabel both rely on this.
        final DurationUnit[] values = DurationUnit.values();
        final String[] comboBoxData = new String[values.length];
        for (int index = 0; index < values.length; index++)
        {
            comboBoxData[index] = values[index].name();
        }

        // The amount starts at 1 with a range of 1 to 60 and a step of 1, which matches the 60
        // limit the unit listener applies to the default unit, seconds.
        amountSpinner = new LabeledSpinner(strings[43], 1, 60, 1);
        // Each amount change goes to the controller at once and is then echoed. The listener reads
        // unitSelector only when an event fires, by which time the constructor has assigned it
        // below.
        amountSpinner.addActionListener(e ->
        {
            final int newAmountValue = amountSpinner.getValue();
            controller.setAmount(newAmountValue);

            double amount;

            // Index 0 is shown divided by 1000, so an amount of 250 appears as 0.25. Every other
            // unit shows the raw amount as a double, so 5 appears as 5.0.
            if (unitSelector.getValue().intValue() == 0) // if unit = milliseconds
            {
                amount =
                        newAmountValue / 1000.0;
            }

            else
            {
                amount = newAmountValue;
            }

            final String newMessage = getUnitLabel();

            final double passedAmount = amount;

            String message1 =
                    strings[46] + passedAmount + " " + newMessage + strings[31];
            statusLabel.setText(message1);
        });
        contentPanel.add(amountSpinner,
                strings[30]);

        // The selector starts on the SECONDS entry, and the next line gives the controller the
        // same unit, so the two agree before any user input.
        unitSelector = new LabeledSpinner(strings[33],
                comboBoxData, DurationUnit.SECONDS.ordinal());
        // default unit is seconds
        controller.setUnit(DurationUnit.SECONDS);

        // on combo-changed event
        unitSelector.addActionListener((final ActionEvent e) ->
        {
            // Maps the selected index back to its enum constant through the values array captured
            // above.
            final DurationUnit newUnit = values[unitSelector.getValue()
                    .intValue()];

            final String[] X = Session.getFlags();
            // Resetting to 1 before the maximum changes keeps the value inside the new range; for
            // example, 500 under milliseconds would exceed the hours limit of 24.
            amountSpinner.setValue(1);

            // Sets the maximum for the new unit: 1000 for milliseconds, 60 for seconds or minutes,
            // 24 for hours and 31 for DAY. When the flags are null, the block falls through the
            // remaining tests instead of leaving early, but only one unit test can match, so the
            // maximum is the same either way. A unit not listed keeps the previous maximum.
            limits:
            {
                if (newUnit == DurationUnit.MILLISECONDS)
                {
                    amountSpinner.setMaximum(1000);
                    if (X != null)
                    {
                        break limits;
                    }
                }
                if (newUnit == DurationUnit.SECONDS
                        || newUnit == DurationUnit.MINUTES)
                {
                    amountSpinner.setMaximum(60);
                    if (X != null)
                    {
                        break limits;
                    }
                }
                if (newUnit == DurationUnit.HOURS)
                {
                    amountSpinner.setMaximum(24);
                    if (X != null)
                    {
                        break limits;
                    }
                }
                if (newUnit == DurationUnit.DAY)
                {
                    amountSpinner.setMaximum(31);
                }
            }

            controller.setUnit(newUnit);

            double unitValueToShow;

            // Uses the same millisecond scaling as the amount listener, so both status messages
            // show the amount in the same form; only the closing string appended differs.
            if (unitSelector.getValue().intValue() == 0) // if unit == millisec
            {
                unitValueToShow = amountSpinner.getValue()
                        .intValue() / 1000.0;
            }
            else
            {
                unitValueToShow = amountSpinner.getValue()
                        .intValue();
            }

            final String newMessage = getUnitLabel();
            final double passedAmount =
                    unitValueToShow;
            final String message =
                    strings[46] + passedAmount + " " + newMessage + strings[7];
            statusLabel.setText(message);
        });

        contentPanel.add(unitSelector,
                strings[2]);

        statusLabel = new JLabel(strings[12]);
        contentPanel.add(statusLabel,
                strings[1]);

        final JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        // getContentPane returns contentPanel after the earlier setContentPane call, so the button
        // row joins the same MigLayout grid under its own constraint.
        getContentPane().add(buttonPane,
                strings[28]);
        {
            // Both buttons only hide the frame. The controller has already received every amount
            // and unit change from the spinner listeners, so neither button sends or reverts
            // anything.
            final JButton okButton = new JButton(strings[9]);
            okButton.setActionCommand(
                    strings[24]);
            okButton.addActionListener((e) ->
            {
                setVisible(false);
            });
            buttonPane.add(okButton);
            // Makes OK the root pane's default button, so pressing Enter in the frame activates
            // it.
            getRootPane().setDefaultButton(okButton);
        }
        {
            final JButton cancelButton = new JButton(strings[38]);
            cancelButton.setActionCommand(
                    strings[25]);
            cancelButton.addActionListener((e) ->
            {
                setVisible(false);
            });
            buttonPane.add(cancelButton);
        }

    }

    /**
     * Adds the window listener of this frame
     */
    protected void registerWindowListener()
    {
        // The handler receives this frame as its argument. It is added alongside the
        // DISPOSE_ON_CLOSE operation set in the constructor.
        addWindowListener(new WindowCloseHandler(this));
    }

    /**
     * Creates a JToolBar
     *
     * @return The newly created toolbar
     */
    private JToolBar createToolBar()
    {
        // Builds a non-floatable toolbar of six buttons in a fixed order. Each button comes from
        // ButtonFactory with the same looked-up label passed for all four text arguments, an icon
        // name from iconNames, an action that receives this frame, and a Messages object. A key
        // missing from either map yields a null label or icon name, which is passed on to the
        // factory.
        final JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        String text = "";
        String selectedToolTip = "";
        final int iconSize = 32;
        String label = labelTexts.get(strings[26]);
        String imageName = iconNames.get(strings[10]);
        playButton =
                ButtonFactory.createButton(
                        null,
                        label,
                        label, label,
                        label,
                        imageName,
                        null,
                        new SelectModeOneAction(
                                this,
                                text),
                        new Messages(strings[29]), iconSize);
        playButton.setSelected(false);
        toolBar.add(playButton);

        label = labelTexts.get(strings[37]);
        imageName = iconNames.get(strings[16]);
        stopButton =
                ButtonFactory.createButton(
                        null,
                        label,
                        label, label,
                        label,
                        imageName,
                        null,
                        new SelectModeTwoAction(
                                this,
                                text),
                        new Messages(strings[13]), iconSize);
        stopButton.setSelected(false);
        toolBar.add(stopButton);

        label = labelTexts.get(strings[42]);
        imageName = iconNames.get(strings[15]);
        pauseButton =
                ButtonFactory.createButton(null,
                        label,
                        label, label,
                        label,
                        imageName,
                        null,
                        new ClearModesAction(
                                this,
                                text),
                        new Messages(strings[47]), iconSize);
        pauseButton.setSelected(false);
        toolBar.add(pauseButton);

        label = labelTexts.get(strings[40]);
        imageName = iconNames.get(strings[0]);
        resetButton =
                ButtonFactory.createButton(
                        null,
                        label,
                        label, label,
                        label,
                        imageName,
                        null,
                        new SelectModeThreeAction(
                                this,
                                text),
                        new Messages(strings[22]), iconSize);
        resetButton.setSelected(false);
        toolBar.add(resetButton);

        label = labelTexts.get(strings[3]);
        imageName =
                iconNames.get(strings[17]);
        defaultButton =
                ButtonFactory.createButton(
                        null,
                        label,
                        label, label,
                        label,
                        imageName,
                        null,
                        new SelectModeFourAction(
                                this,
                                text),
                        new Messages(strings[45]), iconSize);
        // Only this button starts selected; the other five are set unselected explicitly.
        defaultButton.setSelected(true);
        toolBar.add(defaultButton);

        label = labelTexts.get(strings[5]);
        imageName = iconNames.get(strings[41]);
        muteButton =
                ButtonFactory.createButton(
                        null,
                        label,
                        label, label,
                        label,
                        imageName,
                        null,
                        new ApplyDateAction(
                                this,
                                text),
                        new Messages(strings[11]), iconSize);
        muteButton.setSelected(false);
        toolBar.add(muteButton);
        return toolBar;
    }

    /** textual unit, depending on the current selected combo-box index and the amount */
    public String getUnitLabel()
    {
        // For unit indices 0 to 4, this returns the singular string when the amount is exactly 1
        // and the plural string otherwise; any other index returns the empty retVal. With null
        // flags, the early returns are skipped and the later index tests run, but none of them can
        // match the same index, so the result does not change.
        final String[] cachedMatrix = Session.getFlags();

        String retVal = "";

        if (unitSelector.getValue()
                .intValue() == 0)
        {
            if (amountSpinner.getValue()
                    .intValue() == 1)
            {
                retVal = strings[34];
            }
            else
            {
                retVal = strings[35];
            }
            if (cachedMatrix != null)
            {
                return retVal;
            }
        }

        if (unitSelector.getValue()
                .intValue() == 1)
        {
            if (amountSpinner.getValue()
                    .intValue() == 1)
            {
                retVal = strings[8];
            }
            else
            {
                retVal = strings[36];
            }
            if (cachedMatrix != null)
            {
                return retVal;
            }

        }

        if (unitSelector.getValue()
                .intValue() == 2)
        {
            if (amountSpinner.getValue()
                    .intValue() == 1)
            {
                retVal = strings[14];
            }
            else
            {
                retVal = strings[49];
            }
            if (cachedMatrix != null)
            {
                return retVal;
            }
        }

        if (unitSelector.getValue()
                .intValue() == 3)
        {
            if (amountSpinner.getValue()
                    .intValue() == 1)
            {
                retVal = strings[39];
            }
            else
            {
                retVal = strings[21];
            }
            if (cachedMatrix != null)
            {
                return retVal;
            }
        }

        if (unitSelector.getValue()
                .intValue() == 4)
        {
            if (amountSpinner.getValue()
                    .intValue() == 1)
            {
                retVal = strings[4];
            }
            else
            {
                retVal = strings[23];
            }
        }
        return retVal;
    }

    /**
     * The explicit null initializers run before the constructor body, so the assignments
     * createToolBar makes during construction are not overwritten. All button fields except pause
     * and mute are package-visible.
     */
    JButton playButton = null;
    JButton stopButton = null;
    private JButton pauseButton = null;
    JButton resetButton = null;
    JButton defaultButton = null;
    private JButton muteButton = null;
    private final Map<String, String> labelTexts;
    private final Map<String, String> iconNames;
    final String startIconName;
    final String stopIconName;
    /**
     * Shows the chosen interval
     */
    private JLabel statusLabel;
    /**
     * The unit spinner
     */
    private LabeledSpinner unitSelector;
    /**
     * The amount spinner
     */
    private LabeledSpinner amountSpinner;

    /**
     * Filled once by the static initializer below. Every index used in this class refers to a
     * position in this table.
     */
    private static final String[] strings;
    static
    {
        // decodes the string table from two encoded blocks
        final String[] decoded = new String[50];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // The first chunk length is the char value 13 ('\r'). Each later length is read from the
        // encoded text itself, from the char that follows each chunk.
        char chunkLength = '\r';
        int position = -1;
        int key = 49;
        boolean secondBlock = false;
        for (;;)
        {
            // On the first pass this moves from -1 to 0; afterwards it steps past the length char,
            // so the substring begins at the chunk's first character.
            position++;
            final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                final int mask;
                // The mask cycles through seven fixed values by position within the chunk. Each
                // char is XORed with key XOR mask, so the mask order restarts with every chunk.
                switch (index % 7)
                {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);

            // Chunks are stored in the order they appear, so a table index is the chunk's position
            // across both blocks, with the first block's chunks coming first.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength)
            {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // When the first block runs out, the loop restarts once on a second block with its own
            // starting length and key. The second time the end is reached, it stops.
            if (secondBlock)
            {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\r';
            position = -1;
            key = 108;
            secondBlock = true;
        }
        strings = decoded;
    }
}
