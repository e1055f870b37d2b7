package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

	public class  IssueReporter   {

	public static final String reference;
	  private AppConfig settings=null;
	private static String lastSource="";
	private static String lastMessage="";
	private static Status status= Status.UNDEFINED;
	public static Status getStatus() {
		
		return status;
		
	}
	public PropertyMap collector;
	public IssueReporter(AppConfig settings) 
	{
		this.settings=settings;
		  this.collector =  new PropertyMap();
	}
	public static boolean isReady(Location fromLocation) {
	        
		if(fromLocation==null)return false;
        if((fromLocation.isVerified()) || (License2.lookup(fromLocation,false) != null))
            return true;
        else
            return false;
	}
	private boolean submitReport() 
	 {
		    ReportOptions reportOptions=AppContext3.getInstance().get(ReportOptions.class);
		    String baseUrl=reportOptions.getReportUrl();
		    String issueTitle=strings[17];
		try {
			 
			     String buildInfo	= "";
                 
		    buildInfo += strings[24] + reportOptions.getProductName() + strings[23] + "\n";		    
		    buildInfo += strings[13] + BuildInfo.getDescription() + strings[6]  + BuildInfo.getBuildDate() + "\n\n";
		    buildInfo += strings[18] + ""  + strings[15]+reportOptions.getEnvironmentInfo() + "\n";
		    buildInfo += strings[7] + reportOptions.getSettingsSummary (true) + "\n";
		    buildInfo += strings[4] + reportOptions.getJavaInfo () + "\n";
		    buildInfo += strings[2] + reportOptions.getOsInfo () + "\n";
		    buildInfo += strings[11] + reportOptions.getMemoryInfo () + "\n";
		    buildInfo += strings[9]  + reportOptions.getThreadCount () + "\n";
		    buildInfo += strings[12] + reportOptions.getProductName () + strings[22]+String.valueOf(reportOptions.getProductVersion ()) + "\n";
		    buildInfo += strings[16] + reportOptions.getDataPath () + strings[19]+reportOptions.getConfigPath () + "\n";
		    buildInfo += strings[14] + settings.getSummary () + "\n";
		    buildInfo += strings[0] + status.getCode () + "\n";
		    buildInfo += strings[20] + "\n";
		    buildInfo += strings[3] + "\n";
		    
			openBugPage(baseUrl,issueTitle,buildInfo);
			
			return true;
		}
	
		catch (Exception e) {
			Log2.logger.error((strings[21]+ e.getMessage()));
			return false;
		} 
		
	
	}
	 
	 
	 
	 private static final String urlEncode(String value) {
	        try {
	            return  URLEncoder.encode(value, strings[8]).replace("", strings[5]);
	        } catch (UnsupportedEncodingException e) {
	            throw new RuntimeException(e);
	        }
	    }
	 public static  boolean openBugPage( String baseUrl,  String issueTitle, String buildInfo)  throws IOException, URISyntaxException{
		 String fullUrl=String.format(strings[1],baseUrl,urlEncode(issueTitle),urlEncode(buildInfo));
		 Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
	     if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
	            java.awt.Desktop.getDesktop().browse(new URI(fullUrl));
	     return true;
	        }
	       return false;
	 }
	 
	private static final String[] strings;
	// Decodes the string table: each chunk is XOR-ed with a key and a 7-value cycle
	static {
		String[] strArray = new String[25];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0005';
		int pos = -1;
		int key = 52;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 83;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 11;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 102;
					break;
				default:
					mask = 92;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strArray[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0002';
			pos = -1;
			key = 26;
			lastPart = true;
		}
		strings =  strArray;
		reference =  strings[10];
	}
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	private static Exception unwrap(Exception exception) {
		return exception;
	}

}
