/*
 * Builds the CORS handler from the runtime quarkus.http mapping and stores it under "proxykey58"
 * in the StartupContext. The finalizeRouter task reads that key and wraps the handler in a filter
 * with priority 300, so this task must run first.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class VertxHttpProcessor$cors1355075351 implements StartupTask {


    @Override
    public void deploy(final StartupContext $$startupCtx) {
        $$startupCtx.setCurrentBuildStepName("VertxHttpProcessor.cors");
        deploy_0($$startupCtx, $quarkus$createArray());
    }
public void deploy_0(final StartupContext $$startupCtx,final Object[] $$params) {
        io.quarkus.vertx.http.runtime.VertxHttpConfig vertxHttpConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpConfig.class,"quarkus.http");
                io.quarkus.vertx.http.runtime.cors.CORSRecorder recorder = new io.quarkus.vertx.http.runtime.cors.CORSRecorder(new io.quarkus.runtime.RuntimeValue(vertxHttpConfig));
        $$startupCtx.putValue("proxykey58", recorder.corsHandler());
    }


    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }
}
