/*
 * A plain holder of activation settings: public fields for keys, mode (default 1), host (default
 * localhost), port and interval, a nested details record, and two static fields shared by all
 * instances.
 */
package unnamed;

import java.util.Date;

public class ActivationPanel {
	public static Date startDate;
	public static int endDate;

	public String licenseKey;
	public String fallbackKey;
	public int mode = 1;
	public String host = "localhost";
	public int port;
	public String checkInterval;
	public final Details details = new Details();

	public static class Details {
		public String product;
		public String edition;
		public String company;
		public String email;
		public String serial;
		public String holder;
		public String holderId;
		public Date expiryDate;
	}
}
