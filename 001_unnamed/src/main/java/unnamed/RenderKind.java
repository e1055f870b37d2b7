package unnamed;

public enum RenderKind {
	MSZ,
	IMAGE
}
