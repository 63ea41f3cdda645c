/*
 * Replacement for xUtils3's org.xutils.db.annotation.Column (xUtils3 is not served here): maps a
 * field to a column; isId marks the primary key, autoGen lets SQLite number it.
 */
package org.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean isId() default false;

    boolean autoGen() default true;
}
