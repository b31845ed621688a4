/*
 * Lists the beans and qualifiers the container knows about. One ConfigValue_Bean instance backs
 * every config argument of the three consumer beans, so all of their config points resolve through
 * that single bean, which picks each value by the point being injected. The health reporter bean
 * is listed alongside them for EngineRunner to look up.
 */
package io.quarkus.arc.setup;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import io.debezium.server.milvus.MilvusChangeConsumer_Bean;
import io.debezium.server.qdrant.QdrantChangeConsumer_Bean;
import io.debezium.server.rabbitmq.RabbitMqStreamChangeConsumer_Bean;
import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.CurrentContextFactory;
import io.quarkus.arc.InjectableBean;

/**
 * The beans of the container: the three sink consumers, the config values they are injected with
 * and the health reporter.
 */
public class Default_ComponentsProvider implements ComponentsProvider {

    @Override
    public Components getComponents(CurrentContextFactory currentContextFactory) {
        ConfigValue_Bean configValue = new ConfigValue_Bean();
        // A raw Supplier, so that one lambda can be passed for each config argument whatever type
        // that argument declares.
        Supplier config = () -> configValue;
        List<InjectableBean<?>> beans = List.of(
                new MilvusChangeConsumer_Bean(config, config, config),
                new QdrantChangeConsumer_Bean(config, config, config, config),
                new RabbitMqStreamChangeConsumer_Bean(config, config, config, config, config, config, config, config, config),
                configValue,
                new SmallRyeHealthReporter_Bean());
        // Includes CustomConsumerBuilder, the qualifier on the consumers' custom client fields,
        // next to the standard CDI qualifiers.
        Set<String> qualifiers = Set.of(
                "jakarta.enterprise.inject.Any",
                "jakarta.enterprise.inject.Default",
                "jakarta.inject.Named",
                "jakarta.enterprise.context.Initialized",
                "jakarta.enterprise.context.BeforeDestroyed",
                "jakarta.enterprise.context.Destroyed",
                "io.debezium.server.CustomConsumerBuilder");
        return new Components(beans, List.of(), List.of(), Set.of(), Map.of(), List::of, Map.of(), qualifiers, Map.of());
    }
}
