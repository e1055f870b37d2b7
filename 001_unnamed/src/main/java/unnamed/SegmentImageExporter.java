/*
 * Takes two selected Groups and steps along the first group's polyline one length unit at a time.
 * At each step it casts a ray along the local segment direction onto the second polyline and keeps
 * the nearest hit. It then builds a two-point line shape under a new white document group. When
 * the environment's cloud is a PointCloudView, it also renders an orthographic image centred on
 * that line, draws the 3D distance and the y difference on it, and writes it as a PNG into a
 * folder under the working directory. isAcceptable, getValue and createOptions read labels, a
 * fixed table of texts filled once at class load.
 */
package unnamed;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;


import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.util.Pair;

import javax.imageio.ImageIO;
import javax.swing.JToolBar;

import org.jogamp.vecmath.Tuple3d;

/**
 * Pro polohy podél první vybrané skupiny {@link Group} najde nejbližší průsečík s druhou skupinou,
 * vytvoří mezi nimi úsečku a exportuje snímky řezu s vyznačenou vzdáleností.
 */
public class SegmentImageExporter extends BaseAction {

/**
 * Fourteen texts built at class load; for example index 9 is the icon, 7 the rejection message, 11
 * and 12 the line and file name prefixes, and 13 and 6 the option messages.
 */
private static final String[] labels;
    static {
        String[] temp = new String[14];
        int index = 0;
        String part = "";
        int length = part.length();
        int count = 12;
        int offset = -1;
        int base = 44;
        boolean secondPart = false;

        // dekóduj řetězce ze dvou zdrojů
        while (true) {
            offset++;
            char[] chars = part.substring(offset, offset + count).toCharArray();
            int i = 0;
            do {
                int xor;
                switch (i % 7) {
                    case 0:
                        xor = 27;
                        break;
                    case 1:
                        xor = 30;
                        break;
                    case 2:
                        xor = 99;
                        break;
                    case 3:
                        xor = 112;
                        break;
                    case 4:
                        xor = 77;
                        break;
                    case 5:
                        xor = 18;
                        break;
                    default:
                        xor = 39;
                }
                chars[i] = (char) (chars[i] ^ (base ^ xor));
                i++;
            } while (i < chars.length);
            temp[index++] = new String(chars).intern();
            if ((offset += count) < length) {
                count = part.charAt(offset);
                continue;
            }
            if (secondPart) {
                labels = temp;
                break;
            }
            part = "";
            length = "".length();
            count = 11;
            offset = -1;
            base = 40;
            secondPart = true;
        }
    }
    
    /**
     * Each constructor only passes its placement (menu items, toolbar or button factories) and
     * button position to BaseAction.
     */
    public SegmentImageExporter(List<MenuItem> menuItems, int buttonPosition) {
        super(menuItems, buttonPosition);
    }

    public SegmentImageExporter(JToolBar toolBar, int buttonPosition) {
        super(toolBar, buttonPosition);
    }

    public SegmentImageExporter(int buttonPosition, List<ButtonFactory> buttonFactorys) {
        super(buttonPosition, buttonFactorys);
    }

    @Override
    public Messages getIcon() {
        return new Messages(labels[9]);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isAcceptable(Object o) {
        // An object is acceptable only if BaseAction accepts it, it is a Group, isDefined is true
        // and it has at least two points; a non-Group drops through the empty branch with
        // validSelected still false, so every rejection logs labels[7].
        if (!super.isAcceptable(o)) {
            return false;
        }
        boolean validSelected = false;
         if (!(o instanceof Group)) {
        } else {
            Group selectedPair = (Group) o;
            if (selectedPair.isDefined()) {
                if (selectedPair.getPointCount() >= 2) {
                    validSelected = true;
                }
            }
        }
        if (!validSelected) {
            Log.logger.error(labels[7]);
            return false;
        }
        return true;
    }

    @Override
    public Object getValue() {
        // Needs at least two selected items that are both Groups, in order: the first is walked,
        // the second is intersected.
        Group target1 = (Group) items.get(0);
        Group target2 = (Group) items.get(1);
                
        // načti aktuální seismická data
        Environment3 environment = target1.getEnvironment();
        EnvironmentDocument document=environment.getDocument();
        boolean validSelected = false;
        
        
        CloudLoader cloudLoader =  environment.getCloudLoader() ;
                
        // Each step of this null chain depends on the one before; if there is no loader, no
        // PointCloudView or no data, position stays null and the loop still creates lines but
        // renders no images.
        PointSetBase cloud = (cloudLoader!=null) ? cloudLoader.getCloud() : null;
        PointCloudView seismCloud = (cloud instanceof PointCloudView) ?  ((PointCloudView) cloud) : null;
        CloudData data = (seismCloud!=null) ? seismCloud.getData() : null;
        RenderNode position = (data!=null) ? new RenderNode(data, null, true,labels[8]) : null;
        
        // načti body segmentů
        List<Point3f> points1 = target1.getPoints(false);
        // The walk covers 0 up to this length in steps of deltaIndex = 1. For a length of 4.5,
        // positions 0, 1, 2, 3 and 4 are tried, which is five iterations. The do-while always runs
        // at least once, even for a length of 0.
        double maxIndex = target1.getLength();
        int sumPoints = points1.size();
        
        List<Point3f> points2 = target2.getPoints(false);
        
        
        double deltaIndex = 1;
        double position2 = 0;

        
        String targetLabel = target1.getName() + labels[1];
        
        // One new group per run, owned by the first group's owner; every created line is attached
        // under it.
        Element3 labelGroup = document.addGroup(targetLabel, target1.getOwner().getId());
        Appearance sa = (Appearance) labelGroup.getAppearance();
        sa.setColor(AppearanceCatalog.whiteColor);

        // projdi oba segmenty a najdi průniky
        List<PointSetBase> clouds = Checks.listOf(cloud);

        // Output goes to the working directory, then labels[4], then a folder named after the
        // first group plus labels[0].
        Path outputFileFolder = Paths.get(environment.getWorkingDirectory(), labels[4], target1.getName() + labels[0]);
        FileOps.ensureDirectory(outputFileFolder);        
        
        double maxDistance = 3.0 / 1000;
        int maxIntersectionBodies = 2;
        
        int count=0;
        do {
            // count increases on every step, even when no intersection is found, so the numbers in
            // line and file names can have gaps.
            count++;
            // locate maps the running position to a segment index and a length along that segment;
            // a null result, like every break segment below, leaves only the labelled block and
            // moves on to the next position instead of ending the loop.
            Pair<Integer,Double> bodyIndexAndLenght = PolylineUtils.locate(points1, position2);
            segment:
            if (bodyIndexAndLenght != null) {
                // bylo nalezeno těleso dle indexu, vezmi jeho geometrii
                int bodyIndex = bodyIndexAndLenght.getKey();
                double lengthOnBody = bodyIndexAndLenght.getValue();
                
                Point3f start = points1.get(bodyIndex);
                // bodyIndex + 1 is read as the segment end, so locate must return an index below
                // the last point.
                Point3f end = points1.get(bodyIndex+1);
                Vector3d currentVector1 = DistanceCalculator.direction(start, end);
                Point3f point1=DistanceCalculator.offset(start, currentVector1, lengthOnBody);
                // The ray starts at the point found at this position on the first polyline and
                // points along that segment's direction.
                List<Point3d> intersectionPoints=PolylineUtils.intersect(points2,false, new Point3d(point1),
                        new Vector3d(currentVector1));
                
                if(Checks.isEmpty((Collection<Point3d>) intersectionPoints)){
                    break segment;
                }
                // Several hits are logged with labels[5] but do not stop processing; the nearest
                // one is used.
                if(intersectionPoints.size()>1){
                    Log.logger.error(labels[5]);
                }
                
                // Starting from positive infinity, the first hit at a finite distance always
                // replaces it, so firstFoundPoint stays null only if no distance compares below
                // infinity.
                double minDistance = Double.POSITIVE_INFINITY;
                Point3d firstFoundPoint = null;
                for(Point3d point2:intersectionPoints){
                    double distance=DistanceCalculator.distance(point1, point2);
                    if(  distance< minDistance ){
                        minDistance=distance;
                        firstFoundPoint=point2;
                    }
                }
                if(firstFoundPoint== null){
                    break segment;
                }
                
                
                // The new line runs from the walked point to the nearest hit on the second
                // polyline; newPath's two entries are reused below for the camera and the pixel
                // mapping.
                ShapeBase newLine=new ShapeBase(null, environment);
                newLine.setName(  labels[11]+ count   , false);
                List newPath = new ArrayList<>();
                newPath.add(new Point3d(point1));
                newPath.add(new Point3d(firstFoundPoint));
                newLine.setPoints(newPath);
                
                
                if(position!=null){
                    ImageFormat formatFile=ImageFormat.PNG;    
                    String fileName=target1.getName()+labels[12] + count;
                                    
                    Vector3d directionFormBiggestCenterToSmaller= DistanceCalculator.vectorBetween((Point3d) newPath.get(0), (Point3d) newPath.get(1)); 
                    // Only the horizontal (x, z) part of the line's direction is kept and
                    // normalised before it is given to the camera together with
                    // DistanceCalculator.upVector.
                    Vector3d directionFormBiggestCenterToSmallerFlat=    new Vector3d(directionFormBiggestCenterToSmaller.x, 
                                0,
                                directionFormBiggestCenterToSmaller.z  );
                    directionFormBiggestCenterToSmallerFlat.normalize();
                    // nastav kameru
                    Camera mainCamera=new Camera();
                    mainCamera.setCenter( (Tuple3d) DistanceCalculator.midpoint((Point3d) newPath.get(0), (Point3d) newPath.get(1)) );
                    mainCamera.setDirection( directionFormBiggestCenterToSmallerFlat, DistanceCalculator.upVector(), false, false );
                
                    // vytvoř obraz
                    float targetImageToOrthoWidthScaleRatio= 3f/2;
                    float targetImageToOrthoHeighScaleRatio= 2f/2;
                    float targetRuleWidthHeighScaleRatio= 1f/2;

                    // The view area works out to 3 by 2 in scene units (2 × 1.5 and 2 × 1.0), and
                    // the rule gets half of each, 1.5 by 1.0, with ratio 0.5.
                    double orthoRealWidth=2* targetImageToOrthoWidthScaleRatio;    
                    double orthoRealHeight=2* targetImageToOrthoHeighScaleRatio; 
                    
                    ImageRenderer renderer=new ImageRenderer(
                        mainCamera, environment,orthoRealWidth, orthoRealHeight, maxDistance,
                        Action2.renderMode, false, false, false, 
                        Action2.renderOptions);

                    ItemRule rule= ItemRule.create(mainCamera, environment, 
                            orthoRealWidth*0.5d, orthoRealHeight*0.5d, 
                            targetRuleWidthHeighScaleRatio);
                    
                    List<Item> vp = new ArrayList<Item>();
                    vp.add(new DocumentDockable(rule));
                    
                    // Renders the cloud list together with the rule wrapped as a DocumentDockable
                    // item.
                    SceneRenderer sn = new SceneRenderer(clouds, vp, RenderEntry::new);
                    sn.render(renderer, 0, true, false, null);

                    // načti obraz
                    BufferedImage loadedImage = renderer.getImage();
                    // zapiš obraz do souboru
                    FileOps.ensureDirectory(outputFileFolder);
                    File output= outputFileFolder.resolve(fileName + formatFile.getExtension() ).toFile();
                    try {
                        // Writes the plain render first; an IOException is only printed, and the
                        // annotation and second save still run.
                        ImageIO.write(loadedImage, formatFile.getFormatName(),output);            
        
                    } catch (IOException ex) {
                        ex.printStackTrace(); // Handle the exception when writing the image.
                    }

                    // přenastav velikost obrázku
                    int imageWidth2=renderer.getWidth();
                    int imageHeight2=renderer.getHeight();
                    // A fresh buffer sized to the renderer's width and height receives the render
                    // scaled with bicubic interpolation, and all annotations are drawn on this
                    // copy.
                    BufferedImage bufferEdit = new BufferedImage(imageWidth2, imageHeight2, loadedImage.getType());
                    // scale image from init bufer to new bufer
                    Graphics2D g2d = bufferEdit.createGraphics();
                    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                    g2d.drawImage(loadedImage, 0, 0, imageWidth2, imageHeight2, null);

                    // vytvoř měřítko
                    Point3d point3D1=(Point3d) newPath.get(0);
                    Point3d point3D2=(Point3d) newPath.get(1);
                    // Maps the camera projection, centred on zero, to pixels, with y flipped
                    // because image rows grow downward. Example with a width of 3, a height of 2
                    // and a 900×600 image: projectX 0.5 gives (1.5 + 0.5) × 300 = 600, and
                    // projectY 0.5 gives (1 − 0.5) × 300 = 150.
                    double indentFromLeftImageBorder=( 0.5d* orthoRealWidth  + mainCamera.projectX((Point3d) point3D1) )   * (double)imageWidth2 / orthoRealWidth;
                    double indentFromUpImageBorder=(  0.5d* orthoRealHeight  - mainCamera.projectY(point3D1) )   * (double)imageHeight2 / orthoRealHeight;
                    double indentFromLeftImageBorder2=( 0.5d* orthoRealWidth  + mainCamera.projectX((Point3d) point3D2) )   * (double)imageWidth2 / orthoRealWidth;
                    double indentFromUpImageBorder2=(  0.5d* orthoRealHeight  - mainCamera.projectY(point3D2) )   * (double)imageHeight2 / orthoRealHeight;
                    
                    Point2d newPoint2D1=new Point2d(indentFromLeftImageBorder, indentFromUpImageBorder);
                    Point2d newPoint2D2=new Point2d(indentFromLeftImageBorder2, indentFromUpImageBorder2);
                    // The green line joins the two projected endpoints, and the 3D distance
                    // between them, formatted by Checks.format, is drawn at its midpoint.
                    ItemNameFormatter.drawLine(g2d, newPoint2D1, newPoint2D2, 
                                Color.GREEN, new BasicStroke(
                                        2),  null);
                    ItemNameFormatter.drawText((newPoint2D1.x + newPoint2D2.x)*0.5d, 
                            (newPoint2D1.y + newPoint2D2.y)*0.5d, 
                            Checks.format(DistanceCalculator.distance((Point3d) point3D1, (Point3d) point3D2), 3, 0), 
                            true,true, 
                            Color.GRAY,Color.GREEN, 0, 0,  
                            10, AppearanceCatalog.fontAttributes, g2d, true);
                    
                    
                    // The orange line drops straight from the first endpoint to the second
                    // endpoint's image row and is labelled with point3D1.y − point3D2.y.
                    ItemNameFormatter.drawLine(g2d, newPoint2D1, new Point2d(newPoint2D1.x, newPoint2D2.y), 
                            Color.ORANGE , new BasicStroke(
                                        2), null );
                    ItemNameFormatter.drawText(newPoint2D1.x, (newPoint2D1.y + newPoint2D2.y)*0.5d, 
                            Checks.format(point3D1.y -  point3D2.y, 3, 0), 
                            true,true, 
                            Color.GRAY,Color.GREEN, 0, 0,  
                            10, AppearanceCatalog.fontAttributes, g2d, true);

                    g2d.dispose();
                    
                    // exportuj obrázek
                        ImageLoader.save(bufferEdit,  
                                outputFileFolder.resolve(fileName + formatFile.getExtension() ) , 
                            formatFile );
                }
                // Reached for every step that found an intersection, with or without an image; the
                // line takes its width, style and colour from the first group.
                newLine.attach(labelGroup.getAppearance(), null, target1.getLineWidth()
                        , target1.getLineStyle(), target1.getLineColor(), true);                   
            }
            position2=position2+deltaIndex;        
        }while (!(position2 >= maxIndex) );
        
        // Logged once after the walk finishes.
        Log.logger.error(labels[10]);
        
        return validSelected ? target1 : null;

    }

    @Override
    public List<ClassListHolder> createOptions() {
        // Declares the two Group options in order, each with its own message and key text from
        // labels.
        List<ClassListHolder> displayOption = Checks.listOf(
                new ClassListHolder(
                        Group.class,
                        new Messages(   labels[13] ),
                        labels[3]),
                new ClassListHolder(
                        Group.class,
                        new Messages(   labels[6] ),
                        labels[2])
        );
        return displayOption;
    }

}
