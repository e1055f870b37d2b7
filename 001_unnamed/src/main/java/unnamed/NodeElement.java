package unnamed;

/** A library element that stands for a node of an imported model's hierarchy. */
public interface NodeElement {
}
