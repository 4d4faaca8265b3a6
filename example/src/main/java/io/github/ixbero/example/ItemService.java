/*
 * Application-scoped service binding ItemDto to Item through BasicServiceImpl.
 */
package io.github.ixbero.example;

import io.github.ixbero.utils.rest.BasicServiceImpl;

import javax.enterprise.context.ApplicationScoped;

@ApplicationScoped
public class ItemService extends BasicServiceImpl<ItemDto, Item> {
}
