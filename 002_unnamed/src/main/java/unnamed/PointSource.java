package unnamed;

/** Points a place was marked on, handed out through their sampler. */
public class PointSource {
	/**
	 * The sampler is fixed at construction and handed out as it is.
	 */
	private final Sampler sampler;

	public PointSource(Sampler sampler) {
		this.sampler = sampler;
	}

	public Sampler getSampler() {
		return sampler;
	}
}
