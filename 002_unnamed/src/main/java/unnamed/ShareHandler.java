package unnamed;

import annotations.NotNull;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class ShareHandler implements ShareActions {
	private static final String[] messages;
	
	static {
		//Decode the message table
		List<String> decoded = new ArrayList<String>();
		decode("", 6, 38, decoded);
		decode("", 79, 48, decoded);
		messages = decoded.toArray(new String[0]);
	}
	
	private final AppContext session;
	private final BaseConfig config;
	private final List<Path> paths;
	private File targetDirectory;
	private String userId;
	private ShareMode mode = ShareMode.USER;
	private DocumentHost host;
	
	/**
	 * Creates a new ShareHandler.
	 * Initializes configuration paths and share mode.
	 * @param session The application context
	 */
	public ShareHandler(DocumentHost host, @NotNull BaseConfig config, PreferenceStore preferences, @NotNull AppContext session) {
		
		this.session = Objects.requireNonNull(session);
		this.config = Objects.requireNonNull(config);
		this.host = host;
		//Prepare share paths
		List<Path> list = new ArrayList<Path>();
		List<String> strings = config.getStringList(messages[10]);
		for(int i=0; i<strings.size(); i++) {
			list.add(Paths.get(strings.get(i)));
		}
		paths = Collections.unmodifiableList(list);
		
		if(paths.isEmpty()) {
			if(Log2.logger!=null) {
				Log2.logger.error(messages[22]);
				
			}
			return;
		}
		targetDirectory = getFirstPath().toFile();
		
		this.userId = BaseConfig.getInstance().getUserId();
		mode = ShareMode.valueOf(preferences.getShareMode(userId).toUpperCase());
		switch(mode) {
			case VALIDATION:
			case USER:
				
			case UNDEFINED:
			default:
		}		
		
		
		
	}
	
	/**
	 * Decodes the length-prefixed chunks of the given data and appends them to the output list.
	 */
	private static void decode(String data, int length, int key, List<String> out) {
		int index = 0;
		while(true) {
			char[] chars = data.substring(index, index + length).toCharArray();
			for(int k=0; k<chars.length; k++) {
				chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
			}
			out.add(new String(chars).intern());
			index += length;
			if(index >= data.length()) {
				return;
			}
			length = data.charAt(index);
			index++;
		}
	}
	
	private static int mask(int position) {
		switch(position % 7) {
			case 0:
				return 105;
			case 1:
				return 55;
			case 2:
				return 53;
			case 3:
				return 60;
			case 4:
				return 51;
			case 5:
				return 115;
			default:
				return 100;
		}
	}
	
	/**
	 * Handles sending a document for validation.
	 * Creates a validation request entry for the given document options.
	 * @param options the ExportOptions containing document metadata
	 */
	public void askForValidation(ExportOptions options) {
		
		ActionType actionType = ActionType.ASK_FOR_VALIDATION;
		
		Presenter2 channel = session.getPresenter();
		
		MessageLog log = channel.createMessage(actionType, options);
		
		channel.add(log);
		
		session.getShareRegistry().attachMessage(options, log);
		
		channel.send(log);	
	}
	
	
	/**
	 * Handles sending document to designated output directory.
	 * Uses the BaseConfig to resolve path.
	 * Copies the file to the configured directory.
	 * 
	 * @param options the ExportOptions containing document source and exportation records
	 */
	public void share(ExportOptions options) {
		try {
			String outputDir = getFirstPath().toString();
			outputDir = BaseConfig.getInstance().resolvePath(outputDir, false);
			FileUtils.copyFileToDirectory(new File(options.getFilePath()), new File(outputDir), true);
		} catch(IOException ioe) {
			Log2.logger.debug(Log2.stackTrace(ioe));
		}
		
		session.getShareRegistry().updateState(options, options.getEntryState());
	}
	
	
	/**
	 * Exports the leading document of the given entry flagged as refused.
	 * An error dialog is shown when the export fails.
	 * @param options the ExportOptions containing document metadata
	 */
	public void shareAsRefused(ExportOptions options) {

		String pendingFlag = String.valueOf(PendingFlag.Refused);
		String pendagname = pendingFlag;
		long pendagid = options.getId();
		String pend = messages[3] + pendagname + messages[9]+ pendagid;
		
		try {
			Files.createTempDirectory(FilenameUtils.getBaseName(options.getPath().toString()));
			
			//Get the leading document.

			Document3 doc3 = options.getLeadingDocument(true);
			Document4 doc = (doc3==null)?null:doc3.getDocument();
			if(doc==null) {
				Log2.logger.error(messages[4]);
				return;
			}

			final String ssPath = options.getSourcePath();
			final Path staticPath = BaseConfig.getInstance().getStaticPath();
			
			ExportResult result = FileExporter.exportDocumentTo(null, doc, BaseConfig.getInstance(), ssPath, staticPath, options.getOwner(), "", options.getFormat(), options, true, pend);
			
			if(result.getStatus()==ResultStatus.FILEOK) {
				doc.setModified(ModificationType.GROUP_MODIFIED_LIGHT, false, FlagScope.globally);
			}
			else {
				JOptionPane.showMessageDialog(null, Messages2.get(messages[0]), Messages2.get(messages[18]), JOptionPane.ERROR_MESSAGE);
			}
		} catch (IOException ioe) {
			Log2.logger.error(messages[19]+ioe.toString());
		}
		session.getShareRegistry().updateState(options, options.getEntryState());
	}
	
	
	/**
	 * Handles validating a document.
	 * Creates a validation entry for the given document options.
	 * @param options the ExportOptions containing document metadata
	 */
	public void validate(ExportOptions options) {
		if(session==null) {
			return;
		}
		ActionType actionType = ActionType.VALIDATION;
		
		Presenter2 channel = session.getPresenter();
		
		MessageLog log = channel.createMessage(actionType, options);
		
		channel.add(log);
		
		session.getShareRegistry().attachMessage(options, log);
		
		channel.send(log);
	}

	
	/**
	 * Handles refusing a document.
	 * Creates a refusal entry for the given document options.
	 * @param options the ExportOptions containing document metadata
	 */
	public void refuse(ExportOptions options) {
		if(session==null) {
			return;
		}
		ActionType actionType = ActionType.REFUSAL;
		
		Presenter2 channel = session.getPresenter();
		
		MessageLog log = channel.createMessage(actionType, options);
		
		channel.add(log);
		
		session.getShareRegistry().attachMessage(options, log);
		
		channel.send(log);		
	}
	
	
	/**
	 * Return the "first" share path.
	 * 
	 * @return : the first configured share path.
	 */
	public Path getFirstPath() {
		return paths.get(0);
	}
	
	
	/**
	 * Return the enumeration of all configured share paths.
	 * 
	 * @return The unmodifiable List that contain configured share paths.
	 */
	public List<Path> getPaths(){
		return paths;
	}
	
	
	/**
	 * @param options : the operated ExportOptions entry.
	 * 
	 * @return <code>true</code> if button is to be displayed <code>false</code> otherwise.
	 */
	public boolean isButtonDisplayed(ExportOptions options) {
	
		if(options == null) {
			Log2.logger.error(messages[8]+options+messages[11]);
			return false;
		}
		ShareState state = options.getShareState();
		switch(state) {
			case VALIDATED:
			case REFUSED:
			case PENDING:
				return true;
			case ERROR:
			case UDEFINED:
			default:
				return false;
		}		
	}
	
	
	/**
	 * 
	 * @param options the ExportOptions entry to test.
	 * 
	 * @return <code>true</code> if export validation mode is enabled or the ExportOptions entry has been created by local user, <code>false</code> otherwise.
	 * 
	 */
	public boolean isActionAllowed(ExportOptions options) {
		if(mode!=ShareMode.VALIDATION && !isCreatedLocally(options) ){
			return false;
		}
		return true;
	}
	
	
	/** Tell whether the entry has been shared by the current user.
	 * 
	 * @param options : the ExportOptions entry to test.
	 * 
	 * @return <code>true</code> if the share entry is created by the current user - <code>false</code> otherwise.
	 */
	@Override
	public boolean isCreatedLocally(ExportOptions options) {
		return userId.equals(options.getOwner());
	}
	
	/**
	 * 
	 * @return <code>true</code> if share mode is ShareMode.VALIDATION - <code>false</code> otherwise.
	 */
	public boolean isValidationMode() {
		if(mode.equals(ShareMode.VALIDATION)) {
			return true;
		}
		return false;
	}
	
	public ShareMode getMode() {
		return mode;
	}
	
	/**
	 * Updates the share button of the given document from its share entry.
	 * 
	 * @return <code>true</code> if the entry is deleted or the button has been set up, <code>false</code> otherwise.
	 */
	public boolean updateButton(Document4 doc) {
		
		ButtonFactory button = (ButtonFactory) doc.getComponent(PropagationKind.SHARE);
		
		String path = ItemActions.readString(doc.getShareInfo());
		if(path==null || path.equals("")) {
			return false;
		}
		
		ExportOptions options = session.getShareRegistry().find(Paths.get(path));
		
		doc.setShared(true);
		
		if(options==null || options.getEntryState()==EntryState.DELETED || options.getShareState()==null ) {
			if(options!=null && options.getEntryState()==EntryState.DELETED) {
				return true;
			}
			
			button.setText((String) null);
			return false;
		}
		
		
		ShareState state = options.getShareState();
		ItemState itemState = (ItemState) button.state;
		
		String toolNoOpRef = messages[15], iconNoOpRef = messages[12];
		String toolValRef = messages[1], iconValRef = messages[21];
		String toolPendRef = messages[14], iconPendRef = messages[2];
		String toolDelRef = messages[7], iconDelRef = messages[17];
		String toolBusyRef = messages[16], iconBusyRef = messages[23];
		String toolPendingRef = messages[20], iconPendingRef = messages[5];
		
		String toolTip = null;
		String iconName = null;
		
		Messages action = Messages.DEFAULT;
		
		ActionListener listener = null;
		switch(state) {
			case VALIDATED:
				itemState = ItemState.DISABLED;
				if(isCreatedLocally(options)) {
					toolTip = toolNoOpRef;
					iconName = iconNoOpRef;
					doc.setStatus(ResultStatus.INVALIDATED, true);
				}
				else if(isValidationMode() && !isCreatedLocally(options)) {
					toolTip = toolDelRef;
					iconName = iconDelRef;
					doc.setStatus(ResultStatus.OUTVALIDATED, true);
					
					listener = e -> {
						try {
							Files.delete(options.getPath());
						} catch (IOException ioe) {
							if(Log2.logger!=null ) {
								
								String text = messages[13]+options.getFilePath()+"\n"+ioe.toString();
								
								Log2.logger.error(text);
							}
						}
						session.getShareRegistry().refresh();
					};
					
				}				
				break;
			case REFUSED:
				itemState = ItemState.DISABLED;
				if(isCreatedLocally(options)) {
					toolTip = toolValRef;
					iconName = iconValRef;
					doc.setStatus(ResultStatus.INREFUSED, true);
				}
				else if(isValidationMode() && !isCreatedLocally(options)) {
					toolTip = toolBusyRef;
					iconName = iconBusyRef;
					doc.setStatus(ResultStatus.OUTREFUSED, true);
					listener = ItemActions.createActionListener(options, session);
				}
				break;
			case PENDING:
				if(isCreatedLocally(options)) {
					itemState = ItemState.DISABLED;
					toolTip = toolPendingRef;
					iconName = iconPendingRef;
					doc.setStatus(ResultStatus.OUTPENDING, true);
					
				}
				else if(isValidationMode() && !isCreatedLocally(options)) {
					itemState = ItemState.ENABLED;
					toolTip = toolPendRef;
					iconName = iconPendRef;
					
					doc.setStatus(ResultStatus.INPENDING, true);
					
					action = new Messages(messages[6]);
					
					listener = event -> {
						session.openForValidation(options);
					};
					

				}
				break;
			case ERROR:
			case UDEFINED:
			default:
		}
		
		button.state = itemState;
		
		if(toolTip != null && iconName != null) {
			
			button.setIconSize(Integer.valueOf(16));
			button.setText("");
			button.setIcon(new Messages(iconName));
			button.setTooltip(action);
			if(listener != null) {
				button.setAction((Action) listener);
			}
			
			return true;
		}
	
		return false;
	}
	
	@Override
	@NotNull
	public ResultStatus getResultStatus(ExportOptions options) {

		ShareState status = options.getShareState();
		if(status==null) {
			return null;
		}
		
		switch(status) {
			case PENDING:
				return  (isCreatedLocally(options))?ResultStatus.OUTPENDING:ResultStatus.INPENDING;
			case REFUSED:
				return  (isCreatedLocally(options))?ResultStatus.INREFUSED:ResultStatus.OUTREFUSED;
			case VALIDATED:
				return (isCreatedLocally(options))?ResultStatus.INVALIDATED:ResultStatus.OUTVALIDATED;
			case UDEFINED:
			case ERROR:
			default:
				return ResultStatus.NONE;
		}
	}
}
