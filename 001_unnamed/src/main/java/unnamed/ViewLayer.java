/*
 * Layer node for a view. It adds no state of its own, reports the VIEW kind, and derives its view
 * and palette from the inherited element. It is ready only when it has both an element and a
 * candidate, with the element loaded and the candidate valid. attach creates a child view layer
 * over the same candidate, puts it in the context's container and links it back to this layer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

/**
抽象レイヤーの表示レイヤー。
 */
public class ViewLayer extends LayerNode {
//--------------------------------------------------
// Constructors
//--------------------------------------------------
	/**
	 * コンストラクター、このレイヤーの表示形態を持つようにする。
	 * @param that データ、null可
	 * @param parent 親、null可
	 */
	public ViewLayer(
		@Nullable Candidate that,
		@Nullable LayerNode parent)
	{
		// Rotation and zoom default to 0.
		this(that, parent, 0, 0);
	}

	/**
	 * コンストラクター、このレイヤーの表示形態を持つようにする。
	 * @param that データ、null可
	 * @param parent 親、null可
	 * @param rotation 回転率
	 * @param zooming ズーム率
	 */
	public ViewLayer(
		@Nullable Candidate that,
		@Nullable LayerNode parent,
		long rotation,
		long zooming)
	{
		super(that, parent, rotation, zooming);
	}

	/**
	 * コピーコンストラクター。
	 * @param that コピーのひな形
	 */
	public ViewLayer(@NonNull ViewLayer that) {
		super(that);
	}

	//--------------------------------------------------

	@Override
	public ViewLayer copy() {
		return new ViewLayer(this);
	}

	//--------------------------------------------------

	@Override
	public boolean isReady() {
		var view = getElement();
		var layers = getCandidate();
		// The null checks come first, so isLoaded and isValid are called only on objects that
		// exist.
		return (view != null) && (layers != null) &&
			(view.isLoaded() && layers.isValid());
	}

	//--------------------------------------------------

	@Override
	public @NonNull ItemKind getType() {
		return ItemKind.VIEW;
	}

	@Override
	public LayerNode attach(Context2 context) {
		// The child shares this layer's candidate and has this layer as parent. It is kept in the
		// child field, replacing any earlier one, and is added to the context container before
		// being linked.
		child = new ViewLayer(getCandidate(), this);
		context.getContainer().add(child);

		child.link(this);
		return child;
	}

	//--------------------------------------------------

	@Override
	public Element2 getView() {
		return getElement();
	}

	@Override
	public MediaContainer getPalette() {
		var view = getElement();
		// Null when there is no element; otherwise the element's media container.
		return (view == null) ? null : view.getMediaContainer();
	}
}
