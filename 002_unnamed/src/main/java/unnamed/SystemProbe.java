package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

/**
 * Class with basic utilities to interact with the operating system.
 */
public class SystemProbe {

private static final String[] strings;
public static long getProcessId()
{
	long pid=0;
	String id=ManagementFactory.getRuntimeMXBean().getName();
	if(( id!=null) && (id.length()>0)) {
        try {
           
        	pid= Long.parseLong(id.split("")[0]);
            
        } catch (Exception ex) {
        
         
            Log2.logger.error(strings[3]+id);
        }
	}
	return pid;
}
    /**
     * Constructor fail.
     *
     * This class cannot be initialized.
     */
    private SystemProbe() {
        throw new IllegalStateException(strings[5]);
    }

/**
 * Checks whether a process with the given name is (still)
 * running or not.
 *
 * Returns false if the underlying operating system is not supported.
 *
 * @param processName the name of the process
 * @return true if the process is running
 */
public static boolean isProcessRunning(String processName) {
	
	String suffix="";

    String os=AppInfo2.getOsName();
    String systemProperty=System.getProperty(strings[10]).toLowerCase();
    String defaultCommand[] = {strings[9], strings[11], strings[2]};
    String command[];

    if (systemProperty.indexOf(strings[6]) >= 0) {
    	command = new String[] {strings[4], strings[17], strings[12]+processName+suffix};
    	if (os != null) {
    		return outputContains(processName, command);
    	}
    }
    if (systemProperty.indexOf(strings[14]) >= 0 || systemProperty.indexOf(strings[7]) >= 0) {
    	command = new String[] {strings[1], strings[16], strings[13]};
    	if (os != null) {
    		return outputContains(processName, command);
    	}
    }

    Log2.logger.error(strings[0], processName);
    return false;
}
private  static  boolean outputContains(String expectedString,String[] processCommand)
{
    String line;
    Log2.logger.debug(strings[15], String.join(" ", processCommand));
    Process p=null; 
    ProcessBuilder pb = new ProcessBuilder(processCommand);
        try {
              p = pb.start(); 
              
        } catch (IOException ex) {
            Log2.logger.error(Log2.stackTrace(ex));
         return false;           
        }
            BufferedReader input=null;
             
    try {
       input= new BufferedReader(new InputStreamReader(p.getInputStream()));
    
        
        while ((line = input.readLine()) != null) {
        	if(line.contains(" "+expectedString+" ")) {
               return true;
			
			}
        }
    }   catch (Exception ex) {
    	Log2.logger.warn(strings[8] + String.join(" ", processCommand));
    	Log2.logger.warn(Log2.stackTrace(ex));
        return false; 
    }
    	return false;
}

public static int getWorkerCount() {
	int count =Runtime.getRuntime().availableProcessors();
	// leave two processors free, but use at least one
	count=Math.max(count-2, 1);
	return count;
}

private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
	throw (T) throwable;
}

private static Exception unwrap(Exception exception) {
	return exception;
}

// Decodes the string table: each chunk is XOR-ed with a key and a 7-value cycle
static {
	String[] strArray = new String[18];
	int count = 0;
	String data = "";
	int dataLength = "".length();
	char chunkLength = '5';
	int pos = -1;
	int key = 64;
	boolean lastPart = false;
	while (true) {
		pos++;
		char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 109;
				break;
			case 1:
				mask = 42;
				break;
			case 2:
				mask = 33;
				break;
			case 3:
				mask = 99;
				break;
			case 4:
				mask = 125;
				break;
			case 5:
				mask = 82;
				break;
			default:
				mask = 105;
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
		chunkLength = '\u0005';
		pos = -1;
		key = 121;
		lastPart = true;
	}
	strings = strArray;
}
}
