/*
 * Implements the CRUD contract with JPA, converting between DTOs and entities through an injected
 * bound mapper: map goes from DTO to entity and mapReverse goes from entity to DTO. The entity
 * class used by lookups and list queries is only set in the post-construct step.
 */
package io.github.ixbero.utils.rest;

import com.kumuluz.ee.rest.beans.QueryParameters;
import com.kumuluz.ee.rest.utils.JPAUtils;

import io.github.ixbero.utils.reflection.ReflectionUtil;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.transaction.Transactional;
import javax.ws.rs.NotFoundException;

import ma.glasnost.orika.BoundMapperFacade;

public class BasicServiceImpl<DTO, ENTITY> implements BasicService<DTO, ENTITY> {

    @PersistenceContext
    private EntityManager em;

    @Inject
    protected BoundMapperFacade<DTO, ENTITY> mapper;

    protected Class<DTO>    dtoClass;
    protected Class<ENTITY> entityClass;

    @PostConstruct
    private void postConstruct() {
        // Resolve the concrete DTO and entity classes from the subclass's generic type arguments
        ParameterizedType parametrizedType = ReflectionUtil.getParametrizedType(getClass());
        // Argument index 0 is taken as the DTO and index 1 as the entity, so subclasses must
        // declare them in that order.
        this.dtoClass =    (Class<DTO>)    parametrizedType.getActualTypeArguments()[0];
        this.entityClass = (Class<ENTITY>) parametrizedType.getActualTypeArguments()[1];
    }

    @Transactional
    @Override
    public List<DTO> getAll(QueryParameters queryParameters) {
        // Filtering, sorting and paging come from the query parameters, and each returned entity
        // is mapped in reverse into a DTO.
        return JPAUtils.queryEntities(em, entityClass, queryParameters).stream().map(entity -> mapper.mapReverse(entity)).collect(Collectors.toList());
    }

    @Transactional
    @Override
    public DTO get(Long id) {
        return mapper.mapReverse(getEntity(id));
    }

    @Override
    public ENTITY getEntity(Long id) {
        // JPA find returns null for an unknown id; update and delete turn that null into a
        // not-found error.
        return em.find(entityClass, id);
    }

    @Transactional
    @Override
    public DTO create(DTO dto) {
        ENTITY entity = mapper.map(dto);
        em.persist(entity);
        return mapper.mapReverse(entity);
    }

    @Transactional
    @Override
    public DTO update(Long id, DTO dto) {
        // Copies the DTO's fields onto the loaded entity, so an unknown id fails with
        // NotFoundException before any merge.
        ENTITY entity = mapper.map(dto, Optional.ofNullable(getEntity(id)).orElseThrow(NotFoundException::new));
        em.merge(entity);
        return mapper.mapReverse(entity);
    }

    @Transactional
    @Override
    public void delete(Long id) {
        em.remove(Optional.ofNullable(getEntity(id)).orElseThrow(NotFoundException::new));
    }

    @Override
    public Class<DTO> getDtoClass() {
        return dtoClass;
    }

    @Override
    public Class<ENTITY> getEntityClass() {
        return entityClass;
    }
}
