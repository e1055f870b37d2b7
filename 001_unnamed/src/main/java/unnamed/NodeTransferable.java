/*
 * Carries one Point3d on the clipboard and offers it in two forms: as the object itself under
 * ClipboardUtil.nodeFlavor, or as text produced by Dialog2.toText.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

class NodeTransferable implements Transferable {

    private final Point3d node;

    NodeTransferable(Point3d node) {
        this.node = node;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { ClipboardUtil.nodeFlavor, DataFlavor.stringFlavor };
    }

    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        // Support is decided by equality against the same array that getTransferDataFlavors
        // returns, so adding a flavor there also makes it supported here.
        return Arrays.stream(getTransferDataFlavors()).anyMatch(flavor::equals);
    }

    @Override
    public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (DataFlavor.stringFlavor.equals(flavor)) {
            return Dialog2.toText(node);
        }
        if (ClipboardUtil.nodeFlavor.equals(flavor)) {
            return node;
        }
        // A flavor that is not listed yields null rather than an UnsupportedFlavorException.
        return null;
    }
}
