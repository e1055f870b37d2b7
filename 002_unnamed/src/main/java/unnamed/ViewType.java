package unnamed;

public enum ViewType {
	TOP_VIEW,
	VIEW3D;
}
