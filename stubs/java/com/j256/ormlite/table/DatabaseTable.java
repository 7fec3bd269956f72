// Stand-in for ORMLite (served, but without the member names this code calls): table annotation.
package com.j256.ormlite.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DatabaseTable {
    /** Empty: the class's simple name in lower case. */
    String tableName() default "";
}
