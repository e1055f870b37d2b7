/*
 * Loads a pair of GLSL sources once from the class path and builds Java 3D shader appearances that
 * run them. Uniforms live in each appearance's attribute set. createUniform and setUniform find a
 * uniform by name or add it, registering the name with the appearance's program. toShaderValue
 * turns booleans, doubles and double tuples into the int and float forms that are stored.
 * createAppearance must come first, since the uniform methods read the set and the program it
 * attaches. resetUniforms sets each stored value back to a zero of its own class.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GLSLShaderProgram;
import org.jogamp.java3d.Shader;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttribute;
import org.jogamp.java3d.ShaderAttributeObject;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.ShaderProgram;
import org.jogamp.java3d.SourceCodeShader;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Vector2f;
import org.jogamp.vecmath.Vector3f;
import org.jogamp.vecmath.Vector4f;

/** Makes GLSL shader appearances from the vertex and fragment sources of a name (the resources name.vert and name.frag) and sets their uniforms. */
public class ShaderFactory {
	public static final Color3f DEFAULT_SHADER_VALUE = new Color3f(0f, 0f, 0f);

	private final String name;
	/**
	 * These are read once by load, and every appearance built from this factory shares them.
	 */
	private final String vertexSource;
	private final String fragmentSource;

	private ShaderFactory(String name, String vertexSource, String fragmentSource) {
		this.name = name;
		this.vertexSource = vertexSource;
		this.fragmentSource = fragmentSource;
	}

	/** Reads the shader sources of the name from the class path. */
	public static ShaderFactory load(String name) {
		// Throws IllegalStateException when either resource is absent, so a factory always holds
		// both sources.
		return new ShaderFactory(name, read(name + ".vert"), read(name + ".frag"));
	}

	private static String read(String resource) {
		// A leading slash makes getResourceAsStream resolve from the class path root rather than
		// from this class's package; "name.vert" becomes "/name.vert".
		String path = resource.startsWith("/") ? resource : "/" + resource;
		try (InputStream in = ShaderFactory.class.getResourceAsStream(path)) {
			if (in == null) {
				throw new IllegalStateException("shader source not found: " + path);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getName() {
		return name;
	}

	/** A new appearance running the shaders, with an empty set of uniforms. */
	public ShaderAppearance createAppearance(Canvas3D canvas) {
		GLSLShaderProgram program = new GLSLShaderProgram();
		program.setShaders(new Shader[] {
				new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_VERTEX, vertexSource),
				new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_FRAGMENT, fragmentSource) });
		// Starts with no declared uniform names; add appends each name when its uniform is first
		// stored.
		program.setShaderAttrNames(new String[0]);
		ShaderAttributeSet set = new ShaderAttributeSet();
		// The read and write capabilities let find and add reach the set after the appearance is
		// live or compiled.
		set.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_READ);
		set.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_WRITE);
		ShaderAppearance appearance = new ShaderAppearance();
		appearance.setShaderProgram(program);
		appearance.setShaderAttributeSet(set);
		// Without these, the uniform methods could not fetch the program and attribute set from a
		// live appearance.
		appearance.setCapability(ShaderAppearance.ALLOW_SHADER_PROGRAM_READ);
		appearance.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_READ);
		return appearance;
	}

	/** Adds the uniform, set to the zero value of its type, and returns a handle that sets it. */
	public <T> PropertyHandle<T> createUniform(ShaderAppearance appearance, String uniform, Class<T> type) {
		// An existing uniform keeps its current value; only a missing one is created, holding the
		// zero of the type, e.g. Double gives 0f.
		ShaderAttributeValue attribute = find(appearance, uniform);
		if (attribute == null) {
			attribute = add(appearance, uniform, zeroOf(type));
		}
		// A separate copy is needed because attribute is reassigned above, and a lambda may
		// capture only effectively final locals.
		ShaderAttributeValue target = attribute;
		// Each call of the handle converts through toShaderValue, so a handle typed Boolean stores
		// 1 or 0.
		return value -> target.setValue(toShaderValue(value));
	}

	/** Sets the uniform, adding it first where the appearance lacks it. */
	public void setUniform(ShaderAppearance appearance, String uniform, Object value) {
		// On first use the converted value is stored directly, with no zero stored before it.
		ShaderAttributeValue attribute = find(appearance, uniform);
		if (attribute == null) {
			add(appearance, uniform, toShaderValue(value));
		} else {
			attribute.setValue(toShaderValue(value));
		}
	}

	public <T> PropertyHandle<T> createParameter(ShaderAppearance appearance, String uniform, Class<T> type) {
		return createUniform(appearance, uniform, type);
	}

	public void setParameter(ShaderAppearance appearance, String uniform, Object value) {
		setUniform(appearance, uniform, value);
	}

	public void refresh(ShaderAppearance appearance) {
		resetUniforms(appearance);
	}

	/** Sets every uniform of the appearance back to the zero value of its type. */
	public void resetUniforms(ShaderAppearance appearance) {
		// Each value is reset to a zero of its stored class: a Float goes to 0f, an Integer to 0,
		// a Vector3f to a new Vector3f.
		for (ShaderAttribute attribute : appearance.getShaderAttributeSet().getAll()) {
			if (attribute instanceof ShaderAttributeValue value) {
				value.setValue(zeroOf(value.getValue().getClass()));
			}
		}
	}

	/** The value in a type the shaders take: booleans as 0/1, doubles and double tuples as floats. */
	public static Object toShaderValue(Object value) {
		// Booleans become Integer 1 or 0.
		if (value instanceof Boolean b) {
			return b ? 1 : 0;
		}
		if (value instanceof Double d) {
			return d.floatValue();
		}
		if (value instanceof Tuple4d t) {
			return new Vector4f((float) t.x, (float) t.y, (float) t.z, (float) t.w);
		}
		// For example, a Point3d of 1.5, 2, 3 becomes a Vector3f of 1.5f, 2f, 3f, and any
		// precision beyond float is lost.
		if (value instanceof Tuple3d t) {
			return new Vector3f((float) t.x, (float) t.y, (float) t.z);
		}
		if (value instanceof Tuple2d t) {
			return new Vector2f((float) t.x, (float) t.y);
		}
		// Floats, integers, float tuples and any other object pass through unchanged.
		return value;
	}

	private static Object zeroOf(Class<?> type) {
		// This zero matches what toShaderValue stores, since doubles are kept as floats, so both
		// types give 0f.
		if (type == Float.class || type == Double.class) {
			return 0f;
		}
		// Booleans are stored as integers, hence 0 rather than false.
		if (type == Integer.class || type == Boolean.class) {
			return 0;
		}
		try {
			// Any other type is built with its no-argument constructor and then converted; a
			// Tuple3d class yields a zero Vector3f.
			return toShaderValue(type.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			// A type with no accessible no-argument constructor ends in IllegalArgumentException.
			throw new IllegalArgumentException("no shader value of type " + type.getName(), e);
		}
	}

	private static ShaderAttributeValue find(ShaderAppearance appearance, String uniform) {
		ShaderAttribute attribute = appearance.getShaderAttributeSet().get(uniform);
		// An attribute of another kind under this name counts as absent, as does a missing one.
		return attribute instanceof ShaderAttributeValue value ? value : null;
	}

	private static ShaderAttributeValue add(ShaderAppearance appearance, String uniform, Object value) {
		ShaderAttributeValue attribute = new ShaderAttributeValue(uniform, value);
		// These capabilities let handles and setUniform change the value after the appearance goes
		// live.
		attribute.setCapability(ShaderAttributeObject.ALLOW_VALUE_READ);
		attribute.setCapability(ShaderAttributeObject.ALLOW_VALUE_WRITE);
		appearance.getShaderAttributeSet().put(attribute);
		ShaderProgram program = appearance.getShaderProgram();
		String[] names = program.getShaderAttrNames();
		// The name is appended only once, so the program declares each uniform a single time even
		// if it is added again.
		if (!Arrays.asList(names).contains(uniform)) {
			String[] more = Arrays.copyOf(names, names.length + 1);
			more[names.length] = uniform;
			program.setShaderAttrNames(more);
		}
		return attribute;
	}
}
