/*
 * Adapts application change events into tree-model events: it keeps a TreeNodeWrapper tree built
 * from the top-level Group3 list and relays each relevant AppListener callback to the registered
 * ModelEventListeners as a freshly built ModelEvent. Group additions, removals and full resets
 * first update the wrapper tree and then notify, while the other handled callbacks only forward
 * the session and event data. Each outgoing event carries this broadcaster and the session under
 * keys from the class's static string table. Callbacks with empty bodies are accepted and ignored.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TreeModelBroadcaster implements AppListener
{
	/**
	 * Per-instance key-value store exposed through the getter; nothing in this class reads or
	 * writes it.
	 */
	private KeyValueStore properties = new KeyValueStore();
	public KeyValueStore getProperties()
	{
		return properties;
	}

	/**
	 * Holds the ModelEventListener registrations; getListeners builds a new array from it on each
	 * call, so a fan-out loop works on a snapshot.
	 */
	private final EventListenerList listenerList = new EventListenerList();
	/**
	 * Synthetic root whose group is null; setNodes replaces it wholesale and the group callbacks
	 * edit it in place.
	 */
	protected TreeNodeWrapper root = null;
	protected AppState model;

	public AppState getModel()
	{
		return model;
	}

	protected Session owner = null;

	public Session getOwner() {
		return owner;
	}

	/**
	 * The wrapper tree is built during construction, so root is non-null as soon as the
	 * constructor returns.
	 */
	public TreeModelBroadcaster(Session owner, AppState model, List<Group3> roots)
	{
		this.owner = owner;
		this.model = model;
		setNodes(roots);
	}

	/**
	 * Registration is by identity: a listener already present (same reference) is not added twice,
	 * so it receives each event once.
	 */
	public void addListener(ModelEventListener listener)
	{
		ModelEventListener[] listeners = listenerList.getListeners(ModelEventListener.class);

		for (int i = 0; i < listeners.length; i++)
		{
			if (listeners[i] == listener)
			{
				return;
			}
		}

		listenerList.add(ModelEventListener.class, listener);
	}

	public void removeListener(ModelEventListener listener)
	{
		listenerList.remove(ModelEventListener.class, listener);
	}

	public ModelEventListener[] getListeners()
	{
		return listenerList.getListeners(ModelEventListener.class);
	}

	/**
	 * The bundle always starts with a NodeWrapper holding null, followed by whatever the root tree
	 * exports into it.
	 */
	public ExportBundle buildState()
	{
		ExportBundle bundle = new ExportBundle();
		bundle.add(new NodeWrapper(null));

		if (root != null)
		{
			root.exportTo(bundle);
		}

		return bundle;
	}

	/**
	 * Rebuilds the tree from scratch: a new root with a null group gets one child wrapper per list
	 * entry, in list order; a null list leaves the root childless. The previous tree is discarded,
	 * not merged.
	 */
	public void setNodes(List<Group3> nodes)
	{
		root = new TreeNodeWrapper(this);

		root.setGroup(null);

		if (nodes != null)
		{
			for (Iterator<Group3> iterator = nodes.iterator(); iterator.hasNext()
					; )
			{
				Group3 node = iterator.next();
				TreeNodeWrapper nodeWrapper = new TreeNodeWrapper(this);
				nodeWrapper.setGroup(node);
				root.addChild(nodeWrapper);
			}
		}
	}

	@Override
	public void sessionChanged(ChangeEvent3 e)
	{
		// Reads the session from the incoming event and re-publishes it under the same key in the
		// outgoing event.
		Session state = (Session) e.get(strings[5]);

		// No ModelEvent is built when nobody is listening.
		if (getListeners() != null && getListeners().length > 0)
		{
			ModelEvent event = new ModelEvent();
			event.put(strings[10], this);
			event.put(strings[5], state);

			ModelEventListener[] listeners = getListeners();
			for (int i = 0; i < listeners.length; i++)
			{
				listeners[i].onNodeChanged(event);
			}
		}
	}

	@Override
	public void groupsReset(ChangeEvent3 event)
	{
		// The unchecked cast assumes the event stores the group list as an ArrayList under this
		// key.
		Session session = (Session) event.get(strings[5]);
		ArrayList<Group3> nodes = (ArrayList<Group3>) event.get(strings[0]);
		// The tree is rebuilt before listeners run, so they see the new groups when notified.
		setNodes(nodes);

		if (getListeners() != null && getListeners().length > 0)
		{
			ModelEvent modelEvent = new ModelEvent();
			modelEvent.put(strings[10], this);
			modelEvent.put(strings[5], session);

			ModelEventListener[] listeners = getListeners();
			for (int i = 0; i < listeners.length; i++)
			{
				listeners[i].onNodeChanged(modelEvent);
			}
		}
	}

	@Override
	public void groupUpdated(ChangeEvent3 event)
	{
		Session session = (Session) event.get(strings[5]);

		if (getListeners() != null && getListeners().length > 0)
		{
			ModelEvent modelEvent = new ModelEvent();
			modelEvent.put(strings[10], this);
			modelEvent.put(strings[5], session);
			// Besides this broadcaster and the session, the updated value read under one key is
			// forwarded under a different key.
			modelEvent.put(strings[11], event.get(strings[3]));
			ModelEventListener[] listeners =
					this.getListeners();
			for (int i = 0; i < listeners.length; i++)
			{
				listeners[i].onNodeChanged(modelEvent);
			}
		}
	}

	@Override
	public void groupReplaced(ChangeEvent3 event)
	{
		Session session = (Session) event.get(strings[5]);

		if (getListeners() != null && getListeners().length > 0)
		{
			ModelEvent modelEvent = new ModelEvent();
			modelEvent.put(strings[10], this);
			modelEvent.put(strings[5], session);
			// The replacement value is copied from the incoming event under one key and stored
			// under another in the outgoing event.
			modelEvent.put(strings[6], event.get(strings[4]));
			ModelEventListener[] listeners =
					this.getListeners();
			for (int i = 0; i < listeners.length; i++)
			{
				listeners[i].onNodeChanged(modelEvent);
			}
		}
	}

	@Override
	public void sessionOpened(ChangeEvent3 event)
	{
	}

	@Override
	public void sessionClosed(ChangeEvent3 event)
	{
	}

	@Override
	public void sessionSaved(ChangeEvent3 event)
	{
	}

	@Override
	public void sessionCleared(ChangeEvent3 event)
	{
	}

	@Override
	public void groupRemoved(ChangeEvent3 event)
	{
		Session session = (Session) event.get(strings[5]);
		Group3 group = (Group3) event.get(strings[2]);

		// An event without a group is dropped: the tree is left unchanged and no listener is
		// called.
		if (group == null)
		{
			return;
		}

		// The tree is updated before notification, and listeners receive the group under the same
		// key it arrived with.
		root.removeGroup(group);

		if (getListeners() != null && getListeners().length > 0)
		{
			ModelEvent modelEvent = new ModelEvent();
			modelEvent.put(strings[10], this);
			modelEvent.put(strings[5], session);
			modelEvent.put(strings[2], event.get(strings[2]));
			ModelEventListener[] listeners =
					this.getListeners();
			for (int i = 0; i < listeners.length; i++)
			{
				listeners[i].onNodeRemoved(modelEvent);
			}
		}
	}

	@Override
	public void groupMoved(ChangeEvent3 event)
	{
		Session session = (Session) event.get(strings[5]);

		if (getListeners() != null && getListeners().length > 0)
		{
			ModelEvent modelEvent = new ModelEvent();
			modelEvent.put(strings[10], this);
			modelEvent.put(strings[5], session);
			// Moves are reported through onNodeMoved, with the group value re-keyed under its own
			// entry.
			modelEvent.put(strings[7], event.get(strings[2]));
			ModelEventListener[] listeners =
					this.getListeners();
			for (int i = 0; i < listeners.length; i++)
			{
				listeners[i].onNodeMoved(modelEvent);
			}
		}
	}

	@Override
	public void groupReordered(ChangeEvent3 event)
	{
		Session session = (Session) event.get(strings[5]);
		Group3 group = (Group3) event.get(strings[2]);

		if (getListeners() != null && getListeners().length > 0)
		{
			ModelEvent modelEvent = new ModelEvent();
			modelEvent.put(strings[10], this);
			modelEvent.put(strings[5], session);
			// Reorders reuse onNodeMoved but put the group under yet another key, so listeners can
			// tell a reorder from a move by which key is set.
			modelEvent.put(strings[8], group);
			ModelEventListener[] listeners =
					this.getListeners();
			for (int i = 0; i < listeners.length; i++)
			{
				listeners[i].onNodeMoved(modelEvent);
			}
		}
	}

	@Override
	public void groupAdded(ChangeEvent3 event)
	{
		Session session = (Session) event.get(strings[5]);
		Group3 group = (Group3) event.get(strings[2]);

		// As with removal, a missing group ends the callback before the tree or any listener is
		// touched.
		if (group == null)
		{
			return;
		}

		root.addGroup(group);

		if (getListeners() != null && getListeners().length > 0)
		{
			ModelEvent modelEvent = new ModelEvent();
			modelEvent.put(strings[10], this);
			modelEvent.put(strings[5], session);
			modelEvent.put(strings[2], event.get(strings[2]));
			ModelEventListener[] listeners =
					this.getListeners();
			for (int i = 0; i < listeners.length; i++)
			{
				listeners[i].onNodeAdded(modelEvent);
			}
		}
	}

	@Override
	public void nodeAdded(ChangeEvent3 event)
	{
	}

	@Override
	public void nodeRemoved(ChangeEvent3 event)
	{
	}

	@Override
	public void nodeChanged(ChangeEvent3 event)
	{
	}

	@Override
	public void nodeMoved(ChangeEvent3 event)
	{
	}

	@Override
	public void nodeRenamed(ChangeEvent3 event)
	{
	}

	@Override
	public void toolChanged(ChangeEvent3 event)
	{
	}

	@Override
	public void modeChanged(ChangeEvent3 event)
	{
	}

	@Override
	public void settingsChanged(ChangeEvent3 event)
	{
	}

	@Override
	public void historyChanged(ChangeEvent3 event)
	{
	}

	/**
	 * View changes are reported to listeners as a generic node change carrying only this
	 * broadcaster and the session.
	 */
	@Override
	public void viewChanged(ChangeEvent3 event)
	{
		Session session = (Session) event.get(strings[5]);

		if (getListeners() != null && getListeners().length > 0)
		{
			ModelEvent modelEvent = new ModelEvent();
			modelEvent.put(strings[10], this);
			modelEvent.put(strings[5], session);

			ModelEventListener[] listeners =
					this.getListeners();
			for (int i = 0; i < listeners.length; i++)
			{
				listeners[i].onNodeChanged(modelEvent);
			}
		}
	}

	@Override
	public void selectionChanged(ChangeEvent3 event)
	{
		// Unlike the other callbacks, the session is read under a different key here, and the
		// broadcaster itself is stored under a different key than in every other outgoing event.
		Session session = (Session) event.get(strings[1]);

		if (getListeners() != null && getListeners().length > 0)
		{
			ModelEvent event2 = new ModelEvent();
			event2.put(strings[9], this);
			event2.put(strings[5], session);

			ModelEventListener[] listeners =
					this.getListeners();

			for (int i = 0; i < listeners.length; i++)
			{
				listeners[i].onSelectionChanged(event2);
			}
		}
	}

	private static final String[] strings;

	// decodes the obfuscated string table from two encoded parts, each with its own key
	static
	{
		// Builds the twelve-entry key table by walking each encoded part as a run of chunks: the
		// first chunk has a fixed length, and the length of each later chunk is the char value
		// that follows the previous chunk.
		String[] decodedStrings = new String[12];
		int currentIndex = 0;
		String[] encodedParts = { "", "" };
		int[] partKeys = { 13, 14 };

		for (int part = 0; part < encodedParts.length; part++)
		{
			String encoded = encodedParts[part];
			int encodedLength = encoded.length();
			int chunkLength = '\t';
			int offset = -1;
			while (true)
			{
				offset++;
				char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
				int charIndex = 0;
				do
				{
					int xorMask;
					switch (charIndex % 7)
					{
						case 0:
							xorMask = 35;
							break;
						case 1:
							xorMask = 82;
							break;
						case 2:
							xorMask = 81;
							break;
						case 3:
							xorMask = 65;
							break;
						case 4:
							xorMask = 49;
							break;
						case 5:
							xorMask = 86;
							break;
						default:
							xorMask = 55;
							break;
					}
					// Each char is XORed with the part's key combined with a mask that cycles
					// every seven positions, so the same mask repeats at indices 0, 7, 14 and so
					// on.
					chars[charIndex] = (char) (chars[charIndex] ^ (partKeys[part] ^ xorMask));
					charIndex++;
				}
				while (charIndex < chars.length);

				// Entries are filled in order across both parts, so the second part's strings
				// follow the first part's in the table.
				decodedStrings[currentIndex++] = new String(chars).intern();
				offset += chunkLength;
				if (offset >= encodedLength)
				{
					break;
				}
				chunkLength = encoded.charAt(offset);
			}
		}

		strings = decodedStrings;
	}
}
