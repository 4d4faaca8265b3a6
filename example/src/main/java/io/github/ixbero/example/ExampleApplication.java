package io.github.ixbero.example;

import io.github.ixbero.utils.auth.filters.AuthenticationFilter;
import io.github.ixbero.utils.auth.filters.AuthorizationFilter;

import java.util.Set;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

/**
 * Every resource path sits under v1, so the items resource answers at /v1/items, which is where
 * ExampleIT sends its calls.
 */
@ApplicationPath("v1")
public class ExampleApplication extends Application {

    // Listed here, the library's generic BasicResource stays out of the scan of its jar
    @Override
    public Set<Class<?>> getClasses() {
        return Set.of(ItemResource.class, AuthenticationFilter.class, AuthorizationFilter.class);
    }
}
