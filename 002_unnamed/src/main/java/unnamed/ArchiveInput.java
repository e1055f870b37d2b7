package unnamed;

import java.io.ByteArrayInputStream;

public class ArchiveInput extends DataSource {
	public ArchiveInput(ByteArrayInputStream in) {
		super(in);
	}
}
