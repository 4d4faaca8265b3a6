package io.github.ixbero.utils.auth.filters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Authorization annotation works with @RolesAllowed, @PermitAll and @DenyAll.
 *
 */
// Runtime retention is needed so AuthorizationFilter can see it through reflection on the resource
// class or method.
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Secured {
}
