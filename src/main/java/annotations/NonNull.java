package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a field, parameter, local or return value that is never {@code null}. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NonNull {
}
