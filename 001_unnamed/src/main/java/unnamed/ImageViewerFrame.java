/*
 * Shows a Viewer3D in the centre of a window, below a toolbar of three buttons. For each button,
 * the label, tooltip and chooser start path switch on whether an environment variable is set. Each
 * button opens a FileChooser2 through chooseFolderAndRun, which compares the mode string to
 * dispatch the approved selection to loadImageFile, showImageFile or ImageCodec.mergeFolder.
 * loadImageFile builds an AppModel, may rewrite a wide main picture on disk, and then gives the
 * model to the viewer through loadScene. showImageFile instead swaps the centre component for an
 * ImagePanel.
 */
package unnamed;

import app.core.ImageBuffer;
import app.core.ImageScale;
import app.core.LoadMode;
import app.core.Picture;
import app.core.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class ImageViewerFrame extends JFrame {
    private Viewer3D viewer;

    private JButton openFileButton;
    private JButton openFolderButton;
    private JButton exportButton;

    /**
     * This value carries over between calls: showImageFile replaces it only for one extension, so
     * for any other file the previous image is shown again, or null on the first call.
     */
    private BufferedImage currentImage = null;
    /**
     * Tracks whichever component is in the centre, so that showImageFile can remove it before
     * adding the replacement. It starts as the viewer.
     */
    private Component currentView = null;


    private static final String[] strings;

    // Builds the string table from the encoded data
    static {
        String[] decoded = new String[42];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int blockLength = 2;
        int position = -1;
        int key = 53;
        boolean lastPart = false;

        // This uses the same block-by-block XOR scheme as the other frame's table, with its own
        // masks, keys and first block lengths.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + blockLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            position += blockLength;
            if (position < dataLength) {
                blockLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }

            // The second part is decoded with another key
            data = "";
            dataLength = data.length();
            blockLength = 18;
            position = -1;
            key = 10;
            lastPart = true;
        }

        strings = decoded;
    }

    public ImageViewerFrame() {
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));


        this.viewer = new Viewer3D(
                null,
                null,
                true,
                false
        );

        this.viewer.getCamera().getView().setFrontClipPolicy(2);
        this.viewer.getCamera().getView().setBackClipPolicy(2);
        // With a back distance of 136.0 and a front distance of 0.1, the far-to-near clip ratio is
        // 1360 to 1.
        this.viewer.getCamera().setBackClipDistance(136.0);
        this.viewer.getCamera().setFrontClipDistance(0.1);


        this.openFileButton = this.createOpenFileButton();
        this.openFolderButton = this.createOpenFolderButton();
        this.exportButton = this.createExportButton();
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.add(this.openFileButton);
        toolBar.add(this.openFolderButton);
        toolBar.add(this.exportButton);


        this.getContentPane().setLayout(new BorderLayout());

        // This is the add(String, Component) form. Under BorderLayout, the name string chooses the
        // region.
        this.getContentPane().add(strings[39], toolBar);

        this.getContentPane().add(strings[17], this.viewer);
        this.currentView = this.viewer;

        this.pack();
    }

    private JButton createButton(String label, String toolTipText, ActionListener actionListener) {
        JButton button = new JButton(label);
        button.setToolTipText(toolTipText);
        button.addActionListener(actionListener);

        return button;
    }

    private JButton createOpenFileButton() {
        // The branches differ only in label, tooltip and start directory; both pass the same
        // dialog title and mode.
        if (System.getenv(strings[15]) != null)
            return this.createButton(strings[40], strings[38], e -> chooseFolderAndRun(
                    e,
                    strings[19],
                    strings[33],
                    strings[10]));

        else
            return this.createButton(strings[4], strings[28], e -> chooseFolderAndRun(
                    e,
                    strings[19],
                    strings[24],
                    strings[10]));
    }

    private JButton createOpenFolderButton() {
        // Unlike the other two factories, the branches here also differ in title and mode. Only
        // the branch taken when the variable is set passes the mode that chooseFolderAndRun sends
        // to showImageFile.
        if (System.getenv(strings[25]) != null)
            return this.createButton(strings[29], strings[27], e -> chooseFolderAndRun(
                    e,
                    strings[19],
                    strings[21],
                    strings[41]));
        else
            return this.createButton(strings[1], strings[36], e -> chooseFolderAndRun(
                    e,
                    strings[31],
                    strings[34],
                    strings[11]));
    }

    private JButton createExportButton() {
        // When the variable is set, the mode is the one that chooseFolderAndRun sends to
        // mergeFolder. Only this button passes its titles through Messages2.
        if (System.getenv(strings[15]) != null)
            return this.createButton(strings[13], strings[8], e -> chooseFolderAndRun(
                    e,
                    Messages2.get(strings[22]),
                    strings[33],
                    strings[30]));
        else
            return this.createButton(strings[37], strings[16], e -> chooseFolderAndRun(
                    e,
                    Messages2.get(strings[32]),
                    strings[24],
                    strings[18]));
    }

    private void chooseFolderAndRun(ActionEvent e, String dialogTitle, String startLocation, String runMode) {
        FileChooser2 fileChooser = new FileChooser2();
        fileChooser.setCurrentDirectory(new File(startLocation));
        fileChooser.setDialogTitle(dialogTitle);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setAcceptAllFileFilterUsed(false);
        int buttonClicked = fileChooser.showDialog(this, strings[7]);
        // The three checks are separate ifs, not else-ifs, so a mode that matches none of the
        // three strings does nothing.
        if (buttonClicked == JFileChooser.APPROVE_OPTION) {
            File folderToHandle = fileChooser.getSelectedFile();
            if (runMode.equals(strings[2]))
                this.loadImageFile(folderToHandle);
            if (runMode.equals(strings[41]))
                this.showImageFile(folderToHandle);
            if (runMode.equals(strings[30]))
                new ImageCodec().mergeFolder(folderToHandle);
        }
    }


    /**
     * Returns true only when a viewer exists and the model is non-null, although a null model is
     * still passed to showModel.
     */
    public boolean loadScene(AppModel model) {
        if (this.viewer != null) {
            this.viewer.showModel(
                    model,
                    null,
                    null,
                    true,
                    null,
                    null,
                    true
            );

            if (model != null)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    public boolean loadImageFile(File fileOrFolder) {
        if (Checks.isInvalid(fileOrFolder))
            return false;

        String loadFile = fileOrFolder.getPath();
        this.setTitle(strings[6] + loadFile);

        // The model is built from the absolute path before the resize step, and this same model
        // later goes to loadScene whether or not that step succeeds.
        AppModel loadedModel = new AppModel(fileOrFolder.toPath().toAbsolutePath(), null, true);

        try {
            Path parentDir;
            // If a file selected then use its directory
            if (fileOrFolder.isDirectory())
                parentDir = fileOrFolder.toPath();
            else
                parentDir = fileOrFolder.getParentFile().toPath();
            // Wide images below this directory are scaled down
            if (parentDir.startsWith(Paths.get(strings[14]).toAbsolutePath())) {
                Candidates2 curatedScene = loadedModel.getCandidates();
                Picture processed = null;
                if (curatedScene != null) {
                    // Only the MAIN candidate is looked up, with LoadMode.NONE, and isLoaded below
                    // decides whether the rewrite happens at all.
                    processed = curatedScene.find(Candidate.MAIN, LoadMode.NONE);
                } else
                    Log.logger.error(strings[26]);

                if (processed != null) {
                    if (processed.isLoaded()) {
                        Path filePath = processed.getPath();
                        // The settings are applied before the image is read and restored after the
                        // width check, so on the normal path the picture ends in its earlier state
                        // even when the file was rewritten.
                        Settings settings = Settings.create(new Object());
                        processed.apply(settings);
                        BufferedImage image = processed.getImage();
                        ImageBuffer bo = ImageBuffer.of(image, ImageScale.NORMAL);
                        // The original goes to a second path, the scaled image replaces the file
                        if (image.getWidth() > 4096) {
                            this.setTitle(strings[23]);
                            ImageLoader.write(
                                    image,
                                    FileOps.withSuffix(filePath, strings[9]).toFile(),
                                    ImageFormat.PNG);
                            // Example: a 6000-pixel-wide image is first saved in full to the
                            // suffixed path, and then a version scaled to a width of 4096 is
                            // written over the original file. A 4096-wide image is left alone,
                            // because the test is strictly greater than.
                            bo = bo.scaleToWidth(4096, false);
                            this.setTitle(strings[0]);
                            ImageLoader.write(bo.toImage(), filePath.toFile(), ImageFormat.PNG);
                        }
                        processed.restore(settings);
                    }
                }
            }
        } catch (Exception ex) {
            // A failure anywhere in the resize step is only logged at debug level, and loading
            // still goes on to loadScene.
            Log.logger.debug(Log.stackTrace(ex));
        }

        return this.loadScene(loadedModel);
    }

    private void showImageFile(File imgFile) {
        try {
            String filename = imgFile.getAbsolutePath();
            // The extension is the last three characters of the absolute path, and the equals
            // checks are case-sensitive, so a name ending in a four-letter extension is compared
            // by its last three letters.
            String extension = filename.substring(filename.length() - 3, filename.length());

            ImageCodec imageCodec = new ImageCodec();
            if (extension.equals(strings[5])) {
                currentImage = ImageIO.read(imgFile);
            }

            if (extension.equals(strings[3])) {
            }

            // The old centre component is removed before the ImagePanel is added, so only one
            // component sits in that region, and currentView then points at the panel for the next
            // swap.
            this.getContentPane().remove(this.currentView);

            this.currentView = new ImagePanel(currentImage);
            this.getContentPane().add(strings[20], this.currentView);

            repaint();
        } catch (IOException ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
    }

    public static void main(String[] args) {
        Log.init(strings[12]);
        ImageViewerFrame frame = new ImageViewerFrame();
        frame.setTitle(strings[35]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // This 1600 by 900 size replaces the packed size from the constructor.
        frame.setSize(new Dimension(1600, 900));

        frame.setVisible(true);
    }
}
