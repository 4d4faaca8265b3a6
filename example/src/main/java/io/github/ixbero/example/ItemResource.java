/*
 * Serves items under v1/items to the admin role only; its type arguments bind ItemDto, Item and
 * ItemService.
 */
package io.github.ixbero.example;

import io.github.ixbero.utils.rest.resources.BasicResource;

import javax.annotation.security.RolesAllowed;
import javax.enterprise.context.RequestScoped;
import javax.ws.rs.Path;

@Path("items")
@RequestScoped
@RolesAllowed("admin")
public class ItemResource extends BasicResource<ItemDto, Item, ItemService> {
}
