package unnamed;

/** Names the pages a tagged file is split into: the first page has the base name, the others a page number after it. */
public class PageNamer {
	private final String name;
	private final FileNameResolver kind;

	public PageNamer(String name, FileNameResolver kind) {
		this.name = name;
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public String getPageName(int page) {
		// Page 0 keeps the base name; e.g. page 2 of "scan" is "scan_2".
		return page == 0 ? name : name + "_" + page;
	}

	public FileNameResolver getKind() {
		return kind;
	}
}
