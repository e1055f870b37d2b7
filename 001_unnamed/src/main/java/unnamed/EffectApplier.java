/*
 * Applies an effect entry and reports progress across the given priority span. For a group, each
 * child that is neither hidden nor pending gets an equal share of the span. Each child is applied
 * without a parent, so only this method reports progress. Otherwise the entry is applied as a
 * single layer, and progress moves to the end of its span. createEffect instead wraps the same
 * arguments in a worker bound to the current renderer.
 */
package unnamed;

public class EffectApplier {
	public static void applyEffect(Config3 entry, float strength, double roughness, double f, BaseWorker parent, float priority, boolean b) {
		boolean disabled = Flags.isDisabled();
		ProgressPanel panel = (parent != null) ? parent.getPanel() : null;
		int offset = (parent != null) ? parent.getBaseProgress() : 0, i;
		Collector total = new Collector();
		if (entry instanceof ChildElement group) {
			// count the children that will actually be applied
			group.forEachChild(t -> {
				if (!t.isHidden() && !t.isPending())
					total.increment();
			});
			if (0 >= (i = total.count()))
				return;
			// Each applied child advances progress by an equal share. With priority 1.0 and 4
			// children, each step is 0.25, so the reports are offset + 0.25, offset + 0.5 and so
			// on.
			float increment = priority / i;
			Collector applied = new Collector();
			group.forEachChild(t -> {
				// This return leaves only the lambda, so an active panel skips each remaining
				// child rather than ending the loop.
				if (ProgressPanel.isActive(panel))
					return;
				if (!t.isPending() && !t.isHidden()) {
					t.apply(strength, roughness, f, null, 0.0, b);
					applied.increment();
					if (parent != null)
						parent.reportProgress(Float.valueOf(offset + applied.count() * increment));
				}
			});
			if (!disabled)
				return;
		}
		if (ProgressPanel.isActive(panel))
			return;
		CloudLayer layer = (CloudLayer) entry;
		if (!layer.isPending() && !layer.isHidden()) {
			layer.apply(strength, roughness, f, parent, priority, b);
		}
		if (parent != null) {
			parent.reportProgress(Float.valueOf(offset + priority));
		}
	}

	public static BaseWorker createEffect(final Config3 config, final float amount, final double randomness, final double growth) {
		AppState state = AppState.getAppState();
		EffectWorker worker = new EffectWorker(state != null ? state.getRenderer() : null, config, amount, randomness, growth);
		return worker;
	}
}
