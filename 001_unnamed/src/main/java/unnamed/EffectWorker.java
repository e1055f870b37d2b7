/*
 * A background worker that runs the base class's doInBackground, then applies an effect from its
 * stored config and parameters, passing itself along, and always returns 0. The renderer is only
 * stored and returned.
 */
package unnamed;

public class EffectWorker extends BaseWorker
{
	private final Object renderer;
	private final Config3 config;
	private final float amount;
	private final double randomness;
	private final double growth;

	public EffectWorker(Object renderer, Config3 config, float amount, double randomness, double growth)
	{
		this.renderer = renderer;
		this.config = config;
		this.amount = amount;
		this.randomness = randomness;
		this.growth = growth;
	}

	public Object getRenderer()
	{
		return renderer;
	}

	@Override
	public Integer doInBackground()
	{
		super.doInBackground();
		EffectApplier.applyEffect(config, amount, randomness, growth, this, 100f, false);
		return 0;
	}
}
