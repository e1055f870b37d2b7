/*
 * Coordinates viewer instances over RMI on a fixed port. registerViewer either finds a name
 * already bound in the registry and links to that remote object, or creates a registry, exports
 * this object and binds it under bindName. call then forwards parameters to the linked peer, or,
 * when this object is its own peer, passes them to the ConfigHolder given through setCallback.
 * unregister removes the binding only when this instance made it. Setting the callback before
 * registerViewer gives the port-conflict dialog an owner window.
 */
package unnamed;

import com.mysurvey.rv3d.main.launch.MySurveyViewerRemote;

import java.net.BindException;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import javax.swing.JOptionPane;

/*
 * Lets a newly launched viewer hand its request over RMI to the viewer
 * instance that is already registered on the local registry.
 */
public class SurveyViewerRegistrar implements MySurveyViewerRemote {

  /**
   * Filled once at class load; the other members read messages and names from it by index.
   */
  private static final String[] strings;

  static {
    // Fifteen entries, written in order across two packed blocks.
    String[] decoded = new String[15];
    int stringIndex = 0;
    String currString = "";
    int currStringLength = currString.length();
    int currKey = 17;
    int i = -1;
    loop_label:
    while (true) {
      int xorKey = 53;
      i++;
      // Each chunk starts just after the character that holds its length; after decoding, i moves
      // past the chunk and the next character gives the next length.
      String currSubstring = currString.substring(i, i + currKey);
      int mode = -1;
      while (true) {
        String str = new String(decryptString(currSubstring.toCharArray(), xorKey)).intern();
        // Mode -1 handles the first block and, when it is used up, switches to the second block
        // with key 79; mode 0 handles that block, and its end publishes strings and bindName and
        // leaves both loops.
        switch (mode) {
        case 0:
          decoded[stringIndex++] = str;
          i += currKey;
          if (i < currStringLength) {
            currKey = currString.charAt(i);
            break;
          }
          strings = decoded;
          bindName = strings[3];
          break loop_label;
        default:
          decoded[stringIndex++] = str;
          i += currKey;
          if (i < currStringLength) {
            currKey = currString.charAt(i);
            continue loop_label;
          }
          currString = "";
          currStringLength = currString.length();
          currKey = 28;
          i = -1;
          break;
        }
        // the second block of strings uses another key
        xorKey = 79;
        i++;
        currSubstring = currString.substring(i, i + currKey);
        mode = 0;
      }
    }
  }

  /**
   * XORs each char in place with the key and one of seven fixed values picked by index modulo 7,
   * then returns the same array; the do-while touches index 0 before checking length, so it needs
   * a non-empty array.
   */
  private static char[] decryptString(char[] subArray, int currKey) {
    int i = 0;
    do {
      switch (i % 7) {
      case 0:
        subArray[i] = (char) (subArray[i] ^ currKey ^ 17);
        break;
      case 1:
        subArray[i] = (char) (subArray[i] ^ currKey ^ 68);
        break;
      case 2:
        subArray[i] = (char) (subArray[i] ^ currKey ^ 64);
        break;
      case 3:
        subArray[i] = (char) (subArray[i] ^ currKey ^ 29);
        break;
      case 4:
        subArray[i] = (char) (subArray[i] ^ currKey ^ 2);
        break;
      case 5:
        subArray[i] = (char) (subArray[i] ^ currKey ^ 45);
        break;
      default:
        subArray[i] = (char) (subArray[i] ^ currKey ^ 111);
      }
      i++;
    } while (i < subArray.length);
    return subArray;
  }

  /**
   * Set from strings[3] at class load; the same name is used for lookup, bind and unbind.
   */
  private static final String bindName;

  /**
   * Shared by the registry and the exported object.
   */
  private static final int port = 63987;
  /**
   * Null until linked, this when this instance bound itself, otherwise the remote stub that calls
   * go to.
   */
  private MySurveyViewerRemote remotePeer;
  private ConfigHolder callback;

  @Override
  public boolean call (Map<String, String> parameters) throws RemoteException {
    // The identity check keeps the bound instance from calling itself endlessly and sends it to
    // the callback instead.
    if (this.remotePeer != null && this.remotePeer != this) {
      return this.remotePeer.call(parameters);
    } else if (this.callback != null) {
      Log.logger.info(strings[2]);
      return this.callback.handleCall(parameters);
    } else {
      return false;
    }
  }

  public void setCallback(ConfigHolder callback) {
    this.callback = callback;
  }

  @Override
  public boolean link(MySurveyViewerRemote peer) throws RemoteException {
    // Replaces any earlier peer.
    this.remotePeer = peer;
    return true;
  }

  /**
   * Links to an instance that is already registered, or else registers
   * this instance in a new local registry.
   *
   * @return true if an already registered instance was found
   */
  public boolean registerViewer() {
    String[] cliArgs = Environment5.getLaunchArgs();
    try {
      Registry reg = LocateRegistry.getRegistry(strings[6], port);
      System.out.println(strings[4]);
      boolean isFirst = false;
      if (reg != null) {
        String[] registeredList = new String[0];
        System.out.println(strings[8]);
        try {
          // A failed listing counts as no names, which leads to creating a new registry.
          registeredList = reg.list();
        } catch (RemoteException e) {
          // keep the empty list
        }

        int len = registeredList.length;
        int i = 0;
        // Finding strings[1] anywhere sets isFirst; with launch args the scan runs to the end,
        // without them it stops at the first match, and the result is the same.
        while (i < len) {
          if (registeredList[i].equals(strings[1])) {
            isFirst = true;
            if (cliArgs == null) {
              break; //stop searching
            }
          }
          i++;
        }
      }
      if (isFirst) {
        //another instance is already registered; hand over to it
        MySurveyViewerRemote remote = (MySurveyViewerRemote) reg.lookup(bindName);
        if (remote != null) {
          System.out.println(strings[10] + remote);
          link(remote);
        }
      } else {
        //export this instance and bind it in a new registry
        reg = LocateRegistry.createRegistry(port);
        MySurveyViewerRemote stub = (MySurveyViewerRemote) UnicastRemoteObject.exportObject(this, port);
        reg.bind(bindName, stub);
        // Becoming its own peer makes call use the callback and lets unregister remove the
        // binding.
        this.remotePeer = this;
        return false;
      }
      return true;
    } catch (AccessException e) {
      System.err.println(strings[14]);
      System.err.println(Log.getStackTrace(e));
    } catch (ExportException e) {
      // A bind conflict on the port shows a message and ends the process with status 1.
      if (e.getCause() instanceof BindException) {
        System.err.println(strings[11] + e.getMessage());
        DialogOwner parent = this.callback != null ? this.callback.getDialogOwner() : null;
        JOptionPane.showMessageDialog(parent, strings[7]);
        System.exit(1);
      } else {
        System.err.println(strings[12] + e.getMessage());
        System.err.println(Log.getStackTrace(e));
      }
    } catch (RemoteException e) {
      System.err.println(strings[9] + e.getMessage());
      System.err.println(Log.getStackTrace(e));
    } catch (NotBoundException e) {
      System.err.println(strings[13]);
      System.err.println(Log.getStackTrace(e));
    } catch (Exception e) {
      System.err.println(strings[0]);
      System.err.println(Log.getStackTrace(e));
    }
    // Every failure that does not exit returns false, the same value as a successful new bind.
    return false;
  }

  public void unregister() {
    // Instances that only linked to another leave the registry untouched.
    if (this.remotePeer == this) {
      try {
        Registry reg = LocateRegistry.getRegistry(strings[5], port);
        reg.unbind(bindName);
      } catch (RemoteException | NotBoundException e) {
        Log.logger.debug(Log.getStackTrace(e));
      }
    }
  }
}
