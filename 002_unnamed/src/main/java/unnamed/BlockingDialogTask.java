package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Runs a task on the JavaFX Application Thread while an invisible modal Swing dialog blocks the caller until the
 * task has finished.
 *
 * @see FileDialogs
 */
public class BlockingDialogTask<T> {
    
    private final Callable<T> task;
    final FileDialogs owner;
    
    public BlockingDialogTask(FileDialogs owner, Callable<T> task) {
        this.owner = owner;
        this.task = task;
    }
    
    /**
     * Runs the task on the JavaFX Application Thread and waits for its result while a modal dialog is shown.
     *
     * @throws IllegalStateException if the task has not started within {@code timeout}
     */
    public T callWithTimeout(long timeout, TimeUnit unit) throws Exception {
        
        boolean permitted = FileDialogs.isPermitted();
        
        CountDownLatch started = new CountDownLatch(1);
        AtomicBoolean cancelled = new AtomicBoolean(false);
        
        // Modal dialog that blocks the caller while the task runs
        JDialog dialog = new JDialog();
        dialog.setModal(true);
        dialog.setUndecorated(true);
        if(!PlatformCheck.isRestricted()) {
            dialog.setOpacity(0);
        }
        // Don't allow closing the dialog
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        // Counted down once the dialog is showing, so the task only hides it afterwards
        CountDownLatch hidden = new CountDownLatch(1);

        FutureTask<T> future;
        
        future = new FutureTask<>(() -> {
            synchronized(started) {
                if(cancelled.get()) {
                    return null;
                }
                started.countDown();
            }
            try {
                return task.call();
            } finally {
                // Wait until the dialog is shown, then hide it
                hidden.await();
                SwingUtilities.invokeLater(() -> dialog.setVisible(false));
            }
        });
        Platform.runLater(future);
    
        // If the task has not started in time, cancel it unless it started in the meantime
        if(!started.await(timeout, unit)) {
            synchronized(started) {
                if(!started.await(0, TimeUnit.MILLISECONDS)) {
                    cancelled.set(true);
                    throw new IllegalStateException(messages[1]);
                }
            }
        }
        
        try {
            SwingUtilities.invokeLater(hidden::countDown);
            // Start showing the dialog
            dialog.setVisible(true);
            // Dispose of the Swing resources used to make the dialog
            dialog.dispose();
            // Synchronously get the result
            T result;
            try {
                result = future.get();
            } catch(ExecutionException failure) {
                Throwable cause = failure.getCause();
                if (cause instanceof Exception) {
                    throw (Exception) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new AssertionError(messages[0], cause);
            }
            if (RuntimeFlags.isEnabled()) {
                FileDialogs.setPermitted(permitted);
            }
            return result;
        } catch(IllegalStateException cancel) {
            throw unwrap(cancel);
        }
    }
    
    private static Exception unwrap(Exception e) {
        return e;
    }
    
    private static final String[] messages;
    
    static {
        // Length-prefixed chunks, each decoded with the same key
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\u0019';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (96 ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
