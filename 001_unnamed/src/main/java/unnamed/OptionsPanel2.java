/*
 * Shows a MigLayout form of five spinners that edit Action2's static tuning values, with an apply
 * button. Each spinner starts from the Action2 value current when the panel is built. Nothing is
 * written back until apply is pressed, which reads all five and assigns them in one go. Line
 * accuracy is shown multiplied by 1000 and divided back on apply, and the labels pass through
 * Messages.translate.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class OptionsPanel2 extends JPanel{

	private static final long serialVersionUID = 1L;
	private static final String[] STRINGS;

	// Decodes the packed, XOR-masked string table used for the labels and layout constraints.
	static {
		String[] decoded = new String[19];
		int count = 0;
		String[] sources = { "", "" };
		int[] keys = { 34, 2 };
		int[] masks = { 122, 115, 8, 28, 45, 42, 77 };
		for (int pass = 0; pass < sources.length; pass++) {
			String source = sources[pass];
			int sourceLength = source.length();
			char partLength = '\b';
			int position = -1;
			do {
				position++;
				char[] chars = source.substring(position, position + partLength).toCharArray();
				int index = 0;
				do {
					chars[index] = (char) (chars[index] ^ (keys[pass] ^ masks[index % 7]));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				position += partLength;
				if (position < sourceLength) {
					partLength = source.charAt(position);
				}
			} while (position < sourceLength);
		}
		STRINGS = decoded;
	}

	{
		// This instance initializer runs for every constructor, after the static block has filled
		// STRINGS.
		setLayout(new MigLayout("", STRINGS[5], STRINGS[15]));
	
		JLabel bezierSegmentsLabel = new JLabel(Messages.translate(STRINGS[2]));
		// SpinnerNumberModel rejects an initial value outside its bounds, so
		// Action2.bezierSegments must lie between 3 and 10 when the panel is built; integer
		// arguments make the model hold Integer values.
		SpinnerNumberModel bezierSegmentsModel = new SpinnerNumberModel(Action2.bezierSegments, 3,10,1);
		JSpinner bezierSegmentsSpinner =  new JSpinner();
		bezierSegmentsSpinner.setModel(bezierSegmentsModel);
		add(bezierSegmentsLabel, STRINGS[4]);
		add(bezierSegmentsSpinner, STRINGS[18]);
	
		JLabel circleSegmentsLabel = new JLabel(Messages.translate(STRINGS[16]));
		// The float value is widened to double, so this model holds Double values, which the cast
		// in the apply handler relies on.
		SpinnerNumberModel circleSegmentsModel = new SpinnerNumberModel(Action2.circleSegments, 0.05, 1.0, 0.05);
		JSpinner circleSegmentsSpinner = new JSpinner();
		circleSegmentsSpinner.setModel(circleSegmentsModel);
		add(circleSegmentsLabel, STRINGS[17]);
		add(circleSegmentsSpinner, STRINGS[12]);
		
		JLabel ellipseEccentricityLabel = new JLabel(Messages.translate(STRINGS[10]));
		JSpinner eccentricitySpinner = new JSpinner();
		SpinnerNumberModel eccentricityModel = new SpinnerNumberModel(Action2.ellipseEccentricity, 0.1, 1.0, 0.05);
		eccentricitySpinner.setModel(eccentricityModel);
		add(ellipseEccentricityLabel, STRINGS[13]);
		add(eccentricitySpinner, STRINGS[9]);

		JLabel lineMinimumLabel = new JLabel(Messages.translate(STRINGS[14]));
		JSpinner lineMinimumSpinner = new JSpinner();
		// Integer bounds give Integer values; Action2.lineMinimum must already lie between 1 and
		// 50.
		SpinnerNumberModel lineMinimumModel = new SpinnerNumberModel(Action2.lineMinimum, 1, 50, 1);
		lineMinimumSpinner.setModel(lineMinimumModel);
		add(lineMinimumLabel, STRINGS[6]);
		add(lineMinimumSpinner, STRINGS[7]);
		
		JLabel lineAccuracyLabel = new JLabel(Messages.translate(STRINGS[1]));
		JSpinner lineAccuracySpinner = new JSpinner();
		// Shown scaled by 1000, so a stored 0.002 appears as 2.0; the 0–10 range with step 0.5
		// allows stored values from 0 to 0.01 in steps of 0.0005.
		SpinnerNumberModel lineAccuracyModel = new SpinnerNumberModel(Action2.lineAccuracy*1000.0, 0.00, 10.0, 0.5);
		lineAccuracySpinner.setModel(lineAccuracyModel);
		add(lineAccuracyLabel, STRINGS[0]);
		add(lineAccuracySpinner, STRINGS[8]);

		JButton apply = new JButton(Messages.translate(STRINGS[3]));
		apply.addActionListener((ae)-> {
			// These casts depend on the number types each model was built with: Integer for the
			// two segment counts, Double for the others.
			int bs = (Integer)bezierSegmentsSpinner.getValue();
			double cs = (Double)circleSegmentsSpinner.getValue();
			double es = (Double)eccentricitySpinner.getValue();
			int ms = (Integer)lineMinimumSpinner.getValue();
			// Undoes the display scaling; for example, a spinner value of 2.5 becomes 0.0025.
			double ac = (Double)lineAccuracySpinner.getValue()/1000.0;
			// The static fields are changed only here, so panels created later start their
			// spinners from the applied values.
			Action2.bezierSegments = bs;
			Action2.circleSegments = (float)cs;
			Action2.ellipseEccentricity = (float)es;
			Action2.lineMinimum = ms;
			Action2.lineAccuracy = (float)ac;
		});

		add(apply,STRINGS[11]);
	}
}
