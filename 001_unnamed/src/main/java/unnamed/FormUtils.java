package unnamed;

import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Matrix4f;

import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Clase de utilidades gráficas reutilizables.
 *
 */
public class FormUtils {

	/**
	 *
	 * Retorna un valor truncado a milésimas.
	 *
	 * @param value Value.
	 * @return Result.
	 */
	public static float truncateToThousandth(double value) {
		int integer = (int) (1000 * value);
		return integer / 1000.0f;
	}

	/**
	 *
	 * Añade al panel una fila con los campos de traslación de una transformación.
	 *
	 * @param f The panel.
	 * @param title The label text.
	 * @param value0 Prefix of the delta labels.
	 * @param value1 The transform.
	 * @param value2 Row counter, advanced by two.
	 * @return Result.
	 */
	public static NodeRef addValueRow(JPanel f, String title, String value0, Matrix4f value1, AtomicInteger value2) {
		return addValueRowWithDelta(f, title, value0, value1, value2, true);
	}

	/**
	 *
	 * Añade al panel una fila con los campos de traslación de una transformación.
	 *
	 * @param f The panel.
	 * @param title The label text.
	 * @param value0 Prefix of the delta labels.
	 * @param value1 The transform.
	 * @param value2 Row counter, advanced by two.
	 * @param value3 Whether delta labels are added.
	 * @return Result.
	 */
	public static NodeRef addValueRowWithDelta(JPanel f, String title, String value0, Matrix4f value1, AtomicInteger value2, boolean value3) {
		NodeRef row = new NodeRef();
		row.label = new JLabel(title + "");
		row.name = value0;
		row.withDelta = value3;
		f.add(row.label, strings[0] + value2.get() + strings[22]);

		row.transform = value1;
		row.xField = new JTextField();
		row.xField.setColumns(10);
		row.xField.setText(value1 != null ? (truncateToThousandth(value1.m03) + "") : EMPTY);

		f.add(row.xField, strings[21] + value2.get() + strings[34]);

		if (value3) {
			float newXValue = Float.parseFloat(row.xField.getText());
			row.xDelta = new JLabel();
			row.xDelta.setText(value0 + strings[19] + (((newXValue - value1.m03) >= 0) ? strings[13] : EMPTY) + truncateToThousandth(newXValue - value1.m03));
			f.add(row.xDelta, strings[21] + (value2.get() + 1) + strings[22]);
		}

		row.yField = new JTextField();
		row.yField.setColumns(10);
		row.yField.setText(value1 != null ? (truncateToThousandth(value1.m13) + "") : EMPTY);

		f.add(row.yField, strings[29] + value2.get() + strings[22]);

		if (value3) {
			float newYValue = Float.parseFloat(row.yField.getText());
			row.yDelta = new JLabel();
			row.yDelta.setText(value0 + strings[23] + (((newYValue - value1.m13) >= 0) ? strings[16] : EMPTY) + truncateToThousandth(newYValue - value1.m13));
			f.add(row.yDelta, strings[29] + (value2.get() + 1) + strings[22]);
		}

		row.zField = new JTextField();
		row.zField.setColumns(10);
		row.zField.setText(value1 != null ? (truncateToThousandth(value1.m23) + "") : EMPTY);

		f.add(row.zField, strings[14] + value2.get() + strings[22]);

		if (value3) {
			float newZValue = Float.parseFloat(row.zField.getText());
			row.zDelta = new JLabel();
			row.zDelta.setText(value0 + strings[31] + (((newZValue - value1.m23) >= 0) ? strings[16] : EMPTY) + truncateToThousandth(newZValue - value1.m23));
			f.add(row.zDelta, strings[14] + (value2.get() + 1) + strings[22]);
		}

		value2.set(value2.get() + 1 + 1);

		return row;
	}

	/**
	 *
	 * Añade una fila con un botón al panel indicado.
	 *
	 * @param f The panel.
	 * @param text The text.
	 * @param value The row.
	 * @return Result.
	 */
	public static ToolButton addOptionRow(JPanel f, String text, int value) {
		return addOptionRowWithFields(f, text, value, EMPTY, EMPTY, EMPTY, true, true);
	}

	/**
	 *
	 * Añade una fila con un botón al panel indicado.
	 *
	 * @param f The panel.
	 * @param text The text.
	 * @param value The row.
	 * @param value1 Initial text of the first field.
	 * @param value2 Initial text of the second field.
	 * @param value3 Initial text of the third field.
	 * @param value4 Whether the option is selected.
	 * @param value5 Whether the parameters are selected and shown.
	 * @return Result.
	 */
	public static ToolButton addOptionRowWithFields(JPanel f, String text, int value, String value1, String value2, String value3, boolean value4, boolean value5) {
		ToolButton light = new ToolButton();
		light.name = text;
		light.checkBox = new JCheckBox(text, false);
		light.checkBox.setSelected(value4);
		light.detailCheck = new JCheckBox(strings[27], false);
		light.detailCheck.setSelected(value5);

		JLabel label = new JLabel(strings[7]);
		label.setEnabled(false);

		light.field1 = new JTextField(value1);
		light.field1.setColumns(10);
		light.field1.setEnabled(false);
		light.field2 = new JTextField(value2);
		light.field2.setColumns(10);
		light.field2.setEnabled(false);
		light.field3 = new JTextField(value3);
		light.field3.setColumns(10);
		light.field3.setEnabled(false);

		light.detailCheck.addActionListener(e -> {
			JCheckBox check = (JCheckBox) e.getSource();
			label.setEnabled(check.isSelected());
			light.field1.setEnabled(check.isSelected());
			light.field2.setEnabled(check.isSelected());
			light.field3.setEnabled(check.isSelected());
		});

		light.checkBox.addActionListener(e -> {
			boolean selected = ((JCheckBox) e.getSource()).isSelected();
			light.detailCheck.setEnabled(selected);
			light.detailCheck.setSelected(false);
			if (!selected) {
				label.setEnabled(selected);
				light.field1.setEnabled(selected);
				light.field2.setEnabled(selected);
				light.field3.setEnabled(selected);
			}
		});

		f.add(light.checkBox, strings[8] + value + strings[26]);
		if (value5) {
			f.add(light.detailCheck, strings[3] + value + strings[22]);
			f.add(label, strings[11] + value + strings[22]);
			f.add(light.field1, strings[1] + value + strings[22]);
			f.add(light.field2, strings[28] + value + strings[22]);
			f.add(light.field3, strings[33] + value + strings[22]);
		}

		return light;
	}

	/**
	 *
	 * Almacena las opciones y parámetros de un botón en un objeto de parámetros.
	 *
	 * @param button El botón origen.
	 * @param target El objeto destino.
	 */
	public static void storeOption(ToolButton button, SliderParam target) {
		if (button == null || target == null) {
			return;
		}
		target.set(button.name,
				button.checkBox.isSelected(),
				button.detailCheck.isSelected(),
				button.field1.getText().isEmpty() ? 0f : Float.parseFloat(button.field1.getText()),
				button.field2.getText().isEmpty() ? 0f : Float.parseFloat(button.field2.getText()),
				button.field3.getText().isEmpty() ? 0f : Float.parseFloat(button.field3.getText()));
	}

	/**
	 *
	 * Restaura la vista de un botón con los valores de un objeto de parámetros.
	 *
	 * @param source Objeto de parámetros origen.
	 * @param target Botón destino.
	 */
	public static void applyOption(SliderParam source, ToolButton target) {
		target.checkBox.setSelected(source.enabled);
		target.detailCheck.setSelected(source.detailed);
		target.field1.setText(source.x + EMPTY);
		target.field2.setText(source.y + EMPTY);
		target.field3.setText(source.z + EMPTY);

		target.detailCheck.setEnabled(false);
		target.field1.setEnabled(false);
		target.field2.setEnabled(false);
		target.field3.setEnabled(false);
		if (source.enabled) {
			target.detailCheck.setEnabled(true);
			if (source.detailed) {
				target.field1.setEnabled(true);
				target.field2.setEnabled(true);
				target.field3.setEnabled(true);
			}
		}
	}

	// Da formato a una duración con cada unidad no nula
	public static String formatDuration(long durationMs) {
		int offset = getOffset();
		long days = (long) (durationMs / DurationUnit.ratio(1, DurationUnit.DAY));
		durationMs = (long) (durationMs % DurationUnit.ratio(1, DurationUnit.DAY));
		long hours = (long) (durationMs / DurationUnit.ratio(1, DurationUnit.HOURS));
		durationMs = (long) (durationMs % DurationUnit.ratio(1, DurationUnit.HOURS));
		long minutes = (long) (durationMs / DurationUnit.ratio(1, DurationUnit.MINUTES));
		durationMs = (long) (durationMs % DurationUnit.ratio(1, DurationUnit.MINUTES));
		long seconds = (long) (durationMs / DurationUnit.ratio(1, DurationUnit.SECONDS));
		durationMs = (long) (durationMs % DurationUnit.ratio(1, DurationUnit.SECONDS));
		long millis = (long) (durationMs / DurationUnit.ratio(1, DurationUnit.MILLISECONDS));
		durationMs = (long) (durationMs % DurationUnit.ratio(1, DurationUnit.MILLISECONDS));
		String result = (days != 0 ? "" + days + strings[12] + "" : "") +
				(hours != 0 ? "" + hours + strings[4] + "" : "") +
				(minutes != 0 ? "" + minutes + strings[17] + "" : "") +
				(seconds != 0 ? "" + seconds + strings[20] + "" : "") +
				(millis != 0 ? "" + millis + strings[15] + "" : "");
		if (Marker.getCurrent() != null) {
			offset++;
			setState(offset);
		}
		return result;
	}

	// Devuelve la mayor unidad no nula de una duración
	public static DurationUnit largestUnit(long durationMs) {
		DurationUnit result = DurationUnit.SECONDS;
		long days = (long) (durationMs / DurationUnit.ratio(1, DurationUnit.DAY));
		durationMs = (long) (durationMs % DurationUnit.ratio(1, DurationUnit.DAY));
		if (days != 0) {
			return DurationUnit.DAY;
		}
		long hours = (long) (durationMs / DurationUnit.ratio(1, DurationUnit.HOURS));
		durationMs = (long) (durationMs % DurationUnit.ratio(1, DurationUnit.HOURS));
		if (hours != 0) {
			return DurationUnit.HOURS;
		}
		long minutes = (long) (durationMs / DurationUnit.ratio(1, DurationUnit.MINUTES));
		durationMs = (long) (durationMs % DurationUnit.ratio(1, DurationUnit.MINUTES));
		if (minutes != 0) {
			return DurationUnit.MINUTES;
		}
		long seconds = (long) (durationMs / DurationUnit.ratio(1, DurationUnit.SECONDS));
		durationMs = (long) (durationMs % DurationUnit.ratio(1, DurationUnit.SECONDS));
		if (seconds != 0) {
			return DurationUnit.SECONDS;
		}
		long millis = (long) (durationMs / DurationUnit.ratio(1, DurationUnit.MILLISECONDS));
		durationMs = (long) (durationMs % DurationUnit.ratio(1, DurationUnit.MILLISECONDS));
		if (millis != 0) {
			return DurationUnit.MILLISECONDS;
		}
		return result;
	}

	// Interpreta una fecha probando varios formatos y la vuelca en el calendario
	public static void parseDate(String dateStr, Calendar output) {
		SimpleDateFormat sdf = new SimpleDateFormat(strings[6], Locale.FRANCE);
		Date date = new Date();
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			sdf = new SimpleDateFormat(strings[18], Locale.FRANCE);
			try {
				date = sdf.parse(dateStr);
				output.setTime(date);
			} catch (ParseException e1) {
				String[] fields = dateStr.split(" ")[1].split(strings[32]);
				String ye = fields[2];
				output.set(Integer.parseInt(strings[30] + ye), Integer.parseInt(fields[1]) - 1, Integer.parseInt(fields[0]));
				int month = output.get(Calendar.MONTH);
				int hour = output.get(Calendar.HOUR_OF_DAY);
				int year = output.get(Calendar.YEAR);
				int day = output.get(Calendar.DAY_OF_MONTH);
				return;
			}
			return;
		}
		output.setTime(date);
	}

	public static String formatDateTime(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return formatDateTime(calendar);
	}

	// Da formato a la fecha y la hora de un calendario
	public static String formatDateTime(Calendar calendar) {
		String raw = "";
		int month = 1 + (int) calendar.get(Calendar.MONTH);
		int year = (int) calendar.get(Calendar.YEAR);
		int day = (int) calendar.get(Calendar.DAY_OF_MONTH);
		int hour = (int) calendar.get(Calendar.HOUR_OF_DAY);
		int minute = (int) calendar.get(Calendar.MINUTE);
		return raw + (day < 10 ? EMPTY : EMPTY) + day + EMPTY + (month < 10 ? EMPTY : EMPTY) + month + EMPTY + year + (hour < 10 ? strings[5] : " ") + hour + EMPTY + (minute < 10 ? EMPTY : EMPTY) + minute;
	}

	// Escribe los nombres del mapa ordenados por su valor
	public static boolean writeMap(DataOutputStream out, HashMap<String, Integer> map) {
		int flags = getState();
		TreeMap<Integer, String> sortedMap = new TreeMap<Integer, String>();
		// Con estado cero el primer elemento se lee sin consultar hasNext()
		Iterator<Map.Entry<String, Integer>> entries = map.entrySet().iterator();
		boolean check = flags != 0;
		while (!check || entries.hasNext()) {
			Map.Entry<String, Integer> entry = entries.next();
			sortedMap.put(entry.getValue(), entry.getKey());
			check = true;
		}
		try {
			String aux = EMPTY;
			Iterator<Map.Entry<Integer, String>> sorted = sortedMap.entrySet().iterator();
			check = flags != 0;
			while (!check || sorted.hasNext()) {
				Map.Entry<Integer, String> entry = sorted.next();
				int numPunto = entry.getKey().intValue();
				String name = entry.getValue();
				aux += name + "";
				check = true;
			}
			out.writeBytes((aux) + NEWLINE);

		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		return true;
	}

	// Escribe la línea de cabecera
	public static boolean writeHeader(DataOutputStream out) {
		try {
			String head = EMPTY;
			head += strings[10];
			head += EMPTY;
			head += strings[2];
			head += EMPTY;
			head += strings[25];
			head += EMPTY;
			head += strings[24];
			head += EMPTY;
			head += strings[9];

			out.writeBytes(head + NEWLINE);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		return true;
	}

	// Calcula una rotación plana con traslación a partir de un segmento
	@Deprecated
	public static Matrix4f buildSegmentTransform(double sx, double sy, double ex, double ey, double width, double t) {
		int flags = getState();
		float x1 = (float) (sx), y1 = (float) (sy), x2 = (float) (ex), y2 = (float) (ey);
		float w = (float) (width);
		float dx = x2 - x1, dy = y2 - y1;
		float length = (float) Math.sqrt(dx * dx + dy * dy);

		float sqrt2 = (length - dy) / w;
		float cos = 0, sin = 0;

		Matrix4f T = new Matrix4f();
		T.setIdentity();

		if (t <= sqrt2) {
			sin = (float) Math.sqrt(length * length - (dy + t * w) * (dy + t * w));
			cos = ((dy * (dx - sin)) + (float) (t) * w * dx) / (length * length);
			sin = (cos * dy + sin) / dx;

			if (flags == 0) {
				cos = dx / length;
				sin = dy / length;
			}
		} else {
			cos = dx / length;
			sin = dy / length;
		}

		T.m00 = sin;
		T.m01 = -cos;
		T.m10 = cos;
		T.m11 = sin;
		T.m03 = x2 * (1 - sin) + (y2) * cos;
		T.m13 = y2 * (1 - sin) - (x2) * cos;

		return T;
	}

	// Proyecta los puntos sobre la base de las dos direcciones y aplica en ella buildSegmentTransform
	@Deprecated
	public static Matrix4f buildSegmentTransformBetween(Point3f from, Point3f to, Vector3d dirA,
			Vector3d dirB, double ancho, double t, boolean twoSided) {
		Vector3d dirPerp = DistanceCalculator.cross(dirA, dirB);

		Matrix4f T = new Matrix4f();
		T.setIdentity();

		T.m00 = (float) dirA.x;
		int flags = getState();
		T.m01 = (float) dirA.y;
		T.m02 = (float) dirA.z;
		T.m10 = (float) dirB.x;
		T.m11 = (float) dirB.y;
		T.m12 = (float) dirB.z;
		T.m20 = (float) dirPerp.x;
		T.m21 = (float) dirPerp.y;
		T.m22 = (float) dirPerp.z;

		Matrix4f inv = new Matrix4f(T);
		inv.invert();

		double dx = T.m00 * from.x + T.m01 * from.y + T.m02 * from.z;
		double dy = T.m10 * from.x + T.m11 * from.y + T.m12 * from.z;

		double sx = T.m00 * to.x + T.m01 * to.y + T.m02 * to.z;
		double sy = T.m10 * to.x + T.m11 * to.y + T.m12 * to.z;

		Matrix4f H = buildSegmentTransform(dx, dy, sx, sy, ancho, twoSided ? 1 - t : t);
		if (twoSided) {
			Matrix4f H2 = buildSegmentTransform(dx, dy, sx, sy, ancho, 1);
			Matrix4f H2r = new Matrix4f(H2);
			H2r.invert();

			H.mul(H2r);
		}

		Matrix4f I = new Matrix4f();
		I.setIdentity();
		I.mul(inv);
		I.mul(H);
		I.mul(T);

		if (flags == 0) {
			Marker.log(EMPTY);
		}

		return I;
	}

	private static int state;

	public static void setState(int state) {
		FormUtils.state = state;
	}

	public static int getState() {
		return state;
	}

	public static int getOffset() {
		int result = 0;
		if (getState() == 0) {
			result = 80;
		}
		return result;
	}

	private static final String EMPTY = "";
	private static final String NEWLINE = "\n";
	private static final String[] strings;

	// Descifra la tabla de cadenas: tras cada trozo, un carácter indica la longitud del siguiente,
	// y cada carácter se combina por XOR con una clave y una secuencia de siete valores.
	static {
		String[] decoded = new String[35];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char sizeChar = (char) 7;
		int index = -1;
		setState(123);

		outer:
		while (true) {
			int mask = 43;
			String segment = packed.substring(++index, index + sizeChar);
			int pass = -1;
			while (true) {
				char[] chars = segment.toCharArray();
				int charIndex = 0;
				boolean shouldCheck = chars.length > 1;
				while (!shouldCheck || charIndex < chars.length) {
					int salt;
					switch (charIndex % 7) {
					case 0:
						salt = 83;
						break;
					case 1:
						salt = 13;
						break;
					case 2:
						salt = 55;
						break;
					case 3:
						salt = 5;
						break;
					case 4:
						salt = 127;
						break;
					case 5:
						salt = 4;
						break;
					default:
						salt = 31;
						break;
					}
					chars[charIndex] = (char) (chars[charIndex] ^ (mask ^ salt));
					charIndex++;
					shouldCheck = true;
				}
				String finalString = new String(chars).intern();
				switch (pass) {
				case 0:
					decoded[count++] = finalString;
					if ((index += sizeChar) < packedLength) {
						sizeChar = packed.charAt(index);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = finalString;
					if ((index += sizeChar) < packedLength) {
						sizeChar = packed.charAt(index);
						continue outer;
					}
					packed = "";
					packedLength = packed.length();
					sizeChar = (char) 7;
					index = -1;
					break;
				}
				mask = 32;
				segment = packed.substring(++index, index + sizeChar);
				pass = 0;
			}
		}
	}
}
