/*
 * Declares a projector that also exposes segment items and notes and can be refreshed.
 */
package unnamed;

import java.util.List;

public interface ItemContainer extends Projector {
    List<LazyItem> getSegments();

    List<Note> getAnnotations();

    void refresh();
}
