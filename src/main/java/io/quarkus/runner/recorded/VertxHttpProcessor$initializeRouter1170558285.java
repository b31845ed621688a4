/*
 * Fills two routers kept in the shared StartupContext. It creates the framework router from the
 * Vert.x supplier under "proxykey71" and puts seven SmallRye health handlers on it. It then adds
 * two API routes to the main router stored under "proxykey78". Each health route's name starts
 * with "/q/" but its path does not, in line with the "/q/" prefix under which the finalizeRouter
 * task mounts this router. The preinitializeRouter task, and whichever task stores the API handler
 * under "proxykey126", must run before this one.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

/**
 * Startup task that initializes the framework router, registers the health endpoints on it, and
 * adds the API routes to the main router.
 */
public class VertxHttpProcessor$initializeRouter1170558285 implements StartupTask {


    @Override
    public void deploy(final StartupContext $$startupCtx) {
        $$startupCtx.setCurrentBuildStepName("VertxHttpProcessor.initializeRouter");
        deploy_0($$startupCtx, $quarkus$createArray());
    }
public void deploy_0(final StartupContext $$startupCtx,final Object[] $$params) {
        // Each task builds its own recorder as a local, so no recorder object is carried between
        // tasks. Anything the tasks share travels through StartupContext keys.
        io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig buildTimeConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig.class,"quarkus.http");
                io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig managementBuildTimeConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig.class,"quarkus.management");
                io.quarkus.vertx.http.runtime.VertxHttpConfig httpConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpConfig.class,"quarkus.http");
                io.quarkus.vertx.http.runtime.management.ManagementConfig managementConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.management.ManagementConfig.class,"quarkus.management");
                io.quarkus.runtime.shutdown.ShutdownConfig lifecycleConfig = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.shutdown.ShutdownConfig.class,"quarkus.shutdown");
                io.quarkus.vertx.http.runtime.VertxHttpRecorder recorder = new io.quarkus.vertx.http.runtime.VertxHttpRecorder(buildTimeConfig, managementBuildTimeConfig, new io.quarkus.runtime.RuntimeValue(httpConfig), new io.quarkus.runtime.RuntimeValue(managementConfig), new io.quarkus.runtime.RuntimeValue(lifecycleConfig));
        // preinitializeRouter calls initializeRouter with the same supplier key. This call's
        // result goes under a different key ("proxykey129"), kept apart from the main router
        // ("proxykey78").
        java.lang.Object vertxSupplier = $$startupCtx.getValue("proxykey71");
                // The getValue calls below read this key back, and finalizeRouter reads it as the
                // framework router, so this put has to stay first.
                $$startupCtx.putValue("proxykey129", recorder.initializeRouter((java.util.function.Supplier) vertxSupplier));
                // Each route is a new BasicRoute with its own name and path, cast to Function for
                // addRoute. That cast throws ClassCastException if BasicRoute does not implement
                // Function.
                io.quarkus.vertx.http.runtime.BasicRoute route = new io.quarkus.vertx.http.runtime.BasicRoute();
                route.setName("/q/health");
                route.setPath("/health");
                // A new handler instance is created for each route, so no handler object is shared
                // between the health paths.
                io.quarkus.smallrye.health.runtime.SmallRyeHealthHandler handler = new io.quarkus.smallrye.health.runtime.SmallRyeHealthHandler();
                // Read again for every route, so all seven health routes land on the same
                // framework router value.
                java.lang.Object frameworkRouter = $$startupCtx.getValue("proxykey129");
                // Every route in this method uses the NORMAL handler type, looked up by name.
                io.quarkus.vertx.http.runtime.HandlerType handlerType = io.quarkus.vertx.http.runtime.HandlerType.valueOf("NORMAL");
                recorder.addRoute((io.quarkus.runtime.RuntimeValue) frameworkRouter, (java.util.function.Function) route, (io.vertx.core.Handler) handler, handlerType);
                io.quarkus.vertx.http.runtime.BasicRoute route2 = new io.quarkus.vertx.http.runtime.BasicRoute();
                route2.setName("/q/health/live");
                route2.setPath("/health/live");
                io.quarkus.smallrye.health.runtime.SmallRyeLivenessHandler handler2 = new io.quarkus.smallrye.health.runtime.SmallRyeLivenessHandler();
                java.lang.Object frameworkRouter2 = $$startupCtx.getValue("proxykey129");
                io.quarkus.vertx.http.runtime.HandlerType handlerType2 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("NORMAL");
                recorder.addRoute((io.quarkus.runtime.RuntimeValue) frameworkRouter2, (java.util.function.Function) route2, (io.vertx.core.Handler) handler2, handlerType2);
                io.quarkus.vertx.http.runtime.BasicRoute route3 = new io.quarkus.vertx.http.runtime.BasicRoute();
                route3.setName("/q/health/ready");
                route3.setPath("/health/ready");
                io.quarkus.smallrye.health.runtime.SmallRyeReadinessHandler handler3 = new io.quarkus.smallrye.health.runtime.SmallRyeReadinessHandler();
                java.lang.Object frameworkRouter3 = $$startupCtx.getValue("proxykey129");
                io.quarkus.vertx.http.runtime.HandlerType handlerType3 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("NORMAL");
                recorder.addRoute((io.quarkus.runtime.RuntimeValue) frameworkRouter3, (java.util.function.Function) route3, (io.vertx.core.Handler) handler3, handlerType3);
                io.quarkus.vertx.http.runtime.BasicRoute route4 = new io.quarkus.vertx.http.runtime.BasicRoute();
                route4.setName("/q/health/group");
                route4.setPath("/health/group");
                io.quarkus.smallrye.health.runtime.SmallRyeHealthGroupHandler handler4 = new io.quarkus.smallrye.health.runtime.SmallRyeHealthGroupHandler();
                java.lang.Object frameworkRouter4 = $$startupCtx.getValue("proxykey129");
                io.quarkus.vertx.http.runtime.HandlerType handlerType4 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("NORMAL");
                recorder.addRoute((io.quarkus.runtime.RuntimeValue) frameworkRouter4, (java.util.function.Function) route4, (io.vertx.core.Handler) handler4, handlerType4);
                // This route pairs with route4: route4 matches the exact "/health/group", and this
                // one uses a wildcard to reach the paths below "/health/group/".
                io.quarkus.vertx.http.runtime.BasicRoute route5 = new io.quarkus.vertx.http.runtime.BasicRoute();
                // The name keeps the trailing slash but drops the "*" that the path carries.
                route5.setName("/q/health/group/");
                route5.setPath("/health/group/*");
                io.quarkus.smallrye.health.runtime.SmallRyeIndividualHealthGroupHandler handler5 = new io.quarkus.smallrye.health.runtime.SmallRyeIndividualHealthGroupHandler();
                java.lang.Object frameworkRouter5 = $$startupCtx.getValue("proxykey129");
                io.quarkus.vertx.http.runtime.HandlerType handlerType5 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("NORMAL");
                recorder.addRoute((io.quarkus.runtime.RuntimeValue) frameworkRouter5, (java.util.function.Function) route5, (io.vertx.core.Handler) handler5, handlerType5);
                io.quarkus.vertx.http.runtime.BasicRoute route6 = new io.quarkus.vertx.http.runtime.BasicRoute();
                route6.setName("/q/health/well");
                route6.setPath("/health/well");
                io.quarkus.smallrye.health.runtime.SmallRyeWellnessHandler handler6 = new io.quarkus.smallrye.health.runtime.SmallRyeWellnessHandler();
                java.lang.Object frameworkRouter6 = $$startupCtx.getValue("proxykey129");
                io.quarkus.vertx.http.runtime.HandlerType handlerType6 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("NORMAL");
                recorder.addRoute((io.quarkus.runtime.RuntimeValue) frameworkRouter6, (java.util.function.Function) route6, (io.vertx.core.Handler) handler6, handlerType6);
                io.quarkus.vertx.http.runtime.BasicRoute route7 = new io.quarkus.vertx.http.runtime.BasicRoute();
                route7.setName("/q/health/started");
                route7.setPath("/health/started");
                io.quarkus.smallrye.health.runtime.SmallRyeStartupHandler handler7 = new io.quarkus.smallrye.health.runtime.SmallRyeStartupHandler();
                java.lang.Object frameworkRouter7 = $$startupCtx.getValue("proxykey129");
                io.quarkus.vertx.http.runtime.HandlerType handlerType7 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("NORMAL");
                recorder.addRoute((io.quarkus.runtime.RuntimeValue) frameworkRouter7, (java.util.function.Function) route7, (io.vertx.core.Handler) handler7, handlerType7);
                // Unlike the health routes, route8 and route9 get an order and a path but no name.
                io.quarkus.vertx.http.runtime.BasicRoute route8 = new io.quarkus.vertx.http.runtime.BasicRoute();
                // The API routes go on the main router ("proxykey78") rather than the framework
                // router, both with order 20500.
                route8.setOrder(20500);
                route8.setPath("/api");
                // The main router and the API handler are read again for each route, so both API
                // routes get the same two values.
                java.lang.Object mainRouter = $$startupCtx.getValue("proxykey78");
                java.lang.Object apiHandler = $$startupCtx.getValue("proxykey126");
                io.quarkus.vertx.http.runtime.HandlerType handlerType8 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("NORMAL");
                recorder.addRoute((io.quarkus.runtime.RuntimeValue) mainRouter, (java.util.function.Function) route8, (io.vertx.core.Handler) apiHandler, handlerType8);
                io.quarkus.vertx.http.runtime.BasicRoute route9 = new io.quarkus.vertx.http.runtime.BasicRoute();
                route9.setOrder(20500);
                route9.setPath("/api/*");
                java.lang.Object mainRouter2 = $$startupCtx.getValue("proxykey78");
                java.lang.Object apiHandler2 = $$startupCtx.getValue("proxykey126");
                io.quarkus.vertx.http.runtime.HandlerType handlerType9 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("NORMAL");
                recorder.addRoute((io.quarkus.runtime.RuntimeValue) mainRouter2, (java.util.function.Function) route9, (io.vertx.core.Handler) apiHandler2, handlerType9);
    }


    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }
}
