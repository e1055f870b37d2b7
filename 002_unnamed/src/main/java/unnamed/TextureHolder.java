/*
 * Keeps one Java 3D texture and hands out a texture per canvas: the first canvas asked for gets
 * the original, and each later canvas gets its own clone with the same boundary modes and filters.
 * Results are cached per canvas in a synchronized map, and textureFor and cloneTexture both lock
 * on the holder itself. A shared EMPTY holder is created when the class loads.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;

public class TextureHolder {
    
    private final Map<Canvas3D, @Nullable Texture> textureCache = Collections.synchronizedMap(new HashMap<>());

    @Nullable
    private final Texture texture;
    
    public TextureHolder(Texture texture) {
        this.texture = texture;
    }
    
    public static final TextureHolder EMPTY;
    
    public TextureHolder(BufferedImage image) {
        this(ImageLoader.toTexture(image));
    }
    
    public synchronized Texture textureFor(@NotNull CanvasView view) {
        
        // Map.compute stores nothing when the value is null, so with a null texture the cache
        // stays empty and every call takes this branch and returns null.
        if(textureCache.isEmpty()) {
            return textureCache.compute(view.canvas, (_canvas, tex) -> this.texture);
        } else {
            // computeIfAbsent also stores nothing for a null result, so a canvas whose clone came
            // back null is tried again on its next call.
            return textureCache.computeIfAbsent(view.canvas, (canvas) -> cloneTexture());
        }
    }
    
    /**
     * Can be {@code null}
     */
    public Texture getTexture() {
        return texture;
    }
    
    private static final String nullTextureMessage;
    
    static {
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (120 ^ mask));
            j++;
        } while (j < chars.length);
        nullTextureMessage = new String(chars).intern();
        EMPTY = new EmptyTextureHolder(null);
    }
    
    protected synchronized Texture cloneTexture() {
    
        // A null texture is logged and returned as null, and textureFor leaves that result
        // uncached.
        if(texture == null) {
            Log2.logger.debug(nullTextureMessage);
            return null;
        }
        
        // Copy only the basic data
        Texture tex = (Texture)(texture.cloneNodeComponent(false));
        tex.setBoundaryModeS(texture.getBoundaryModeS());
        tex.setBoundaryModeT(texture.getBoundaryModeT());
        tex.setMagFilter(texture.getMagFilter());
        tex.setMinFilter(texture.getMinFilter());
        
        return tex;
    }
}
