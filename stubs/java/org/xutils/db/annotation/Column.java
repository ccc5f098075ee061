// Stand-in for xUtils3's @Column, written from the project's calls.
package org.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    /** The PRIMARY KEY column. */
    boolean isId() default false;

    /** For an int or long id: the database numbers new rows (AUTOINCREMENT). */
    boolean autoGen() default true;
}
