/*
 * Runs a scan over a list of Item3 entries, either behind a small Swing window or headlessly with
 * all feedback sent to the log. Whether frame is null selects the mode, and setStatus, setProgress
 * and showMessage each branch on it. In window mode the constructor only builds the frame, and the
 * action button's handler receives this window. In headless mode the constructor calls startScan
 * at once. main opens the window, waits for it to close, then removes a lock file if one is
 * present.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;

public class InstallerWindow
{
	JProgressBar progressBar;
	private JLabel statusLabel;
	private JButton actionButton;

	/**
	 * Fixed pool with one thread per available processor, created at the end of the static
	 * initializer.
	 */
	static final ExecutorService executor;

	JFrame frame;

	boolean cancelled;

	private static final String[] strings;
	/**
	 * Each block is a run of chunks. The first chunk's length is preset in ch, and every later
	 * length is the character just after the previous chunk. Each character is XORed with key ^
	 * mask, where mask cycles with period 7 by position in the chunk: position 8 gives 8 % 7 = 1,
	 * mask 9, so in the first block it is XORed with 118 ^ 9 = 127.
	 */
	static
	{
		/* Decode the string table: two blocks, each with its own key and first chunk length. */
		final String[] s = new String[18];
		int z = 0;

		String crypted = "";
		int length = crypted.length();
		char ch = 17;
		int key = 118;
		int index = -1;
		boolean second = false;

		while( true )
		{
			// index starts at -1 so the first chunk begins at 0, and later each increment steps
			// past the length character that index was left on.
			index++;
			final char[] cs = crypted.substring( index, index + ch ).toCharArray();
			int i = 0;

			do
			{
				final int mask;
				switch( i % 7 )
				{
					case 0:
						mask = 6;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 1;
						break;
					case 3:
						mask = 6;
						break;
					case 4:
						mask = 44;
						break;
					case 5:
						mask = 115;
						break;
					default:
						mask = 73;
						break;
				}
				cs[i] = (char) ( cs[i] ^ ( key ^ mask ) );
			}
			while( ++i < cs.length );

			s[z++] = new String( cs ).intern();

			if( ( index += ch ) < length )
			{
				ch = crypted.charAt( index );
				continue;
			}
			// The second pass reloads the block with key 84 and a first length of 8, then the loop
			// stops after that block.
			if( second ) break;

			second = true;
			crypted = "";
			length = crypted.length();
			ch = 8;
			key = 84;
			index = -1;
		}

		strings = s;
		executor = Executors.newFixedThreadPool( Runtime.getRuntime().availableProcessors() );
	}

	public InstallerWindow( final boolean gui, final List<Item3> stuff, final boolean flag )
			throws HeadlessException
	{
		// cancelled starts as the caller's flag.
		this.cancelled = flag;

		if( gui ) this.buildWindow();
		else this.startScan( stuff );
	}

	private void buildWindow()
	{
		/* Setup window */
		this.frame = new JFrame();

		/* Setup body window */
		final JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );

		/* Add tool bar */
		final JToolBar bar = new JToolBar( JToolBar.HORIZONTAL );
		final ButtonHandler buttonHandler = new ButtonHandler( this );
		this.actionButton
				= ButtonFactory.create( new Messages( strings[8] ), Messages.DEFAULT, buttonHandler );
		bar.add( this.actionButton );
		bar.setFloatable( false );
		this.frame.getContentPane().add( strings[4], bar );

		// The maximum is reset to 100 below, so progress values are percentages.
		this.progressBar = new JProgressBar( 0, 1000 );
		this.statusLabel = new JLabel( strings[9] );
		this.progressBar.setMinimumSize( new Dimension( 400, this.progressBar.getMinimumSize()
				.height ) );
		this.progressBar.setMaximum( 100 );
		this.statusLabel.setMinimumSize( new Dimension( 400, this.statusLabel.getMinimumSize().height ) );
		panel.add( this.statusLabel );
		panel.add( this.progressBar );
		this.frame.getContentPane().add( strings[14], panel );

		/* Show window */
		this.progressBar.setValue( 0 );
		this.frame.pack();
		this.frame.setTitle( strings[13] );
		this.frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
		// Setting the size after pack replaces the packed size with 400 by 300.
		this.frame.setSize( new Dimension( 400, 300 ) );
		this.frame.setVisible( true );
	}

	public static void main( final String[] args ) throws IOException
	{
		Log.init( strings[15] );
		// Window mode: scanning starts from the button rather than here.
		final InstallerWindow i = new InstallerWindow( true, null, false );

		final String prop = System.getProperty( strings[16] );
		// The lock file is resolved against the directory named by the system property, or against
		// the empty path, meaning the working directory, when that property is unset.
		final Path lockPath = (prop != null ? Paths.get( prop ) : Paths.get( "" ))
				.resolve( strings[7] );

		/* Wait until the window is closed. */
		while( i.frame != null && i.frame.isVisible() )
		{
			try
			{
				Thread.sleep( 500L );
			}
			catch( final InterruptedException e )
			{
				Log.LOGGER.error( strings[1] + e.getMessage() + "\n" + e.getStackTrace() );
				Thread.currentThread().interrupt();
			}
		}

		if( !lockPath.toFile().exists() ) /* No lock means we're done. */
			return;
		Log.LOGGER.info( strings[3] + lockPath + strings[0] );
		Log.flush();

		/* Delete the lock file. */
		try
		{
			Thread.sleep( 100L );
		}
		catch( final InterruptedException e )
		{
			Log.LOGGER.error( strings[10] + e.getMessage() + "\n" + e.getStackTrace() );
			Thread.currentThread().interrupt();
		}
		try
		{
			// Failure to delete is ignored, so main still returns normally.
			Files.deleteIfExists( lockPath );
		}
		catch( final IOException ignored )
		{
		}
	}

	void startScan( final List<Item3> mgr )
	{
		this.setProgress( 0 );

		List<Item3> li = mgr;
		// With no list supplied, the user picks a directory and its files are collected into a new
		// list.
		if( li == null )
		{
			this.setStatus( strings[17] );
			final File d = this.chooseDirectory();
			li = new ArrayList<>();
			FileCollector2.collect( d, li );
			if( d == null || !d.isDirectory() )
			{
				this.showMessage( strings[2] );
				return;
			}
		}


		final ScanTask processor = new ScanTask( this, li );
		// With a window, the scan runs on its own thread so the event thread stays free. Headless,
		// run() executes it synchronously on the caller's thread.
		if( this.frame != null ) new Thread( processor ).start();
		else new Thread( processor ).run();
	}

	private void showMessage( final String message )
	{
		// Headless fallback: messages go to the log instead of a dialog.
		if( this.frame == null ) Log.LOGGER.info( message );
		else JOptionPane.showMessageDialog( this.frame, message );
	}

	final void setStatus( final String status )
	{
		if( this.frame == null ) Log.LOGGER.info( status );
		else this.statusLabel.setText( status );
	}

	void setProgress( final int progress )
	{
		// Headless progress is logged as the number followed by a suffix string.
		if( this.frame == null ) Log.LOGGER.info( progress + strings[5] );
		else this.progressBar.setValue( progress );
	}

	private File chooseDirectory()
	{
		final FileChooser2 fc = new FileChooser2();
		fc.setDialogTitle( strings[12] );
		fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		fc.setAcceptAllFileFilterUsed( false );
		// The chooser opens in the directory named by a system property.
		fc.setCurrentDirectory( new File( System.getProperty( strings[11] ) ) );

		final int result = fc.showDialog( this.frame,
				                                 strings[6] );
		// Cancelling or closing the dialog yields null.
		return result == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
	}
}
