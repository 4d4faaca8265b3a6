/*
 * One source-to-target property pair, listed in Mapper's fields array.
 */
package io.github.ixbero.utils.mapper;

import javax.enterprise.util.Nonbinding;

public @interface Field {
    @Nonbinding
    String from() default "";
    @Nonbinding
    String to() default "";
}
