/*
 * Static helpers for saving an export node to a user-chosen file and for building a combined
 * render transform. exportToFile opens an ActionView, delegates to exportToSession and then
 * finishes the view with the result. exportToSession gathers the node's formats, derives a default
 * name and folder from the source's selected group, and shows a single-file save dialog. On
 * approval it exports to the chosen path and passes the outcome to FileRemover.complete.
 * createRenderResult merges zoom with optional transforms, passing null for any that are absent.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import org.jogamp.vecmath.Matrix4d;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

public class SaveExport
{
    public static boolean exportToFile(@NonNull ExportNode node, @NonNull DockableItem source, @NonNull Messages type)
    {
        ActionView view = ViewController2.start("", type.toString(), null);
        boolean success = exportToSession(node, source, view);

        // Called even when the dialog was cancelled, in which case success is false.
        view.finish(success);

        return success;
    }

    public static boolean exportToSession(@NonNull ExportNode node, @NonNull DockableItem source, @NonNull ActionView view)
    {
        final ArrayList formatSet = new ArrayList<>();
        node.collectFormats(false, formatSet, new ArrayList<>());

        final Group2 selectedGroup = source.getSelectedGroup();

        final String defaultName = FileNames.defaultName(selectedGroup, source.getTitle(), true);

        // With no selected group the dialog gets a null starting folder.
        final File defaultDir = (selectedGroup != null) ? FileRemover.folderOf(selectedGroup).toFile() : null;

        FileDialogResult dialogResult = FileDialogBuilder.show(DialogMode.SAVE_ONE, defaultDir, defaultName, formatSet);

        // A cancelled dialog returns before export, so FileRemover.complete is not called for it.
        if (!dialogResult.isApproved())
            return false;

        final File outputFile = dialogResult.getFile();
        final Path destinationPath = outputFile.toPath();

        boolean success = source.export(node, destinationPath, view);

        // Receives the export result whether it succeeded or not.
        FileRemover.complete(destinationPath, success, null, null);

        return success;
    }

    public static Matrix4d createRenderResult(RenderKind kind, @Nullable Path mszPath, MediaItem media, double zoom, Collection2 collection)
    {
        Matrix4d mszTransform = null;

        // The stored transform is read only for the MSZ kind with a non-empty path; otherwise, or
        // when loading gives no item, it stays null.
        if(kind == ExportNode.MSZ && !Checks.isEmpty(mszPath))
        {
            final ShareItem shareItem = ShareItem.load(mszPath, Charset2.ImportedFiles);
            mszTransform = (shareItem != null) ? shareItem.getTransform() : null;
        }

        final Matrix4d rotation = (media != null) ? media.getRotation() : null;
        final Matrix4d translation = (collection != null) ? collection.getTranslation(false) : null;

        return ScanIndex.combine(zoom, mszTransform, rotation, translation);
    }
}
