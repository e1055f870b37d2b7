package unnamed;

/** The index of a project's elements, handed to the elements it reads so that they can resolve their references. */
public class Index {
}
