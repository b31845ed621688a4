/*
 * Creates the main router and its Mutiny counterpart and stores them under "proxykey78" and
 * "proxykey79". It reads the Vert.x supplier from "proxykey71", so the task that puts that key
 * must run first. Both the initializeRouter and finalizeRouter tasks read what this task stores,
 * so they must run after it.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

/**
 * Startup task that creates the main router and its Mutiny counterpart before the later
 * router steps need them.
 */
public class VertxHttpProcessor$preinitializeRouter1141331088 implements StartupTask {


    @Override
    public void deploy(final StartupContext $$startupCtx) {
        $$startupCtx.setCurrentBuildStepName("VertxHttpProcessor.preinitializeRouter");
        deploy_0($$startupCtx, $quarkus$createArray());
    }
public void deploy_0(final StartupContext $$startupCtx,final Object[] $$params) {
        // The three runtime mappings reach the recorder wrapped in RuntimeValue, and the two
        // build-time mappings go in directly.
        io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig buildTimeConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig.class,"quarkus.http");
                io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig managementBuildTimeConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig.class,"quarkus.management");
                io.quarkus.vertx.http.runtime.VertxHttpConfig httpConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpConfig.class,"quarkus.http");
                io.quarkus.vertx.http.runtime.management.ManagementConfig managementConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.management.ManagementConfig.class,"quarkus.management");
                io.quarkus.runtime.shutdown.ShutdownConfig lifecycleConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.shutdown.ShutdownConfig.class,"quarkus.shutdown");
                io.quarkus.vertx.http.runtime.VertxHttpRecorder recorder = new io.quarkus.vertx.http.runtime.VertxHttpRecorder(buildTimeConfig, managementBuildTimeConfig, new io.quarkus.runtime.RuntimeValue(httpConfig), new io.quarkus.runtime.RuntimeValue(managementConfig), new io.quarkus.runtime.RuntimeValue(lifecycleConfig));
        java.lang.Object vertxSupplier = $$startupCtx.getValue("proxykey71");
                // This result becomes the main router. initializeRouter makes its own call
                // for the framework router and stores that under "proxykey129".
                io.quarkus.runtime.RuntimeValue mainRouter = recorder.initializeRouter((java.util.function.Supplier) vertxSupplier);
                // initializeRouter reads this key for the API routes, and finalizeRouter mounts
                // the framework router on it under "/q/".
                $$startupCtx.putValue("proxykey78", mainRouter);
                // createMutinyRouter takes the main router just created, so it has to follow the
                // initializeRouter call. finalizeRouter later reads its result from "proxykey79".
                io.quarkus.runtime.RuntimeValue mutinyRouter = recorder.createMutinyRouter(mainRouter);
                $$startupCtx.putValue("proxykey79", mutinyRouter);
    }


    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }
}
