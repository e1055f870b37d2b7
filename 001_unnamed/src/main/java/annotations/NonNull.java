/*
 * Marker annotation kept at run time so reflection can read it; it can go on types, members,
 * parameters, locals, annotation types, packages and record components, plus type parameters and
 * type uses.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.CONSTRUCTOR,
		ElementType.LOCAL_VARIABLE, ElementType.ANNOTATION_TYPE, ElementType.PACKAGE, ElementType.TYPE_PARAMETER,
		ElementType.TYPE_USE, ElementType.RECORD_COMPONENT })
public @interface NonNull {
}
