package io.github.norvitra.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field gets a new component (or the one instance of a singleton component).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindComponent {
    /** The class to create; the field's own type when left out. */
    Class<?> value() default Void.class;
}
