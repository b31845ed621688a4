/*
 * Builds the HTTP request body handler and stores it in the shared StartupContext under
 * "proxykey76". deploy records the step name and passes an empty parameter array to deploy_0.
 * deploy_0 reads five configuration mappings, builds a VertxHttpRecorder from them and stores the
 * result of createBodyHandler. The finalizeRouter task reads "proxykey76" back as its body
 * handler, so this task has to run before it.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class VertxHttpProcessor$bodyHandler1176441513 implements StartupTask {


    @Override
    public void deploy(final StartupContext $$startupCtx) {
        $$startupCtx.setCurrentBuildStepName("VertxHttpProcessor.bodyHandler");
        deploy_0($$startupCtx, $quarkus$createArray());
    }
public void deploy_0(final StartupContext $$startupCtx,final Object[] $$params) {
        // The build-time mappings go to the recorder as they are, and the three runtime mappings
        // are wrapped in RuntimeValue.
        io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig buildTimeConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig.class,"quarkus.http");
                io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig managementBuildTimeConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig.class,"quarkus.management");
                io.quarkus.vertx.http.runtime.VertxHttpConfig httpConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpConfig.class,"quarkus.http");
                io.quarkus.vertx.http.runtime.management.ManagementConfig managementConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.management.ManagementConfig.class,"quarkus.management");
                io.quarkus.runtime.shutdown.ShutdownConfig lifecycleConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.shutdown.ShutdownConfig.class,"quarkus.shutdown");
                io.quarkus.vertx.http.runtime.VertxHttpRecorder recorder = new io.quarkus.vertx.http.runtime.VertxHttpRecorder(buildTimeConfig, managementBuildTimeConfig, new io.quarkus.runtime.RuntimeValue(httpConfig), new io.quarkus.runtime.RuntimeValue(managementConfig), new io.quarkus.runtime.RuntimeValue(lifecycleConfig));
        $$startupCtx.putValue("proxykey76", recorder.createBodyHandler());
    }


    /**
     * Returns a new empty array on each call; deploy_0 takes it as $$params but never reads it.
     */
    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }
}
