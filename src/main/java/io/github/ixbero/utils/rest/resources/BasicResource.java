/*
 * Exposes a service's CRUD operations as JSON endpoints, with each handler delegating straight to
 * the injected service and wrapping its result in a response. Subclasses supply the DTO, entity
 * and service type arguments.
 */
package io.github.ixbero.utils.rest.resources;

import com.kumuluz.ee.rest.beans.QueryParameters;

import io.github.ixbero.utils.reflection.ReflectionUtil;
import io.github.ixbero.utils.rest.BasicService;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class BasicResource<DTO, ENTITY, SERVICE extends BasicService<DTO, ENTITY>> {

    @Inject
    protected SERVICE service;

    @Inject
    protected QueryParameters queryParameters;

    @GET
    @Path("/new")
    public Response newInstance() {
        // Returns a fresh instance of the service's DTO class; the literal /new path wins over
        // /{id} under JAX-RS matching.
        return Response.ok(ReflectionUtil.createInstance(service.getDtoClass())).build();
    }

    @GET
    public Response getAll() {
        return Response.ok(service.getAll(queryParameters)).build();
    }

    @GET
    @Path("/{id}")
    public Response get(@PathParam("id") Long id) {
        return Response.ok(service.get(id)).build();
    }

    @POST
    public Response create(DTO dto) {
        return Response.ok(service.create(dto)).build();
    }

    @PUT
    @Path("/{id}")
    public Response update(@PathParam("id") Long id, DTO dto) {
        return Response.ok(service.update(id, dto)).build();
    }

    @DELETE
    @Path("/{id}")
    public Response update(@PathParam("id") Long id) {
        // Responds 204 with no body after a successful delete; a missing id surfaces as the
        // service's not-found error.
        service.delete(id);
        return Response.noContent().build();
    }
}
