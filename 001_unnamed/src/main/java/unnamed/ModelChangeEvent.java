package unnamed;

import java.util.EventObject;

/** Tells that the data of a model have changed; the source is the model. */
public class ModelChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The model must not be null, because EventObject rejects a null source with an exception.
	 */
	public ModelChangeEvent(Object model) {
		super(model);
	}
}
