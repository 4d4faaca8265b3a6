package io.github.ixbero.example;

import io.github.ixbero.utils.rest.resources.BasicResource;

import javax.enterprise.context.RequestScoped;
import javax.ws.rs.Path;

@Path("items")
@RequestScoped
public class ItemResource extends BasicResource<ItemDto, Item, ItemService> {
}
