/*
 * Completes HTTP routing by storing a graceful shutdown handler, mounting the framework router
 * onto the main router, building three route filters and handing all of it to finalizeRouter. Most
 * inputs are values that other startup tasks put into the shared StartupContext: the main and
 * Mutiny routers, the framework router, the CORS, body and default route handlers, the Vert.x
 * supplier and the executor. Every task that stores one of those keys must run before this one, or
 * the reads here find nothing to pass on.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class VertxHttpProcessor$finalizeRouter1664818879 implements StartupTask {


    @Override
    public void deploy(final StartupContext $$startupCtx) {
        $$startupCtx.setCurrentBuildStepName("VertxHttpProcessor.finalizeRouter");
        deploy_0($$startupCtx, $quarkus$createArray());
    }
public void deploy_0(final StartupContext $$startupCtx,final Object[] $$params) {
        io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig buildTimeConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig.class,"quarkus.http");
                io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig managementBuildTimeConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig.class,"quarkus.management");
                io.quarkus.vertx.http.runtime.VertxHttpConfig httpConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpConfig.class,"quarkus.http");
                io.quarkus.vertx.http.runtime.management.ManagementConfig managementConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.management.ManagementConfig.class,"quarkus.management");
                io.quarkus.runtime.shutdown.ShutdownConfig lifecycleConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.shutdown.ShutdownConfig.class,"quarkus.shutdown");
                io.quarkus.vertx.http.runtime.VertxHttpRecorder recorder = new io.quarkus.vertx.http.runtime.VertxHttpRecorder(buildTimeConfig, managementBuildTimeConfig, new io.quarkus.runtime.RuntimeValue(httpConfig), new io.quarkus.runtime.RuntimeValue(managementConfig), new io.quarkus.runtime.RuntimeValue(lifecycleConfig));
        // The read of "proxykey131" as gracefulShutdownFilter further down depends on this put
        // coming first.
        $$startupCtx.putValue("proxykey131", recorder.createGracefulShutdownHandler());
        java.lang.Object mainRouter = $$startupCtx.getValue("proxykey78");
                java.lang.Object frameworkRouter = $$startupCtx.getValue("proxykey129");
                // Mounts the framework router ("proxykey129") onto the main router ("proxykey78")
                // at "/q/". This is the same prefix handed to finalizeRouter below, so keep the
                // two in step.
                recorder.mountFrameworkRouter((io.quarkus.runtime.RuntimeValue) mainRouter, (io.quarkus.runtime.RuntimeValue) frameworkRouter, "/q/");
                // Capacity 3 matches the three filters added below, in the order CORS (priority
                // 300), security (199) and failure handler (Integer.MIN_VALUE + 1).
                java.util.ArrayList filtersList = new java.util.ArrayList(3);
                io.quarkus.vertx.http.runtime.filters.Filters.SimpleFilter simpleFilter = new io.quarkus.vertx.http.runtime.filters.Filters.SimpleFilter();
                // Only the third filter sets this flag to true, which marks it as the failure
                // handler.
                simpleFilter.setFailureHandler(false);
                java.lang.Object corsHandler = $$startupCtx.getValue("proxykey58");
                simpleFilter.setHandler((io.vertx.core.Handler) corsHandler);
                simpleFilter.setPriority(300);
                filtersList.add(simpleFilter);
                io.quarkus.vertx.http.runtime.filters.Filters.SimpleFilter simpleFilter2 = new io.quarkus.vertx.http.runtime.filters.Filters.SimpleFilter();
                simpleFilter2.setFailureHandler(false);
                // The security handler must already be in the context under "proxykey64", put by
                // an earlier task.
                java.lang.Object securityHandler = $$startupCtx.getValue("proxykey64");
                simpleFilter2.setHandler((io.vertx.core.Handler) securityHandler);
                simpleFilter2.setPriority(199);
                filtersList.add(simpleFilter2);
                io.quarkus.vertx.http.runtime.filters.Filters.SimpleFilter simpleFilter3 = new io.quarkus.vertx.http.runtime.filters.Filters.SimpleFilter();
                simpleFilter3.setFailureHandler(true);
                java.lang.Object failureHandler = $$startupCtx.getValue("proxykey127");
                simpleFilter3.setHandler((io.vertx.core.Handler) failureHandler);
                // Integer.MIN_VALUE + 1 is -2147483647, the second-lowest int. This keeps the
                // failure filter's priority far below the 300 and 199 of the other two filters.
                simpleFilter3.setPriority(java.lang.Integer.MIN_VALUE + 1);
                filtersList.add(simpleFilter3);
                // This list and the optional, conditions and error page actions below are all
                // empty, so none of them add anything to the router.
                java.util.List managementInterfaceFilterList = new java.util.ArrayList();
                // The live reload mapping goes straight to finalizeRouter even though launchMode
                // below is NORMAL.
                io.quarkus.runtime.LiveReloadConfig lrConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.LiveReloadConfig.class,"quarkus.live-reload");
                java.util.Optional emptyOptional = java.util.Optional.empty();
                java.util.function.BooleanSupplier[] conditions = new java.util.function.BooleanSupplier[] {};
                io.quarkus.runtime.logging.LogBuildTimeConfig logBuildTimeConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.logging.LogBuildTimeConfig.class,"quarkus.log");
                java.util.ArrayList errorPageActions = new java.util.ArrayList();
                java.lang.Object defaultRouteHandler = $$startupCtx.getValue("proxykey124");
                java.lang.Object vertxSupplier = $$startupCtx.getValue("proxykey71");
                java.lang.Object mutinyRouter = $$startupCtx.getValue("proxykey79");
                // valueOf looks the enum constant up by name, and an unknown name throws
                // IllegalArgumentException at startup.
                io.quarkus.runtime.LaunchMode launchMode = io.quarkus.runtime.LaunchMode.valueOf("NORMAL");
                java.lang.Object bodyHandler = $$startupCtx.getValue("proxykey76");
                // The cast to GracefulShutdownFilter in the call below needs
                // createGracefulShutdownHandler's result to be of that type, or it throws
                // ClassCastException.
                java.lang.Object gracefulShutdownFilter = $$startupCtx.getValue("proxykey131");
                // Every cast in the call below throws ClassCastException if a context value has
                // the wrong type. The three null arguments go through with no cast.
                java.lang.Object executor = $$startupCtx.getValue("proxykey60");
                // "/" and "/q/" must agree with the root and the prefix used in
                // mountFrameworkRouter above. emptyOptional is passed twice, and it is empty both
                // times.
                recorder.finalizeRouter((java.util.function.Consumer) defaultRouteHandler, filtersList, managementInterfaceFilterList, (java.util.function.Supplier) vertxSupplier, lrConfig, emptyOptional, (io.quarkus.runtime.RuntimeValue) mainRouter, (io.quarkus.runtime.RuntimeValue) mutinyRouter, (io.quarkus.runtime.RuntimeValue) frameworkRouter, null, "/", "/q/", launchMode, conditions, (io.vertx.core.Handler) bodyHandler, (io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter) gracefulShutdownFilter, (java.util.concurrent.Executor) executor, logBuildTimeConfig, null, null, errorPageActions, emptyOptional);
    }


    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }
}
