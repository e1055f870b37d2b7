/*
 * Listener that writes the owning context's settings to file on each open, close, save and reset
 * event, so every such change is persisted.
 */
package unnamed;

class RefreshListener2 implements Listener3 {
    final AppContext owner;
    RefreshListener2(AppContext outer) {
        owner = outer;
    }
    @Override
    public void onOpened(StartEvent event) {
        Preferences2.saveSettingsToFile(owner);
    }
    @Override
    public void onClosed(StartEvent event) {
        Preferences2.saveSettingsToFile(owner);
    }
    @Override
    public void onSaved(StartEvent event) {
        Preferences2.saveSettingsToFile(owner);
    }
    @Override
    public void onReset(StartEvent event) {
        Preferences2.saveSettingsToFile(owner);
    }
}
