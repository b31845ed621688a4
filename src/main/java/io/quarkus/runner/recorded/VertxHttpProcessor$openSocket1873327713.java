/*
 * Starts the HTTP server by building a VertxHttpRecorder from five configuration mappings and
 * calling startServer. startServer gets the Vert.x supplier, the shutdown context, a supplier read
 * from "proxykey36", an empty WebSocket sub-protocol list and fixed flags. Each of these three
 * context values is put by another task, so those tasks must run first. Any IOException from
 * startServer is rethrown unchecked, because deploy_0 declares no checked exceptions.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

/**
 * Startup task that starts the HTTP server on the Vert.x supplier stored under "proxykey71".
 */
public class VertxHttpProcessor$openSocket1873327713 implements StartupTask {


    @Override
    public void deploy(final StartupContext $$startupCtx) {
        $$startupCtx.setCurrentBuildStepName("VertxHttpProcessor.openSocket");
        deploy_0($$startupCtx, $quarkus$createArray());
    }
public void deploy_0(final StartupContext $$startupCtx,final Object[] $$params) {
        io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig buildTimeConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig.class,"quarkus.http");
                io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig managementBuildTimeConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig.class,"quarkus.management");
                io.quarkus.vertx.http.runtime.VertxHttpConfig httpConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpConfig.class,"quarkus.http");
                io.quarkus.vertx.http.runtime.management.ManagementConfig managementConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.management.ManagementConfig.class,"quarkus.management");
                io.quarkus.runtime.shutdown.ShutdownConfig lifecycleConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.shutdown.ShutdownConfig.class,"quarkus.shutdown");
                io.quarkus.vertx.http.runtime.VertxHttpRecorder recorder = new io.quarkus.vertx.http.runtime.VertxHttpRecorder(buildTimeConfig, managementBuildTimeConfig, new io.quarkus.runtime.RuntimeValue(httpConfig), new io.quarkus.runtime.RuntimeValue(managementConfig), new io.quarkus.runtime.RuntimeValue(lifecycleConfig));
        // Created empty here and handed to startServer as its list of WebSocket sub-protocols.
        java.util.ArrayList websocketSubProtocols = new java.util.ArrayList();
                java.lang.Object vertxSupplier = $$startupCtx.getValue("proxykey71");
                // The shutdown context is stored under the ShutdownContext class name rather than
                // a numbered key, and the cast below expects that type there.
                java.lang.Object shutdown = $$startupCtx.getValue("io.quarkus.runtime.ShutdownContext");
                io.quarkus.runtime.LaunchMode launchMode = io.quarkus.runtime.LaunchMode.valueOf("NORMAL");
                // "proxykey36" holds the event loop count, stored by
                // VertxCoreProcessor.eventLoopCount.
                java.lang.Object ioThreads = $$startupCtx.getValue("proxykey36");
                // The four boolean arguments are positional, given in the order false, true,
                // false, true. Swapping two of them hands startServer different settings with no
                // compile error, so match them against its parameter list when editing.
                try {
                recorder.startServer((java.util.function.Supplier) vertxSupplier, (io.quarkus.runtime.ShutdownContext) shutdown, launchMode, false, true, (java.util.function.Supplier) ioThreads, websocketSubProtocols, false, true);
                } catch (java.io.IOException e) {
                    // UncheckedIOException keeps the IOException as its cause, so the original
                    // message and stack trace still reach whoever runs this task.
                    throw new java.io.UncheckedIOException(e);
                }
    }


    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }
}
