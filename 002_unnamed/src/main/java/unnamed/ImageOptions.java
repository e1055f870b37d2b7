package unnamed;

/** Options for loading the images of a document. */
public class ImageOptions
{
}
