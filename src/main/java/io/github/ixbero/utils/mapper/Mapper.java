/*
 * Qualifier whose members configure the injected mapper: circular reaches getMapperFacade, while
 * fields and exclude shape the class map.
 */
package io.github.ixbero.utils.mapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.inject.Qualifier;

@Qualifier
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Mapper {
    // Nonbinding members let every @Mapper variant resolve to the one producer.
    @Nonbinding
    boolean circular() default true;
    @Nonbinding
    Field[] fields() default {};
    @Nonbinding
    String[] exclude() default {};
}
