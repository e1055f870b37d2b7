package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class ItemPanel extends JPanel implements LoadReporter {
	@NotNull
	private Presenter2 listener;
	private static final long serialVersionUID = 7318150672720215839L;
	private List<String> items = new ArrayList<>();
	private int selectedIndex = -1;
	private static final MessageType notificationType = MessageType.SUBSCRIPTIONNOTIFICATION;
	private DisplayMode displayMode = DisplayMode.HOVER;
	private JLabel titleLabel;
	private JLabel infoLabel;
	private JButton primaryButton;
	private JButton secondaryButton;
	private JButton toggleButton;
	private JTextArea textArea;
	private JLabel statusLabel;
	private JButton tertiaryButton;

	private static final String[] strings = new String[44];

	static {
		// two sections of length-prefixed chunks, each xor-masked with its own seed
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = '\u000b';
		int seed = 109;
		boolean lastSection = false;
		int i = -1;
		while (true) {
			i++;
			char[] chars = encoded.substring(i, i + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 30;
						break;
					case 1:
						mask = 107;
						break;
					case 2:
						mask = 112;
						break;
					case 3:
						mask = 74;
						break;
					case 4:
						mask = 55;
						break;
					case 5:
						mask = 42;
						break;
					default:
						mask = 75;
						break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ mask));
				j++;
			} while (j < chars.length);
			strings[count++] = new String(chars).intern();
			if ((i += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(i);
				continue;
			}
			if (lastSection) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u001c';
			seed = 76;
			lastSection = true;
			i = -1;
		}
	}

	private static final String titleKey;
	private static final String infoKey;
	static {
		titleKey = strings[14];
		infoKey = strings[21];
	}

	/**
	 * Create the panel.
	 */
	public ItemPanel(@NotNull Presenter2 sublistPresenter) {
		super();
		boolean testMode = SearchPanel.isTestMode();
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		listener = sublistPresenter;
		items.add(strings[0]);
		items.add(strings[35]);

		Border ReportBorder = new LineBorder(new Color(0, 0, 0), 2, true);
		Border PanelBorder = new EtchedBorder(EtchedBorder.LOWERED, null, null);
		setBorder(PanelBorder);
		setLayout(new MigLayout(strings[16], strings[39], strings[13]));

		JPanel summaryPanel = new JPanel();
		summaryPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		add(summaryPanel, strings[9]);
		summaryPanel.setLayout(new MigLayout(strings[21], strings[33], strings[19]));

		JLabel imageLabel = new JLabel();
		imageLabel.setIcon(IconLoader.load(titleKey, strings[24], 14));
		summaryPanel.add(imageLabel, strings[42]);

		titleLabel = new JLabel(strings[40]);
		titleLabel.setFont(new Font(strings[36], Font.BOLD, 11));
		summaryPanel.add(titleLabel, strings[10]);

		toggleButton = new JButton();
		{
			toggleButton.addActionListener(e -> sublistPresenter.createListener(this));
			toggleButton.setIcon(IconLoader.load(titleKey, strings[29], 16));
			toggleButton.setMaximumSize(new Dimension(40, 40));
			ActionListener butListListener = (listener != null) ? listener.createListener(this) : null;
			toggleButton.addActionListener(butListListener);
		}
		summaryPanel.add(toggleButton, strings[2]);

		JLabel statusMessageLabel = new JLabel();
		String hour = DateFormats.currentTime();
		tertiaryButton = new JButton("");
		{
			tertiaryButton.addActionListener(e -> {
			});
			tertiaryButton.setIcon(IconLoader.load(strings[26], strings[41], 16));
			tertiaryButton.setMaximumSize(new Dimension(40, 40));
			tertiaryButton.setMargin(new Insets(0, 0, 0, 0));
		}
		summaryPanel.add(tertiaryButton, strings[12]);

		statusMessageLabel.setText(hour);
		summaryPanel.setBackground(null);
		summaryPanel.add(statusMessageLabel, strings[32]);

		statusLabel = new JLabel(strings[30]);
		summaryPanel.add(statusLabel, strings[11]);

		JPanel detailsPanel = new JPanel();
		JToggleButton image = new JToggleButton();
		{
			image.setIcon(IconLoader.load(titleKey, strings[1], 16));
			image.setMaximumSize(new Dimension(40, 30));
			image.setToolTipText(Messages.get(strings[27], new Object[0]));
			image.addActionListener(e -> {
				boolean inTestMode = SearchPanel.isTestMode();
				detailsPanel.setVisible(image.isSelected());
				if (image.isSelected()) {
					setBorder(ReportBorder);
					if (!inTestMode) {
						setBorder(PanelBorder);
					}
				} else {
					setBorder(PanelBorder);
				}
				if (displayMode == DisplayMode.HOVER) {
					AppContext2.getInstance().getSublistPresenter().itemChanged(this);
				}
			});
		}
		summaryPanel.add(image, strings[5]);

		add(detailsPanel, strings[3]);
		detailsPanel.setLayout(new MigLayout(strings[21], strings[25], strings[34]));

		JPanel actionPanel = new JPanel();
		detailsPanel.add(actionPanel, strings[17]);
		actionPanel.setLayout(new MigLayout(strings[21], strings[38], strings[20]));

		infoLabel = new JLabel(strings[43]);
		actionPanel.add(infoLabel, strings[7]);

		secondaryButton = new JButton();
		{
			secondaryButton.setIcon(IconLoader.load(titleKey, strings[28], 16));
		}

		primaryButton = new JButton();
		{
			primaryButton.setIcon(IconLoader.load(titleKey, strings[6], 16));
		}
		actionPanel.add(primaryButton, strings[31]);
		actionPanel.add(secondaryButton, strings[22]);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		detailsPanel.add(scrollPane, strings[4]);

		textArea = new JTextArea();
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setText(strings[37]);
		textArea.setEditable(false);
		textArea.setToolTipText(strings[15]);
		scrollPane.setViewportView(textArea);
		detailsPanel.setVisible(toggleButton.isSelected());
		if (!testMode) {
			Preferences.setEnabled(!Preferences.isEnabled());
		}
	}

	@Override
	public void setTitle(String titleKey) {
		String titleWithEllipses = StringUtil.abbreviate(titleKey, 24);
		this.titleLabel.setText(titleWithEllipses);
		refresh();
	}

	@Override
	public String getTitle() {
		return this.titleLabel.getText();
	}

	public void setInfo(String info) {
		infoLabel.setText(strings[23] + info);
	}

	public void setStatus(String status) {
		statusLabel.setText(status);
	}

	public void setText2(String text) {
		textArea.setText(text);
	}

	public void addPrimaryListener(ActionListener sa) {
		primaryButton.addActionListener(sa);
	}

	public void setPrimaryTooltip(String title) {
		primaryButton.setToolTipText(title);
	}

	public Component getPrimaryButton() {
		return primaryButton;
	}

	public void addSecondaryListener(ActionListener sa) {
		secondaryButton.addActionListener(sa);
	}

	public void setSecondaryTooltip(String string) {
		secondaryButton.setToolTipText(string);
	}

	public Component getSecondaryButton() {
		return secondaryButton;
	}

	public void addTertiaryListener(ActionListener sa) {
		tertiaryButton.addActionListener(sa);
	}

	public void setTertiaryTooltip(String string) {
		tertiaryButton.setToolTipText(string);
	}

	public Component getTertiaryButton() {
		return tertiaryButton;
	}

	@Override
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public MessageKind getNotificationType() {
		return notificationType;
	}

	@Override
	public Component setDisplayMode(final DisplayMode p) {
		boolean live = SearchPanel.isLive();
		displayMode = p;
		switch (this.displayMode) {
			case HOVER:
				ItemPanel.this.getToggleButton().setText("");
				ItemPanel.this.getToggleButton().setIcon(null);
				if (!live) {
					setAlignmentX(LEFT_ALIGNMENT);
					getPreferredSize();
					setOpaque(false);
					return this;
				}
				// in live mode this continues with the list setup
			case LIST:
				ItemPanel.this.getToggleButton().setText("");
				ItemPanel.this.getToggleButton().setIcon(IconLoader.load(strings[8], strings[18], 16));
				setAlignmentX(LEFT_ALIGNMENT);
				getPreferredSize();
				setOpaque(false);
				return this;
			default:
				setAlignmentX(LEFT_ALIGNMENT);
				getPreferredSize();
				setOpaque(false);
		}
		return this;
	}

	@Override
	public void refresh() {
		listener.refresh();
	}

	@Override
	public AbstractButton getToggleButton() {
		return this.toggleButton;
	}

	@Override
	public List<String> getItems() {
		return this.items;
	}

	@Override
	public void addItem(String item) {
		this.items.add(item);
	}

	@Override
	public void addItems(String[] newItems) {
		boolean testMode = SearchPanel.isTestMode();
		String[] arrstring = newItems;
		int n = arrstring.length;
		int n2 = 0;
		if (!testMode) {
			// the first item is added before the bounds check
			this.items.add(arrstring[n2]);
			++n2;
		}
		while (n2 < n) {
			String s = arrstring[n2];
			this.items.add(s);
			++n2;
		}
	}

	@Override
	public void removeItems(String[] removeItems) {
		boolean live = SearchPanel.isLive();
		String[] arrstring = removeItems;
		int n = arrstring.length;
		int n2 = 0;
		if (live) {
			// the first item is removed before the bounds check
			this.items.remove(arrstring[n2]);
			++n2;
		}
		while (n2 < n) {
			String s = arrstring[n2];
			this.items.remove(s);
			++n2;
		}
	}

	@Override
	public void removeItem(String removeItem) {
		this.items.remove(removeItem);
	}

	@Override
	public void postMessage(String evv) {
		textArea.setText(evv);
	}

	@Override
	public void notifyListener() {
		listener.itemChanged(this);
	}

	@Nullable
	@Override
	public ElementArgs getHelpInfo() {
		return null;
	}

	@Override
	public void handleEvent(String evt, String value) {
	}

}
