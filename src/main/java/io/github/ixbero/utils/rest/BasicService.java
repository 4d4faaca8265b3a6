/*
 * Generic CRUD contract keyed by Long ids that hands DTOs to callers and exposes the backing
 * entity and both classes.
 */
package io.github.ixbero.utils.rest;

import com.kumuluz.ee.rest.beans.QueryParameters;

import java.util.List;

public interface BasicService<DTO, ENTITY> {

    List<DTO> getAll(QueryParameters queryParameters);
    DTO get(Long id);
    ENTITY getEntity(Long id);
    DTO create(DTO dto);
    DTO update(Long id, DTO dto);
    void delete(Long id);

    Class<DTO>    getDtoClass();
    Class<ENTITY> getEntityClass();
}
