// Stand-in for ORMLite (served, but without the member names this code calls): column annotation.
package com.j256.ormlite.field;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DatabaseField {
    /** Empty: the field name. */
    String columnName() default "";

    boolean id() default false;

    DataType dataType() default DataType.UNKNOWN;

    boolean canBeNull() default true;
}
