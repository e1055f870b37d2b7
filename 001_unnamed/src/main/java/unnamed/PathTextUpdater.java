/*
 * Runnable that is queued on the Swing event thread and writes a path's string form into the
 * dialog's path field.
 */
package unnamed;

import java.nio.file.Path;

class PathTextUpdater implements Runnable
{
    final PathFieldListener owner;
    private final Path path;

    PathTextUpdater(PathFieldListener owner, Path path)
    {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run()
    {
        PathFieldListener.getOwner(owner).pathField.setText(path.toString());
    }
}
