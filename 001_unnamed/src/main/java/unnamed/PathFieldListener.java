/*
 * Keeps the dialog's path text field in a normalized form. Every document change parses the
 * field's text with Paths.get. When the text matches neither the parsed path nor the parsed path
 * plus a trailing separator, a PathTextUpdater is queued through SwingUtilities.invokeLater to
 * write the normalized string back. The write is deferred because Swing forbids changing a
 * document from inside its own listener notification. Text that cannot be parsed as a path makes
 * Paths.get throw InvalidPathException out of the listener.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PathFieldListener implements DocumentListener
{
    final ImageDialog owner;

    PathFieldListener(ImageDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
        syncPathFromText();
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        syncPathFromText();
    }

    @Override
    public void insertUpdate(DocumentEvent e)
    {
        syncPathFromText();
    }

    public void syncPathFromText()
    {
        final Path srcPath = Paths.get( owner.pathField.getText() );

        // Rewrite the field with the normalized path when it differs from the typed text (a trailing separator is kept)
        final boolean textDiffers = !srcPath.toString().equals( owner.pathField.getText() )
            && !( srcPath + srcPath.getFileSystem().getSeparator() ).equals( owner.pathField.getText() );

        // For example, on a "/" file system "a//b" parses to "a/b" and is rewritten, while "a/b/"
        // equals "a/b" plus the separator and is kept. The rewrite fires another event, but by
        // then the text matches and nothing further is queued.
        if(textDiffers)
        {
            Runnable updateText = new PathTextUpdater(this, srcPath);

            SwingUtilities.invokeLater(updateText);
        }
    }

    /**
     * Static accessor that lets PathTextUpdater reach the dialog and its path field.
     */
    static ImageDialog getOwner(PathFieldListener listener)
    {
        return listener.owner;
    }
}
