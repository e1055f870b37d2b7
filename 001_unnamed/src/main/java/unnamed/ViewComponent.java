package unnamed;

/** A view the application state keeps and makes active. */
public interface ViewComponent {
}
