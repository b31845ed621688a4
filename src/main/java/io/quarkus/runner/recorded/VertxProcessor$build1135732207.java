/*
 * Configures the Vert.x instance behind the supplier stored under "proxykey71", forces it to start
 * and stores the result under "proxykey91". Unlike the HTTP tasks, it reads no configuration
 * mappings, because VertxEventBusConsumerRecorder is built with no arguments. It also needs the
 * shutdown context, stored under its class name by another task that must run first.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class VertxProcessor$build1135732207 implements StartupTask {


    @Override
    public void deploy(final StartupContext $$startupCtx) {
        $$startupCtx.setCurrentBuildStepName("VertxProcessor.build");
        deploy_0($$startupCtx, $quarkus$createArray());
    }
public void deploy_0(final StartupContext $$startupCtx,final Object[] $$params) {
        io.quarkus.vertx.runtime.VertxEventBusConsumerRecorder recorder = new io.quarkus.vertx.runtime.VertxEventBusConsumerRecorder();
        // These lists and the map are passed empty, so configureVertx receives no message
        // consumers, no codecs and no selector types.
        java.util.List messageConsumerConfigurations = new java.util.ArrayList();
                java.util.Map codecByClass = new java.util.HashMap();
                java.util.List selectorTypes = new java.util.ArrayList();
                java.lang.Object vertxSupplier = $$startupCtx.getValue("proxykey71");
                // As in the HTTP tasks, the launch mode is fixed to NORMAL and looked up by enum
                // name.
                io.quarkus.runtime.LaunchMode launchMode = io.quarkus.runtime.LaunchMode.valueOf("NORMAL");
                java.lang.Object shutdownContext = $$startupCtx.getValue("io.quarkus.runtime.ShutdownContext");
                recorder.configureVertx((java.util.function.Supplier) vertxSupplier, messageConsumerConfigurations, launchMode, (io.quarkus.runtime.ShutdownContext) shutdownContext, codecByClass, selectorTypes);
        // Configuration is applied before forceStart runs on that same supplier.
        java.lang.Object startedVertx = recorder.forceStart((java.util.function.Supplier) vertxSupplier);
                // The value stored here is whatever forceStart returns, kept as a plain Object
                // with no cast.
                $$startupCtx.putValue("proxykey91", startedVertx);
    }


    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }
}
