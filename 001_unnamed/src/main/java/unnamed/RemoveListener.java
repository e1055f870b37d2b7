/*
 * Listener that applies the stored settings object to the owning context whenever a remove event
 * arrives.
 */
package unnamed;

class RemoveListener implements Listener3 {
    final AppContext owner;
    private final Settings2 target;
    RemoveListener(AppContext outer, Settings2 source) {
        owner = outer;
        target = source;
    }
    @Override
    public void onRemove(StartEvent event) {
        target.apply(owner);
    }
}
