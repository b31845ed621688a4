/*
 * Builds the engine from the debezium.source. properties and the sink bean named by
 * debezium.sink.type, registers itself with the health reporter and starts the engine on a thread
 * of its own, all from the constructor. The thread stores any runtime exception or error in a
 * volatile field, which the health check reads from other threads. stop() closes the engine, waits
 * up to five seconds for the thread, and then destroys the sink bean.
 */
package io.debezium.server;

import java.util.Properties;

import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.ConfigProvider;
import org.eclipse.microprofile.health.HealthCheck;
import org.eclipse.microprofile.health.HealthCheckResponse;
import org.jboss.logging.Logger;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;
import io.debezium.engine.JsonLinesEngine;
import io.quarkus.arc.Arc;
import io.quarkus.arc.InstanceHandle;
import io.smallrye.health.SmallRyeHealthReporter;

/**
 * Feeds the change events of the engine to the sink named by debezium.sink.type, on a thread of
 * its own, and reports the engine as the health check "engine".
 */
public class EngineRunner implements HealthCheck {

    private static final Logger LOGGER = Logger.getLogger(EngineRunner.class);
    private static final String PROP_SOURCE_PREFIX = "debezium.source.";

    private final InstanceHandle<DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>>> consumer;
    private final DebeziumEngine<ChangeEvent<Object, Object>> engine;
    private final Thread thread;
    /**
     * Written by the engine thread and read by health calls on other threads; volatile so that a
     * health call sees the failure.
     */
    private volatile Throwable error;

    public EngineRunner() {
        Config config = ConfigProvider.getConfig();
        String type = config.getValue("debezium.sink.type", String.class);
        consumer = Arc.container().instance(type);
        if (!consumer.isAvailable()) {
            throw new IllegalStateException("No sink of type '" + type + "' is available");
        }
        Properties properties = new Properties();
        // Keys lose the prefix, so debezium.source.offset.flush.interval.ms reaches the engine as
        // offset.flush.interval.ms.
        properties.putAll(BaseChangeConsumer.getConfigSubset(config, PROP_SOURCE_PREFIX));
        engine = new JsonLinesEngine(properties, consumer.get());
        Arc.container().instance(SmallRyeHealthReporter.class).get().addHealthCheck(this);
        thread = new Thread(this::run, "debezium-engine");
        thread.start();
    }

    private void run() {
        try {
            engine.run();
        }
        catch (RuntimeException | Error e) {
            error = e;
            LOGGER.error("The engine stopped on an error", e);
        }
    }

    @Override
    public HealthCheckResponse call() {
        // Reports up while no failure has been recorded; a normal return from run leaves the check
        // up.
        return HealthCheckResponse.named("engine").status(error == null).build();
    }

    public void stop() {
        try {
            engine.close();
            thread.join(5000);
        }
        catch (Exception e) {
            LOGGER.warn("Cannot stop the engine", e);
        }
        // Placed after the catch, so the sink bean is destroyed even when closing or joining
        // fails.
        consumer.destroy();
    }
}
