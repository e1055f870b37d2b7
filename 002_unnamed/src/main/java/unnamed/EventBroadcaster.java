package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class EventBroadcaster implements Listenable {
	private BuildMetadata state = new BuildMetadata();

	public BuildMetadata getState() {
		return this.state;
	}

	private final EventListenerList listeners = new EventListenerList();
	protected TreeNodeWrapper rootNode;
	protected AppContext model;

	public AppContext getModel() {
		return this.model;
	}

	protected Session2 context;

	private static final String[] table;
	static {
		String[] strings = new String[10];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunk = '\u0005';
		int pos = -1;
		do {
			String part = encoded.substring(++pos, pos + chunk);
			strings[count++] = decode(part, 113);
			pos += chunk;
			if (pos < length) {
				chunk = encoded.charAt(pos);
			}
		} while (pos < length);

		encoded = "";
		length = "".length();
		chunk = '\b';
		pos = -1;
		do {
			String part = encoded.substring(++pos, pos + chunk);
			strings[count++] = decode(part, 99);
			pos += chunk;
			if (pos < length) {
				chunk = encoded.charAt(pos);
			}
		} while (pos < length);

		table = strings;
	}

	// Decodes one entry of the string table with the given key.
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 119;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 81;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 53;
					break;
				default:
					mask = 106;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public Session2 getContext() {
		return this.context;
	}
	public EventBroadcaster(Session2 context, AppContext model
		, List<BaseNode> rootChildren)
	{
		this.rootNode = null;
		this.context = null;
		this.context = context;
		this.model = model;
		this.buildNodes(rootChildren);
	}

	public void addListener(TreeListener minor_version) {
		TreeListener[] listeners = 
							this.listeners.getListeners(TreeListener.class);

		for(int i = 0, n = listeners.length;	i < n; i += 1)
			if(listeners[i] == minor_version) return;

		this.listeners.add(TreeListener.class, minor_version);
	}

	public void removeListener(TreeListener minor_version) {
		this.listeners.remove(TreeListener.class, minor_version);
	}

	public TreeListener[] getListeners() {
		return this.listeners.getListeners(TreeListener.class);
	}

	public RootNode snapshot() {
		RootNode model = new RootNode();
		model.add(new Leaf(null));

		if(rootNode != null) {
			rootNode.appendTo(model);
		}
		return model;
	}

	public void buildNodes(List<BaseNode> rootChildren) {
		rootNode = new TreeNodeWrapper(this);
		rootNode.setNode((BaseNode) null);

		if(rootChildren != null) {
			for(BaseNode child : rootChildren) {
				TreeNodeWrapper node =
						new TreeNodeWrapper(this);
				node.setNode(child);
				rootNode.addChild(node);
			}
		}
	}

	@Override
	public void loadState(StateReader context) {
		Session2 handler =
			(Session2)context.get(table[3]);
		ArrayList<BaseNode> rootChildren =
			(ArrayList<BaseNode>)context.
						get(table[9]);

		if(rootChildren == null) {
			return;
		} else {
			this.buildNodes(rootChildren);
		}

		if(getListeners() != null && getListeners().length > 0) {
			StateWriter updateContext =
					new StateWriter();

			updateContext.put(table[4]
				,this);
			updateContext.put(table[3]
				,handler);

			for(TreeListener listener : getListeners()) {
				listener.treeChanged(updateContext);
			}
		}
	}

	@Override
	public void notifySave(StateReader context) {
		Session2 handler =
			(Session2)context.get(table[3]);

		if(getListeners() != null && getListeners().length > 0) {
			StateWriter updateContext =
						new StateWriter();

			updateContext.put(table[4]
				, this);
			updateContext.put(table[3]
				, handler);
			updateContext.put(table[8]
				, context.get(table[6]));

			for(TreeListener listener : getListeners())
				listener.treeSaved(updateContext);
		}
	}

	@Override
	public void notifyLoad(StateReader context) {
		Session2 handler =
			(Session2)context.get(table[7]);

		if(getListeners() != null && getListeners().length > 0) {
			StateWriter updateContext =
							new StateWriter();

			updateContext.put(table[1]
				,this);
			updateContext.put(table[3]
				,handler);
			updateContext.put(table[5]
				,context.get(table[2]));

			for(TreeListener listener : getListeners()) {
				listener.treeChanged(updateContext);
			}
		}
	}

	@Override
	public void notifyRefresh(StateReader context) {
		Session2 handler =
			(Session2)context.get(table[3]);

		if(getListeners() != null && getListeners().length > 0) {
			StateWriter updateContext =
							new StateWriter();

			updateContext.put(table[4]
				, this);
			updateContext.put(table[3]
				, handler);

			for(TreeListener listener : getListeners()) {
				listener.treeChanged(updateContext);
			}
		}
	}

	@Override
	public void notifyDelete(StateReader context) {
		Session2 handler =
			(Session2)context.get(table[3]);

		if(getListeners() != null && getListeners().length > 0) {
			StateWriter updateContext =
							new StateWriter();

			updateContext.put(table[4]
				, this);
			updateContext.put(table[3]
				, handler);

			for(TreeListener listener : getListeners()) {
				listener.treeDeleted(updateContext);
			}
		}
	}

	@Override
	public void notifyReload(StateReader context) {
		Session2 handler =
			(Session2)context.get(table[3]);

		ArrayList<BaseNode> rootChildren =
			(ArrayList<BaseNode>)context.
							get(table[0]);

		this.buildNodes(rootChildren);

		if(getListeners() != null && getListeners().length > 0) {
			StateWriter updateContext =
							new StateWriter();

			updateContext.put(table[4]
				, this);
			updateContext.put(table[3]
				, handler);

			for(TreeListener listener : getListeners()) {
				listener.treeChanged(updateContext);
			}
		}
	}

	@Override
	public void onInit(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onStop(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onPause(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onResume(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onFinish(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onStart(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onClear(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onReset(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onSelect(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onHover(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onCancel(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onUpdate(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onConfirm(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onRename(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onSort(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onFilter(StateReader context) {
		// This space left intentionally blank.
	}

	@Override
	public void onExpand(StateReader context) {
		// This space left intentionally blank.
	}
}
