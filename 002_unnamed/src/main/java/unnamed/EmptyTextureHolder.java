package unnamed;

import org.jogamp.java3d.Texture;

/**
 * cloneTexture returns null, so this holder gives out no copy of its texture.
 */
class EmptyTextureHolder extends TextureHolder
{
	EmptyTextureHolder(Texture texture)
	{
		super(texture);
	}

	@Override
	protected synchronized Texture cloneTexture()
	{
		return null;
	}
}
