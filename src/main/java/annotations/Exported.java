package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a type or member that is part of the public (exported) API and keeps its name. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Exported {
}
