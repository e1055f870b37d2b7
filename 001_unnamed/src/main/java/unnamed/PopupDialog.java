/*
 * Provides a modeless, undecorated popup, owned by the application window, that shows a
 * ParameterPanel inside a thin black frame and can be placed just under another component. It does
 * not take focus when shown, and a window-system close request does nothing, so callers hide it
 * through setVisible. While it is visible it registers with the AppState singleton as a key
 * handler, and it unregisters when hidden. shouldHandleKey tells that registry which keys it
 * declines.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class PopupDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;
	
	private JPanel panel;
	       
    private ParameterPanel view; 
    
    private boolean shown = false;

    /**
     * Create and set the various parameters of the Dialog
     *
     * @param appState	The application state that owns the dialog
     * @param viewMode	The view mode passed to the parameter panel
     */
    public PopupDialog(AppState appState, ViewMode viewMode) {

        // Modeless, so the owner window keeps receiving input while the popup is open.
        super(appState.getWindow(), Dialog.ModalityType.MODELESS);
                
        setAutoRequestFocus(false);        
        setType(Window.Type.POPUP);
        
        setUndecorated( true );
        setResizable( false );
        
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        panel = new JPanel();
        panel.setBorder(new MatteBorder(1, 2, 2, 2, (Color) new Color(0, 0, 0)));
        panel.setLayout(new BorderLayout(0, 0));
                
        // Passes the statically built text plus fixed arguments 0 and 1; class initialization
        // guarantees text is ready before any constructor runs.
        view = new ParameterPanel( appState, text, 0, 1, viewMode );
        view.setBorder(new EmptyBorder(2, 2, 2, 2));
                        
        panel.add( view );
        
        setContentPane( panel );
        
        // pack sizes the dialog to the panel's preferred size, so no explicit bounds are set.
        pack();
        
        
    }

    
    /**
     * Puts the popup's top-left corner two pixels below the component's bottom edge, aligned with
     * its left edge. For a component at screen position (100, 50) with height 20, the popup goes
     * to (100, 72). The component must be showing.
     */
    public void positionBelow( Component component ) {
        Point pos   = component.getLocationOnScreen();
        int   inset = 2;
		setLocation( new Point( pos.x, 
                                (int)(pos.y + component.getSize().getHeight() + inset  )));
        
        pack();
    }


    @Override
    public void setVisible( boolean visible ) {
         String[] flags = FlowFlags.get();
       
         if (visible) {
        	 AppState.getInstance().addKeyHandler(this);

        	 if (flags != null) {
        		 AppState.getInstance().removeKeyHandler(this);
        	 }
              
         } else {
             // Hiding always unregisters the handler before the window is hidden.
             AppState.getInstance().removeKeyHandler( this );
          }

          super.setVisible( visible );
    }


	/**
	 * Declines Q, W, Escape and Delete, and accepts every other key code.
	 */
	@Override
	public boolean shouldHandleKey(KeyEvent e) {
		switch(e.getKeyCode()) {
		   case KeyEvent.VK_Q:
		   case KeyEvent.VK_W:
		   case KeyEvent.VK_ESCAPE:
		   case KeyEvent.VK_DELETE:
			   return false;
		   default:
			   return true; 		   
		}
	}
	
    
	/**
	 * Label text for the ParameterPanel, built once below by XORing each character with 74 ^ mask,
	 * where mask cycles through seven fixed values by character position.
	 */
	private static final String text;
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		// XOR-decode the characters in place
		do {
			int mask;
			switch (index % 7) {
				case 0: {
					mask = 26;
					break;
				}
				case 1: {
					mask = 28;
					break;
				}
				case 2: {
					mask = 71;
					break;
				}
				case 3: {
					mask = 11;
					break;
				}
				case 4: {
					mask = 26;
					break;
				}
				case 5: {
					mask = 122;
					break;
				}
				default: {
					mask = 101;
					break;
				}
			}
			chars[index] = (char) (chars[index] ^ (74 ^ mask));
			++index;
		} while (index < length);
		text = new String(chars).intern();
	}
     
     
}
