/*
 * Starts a Weld SE container with discovery off and only MapperProducer and Holder registered, so
 * the producer is the only possible source of the injected BoundMapperFacade instances.
 */
package io.github.ixbero.utils.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.inject.Inject;

import ma.glasnost.orika.BoundMapperFacade;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.jupiter.api.Test;

class MapperProducerTest {

    public static class Source {
        public String a;
        public String x;
        public String name;
    }

    public static class Target {
        public String b;
        public String x;
        public String name;
    }

    /**
     * plain copies only fields that share a name (x and name); tuned's Mapper annotation also maps
     * a onto b and leaves x out.
     */
    public static class Holder {
        @Inject
        BoundMapperFacade<Source, Target> plain;

        @Inject
        @Mapper(fields = @Field(from = "a", to = "b"), exclude = "x")
        BoundMapperFacade<Source, Target> tuned;
    }

    @Test
    void injectedFacadesMapAsTheirAnnotationSays() {
        Source source = new Source();
        source.a = "alpha";
        source.x = "excluded";
        source.name = "kept";
        // try-with-resources shuts the container down even when an assertion fails.
        try (WeldContainer weld = new Weld().disableDiscovery()
                .addBeanClasses(MapperProducer.class, Holder.class).initialize()) {
            Holder holder = weld.select(Holder.class).get();

            Target tuned = holder.tuned.map(source);
            assertEquals("alpha", tuned.b);
            assertNull(tuned.x);
            assertEquals("kept", tuned.name);

            Target plain = holder.plain.map(source);
            assertNull(plain.b);
            assertEquals("excluded", plain.x);
            assertEquals("kept", plain.name);
        }
    }
}
