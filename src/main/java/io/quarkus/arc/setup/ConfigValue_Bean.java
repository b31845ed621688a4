/*
 * Serves every @ConfigProperty injection point through this one bean. create reads the current
 * injection point from the creational context and asks SmallRye Config for the value under the
 * point's key, falling back to its default and converting the value to the point's type.
 */
package io.quarkus.arc.setup;

import java.lang.reflect.Type;
import java.util.Set;

import jakarta.enterprise.context.spi.CreationalContext;

import org.eclipse.microprofile.config.ConfigProvider;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.InjectionPointProvider;
import io.smallrye.config.inject.ConfigProducerUtil;

/**
 * The value of a @ConfigProperty injection point: its key, its default, converted to the type of
 * the point.
 */
public class ConfigValue_Bean implements InjectableBean<Object> {

    @Override
    public String getIdentifier() {
        return "ConfigValue_Bean";
    }

    @Override
    public Set<Type> getTypes() {
        return Set.of(Object.class);
    }

    @Override
    public Class<?> getBeanClass() {
        return ConfigValue_Bean.class;
    }

    @Override
    public Object create(CreationalContext<Object> context) {
        return ConfigProducerUtil.getValue(InjectionPointProvider.getCurrent(context), ConfigProvider.getConfig());
    }

    @Override
    public Object get(CreationalContext<Object> context) {
        // Nothing is cached: each lookup creates a fresh value, because each injection point can
        // ask for a different key.
        return create(context);
    }
}
