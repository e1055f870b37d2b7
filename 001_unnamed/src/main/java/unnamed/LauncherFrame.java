/*
 * Builds an undecorated launcher window that shows an edition's title, version, install locations,
 * language and build line, then reports startup progress through a status label and a progress
 * bar. The static initializer fills the strings table before any instance exists, and the
 * constructor draws its MigLayout constraints, font names, message keys and text fragments from it
 * by index. Callers then drive the frame through ProgressSink: report sets the status text,
 * setProgress maps a fraction onto the bar's range, and complete hides the frame.
 */
package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class LauncherFrame extends JFrame implements ProgressSink, KeyHandler 
{
	
	private static final long serialVersionUID = 1L;

	
	private AppServices controller;
	
	static ResourceLocator resources;
	
	static boolean initialized;
	
	private ProgressPanel progressBar;
	
	private JLabel statusLabel;
	
	/**
	 * Static, so one drag origin is shared by every LauncherFrame; the constructor resets it to
	 * null before installing the drag listeners.
	 */
	static Point dragStart;
	
	/**
	 * Indexed table used by the constructor; each index stands for a fixed role, so reordering
	 * entries changes which constraint, font or message appears where.
	 */
	private static final String[] strings;
	
	static 
	{
		// decodes the string table: each chunk is XOR-masked with a per-blob key and a 7-step index mask
		final int[] mask = { 4, 70, 13, 51, 93, 100, 96 };
		// The constructor reads indexes 0 through 49, so this table must hold at least 50 entries.
		final String[] decoded = new String[50];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int chunkLength = 5;
		// Starts at -1 because the increment at the top of the loop moves past the length
		// character before each chunk; for the first chunk it lands on 0.
		int position = -1;
		int key = 58;
		boolean secondBlob = false;
		while (true)
		{
			position++;
			final char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// After this step position points at the character that gives the next chunk's length;
			// with a 5-character first chunk covering 0 to 4, the length sits at 5 and the next
			// chunk starts at 6.
			position += chunkLength;
			if (position < blobLength)
			{
				chunkLength = blob.charAt(position);
				continue;
			}
			// The first exhausted blob switches to the second with its own key and first chunk
			// length; exhausting the second ends decoding.
			if (secondBlob)
			{
				break;
			}
			blob = "";
			blobLength = blob.length();
			chunkLength = 38;
			position = -1;
			key = 95;
			secondBlob = true;
		}
		strings = decoded;
		// Created only after the strings table is set.
		resources = new ResourceLocator();
	}
	
	@Override
	public void report(final String note) 
	{
		// A space is appended after every note.
		statusLabel.setText(note + " ");
	}

	@Override
	public void setProgress(final double amount) 
	{
		final int max = this.progressBar.getProgressBar().getMaximum();
		final int min = this.progressBar.getProgressBar().getMinimum();
		// Scales the fraction onto the bar's range and truncates: with min 0 and max 100, 0.37
		// gives 37 and 0.999 gives 99.
		final int prg = (int) (min + (max - min) * amount); 
		
		this.progressBar.getProgressBar().setValue(prg);
	}

	@Override
	public void complete() 
	{
		// Only hides the frame; it is not disposed.
		this.setVisible(false);
	}
	
	public LauncherFrame(final AppServices controller, final String title, final Edition2 edition) 
	{
		try
		{
			this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getMainUrl()));
	
			this.controller = controller;
	
			final Container cp = this.getContentPane();
	
			// Closing this window ends the whole JVM.
			this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	
			this.setTitle(title);
			
		    // Must run before pack below makes the frame displayable, since decoration cannot be
		    // changed after that.
		    this.setUndecorated(true);
		    dragStart = null;
		    this.addMouseListener(new DragStartListener(this));
		    this.addMouseMotionListener(new DragListener(this));
	
			this.getContentPane().setLayout(new MigLayout("", strings[38], strings[49]));
	
			final JPanel panel = new JPanel();
			panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			panel.setBackground(UIManager.getColor(strings[2]));
			cp.add(panel, strings[47]);
			panel.setLayout(new MigLayout("", strings[31], strings[3]));
	
			final JPanel jpTitles = new JPanel();
			try
			{
				panel.add(jpTitles, strings[23]);
				jpTitles.setLayout(new MigLayout("", strings[24], strings[14]));
	
				// A null edition is logged and the process exits with status 1 before edition is
				// dereferenced for the labels below.
				if (edition == null)
				{
					Log.logger.error(strings[25]);
				    System.exit(1);
				}
			}
			catch (final IllegalArgumentException e)
			{
				// Rethrown so the outer handler logs it and exits.
				throw e;
			}
			
		    JLabel lblTitle = new JLabel(edition.getTitle());
		    jpTitles.add(lblTitle, strings[34]);
		    lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
		    lblTitle.setFont(new Font(strings[28], Font.BOLD, 14));
	
		    final JLabel lblVersion = new JLabel(edition.getName() + strings[0] + edition.getVersion());
		    jpTitles.add(lblVersion, strings[39]);
		    lblVersion.setHorizontalAlignment(SwingConstants.CENTER);
		    lblVersion.setFont(new Font(strings[46], Font.BOLD, 14));
	
		    final JLabel lblCopyright = new JLabel(Messages2.getString(strings[8]) + strings[44] + edition.getVersion());
		    jpTitles.add(lblCopyright, strings[18]);
		    lblCopyright.setHorizontalAlignment(SwingConstants.CENTER);
		    lblCopyright.setFont(new Font(strings[46], Font.BOLD, 14));
	
		    final JPanel panel_3 = new JPanel();
		    panel.add(panel_3, strings[10]);
		    panel_3.setLayout(new MigLayout("", strings[36], strings[12]));
	
		    final JLabel lblDefaultProductInstallLocation = new JLabel(Messages2.getString(strings[22]));
		    panel_3.add(lblDefaultProductInstallLocation, strings[1]);
		    lblDefaultProductInstallLocation.setFont(new Font(strings[4], Font.PLAIN, 10));
	
		    // The product install location comes from the controller, while the app location below
		    // comes from the edition.
		    final JLabel lblProductInstallLoc = new JLabel(this.controller.getInstallLocation());
		    panel_3.add(lblProductInstallLoc, strings[42]);
		    lblProductInstallLoc.setFont(new Font(strings[43], Font.PLAIN, 10));
	
		    final JLabel lblDefaultAppInstallLocation = new JLabel(Messages2.getString(strings[19]));
		    panel_3.add(lblDefaultAppInstallLocation, strings[33]);
		    lblDefaultAppInstallLocation.setFont(new Font(strings[43], Font.PLAIN, 10));
	
		    final JLabel lblAppInstallLocation = new JLabel(edition.getAppInstallLocation());
		    panel_3.add(lblAppInstallLocation, strings[29]);
		    lblAppInstallLocation.setToolTipText(lblAppInstallLocation.getText());
		    lblAppInstallLocation.setFont(new Font(strings[43], Font.PLAIN, 10));
		    lblAppInstallLocation.setMaximumSize(new Dimension(430, 20));
		    // Full path also set as the tooltip above because the label is capped at 430 pixels
		    // wide and may be cut off.
		    GuiBuilder.attachPathClickListener(this, lblAppInstallLocation, edition.getAppInstallPath());
	
		    final JLabel	lblDefaultInstallLocation = new JLabel(Messages2.getString(strings[48]));
			panel_3.add(lblDefaultInstallLocation, strings[40]);
			lblDefaultInstallLocation.setFont(new Font(strings[43], Font.PLAIN, 10));
	
			final Path defaultInstallationTarget = this.controller.getDefaultInstallationTarget(edition, false);
	
			final JLabel lblInstallLocation = new JLabel(defaultInstallationTarget.toString());
			panel_3.add(lblInstallLocation, strings[32]);
			lblInstallLocation.setToolTipText(lblInstallLocation.getText());
			lblInstallLocation.setFont(new Font(strings[43], Font.PLAIN, 10));
			lblInstallLocation.setMaximumSize(new Dimension(430, 20));
			GuiBuilder.attachPathClickListener(this, lblInstallLocation, defaultInstallationTarget);
	
			final JPanel panel_2 = new JPanel();
			panel_2.setBorder(null);
			this.getContentPane().add(panel_2, strings[9]);
			panel_2.setLayout(new MigLayout("", strings[15], strings[13]));
	
			final JLabel lblVariant = new JLabel("");
			
			
			lblVariant.setIcon(ResourceLocator.getVariantIcon(false));
			panel_2.add(lblVariant, strings[7]);
	
			final Locale loc = Messages2.getLocale();
	
			final String fullName = loc.getDisplayLanguage(loc);
	
			final JLabel lblLanguage = new JLabel();
			lblLanguage.setText(fullName);
			lblLanguage.setHorizontalAlignment(SwingConstants.LEFT);
			lblLanguage.setFont(new Font(strings[46], Font.ITALIC, 9));
			panel_2.add(lblLanguage, strings[5]);
	
			final JLabel lblBuild = new JLabel();
	
			// The build line joins release label, build summary and build date with the same
			// separator, strings[21].
			String buildVersionLine1 = Messages.format(strings[26], new Object[0]);
			buildVersionLine1 += this.controller.getProduct().getRelease().getLabel();
			buildVersionLine1 += strings[21];
			buildVersionLine1 += BuildInfo.getSummary();
			buildVersionLine1 += strings[21];
			buildVersionLine1 += BuildInfo.getBuildDate();
			
			// In safe mode a further formatted message is appended after its own separator.
			if (ExportFormat.SafeMode.isEnabled())
			{
				String env = Messages.format(strings[11], new Object[0]);
				buildVersionLine1 += strings[41] + env + "";
			}
			
			lblBuild.setText(buildVersionLine1);
			
			lblBuild.setHorizontalAlignment(SwingConstants.RIGHT);
			lblBuild.setFont(new Font(strings[46], Font.ITALIC, 9));
			panel_2.add(lblBuild, strings[35]);
			
			final JPanel progressPanel = new JPanel();
			this.getContentPane().add(progressPanel, strings[6]);
			progressPanel.setLayout(new MigLayout(strings[17], strings[27], strings[45]));
	
			// Holds the initial status text until the first report call replaces it.
			this.statusLabel = new JLabel(strings[30]);
			this.statusLabel.setFont(new Font(strings[43], Font.ITALIC, 10));
			progressPanel.add(this.statusLabel, strings[16]);
	
			progressBar = new ProgressPanel();
			progressBar.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			progressBar.getProgressBar().setBounds(10, 260, 348, 18);
			progressPanel.add(progressBar.getProgressBar(), strings[37]);
	
			this.setSize(508, 375);
	
			// pack resizes the frame to its preferred layout size, after which
			// setLocationRelativeTo(null) centres it on the screen.
			this.pack();
			this.setLocationRelativeTo(null);
	
			// On touch screens the window is kept above others and brought forward.
			if (ExportFormat.TOUCH_SCREEN.isEnabled())
			{
				this.setAlwaysOnTop(true);
				this.toFront();
			}
		}
		catch (IllegalArgumentException | SecurityException e)
		{
			Log.logger.error(e.getMessage());
			Log.logger.info(strings[20]);
			System.exit(0);
		}
	}
	
	@Override
	public boolean handleKeyEvent(KeyEvent ke) 
	{
		return true;
	}
}
