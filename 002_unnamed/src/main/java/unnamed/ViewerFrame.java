/*
 * Shows a window that moves, turns and zooms a document and its child nodes through sliders. The
 * constructor builds nested panels, creates one slider per enabled and ranged axis from the
 * folder's slider settings, adds a time slider when the folder has a timeline, and ends with
 * resetSliders, which centres every slider and calls applyView. applyView composes one matrix from
 * origin, zoom, offset and the engine's scale, applies it to the folder's document, and hands it
 * to applyToNodes, which walks the child tree recursively. The pose fields are state shared with
 * the slider and time listeners, which are given this frame.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.jogamp.vecmath.Matrix4d;
import geometry.Transform3D2;
import geometry.Vec3;
import org.jogamp.vecmath.Vector3d;

import net.miginfocom.swing.MigLayout;

public class ViewerFrame extends JFrame {

   private JPanel mainPanel;
   private JPanel centerPanel;
   private JPanel controlPanel;
   private JPanel sliderPanel;
   private JPanel timePanel;
   Session2 session;
   ViewNode2 folder;

   /**
    * Pose state: resetSliders zeroes origin and zoom, while createSlider seeds the angle, tilt,
    * spin and roll fields from each slider's start value.
    */
   Vector3d origin = new Vector3d();
   double angleX = 0;
   double angleY = 0;
   double angleZ = 0;
   Vector3d offset = Factory.defaultOffset();
   double zoom = 0;
   double tilt = 0;
   double spin = 0;
   double roll = 0;

   private JSlider sliderX;
   private JSlider sliderY;
   private JSlider sliderZ;
   private JSlider sliderTilt;
   private JSlider sliderSpin;
   private JSlider sliderRoll;
   private JSlider timeSlider;

   public ViewerFrame(MainWindow3 parent, ViewNode2 folder){
      // With no folder the constructor returns before any content is built, leaving an empty
      // frame.
      if(folder==null)return;
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      setBounds(100, 100, 700, 300);
      setPreferredSize(new Dimension(700,700));
      mainPanel = new JPanel();
      mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      setContentPane(mainPanel);

      mainPanel.setLayout(new MigLayout("",strings[13],strings[18]));

      setAlwaysOnTop(true);

      this.session = parent.getSession();
      this.folder = folder;

      Document2 document = this.folder.getDocument();
      // Without a document only the empty main panel exists, so no sliders are created and no view
      // transform is applied.
      if(document==null)return;
 
      if(this.folder==null)return;

      // Center
      centerPanel = new JPanel();
      centerPanel.setLayout(new MigLayout("",strings[2],strings[5]));
      mainPanel.add(centerPanel,strings[16]);

      // Control Panel
      controlPanel = new JPanel();
      controlPanel.setLayout(new MigLayout("",strings[2],strings[3]));
      controlPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,Color.DARK_GRAY, null),strings[10], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      centerPanel.add(controlPanel, strings[1]);

      JLabel title1Lbl = new JLabel(strings[9]);
      controlPanel.add(title1Lbl,strings[32]);

      JLabel title2Lbl = new JLabel(document.getName());
      controlPanel.add(title2Lbl,strings[11]);

      JButton editClose = new JButton(strings[17]);
      // Applies an identity matrix with the document's own properties before handing the document
      // to MainWindow3.editNode.
      editClose.addActionListener(e->{
         // identity transform
         Matrix4d m0 = new Matrix4d();
         m0.setIdentity();
         document.applyTransform(m0, document.getProperties(), true, true, true);
         MainWindow3.editNode(document);
      });
      controlPanel.add(editClose,strings[7]);

      JButton resetView = new JButton(strings[27]);
      resetView.addActionListener(e->{
         resetSliders();
      });
      controlPanel.add(resetView,strings[25]);

      // Slider Panel
      sliderPanel = new JPanel();
      sliderPanel.setLayout(new MigLayout("",strings[2],strings[3]));
      sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,Color.DARK_GRAY, null),strings[28], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      centerPanel.add(sliderPanel,strings[30]);

      CheckSettings setXs = this.folder.getSliderSettings().x;
      CheckSettings setYs = this.folder.getSliderSettings().y;
      CheckSettings setZs = this.folder.getSliderSettings().z;
      CheckSettings setTs = this.folder.getSliderSettings().tilt;
      CheckSettings setSs = this.folder.getSliderSettings().spin;
      CheckSettings setRs = this.folder.getSliderSettings().roll;
      // One counter is shared by all six calls, so each slider actually created takes the next row
      // index in the slider panel, and skipped axes leave no gap.
      Counter count = new Counter(0);

      sliderX = createSlider(setXs,count);
      sliderY = createSlider(setYs,count);
      sliderZ = createSlider(setZs,count);
      sliderTilt = createSlider(setTs,count);
      sliderSpin = createSlider(setSs,count);
      sliderRoll = createSlider(setRs,count);

      // Time Panel
      timePanel = new JPanel();
      timePanel.setLayout(new MigLayout("",strings[2],strings[3]));
      timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,Color.DARK_GRAY, null),strings[0], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      centerPanel.add(timePanel, strings[21]);

      // Only folders with a timeline get a time slider, and only then are the scene properties
      // applied to the folder.
      if(this.folder.getTimeline()!=null){
         // get scene values
         PropertyMap map = this.folder.getSceneProperties();
         this.folder.applyProperties(map);
         // create the time slider
         timeSlider = createTimeSlider();
      }

      this.folder.refresh();

      if(this.folder.getTimeline()!=null)this.folder.refreshTimeline();

      // centre the sliders and apply the view
      resetSliders();
   }

   @Deprecated
   private void resetSliders(){
      // set origin back to zero, zoom to zero
      origin.set(0,0,0);
      zoom = 0;
      // set all sliders to be their middle value
      if(null!=sliderX){sliderX.setValue((sliderX.getMaximum()+sliderX.getMinimum())/2);}
      if(null!=sliderY){sliderY.setValue((sliderY.getMaximum()+sliderY.getMinimum())/2);}
      if(null!=sliderZ){sliderZ.setValue((sliderZ.getMaximum()+sliderZ.getMinimum())/2);}
      if(null!=sliderTilt){sliderTilt.setValue((sliderTilt.getMaximum()+sliderTilt.getMinimum())/2);}
      if(null!=sliderSpin){sliderSpin.setValue((sliderSpin.getMaximum()+sliderSpin.getMinimum())/2);}
      if(null!=sliderRoll){sliderRoll.setValue((sliderRoll.getMaximum()+sliderRoll.getMinimum())/2);}
      // The time slider returns to step 0, which is the folder's start time.
      if(timeSlider!=null)timeSlider.setValue(0);
      // apply to local xforms and node instances
      applyView(true,true);
   }

   private JSlider createTimeSlider(){
      JSlider slider = null;
      JLabel timeLbl = new JLabel(strings[14]);
      timePanel.add(timeLbl,strings[1]);
      // The slider counts whole seconds between these two times.
      long time0 = folder.getStartTime().getTimeInMillis();
      long time1 = folder.getEndTime().getTimeInMillis();
      // difference in seconds
      long diff = (time1-time0)/1000;
      // create slider to match time steps
      slider = new JSlider(0,0,(int) diff,0);
      slider.addChangeListener(new TimeChangeListener(this, time0));
      // Aims for ten major ticks across the range, e.g. one every 10 for a span of 100. Spans
      // under 10 seconds give a spacing of 0.
      slider.setMajorTickSpacing((int) diff/10);
      slider.setPaintTicks(true);
      slider.setPaintLabels(true);
      timePanel.add(slider,strings[29]);
      return slider;
   }

   @Deprecated
   private JSlider createSlider(CheckSettings settings, Counter count){
      JSlider slider = null;
      // Axes that are not both enabled and ranged get no label or slider; null is returned and the
      // counter is unchanged, which is why resetSliders checks each slider for null.
      if(settings.enabled==true&&settings.ranged==true){
         JLabel label = new JLabel(settings.label);
         sliderPanel.add(label,strings[22]+count.getValue()+strings[26]);
         // start at the middle value
         int startVal = (int) (settings.minimum+settings.maximum)/2;
         slider = new JSlider(0,(int) settings.minimum,(int) settings.maximum,startVal);
         // The label decides which pose field is seeded with the start value; a label matching
         // none leaves every field untouched.
         if(settings.label.equals(strings[12]))angleX=startVal;
         if(settings.label.equals(strings[8]))angleY=startVal;
         if(settings.label.equals(strings[15]))angleZ=startVal;
         if(settings.label.equals(strings[31]))tilt=startVal;
         if(settings.label.equals(strings[19]))spin=startVal;
         if(settings.label.equals(strings[4]))roll=startVal;
         slider.addChangeListener(new SliderChangeListener(this,startVal, settings));
         slider.setMajorTickSpacing((int) settings.tickSpacing);
         slider.setPaintTicks(true);
         slider.setPaintLabels(true);
         sliderPanel.add(slider,strings[23]+count.getValue()+strings[24]);
         // The counter advances only after both the label and the slider are placed, so the two
         // share one row index.
         count.setValue(count.getValue() + 1);
      }
      return slider;
   }

   @Deprecated
   void applyView(boolean shell, boolean calculate){
      Location loc = Engine.getInstance().getLocation();
      // The origin is converted through the engine's current location before it becomes the
      // translation.
      Vector3d abs = loc.convert(origin,true);
      // get scale from engine
      Vector3d scale = new Vector3d(1.0,1.0,1.0);
      scale = loc.convert(scale,true);
      scale.x = Math.abs(scale.x);
      scale.y = Math.abs(scale.y);
      scale.z = Math.abs(scale.z);
      Transform3D2 newXform = new Transform3D2();
      newXform.setIdentity();
      // newXform is an identity matrix, so its translation terms m03, m13 and m23 are all zero
      // here.
      Matrix4d m = MatrixUtil.compose(
            abs.x,
            abs.y,
            abs.z,
            zoom,
            offset.x,
            offset.y,
            offset.z,
            newXform.m03,
            newXform.m13,
            newXform.m23, 
            scale.x,
            scale.y,
            scale.z);
      Document2 document = folder.getDocument();
      if(document==null)return;
      PropertyMap map = null;
      if(!calculate){
         map = document.getProperties();
      }else{
         map = folder.getSceneProperties();
      }
      document.applyTransform(m, map, true, shell, true);
      // transform for these properties
      Matrix4d vp = new Matrix4d(ViewNode2.getTransform(map, document));
      // go recursive into childs
      applyToNodes(folder,m, vp, shell);
   }

   @Deprecated
   private void applyToNodes(ViewNode2 parent, Matrix4d mat, Matrix4d mat2, boolean anim){
      // A null or empty child list ends the recursion.
      ArrayList<ViewNode2> viewNodes = parent.getChildren();
      if(viewNodes==null)return;
      if(viewNodes.size()==0)return;
      IndexFile index = parent.getDocument().getIndexFile();
      Matrix4d xform = new Matrix4d();
      for(ViewNode2 vn: viewNodes){
         // Every child must have at least one keyframe; only the first one is read.
         Keyframe frame = (Keyframe) vn.getKeyframes().get(0);
         boolean confirm = frame.isConfirmRequired();
         Document2 d = vn.getDocument();
         if(confirm){
            // skip nodes whose centre lies away from the parent's
            Vec3 center = d.getIndexFile().getCenter();
            double dist = index.distanceTo(center.x, center.y, center.z);
            if(dist>0.1)continue;
            if(frame.isConfirmRequired()){
               int yes1 = JOptionPane.showConfirmDialog(this, strings[20], strings[6] , JOptionPane.YES_NO_OPTION);
               if(yes1==JOptionPane.YES_OPTION)frame.setConfirmRequired(false);
            }
         }
         // xform becomes mat2 * mat * inverse(mat2), moving the view matrix into the frame of the
         // parent's property transform and back again.
         xform.setIdentity();
         PropertyMap opts = d.getProperties();
         Matrix4d mvp0 = new Matrix4d(ViewNode2.getTransform(opts, d));
         xform.mul(mat2);
         xform.mul(mat);
         // undo the parent transform again
         Matrix4d t2 = new Matrix4d(mat2);
         t2.invert();
         if(null!=t2)xform.mul(t2);
         // we need to pass it down the chain now
         applyToNodes(vn,xform,mat2,anim);
         // The child's own property transform is appended only now, so the node gets the
         // conjugated view matrix followed by its stored transform.
         xform.mul(mvp0);
         d.applyNodeTransform(xform, opts, anim, true);
      }
   }

   /**
    * Text for labels, titles, layout constraints and dialogs, looked up by index throughout the
    * class and filled once when the class loads.
    */
   static final String[] strings = new String[33];

   static {
      // Two runs fill the table: the first uses key 92 and starts at index 0, and the second uses
      // key 7 and starts where the first stopped.
      int next = decodeAll("", (char) 31, 92, 0);
      decodeAll("", '\n', 7, next);
   }

   // Decodes a run of segments; each segment after the first is preceded by a char holding its length.
   private static int decodeAll(String packed, char firstLength, int key, int index) {
      int length = firstLength;
      int pos = 0;
      while (true) {
         strings[index++] = decode(packed.substring(pos, pos + length), key);
         pos += length;
         // The loop ends once the position reaches the end of the packed text and returns the next
         // free index.
         if (pos >= packed.length()) return index;
         length = packed.charAt(pos);
         pos++;
      }
   }

   private static String decode(String segment, int key) {
      char[] chars = segment.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         // Each character is XORed with the run key combined with a position-dependent value.
         // Interning makes equal results share one instance.
         chars[i] = (char) (chars[i] ^ (key ^ keyAt(i)));
      }
      return new String(chars).intern();
   }

   private static int keyAt(int position) {
      // The position-dependent value repeats with a period of seven.
      switch (position % 7) {
         case 0:
            return 105;
         case 1:
            return 7;
         case 2:
            return 79;
         case 3:
            return 94;
         case 4:
            return 119;
         case 5:
            return 43;
         default:
            return 118;
      }
   }
}
