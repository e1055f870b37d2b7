/*
 * Swing dialog that lets the user pick a recording source and an output path, then drives a
 * Recorder through record, pause and finish buttons. The constructor builds the panels, fills the
 * source combo from the SourceRegistry, proposes a file under the output directory of the current
 * collection and shows the dialog. Button handlers call startRecording, pauseRecording or
 * finishRecording, and each outcome goes into setState, which sets the enabled, selected and
 * visible flags of the buttons, path chooser, source combo and progress bar. The recorder field is
 * the shared state: a recording starts only while it is null, and finishing or closing clears it.
 * Labels, layout constraints and icon names come from a string table that the static initializer
 * fills when the class loads.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecordingDialog extends JDialog
{
   private static final String EMPTY      = "";
   /**
    * Assigned at the end of the static initializer from the decoded table; FILE_NAME_TEXT is the
    * extension startRecording accepts as is, and FILE_SUFFIX is the one it puts in place of any
    * other extension.
    */
   protected static final String TITLE_TEXT;
   protected static final String FILE_NAME_TEXT;
   protected static final String FILE_SUFFIX;

   private final JPanel          contentPanel = new JPanel();
   private PathSelectionPanel    pathChooser;
   JComboBox<String>             sourceCombo;
   /**
    * Active recorder, or null when there is none; startRecording creates one only while this is
    * null, and saveRecording and resetRecorder set it back to null.
    */
   private Recorder              recorder;
   /**
    * Makes record, pause and finish mutually exclusive; setControlsEnabled walks its members, and
    * clearSelection undoes a failed start or a finish.
    */
   private final ButtonGroup     buttonGroup  = new ButtonGroup();
   private AbstractButton        finishButton = new JButton();
   private AbstractButton        pauseButton  = new JToggleButton();
   private AbstractButton        recordButton = new JToggleButton();

   /**
    * Current phase; setState(null) reapplies it to the controls without changing it.
    */
   private RecordingState        state        = RecordingState.READY;
   /**
    * Source for each registry key; a later source with the same key replaces an earlier one, and
    * because this is a HashMap the combo lists keys in hash order, not registry order.
    */
   Map<String, DebugFlags>       sourcesByKey = new HashMap<>();
   /**
    * Range 0 to 100; the recording listener scales a 0..1 progress value into it.
    */
   private JProgressBar          progressBar  = new JProgressBar( 0, 100 );

   public RecordingDialog( Window parent )
   {
      // The title text comes from the message bundle, under a key taken from the string table.
      super( parent, Messages.getString( strings[ 46 ] ) );

      setDefaultCloseOperation( DISPOSE_ON_CLOSE );
      setSize( new Dimension( 410, 450 ) );
      // With a null parent the dialog is not centred and keeps its default position.
      if ( parent != null )
      {
         setLocationRelativeTo( parent );
      }

      // Layout
      {
         ComponentSpec cs = new ComponentSpec( EMPTY, strings[ 34 ], strings[ 23 ] );
         getContentPane().setLayout( cs.createLayout() );
         contentPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
         getContentPane().add( contentPanel, strings[ 18 ] );
         cs = new ComponentSpec( EMPTY, strings[ 24 ], strings[ 27 ] );
         contentPanel.setLayout( cs.createLayout() );
      }

      addWindowFocusListener( new WindowFocusHandler( this ) );
      addComponentListener( new ComponentResizeHandler( this ) );

      // Recording source
      JPanel recordingSourcePanel = new JPanel();
      recordingSourcePanel.setBorder( new TitledBorder(
         null, Messages.getString( strings[ 14 ] ), TitledBorder.LEADING, TitledBorder.TOP, null, null ) );
      {
         contentPanel.add( recordingSourcePanel, strings[ 40 ] );
         recordingSourcePanel.setLayout( new MigLayout( EMPTY, strings[ 29 ], strings[ 37 ] ) );
         recordingSourcePanel.add( new JLabel( Messages.getString( strings[ 13 ] ) ), strings[ 28 ] );
         // Registers every source under its key; this map supplies both the combo items and the
         // lookup in selectSource.
         for ( DebugFlags df : SourceRegistry.getInstance().getSources().toArray( new DebugFlags[0] ) )
         {
            sourcesByKey.put( df.getKey(), df );
         }
         String[] keys = sourcesByKey.keySet().toArray( new String[] {} );
         DefaultComboBoxModel<String> comboModel = new DefaultComboBoxModel<>( keys );
         sourceCombo = new JComboBox<>( comboModel );
         sourceCombo.addActionListener( new ActionListener()
         {

            @Override
            public void actionPerformed( ActionEvent e )
            {
               // The selected key is looked up in the map again, so the recorder is switched to
               // the matching DebugFlags instance.
               selectSource( sourcesByKey.get( sourceCombo.getSelectedItem() ) );
            }

         } );
         recordingSourcePanel.add( sourceCombo, strings[ 11 ] );
      }

      // Output Path
      Collection2 c2 = EventHub.getInstance().getCollection();
      // The default output is a fixed file name inside the output directory of the collection from
      // EventHub; the user can edit the path text before recording.
      Path projectFolder = OutputDirs.getInstance().getDirectory( c2 );
      Path recordingFile = projectFolder.resolve( strings[ 43 ] );
      String path = recordingFile.toString();
      pathChooser = new PathSelectionPanel( this, null, null, Messages.getString( strings[ 41 ] ), path,
         strings[ 33 ], false, false, true );
      pathChooser.setTitle( Messages.getString( strings[ 49 ] ) );
      pathChooser.setPathText( path );
      contentPanel.add( pathChooser, strings[ 31 ] );

      // Option panel
      JPanel optionPanel = new JPanel();
      optionPanel.setBorder( new TitledBorder( null, Messages.getString( strings[ 30 ] ), TitledBorder.LEADING,
         TitledBorder.TOP, null, null ) );
      {
         contentPanel.add( optionPanel, strings[ 7 ] );
         optionPanel.setLayout( new MigLayout( EMPTY, strings[ 50 ], strings[ 26 ] ) );
         JTextArea infoArea = new JTextArea( Messages.getString( strings[ 17 ] ) );
         infoArea.setEditable( false );
         infoArea.setOpaque( false );
         infoArea.setBorder( null );
         optionPanel.add( infoArea, strings[ 53 ] );
      }

      // Progress panel
      {
         JPanel progressPanel = new JPanel();
         progressPanel.setLayout( new MigLayout( EMPTY, strings[ 1 ], strings[ 44 ] ) );
         progressBar.setString( Messages.getString( strings[ 25 ] ) );
         // Stays hidden until setState enters RECORDING or FINALIZING.
         progressBar.setVisible( false );
         progressBar.setValue( 0 );
         progressPanel.add( progressBar, strings[ 40 ] );
         contentPanel.add( progressPanel, strings[ 5 ] );
      }

      // Button panel
      JPanel buttonPanel = new JPanel();
      {
         // The cast relies on JPanel's default FlowLayout; zero gaps keep the three 64-pixel
         // buttons packed together.
         FlowLayout fl = (FlowLayout) buttonPanel.getLayout();
         fl.setVgap( 0 );
         fl.setHgap( 0 );
         contentPanel.add( buttonPanel, strings[ 8 ] );
         JPanel panel = new JPanel();
         buttonPanel.add( panel );
         {
            buttonGroup.add( recordButton );
            recordButton.setBounds( new Rectangle( 2, 2, 2, 2 ) );
            panel.add( recordButton );
            recordButton.setPreferredSize( new Dimension( 64, 64 ) );
            recordButton.setToolTipText( Messages.getString( strings[ 32 ] ) );
            recordButton.setIcon( IconLoader.getIcon( strings[ 10 ], strings[ 51 ], 64 ) );
            recordButton.setSelectedIcon( IconLoader.getIcon( strings[ 15 ], strings[ 35 ], 64 ) );
            // Record, pause and finish each call one handler, and each of those handlers ends in
            // setState.
            recordButton.addActionListener( new ActionListener()
            {
               @Override
               public void actionPerformed( ActionEvent e )
               {
                  toggleRecording();
               }
            } );
            buttonGroup.add( pauseButton );
            pauseButton.setBounds( new Rectangle( 2, 2, 2, 2 ) );
            panel.add( pauseButton );
            pauseButton.setPreferredSize( new Dimension( 64, 64 ) );
            pauseButton.setToolTipText( Messages.getString( strings[ 52 ] ) );
            pauseButton.setIcon( IconLoader.getIcon( strings[ 15 ], strings[ 38 ], 64 ) );
            pauseButton.setSelectedIcon( IconLoader.getIcon( strings[ 15 ], strings[ 9 ], 64 ) );
            pauseButton.addActionListener( new ActionListener()
            {
               @Override
               public void actionPerformed( ActionEvent e )
               {
                  pauseRecording();
               }
            } );
            buttonGroup.add( finishButton );
            finishButton.setBounds( new Rectangle( 2, 2, 2, 2 ) );
            panel.add( finishButton );
            finishButton.setPreferredSize( new Dimension( 64, 64 ) );
            finishButton.setToolTipText( Messages.getString( strings[ 54 ] ) );
            finishButton.setIcon( IconLoader.getIcon( strings[ 15 ], strings[ 4 ], 64 ) );
            finishButton.setPressedIcon( IconLoader.getIcon( strings[ 15 ], strings[ 36 ], 64 ) );
            finishButton.addActionListener( new ActionListener()
            {
               @Override
               public void actionPerformed( ActionEvent e )
               {
                  finishRecording();
               }
            } );
         }
      }

      // dialog buttons
      {
         JPanel panel = new JPanel();
         getContentPane().add( panel, strings[ 45 ] );
         panel.setLayout( new MigLayout( EMPTY, strings[ 47 ], strings[ 21 ] ) );
         {
            JButton button = new JButton( Messages.getString( strings[ 39 ] ) );
            button.setActionCommand( strings[ 3 ] );
            button.addActionListener( new ActionListener()
            {
               @Override
               public void actionPerformed( ActionEvent e )
               {
                  // Stops any recorder through resetRecorder before hiding the dialog.
                  closeDialog();
               }
            } );
            panel.add( button, strings[ 22 ] );
         }
      }

      // Close handling goes to WindowCloseHandler, which receives this dialog.
      addWindowListener( createWindowListener() );
      // Null keeps the initial READY state and only applies its control settings, so record is
      // enabled and pause and finish are disabled before the dialog appears.
      setState( null );
      this.setVisible( true );
   }

   private WindowAdapter createWindowListener()
   {
      return new WindowCloseHandler( this );
   }

   private void selectSource( DebugFlags source )
   {
      // Does nothing before a recording starts or when the combo picks the source already in use;
      // without a recorder, the chosen key is read again when startRecording creates one.
      if ( recorder == null || recorder.getSource().equals( source ) )
      {
         return;
      }
      recorder.setSource( source );
   }

   // Normal operation sequence:
   // 1. Ready
   // 2. Recording
   // 3. Paused
   // 4. Finishing
   // 5. Reinitializing

   private void setState( RecordingState toState )
   {
      // Null means reapply the current state. Each call first hides the pause button, then sets
      // the controls for the state and lays out the dialog again. REINITIALIZING clears progress
      // and selections and then recurses once into READY, so the dialog ends ready for a new
      // recording; an unknown state only logs an error.
      if ( toState != null )
      {
         this.state = toState;
      }

      pauseButton.setVisible( false );
      switch ( state )
      {
         case REINITIALIZING:
            progressBar.setValue( 0 );
            progressBar.setVisible( false );
            recordButton.setEnabled( false );
            pauseButton.setEnabled( false );
            finishButton.setEnabled( false );

            recordButton.setSelected( false );
            pauseButton.setSelected( false );
            finishButton.setSelected( false );

            setState( RecordingState.READY );
            break;
         case READY:
            sourceCombo.setEnabled( true );
            pathChooser.setEnabled( true );
            recordButton.setEnabled( true );
            pauseButton.setEnabled( false );
            finishButton.setEnabled( false );

            recordButton.setSelected( false );
            pauseButton.setSelected( false );
            finishButton.setSelected( false );
            break;
         case PAUSED:
            recordButton.setEnabled( true );
            pauseButton.setEnabled( false );
            finishButton.setEnabled( true );

            recordButton.setSelected( false );
            pauseButton.setSelected( true );
            finishButton.setSelected( false );
            break;
         case RECORDING:
            recordButton.setEnabled( true );
            // Gives the record button its selected icon as its disabled look; FINALIZING switches
            // the disabled look back to the plain icon.
            recordButton.setDisabledIcon( recordButton.getSelectedIcon() );
            pauseButton.setEnabled( true );
            finishButton.setEnabled( true );

            recordButton.setSelected( true );
            pauseButton.setSelected( false );
            finishButton.setSelected( false );

            pathChooser.setEnabled( false );
            progressBar.setVisible( true );
            progressBar.setStringPainted( true );
            break;
         case FINALIZING:
            progressBar.setVisible( true );
            progressBar.setStringPainted( true );
            // Disables all three group buttons and the source combo while the recording is
            // finalized.
            setControlsEnabled( false );

            recordButton.setDisabledIcon( recordButton.getIcon() );

            recordButton.setSelected( false );
            pauseButton.setSelected( false );
            finishButton.setSelected( false );
            break;
         default:
            Log.logger.error( strings[ 20 ] );
      }
      revalidate();
      repaint();
   }

   private void toggleRecording()
   {
      // A failed start drops the toggle selection so the record button does not look pressed; a
      // successful one moves to RECORDING.
      if ( !startRecording() )
      {
         buttonGroup.clearSelection();
      }
      else
      {
         setState( RecordingState.RECORDING );
      }
   }

   private boolean startRecording()
   {
      // The chosen path becomes a concrete file before the recorder gets it. A directory gets a
      // generated name, an existing file gets a numbered variant, a name with the accepted
      // extension is kept, and any other extension is replaced by FILE_SUFFIX; a name without an
      // extension is rejected with an error dialog.
      Path path = pathChooser.getSelectedPath();
      File validatedFile = null;
      String rkey = sourceCombo.getSelectedItem().toString();
      if ( path.toFile().isDirectory() )
      {
         // Numbering search: the first candidate has no digit, then 1, 2 and so on until a name is
         // free. If the plain name and the 1 variant both exist, the loop tries empty, then 1,
         // then 2, and stops at 2.
         int suffix = 0;
         String digit = EMPTY;
         do
         {
            validatedFile = new File( path.toString() + File.separator + rkey + strings[ 6 ]
               + digit + EMPTY + strings[ 19 ].toLowerCase() );
            suffix++;
            digit = EMPTY + suffix;
         } while ( validatedFile.exists() );
         path = Paths.get( validatedFile.toString() );
         try
         {
            // Makes sure the target folder exists; a failure is only printed and the recording
            // still goes ahead.
            Files.createDirectories( path.getParent() );
         }
         catch ( IOException e )
         {
            e.printStackTrace();
         }
      }
      else if ( path.toFile().exists() )
      {
         // Uses the same numbering as the directory case, but builds names from the existing
         // file's folder and base name, so the base name followed by 1 is tried once the
         // unnumbered name is taken.
         int suffix = 0;
         String digit = EMPTY;
         do
         {
            validatedFile = new File( FilenameUtils.getFullPath( path.toString() ) + EMPTY
               + FilenameUtils.getBaseName( path.toString() ) + digit + strings[ 16 ] );
            suffix++;
            digit = EMPTY + suffix;
         } while ( validatedFile.exists() );
         path = Paths.get( validatedFile.toString() );
      }
      else if ( FilenameUtils.getExtension( path.toString() ).equalsIgnoreCase( strings[ 48 ] ) )
      {
         // the path is used as it is
      }
      else if ( !"".equals( FilenameUtils.getExtension( path.toString() ) ) )
      {      
         // Keeps the folder and base name and swaps the extension, so a name ending in another
         // extension gets FILE_SUFFIX instead.
         path = Paths.get( FilenameUtils.getFullPath( path.toString() )
            + FilenameUtils.getBaseName( path.toString() ) + FILE_SUFFIX );
      }
      else
      {
         JOptionPane.showMessageDialog( this, Messages.getString( strings[ 12 ] ),
            Messages.getString( strings[ 2 ] ), JOptionPane.ERROR_MESSAGE );
         return false;
      }
      RecordingListener listener = new RecordingListener()
      {
         @Override
         public void notify( Float progress, String message )
         {
            // A null progress switches the bar to indeterminate mode; otherwise a value of 0.42f
            // becomes 42 on the 0..100 scale. A null message leaves the bar text unchanged.
            boolean ip = progress != null;

            progressBar.setIndeterminate( !ip );
            if ( ip )
            {
               progressBar.setValue( (int) ( progress * 100.0f ) );
            }
            if ( message != null )
            {
               progressBar.setString( message );
            }
         }
      };

      // A recorder is created only when none exists. When one is already present, for example
      // after a pause, the start reports false and the caller clears the selection.
      if ( recorder == null )
      {
         recorder = new Recorder( sourcesByKey.get( rkey ), listener );
         // The recorder's start result decides whether the dialog enters RECORDING.
         return recorder.start( path );
      }

      return false;
   }

   private void finishRecording()
   {
      // The selection is cleared before saving, so the finish button does not stay pressed whether
      // or not saving succeeds.
      buttonGroup.clearSelection();
      if ( saveRecording() )
      {
         // Goes to FINALIZING, then REINITIALIZING, which itself moves on to READY; a failed save
         // leaves the state unchanged.
         setState( RecordingState.FINALIZING );
         setState( RecordingState.REINITIALIZING );
      }
   }

   private boolean saveRecording()
   {
      // Only a successful finish passes the written file to FileRemover and releases the recorder;
      // on failure the recorder is kept.
      if ( recorder.finish() )
      {
         FileRemover.process( recorder.getFile().toPath(), true, "", this );
         recorder = null;
         return true;
      }

      return false;
   }

   private void pauseRecording()
   {
      // Pausing changes only the controls; no recorder method is called here.
      setState( RecordingState.PAUSED );
      canResume();
   }

   private boolean canResume()
   {
      return false;
   }

   private void closeDialog()
   {
      // The dialog is hidden, not disposed, after any recorder has been finished.
      resetRecorder();
      setVisible( false );
   }

   final void resetRecorder()
   {
      // Finishes an active recorder and ignores the result, then resets the state to READY without
      // calling setState, so the controls change only on the next setState call.
      if ( recorder != null )
      {
         recorder.finish();
      }
      recorder = null;
      state = RecordingState.READY;
   }

   private void setControlsEnabled( boolean toEnabled )
   {
      // Group controls
      Enumeration<AbstractButton> e = buttonGroup.getElements();
      // Enables or disables every button in the group; the path chooser is not changed here.
      while ( e.hasMoreElements() )
      {
         e.nextElement().setEnabled( toEnabled );
      }
      // Source selection
      sourceCombo.setEnabled( toEnabled );
   }

   /**
    * Shared by all instances; the static initializer sets it to 0.
    */
   private static int     mode   = 0;

   public static void setMode( int value )
   {
      mode = value;
   }

   public static int getMode()
   {
      return mode;
   }

   public static int getDefaultLimit()
   {
      // Mode 0 yields 54, and any other mode yields 0.
      return getMode() == 0 ? 54 : 0;
   }

   /**
    * Labels, layout constraints and icon names used throughout the dialog, read by index; the
    * static initializer fills it once.
    */
   private static final String[] strings;

   // decodes the string table
   static
   {
      // Table of 55 entries. The source string holds blocks, each preceded by its length; every
      // character of a block is XORed with the current key combined with a position constant that
      // repeats every seven characters, and the result is interned and appended.
      String[] decoded = new String[ 55 ];
      int count = 0;
      String src = "";
      int srcLen = "".length();
      char blockLen = 14;
      setMode( 0 );
      int pos = -1;

      outer:
      while ( true )
      {
         // The first pass uses key 6; the second pass, entered from the inner loop, switches to
         // key 47.
         int key = 6;
         pos++;
         String part = src.substring( pos, pos + blockLen );
         int stage = -1;
         while ( true )
         {
            char[] block = part.toCharArray();
            int k = 0;
            do
            {
               int limit;
               // The constant is chosen by character position modulo 7, XORed with the key, and
               // then with the character.
               switch ( k % 7 )
               {
                  case 0:
                     limit = 24;
                     break;
                  case 1:
                     limit = 63;
                     break;
                  case 2:
                     limit = 121;
                     break;
                  case 3:
                     limit = 62;
                     break;
                  case 4:
                     limit = 98;
                     break;
                  case 5:
                     limit = 100;
                     break;
                  default:
                     limit = 97;
                     break;
               }
               block[ k ] = (char) ( block[ k ] ^ ( key ^ limit ) );
               k++;
            } while ( block.length > k );
            String value = new String( block ).intern();

            // Stage -1 marks the first pass and stage 0 the second; each decoded block is stored
            // in order, and the next block length is read from the character right after the
            // current block.
            if ( stage == 0 )
            {
               decoded[ count++ ] = value;
               // When the second pass runs out of source, the table is complete, the named
               // constants are taken from it and both loops end.
               if ( ( pos += blockLen ) >= srcLen )
               {
                  strings = decoded;
                  FILE_NAME_TEXT = strings[ 48 ];
                  TITLE_TEXT = strings[ 0 ];
                  FILE_SUFFIX = strings[ 42 ];
                  break outer;
               }
               blockLen = src.charAt( pos );
            }
            else
            {
               decoded[ count++ ] = value;
               if ( ( pos += blockLen ) < srcLen )
               {
                  blockLen = src.charAt( pos );
                  continue outer;
               }
               // With the first pass used up, the second source is read with block length 8 and
               // positions counted from the start again.
               src = "";
               srcLen = "".length();
               blockLen = 8;
               pos = -1;
            }
            // All remaining blocks are read with key 47 and stage 0.
            key = 47;
            pos++;
            part = src.substring( pos, pos + blockLen );
            stage = 0;
         }
      }
   }

}
