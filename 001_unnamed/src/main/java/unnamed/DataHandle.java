/*
 * Settings of one write: output stream, base path, format version, line separator (newline by
 * default), and an optional registry and element. The with-methods change this handle and return
 * it so calls chain; getOutput and getStream return the same stream.
 */
package unnamed;

import java.io.DataOutputStream;
import java.nio.file.Path;

public class DataHandle
{
	private String separator = "\n";
	private DataOutputStream output;
	private Path basePath;
	private int version;
	private Registry2 registry;
	private Element2 element;

	/**
	 * A handle made this way has no stream, path or element, and version 0.
	 */
	public DataHandle()
	{
	}

	public DataHandle(DataOutputStream output, Path basePath, int version)
	{
		this.output = output;
		this.basePath = basePath;
		this.version = version;
	}

	public DataHandle withSeparator(String separator)
	{
		this.separator = separator;
		return this;
	}

	public DataHandle withElement(Registry2 registry, Element2 element)
	{
		this.registry = registry;
		this.element = element;
		return this;
	}

	public String getSeparator()
	{
		return separator;
	}

	public DataOutputStream getOutput()
	{
		return output;
	}

	public DataOutputStream getStream()
	{
		return output;
	}

	public Path getBasePath()
	{
		return basePath;
	}

	public int getVersion()
	{
		return version;
	}

	public Registry2 getRegistry()
	{
		return registry;
	}

	public Element2 getElement()
	{
		return element;
	}
}
