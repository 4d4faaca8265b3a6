package io.github.ixbero.utils.mapper;

import java.lang.reflect.ParameterizedType;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;

import ma.glasnost.orika.BoundMapperFacade;
import ma.glasnost.orika.impl.DefaultMapperFactory;
import ma.glasnost.orika.metadata.ClassMapBuilder;

public class MapperProducer {

    // Qualified both ways, so plain injection points and @Mapper(...) ones resolve to it
    @Produces
    @Dependent
    @Default
    @Mapper
    public <U, T> BoundMapperFacade<U, T> produceMapper(InjectionPoint injectionPoint) {
        // A new factory per injection point, so a mapping registered for one injection never leaks
        // into another.
        DefaultMapperFactory mapperFactory = new DefaultMapperFactory.Builder().build();
        // Source and target classes come from the injected BoundMapperFacade<U, T> type arguments
        ParameterizedType type = (ParameterizedType) injectionPoint.getType();
        // Assumes the injection point declares both type arguments as plain classes; a raw or
        // wildcard type fails the cast.
        Class<U> sourceType = (Class<U>) type.getActualTypeArguments()[0];
        Class<T> targetType = (Class<T>) type.getActualTypeArguments()[1];

        // Without @Mapper the annotation is null, so defaults apply and no class map is
        // registered.
        Mapper mapper = injectionPoint.getAnnotated().getAnnotation(Mapper.class);

        boolean circular = true;
        if (mapper != null)
            circular = mapper.circular();

        registerMapper(mapper, mapperFactory, sourceType, targetType);
        return mapperFactory.getMapperFacade(sourceType, targetType, circular);
    }

    private <U, T> void registerMapper(Mapper mapper, DefaultMapperFactory mapperFactory, Class<U> sourceType, Class<T> targetType) {
        if (mapper == null)
            return;

        // Custom field pairs and exclusions must be added before byDefault(), which maps the
        // remaining fields by name; the facade is only obtained after register().
        ClassMapBuilder<U, T> mapBuilder = mapperFactory.classMap(sourceType, targetType);
        addFields(mapper, mapBuilder);

        excludeFields(mapper, mapBuilder);

        mapBuilder.byDefault().register();
    }

    private <U, T> void excludeFields(Mapper mapper, ClassMapBuilder<U, T> mapBuilder) {
        for (String field : mapper.exclude())
            mapBuilder.exclude(field);
    }

    private <U, T> void addFields(Mapper mapper, ClassMapBuilder<U, T> mapBuilder) {
        for (Field field : mapper.fields())
            mapBuilder.field(field.from(), field.to());
    }
}
