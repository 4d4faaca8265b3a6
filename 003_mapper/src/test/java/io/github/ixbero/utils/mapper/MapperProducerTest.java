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
        private String a;
        private String x;
        private String name;

        public String getA() { return a; }
        public void setA(String a) { this.a = a; }
        public String getX() { return x; }
        public void setX(String x) { this.x = x; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    public static class Target {
        private String b;
        private String x;
        private String name;

        public String getB() { return b; }
        public void setB(String b) { this.b = b; }
        public String getX() { return x; }
        public void setX(String x) { this.x = x; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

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
        source.setA("alpha");
        source.setX("excluded");
        source.setName("kept");
        try (WeldContainer weld = new Weld().disableDiscovery()
                .addBeanClasses(MapperProducer.class, Holder.class).initialize()) {
            Holder holder = weld.select(Holder.class).get();

            Target tuned = holder.tuned.map(source);
            assertEquals("alpha", tuned.getB());
            assertNull(tuned.getX());
            assertEquals("kept", tuned.getName());

            Target plain = holder.plain.map(source);
            assertNull(plain.getB());
            assertEquals("excluded", plain.getX());
            assertEquals("kept", plain.getName());
        }
    }
}
