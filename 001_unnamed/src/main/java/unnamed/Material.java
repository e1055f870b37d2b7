/*
 * Holds the ambient, diffuse and specular colours and the shininess of a surface. Each colour is
 * copied when it comes in and again when it goes out, so the values of a Material do not change
 * after it is built.
 */
package unnamed;

import org.jogamp.vecmath.Color3f;

/** The lighting colours of a surface; the defaults are those of Java 3D's material. */
public class Material {
	/**
	 * The constructor copies these constants, so later changes to them do not reach materials
	 * already built.
	 */
	public static final Color3f DEFAULT_AMBIENT = new Color3f(0.2f, 0.2f, 0.2f);
	public static final Color3f DEFAULT_DIFFUSE = new Color3f(1f, 1f, 1f);
	public static final Color3f DEFAULT_SPECULAR = new Color3f(1f, 1f, 1f);
	public static final float DEFAULT_SHININESS = 64f;

	private final Color3f ambient;
	private final Color3f diffuse;
	private final Color3f specular;
	private final float shininess;

	public Material() {
		this(DEFAULT_AMBIENT, DEFAULT_DIFFUSE, DEFAULT_SPECULAR, DEFAULT_SHININESS);
	}

	public Material(Color3f ambient, Color3f diffuse, Color3f specular, float shininess) {
		this.ambient = new Color3f(ambient);
		this.diffuse = new Color3f(diffuse);
		this.specular = new Color3f(specular);
		this.shininess = shininess;
	}

	public Color3f getAmbient() {
		// Returns a copy, so a caller that changes the colour does not alter this material.
		return new Color3f(ambient);
	}

	public Color3f getDiffuse() {
		return new Color3f(diffuse);
	}

	public Color3f getSpecular() {
		return new Color3f(specular);
	}

	public float getShininess() {
		return shininess;
	}
}
