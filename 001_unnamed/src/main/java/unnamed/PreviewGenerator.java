package unnamed;

import app.core.ImageBuffer;
import app.core.LoadMode;
import app.core.Picture;
import app.core.Settings;
import org.jogamp.vecmath.Point2f;
import geometry.Interval;
import org.jogamp.vecmath.Point2d;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

class PreviewGenerator {
	/** Source MediaContainer */
	final MediaContainer project;
	
	double scale;
	
	final BatchToolFrame window;

		
	public PreviewGenerator(BatchToolFrame window, MediaContainer project){
		this.window = window;
		this.scale = 0;
		this.project = Objects.requireNonNull(project);
	}
	
	
	public void start(){
		final String filename = project.getLabel();
		final String msg = strings[15] + filename;
		Log.logger.info(msg);
		window.logArea.append(msg + "\n");
		
		try {
			project.flush();
		}
		catch(IOException e){
			Log.logger.error(strings[22] + project.getLabel());
			Log.logger.error(Log.stackTraceOf(e));
		}
		final String dataConn = project.getLabel();
		final String message1 = strings[7] + dataConn;
		Log.logger.info(message1);
		window.logArea.append(message1 + "\n");

	}

	public void stop(){
		final String s = project.getLabel();
		final String message1 = strings[3] + s;
		Log.logger.info(message1);
		window.logArea.append(message1 + "\n");

		project.halt();
	}
	
	
	
	public void generate() {
		
		DataTables.getWeights();

		// Load input image
		final Picture input = project.load(Candidate.INPUT, LoadMode.PRELOAD);
		
		final Picture output = project.load(Candidate.OUTPUT, LoadMode.PRELOAD);
		
		try {
			
			// Output path without extension
			final String labelWOE;
			
			// Get image metadata
			final ImageMetadata metadata = project.getMetadata();
			
			final boolean preview = window.autoScaleBox.isSelected();
			
			final int startLeft = (int) window.startSpinner.getValue();
			
			final int startRight = (int) window.endSpinner.getValue();
			
			final float stepping = Float.parseFloat(BatchToolFrame.stepSpinner.getValue().toString());
			
			final float valT = Float.parseFloat(window.valueField.getText());
			
			final int minT = Integer.parseInt(window.minSpinner.getValue().toString());
			final int maxT = Integer.parseInt(window.maxSpinner.getValue().toString());
			
			
			// Input image 
			final ImageBuffer buffer = ImageBuffer.create(input.getImage(), metadata.getFormat());
			// Output image
			final BufferedImage maskImage = output.hasImage() ? output.getImage() : null;

			final int w = maskImage.getWidth(), h = maskImage.getHeight();
			
			final Transcoder trans = new Transcoder(buffer, maskImage, metadata.getOptions());
			final int[] hist = trans.transcode();
			
			final int sum = (int) trans.getTotal();
			
			// Partial sums
			int leftSum=0, rightSum=0;
			// Summary
			String summary =""; 
			
			for(int a=0; a<hist.length; a++){
				if(a <= startLeft)
					leftSum += hist[a];
				else if(a >= 256 - startRight)
					rightSum += hist[a];
				
				summary += String.valueOf(hist[a]) + "\n";
			}
			
			final int cmd = sum-leftSum-rightSum;

			// Stacks
			final Raster stack = new Raster(new Point2f(0.0F, 0.0F), 256, 4, 1.0, false);
			
			final int valt = (int) ((double) valT * cmd);
			int a;
			
			// Two points per count for every value above the threshold
			final ArrayList<org.jogamp.vecmath.Point2d> points2D = new ArrayList<>();
			for(a=startLeft; a<256-startRight; a++){
				if(hist[a] > valt){
					for(int b=0; b < hist[a]; b++){
						points2D.add(new org.jogamp.vecmath.Point2d(a, 1.0));
						points2D.add(new org.jogamp.vecmath.Point2d(a, 2.0));
					}
				}
			}
			
			// Histogram minus threshold
			String stats = "";
			for(a=0; a< hist.length; a++)
				stats += String.valueOf(Math.max(hist[a] - valt, 0)) + "\n";

			stack.render(points2D, 1, null, false, false);
			stack.normalize();
			stack.trim();

			// Write files if selected
			if(preview){
				labelWOE = FilenameUtils.removeExtension(output.getPath().toString());
				PrintWriter writer;
				
				try {
					writer = new PrintWriter(labelWOE + strings[6]);
					writer.println(summary);
					writer.close();
					writer = new PrintWriter(labelWOE + strings[24]);
					writer.println(stats);
					writer.close();
				} catch (IOException e) {
					Log.logger.debug(Log.stackTraceOf(e));
				}
				
				stack.save(labelWOE + strings[16], 50);
				// Save transcoded image
				trans.saveTo(labelWOE + strings[1]);
			}
			
			final List<Interval> intervals = new ArrayList<Interval>();

			// Get stacks
			final Map<Integer, List<Cluster>> groups = stack.getGroups();
			// Collect intervals
			
			for(Map.Entry<Integer, List<Cluster>> map : groups.entrySet()){
				final List<Cluster> list = map.getValue();
				
				if(Checks.isEmpty(list))
					continue;
				
				// Position boundaries 
				int a1 = Integer.MAX_VALUE;
				int a2 = Integer.MIN_VALUE;
				
				int i=0;
				for(Cluster blob : list){
					final List<org.jogamp.vecmath.Point2d> coords = blob.getPoints();
					if(Checks.isEmpty(coords))
						continue;
					
					i += (int) (0.5 * coords.size());
					
					if(blob.getPosition() < a1)
						a1 = blob.getPosition();
					if(blob.getPosition() > a2)
						a2 = blob.getPosition();
				}
				
				// Keep intervals sorted by start
				int addID = 0;
				for(a=0; a<intervals.size(); a++){
					if(a1 > intervals.get(a).x)
						addID = a+1;
					else
						break;
				}
				
				intervals.add(addID, new Interval(a1, a2, i));
			}
			
			final int s = intervals.size();
			final boolean[] excl = new boolean[s];
			
			for(a=0; a<excl.length; a++)
				excl[a] = false;

			// Number of excluded intervals
			int count = 0;
			// Section length
			final int limit = (int) (stepping * cmd);
			// Excluded length
			int l = 0;

			// Exclude intervals from the start
			for(a=0; a<s; a++){
				final Interval in = intervals.get(a);
				if(l+in.z < limit && count + 1 < s){
					l+=in.z;
					excl[a] = true;
					count++;
				}
				else
					break;
			}
			
			a=s-1;
			
			// Exclude intervals from the end
			for(; a>=0; a--){
				if(excl[a])
					break;
				
				final Interval in = intervals.get(a);
				if(l+in.z < limit && count + 1 < s){
					l+=in.z;
					excl[a] = true;
					count++;
				}
				else
					break;
			}

			// Set default position bounds
			int p1 = intervals.get(0).x;
			int p2 = intervals.get(s-1).y;

			// Start after the leading excluded intervals
			for(a=0; a<excl.length; a++){
				final Interval in = intervals.get(a);
				if(excl[a])
					p1 = in.y;
				else
					break;
			}

			// End at the last interval that is not excluded
			for(a=excl.length-1; a>=0; a--){
				if(excl[a])
					continue;
				
				final Interval in = intervals.get(a);
				p2 = in.y;
				break;
			}

			// Widen bounds to include the configured range
			if(p1 > minT)
				p1 = minT;
			
			if(p2 < maxT)
				p2 = maxT;
			
			final Item3 project = this.project.getItem();
			final String dataConn = this.project.getLabel();
			
			
			final String s1 = metadata.getName();
			String strInfo = dataConn + strings[20] + s1;
			strInfo += strings[11] + valt + strings[10] + limit + strings[9] + l + strings[17] + p1 + strings[4] + p2;

			Log.logger.debug(strInfo);
			window.logArea.append(strInfo + "\n");
			
			
			project.put(strings[5], String.valueOf(p1));
			project.put(strings[25], String.valueOf(p2));
		}
		catch(Throwable ex){
			Log.logger.error(strings[2] + output + strings[8]);
			Log.logger.error(ex.getMessage());
		}
		input.release((Settings) null);
		output.release((Settings) null);
	
	}
	
	public void cleanup() {
		final Path p = project.getMetadata().pathOf(Candidate.OUTPUT);

		final String s = FilenameUtils.removeExtension(p.toString());
		
		try {
			File file1 = new File(s + strings[14]);
			try {
				if(file1.exists())
					file1.delete();
			} catch(Exception e1){
				throw e1;
			}
			
			File file2 = new File(s + strings[13]);
			try {
				if(file2.exists())
					file2.delete();
			} catch(Exception e1){
				throw e1;
			}

			File file3 = new File(s + strings[21]);
			try {
				if(file3.exists())
					file3.delete();
			} catch(Exception e1){
				throw e1;
			}
			
			File file5 = new File(s + strings[18]);
			try {
				if(file5.exists())
					file5.delete();
			} catch(Exception e1){
				throw e1;
			}
						
			final Item3 ds = project.getItem();
			ds.put(strings[19], "");
			ds.put(strings[23], strings[26]);
			
			final String dataConn2 = project.getLabel();
			final String msg = dataConn2 + strings[0];
			Log.logger.debug(msg);
			window.logArea.append(msg + "\n");

		} catch(Exception e1){
			Log.logger.error(strings[12] + p + strings[27]);
			Log.logger.error(e1.getStackTrace());
		}

	}
	
	public String formatDuration(long a1, long a2){
		final long diff = a2 - a1;
		final int a =(int)(diff * 1e-6);
		return a + "" + ((diff) - (a * 1e6));
	}
	
	
  private static final String[] strings;
  static {
    // Decode the string table from two encoded segments
    String[] s = new String[28];
    int index = 0;
    String key = "";
    int keyLength = "".length();
    char mode = '\u0006';
    int ind = -1;
    int off = 24;
    boolean second = false;
    while (true) {
      ind++;
      char[] chars = key.substring(ind, ind + mode).toCharArray();
      int cli = 0;
      do {
        int mask;
        switch (cli % 7) {
          case 0:
            mask = 94;
            break;
          case 1:
            mask = 6;
            break;
          case 2:
            mask = 8;
            break;
          case 3:
            mask = 122;
            break;
          case 4:
            mask = 10;
            break;
          case 5:
            mask = 125;
            break;
          default:
            mask = 96;
            break;
        }
        chars[cli] = (char) (chars[cli] ^ (off ^ mask));
        cli++;
      } while (cli < chars.length);
      s[index++] = new String(chars).intern();
      if ((ind += mode) < keyLength) {
        mode = key.charAt(ind);
        continue;
      }
      if (second)
        break;
      key = "";
      keyLength = "".length();
      mode = '\u0003';
      ind = -1;
      off = 18;
      second = true;
    }
    strings = s;
  }
}
