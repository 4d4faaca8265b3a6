package io.github.ixbero.utils.auth.filters;

import java.lang.reflect.Method;
import java.util.List;

import javax.annotation.Priority;
import javax.annotation.security.DenyAll;
import javax.annotation.security.PermitAll;
import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.ext.Provider;

@Provider
@Priority(Priorities.AUTHORIZATION)
public class AuthorizationFilter implements ContainerRequestFilter {

    private @Context ResourceInfo resourceInfo;
    private @Context SecurityContext securityContext;

    /**
     * Requests to resources with none of the four annotations pass untouched.
     */
    public void filter(ContainerRequestContext requestContext) {

        if(!isResourceSecured())
            return;

        Method method = resourceInfo.getResourceMethod();

        //@DenyAll on the method take precedence over @RolesAllowed and @PermitAll
        if (method.isAnnotationPresent(DenyAll.class)) {
            denyAccess(requestContext);
            return;
        }

        //@RolesAllowed on the method takes precedence over @PermitAll
        if (method.isAnnotationPresent(RolesAllowed.class)) {
            // Allowed when the caller holds any one of the listed roles.
            if (!authorized(method.getAnnotation(RolesAllowed.class).value()))
                denyAccess(requestContext);
            return;
        }

        //@PermitAll on the method takes precedence over @RolesAllowed on the class
        if (method.isAnnotationPresent(PermitAll.class))
            return;


        Class<?> clazz = resourceInfo.getResourceClass();

        //@DenyAll on the class take precedence over @RolesAllowed and @PermitAll on the class
        if (clazz.isAnnotationPresent(DenyAll.class)) {
            denyAccess(requestContext);
            return;
        }

        //@RolesAllowed on the class takes precedence over @Secured on the class
        if (clazz.isAnnotationPresent(RolesAllowed.class)) {
            if (!authorized(clazz.getAnnotation(RolesAllowed.class).value()))
                denyAccess(requestContext);
            return;
        }

        //@PermitAll on the class takes precedence over @Secured on the class
        if (clazz.isAnnotationPresent(PermitAll.class))
            return;

        //@Secured on the method or class without any role or permit annotation denies access
        if (method.isAnnotationPresent(Secured.class) || clazz.isAnnotationPresent(Secured.class))
            denyAccess(requestContext);
    }

    private boolean authorized(String[] roles) {
        // Without a principal, as when no Authorization header was sent, every role check fails.
        return securityContext.getUserPrincipal() != null && List.of(roles).stream()
                .anyMatch(role -> securityContext.isUserInRole(role));
    }

    private boolean isResourceSecured() {
        Method method = resourceInfo.getResourceMethod();
        Class<?> clazz = resourceInfo.getResourceClass();
        return List.of(Secured.class, RolesAllowed.class, PermitAll.class, DenyAll.class).stream()
        .anyMatch(annotation -> method.isAnnotationPresent(annotation) || clazz.isAnnotationPresent(annotation));
    }

    private void denyAccess(ContainerRequestContext requestContext) {
        // Denials answer 403, unlike authentication failures, which answer 401.
        requestContext.abortWith(Response.status(Response.Status.FORBIDDEN).build());
    }
}
