package unnamed;

/** Marks the views that follow the changes of the model they show. */
public interface ChangeObserver {
}
