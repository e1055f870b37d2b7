package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.jogamp.java3d.Node;

/** What a rendering produced: its status and the image (and output image) or scene node it made. */
public class RenderResult
{
	/** The scene node a shape rendered to, if it renders to the scene. */
	public Node node;

	private final RenderStatus status;
	private BufferedImage image;
	private final BufferedImage outputImage;

	public RenderResult(RenderStatus status, BufferedImage image, BufferedImage outputImage)
	{
		// A null status becomes UNKNOWN, so getStatus never returns null.
		this.status = status == null ? RenderStatus.UNKNOWN : status;
		this.image = image;
		this.outputImage = outputImage;
	}

	public RenderResult(BufferedImage image, BufferedImage outputImage, Node node, RenderStatus status)
	{
		this(status, image, outputImage);
		this.node = node;
	}

	public RenderResult(Node node)
	{
		// A null node counts as SKIPPED, any other node as SUCCESS.
		this(node == null ? RenderStatus.SKIPPED : RenderStatus.SUCCESS, null, null);
		this.node = node;
	}

	public static RenderResult of(RenderStatus status)
	{
		return new RenderResult(status, null, null);
	}

	public RenderStatus getStatus()
	{
		return status;
	}

	public boolean isSuccess()
	{
		return status == RenderStatus.SUCCESS;
	}

	/** Whether the rendering produced something: an image or a node. */
	public boolean isValid()
	{
		// Ignores the status and the output image: a failed status that has an image still counts
		// as valid.
		return image != null || node != null;
	}

	public BufferedImage getImage()
	{
		return image;
	}

	public void setImage(BufferedImage image)
	{
		this.image = image;
	}

	public BufferedImage getOutputImage()
	{
		return outputImage;
	}

	/** The size of the image, or an empty size without one. */
	public Dimension getSize()
	{
		// Width and height 0 when there is no image.
		return image == null ? new Dimension() : new Dimension(image.getWidth(), image.getHeight());
	}

	public RenderResult withStatus(RenderStatus newStatus)
	{
		// Returns a new result and leaves this one unchanged. The images and the node are shared,
		// not copied.
		RenderResult result = new RenderResult(newStatus, image, outputImage);
		result.node = node;
		return result;
	}

	public RenderResult withImage(BufferedImage newImage)
	{
		RenderResult result = new RenderResult(status, newImage, outputImage);
		result.node = node;
		return result;
	}
}
