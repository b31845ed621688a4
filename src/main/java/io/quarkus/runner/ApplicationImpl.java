/*
 * Starts the application. It sends logging to the console when no handler is active, builds the
 * configuration from the mapped config classes, starts the bean container, and then deploys the
 * recorded start-up steps one after another on a shared StartupContext. Only after every step
 * succeeds does it create the EngineRunner, which starts streaming right away. A failure in a step
 * or in creating the runner closes the context and is rethrown. doStop stops the engine before
 * closing the context, so no events are handled while the context is being closed.
 */
package io.quarkus.runner;

import io.debezium.server.EngineRunner;
import io.quarkus.bootstrap.logging.InitialConfigurator;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runner.recorded.SyntheticBeansProcessor$initRuntime975230615;
import io.quarkus.runner.recorded.SyntheticBeansProcessor$initStatic1190120725;
import io.quarkus.runner.recorded.ThreadPoolSetup$createExecutor2117483448;
import io.quarkus.runner.recorded.VertxCoreProcessor$build1560925021;
import io.quarkus.runner.recorded.VertxCoreProcessor$configureLogging482997307;
import io.quarkus.runner.recorded.VertxCoreProcessor$createVertxContextHandlers911410617;
import io.quarkus.runner.recorded.VertxCoreProcessor$createVertxThreadFactory1036986175;
import io.quarkus.runner.recorded.VertxCoreProcessor$dontPropagateCdiContext731300267;
import io.quarkus.runner.recorded.VertxCoreProcessor$eventLoopCount141325562;
import io.quarkus.runner.recorded.VertxCoreProcessor$ioThreadDetector1463825589;
import io.quarkus.runner.recorded.VertxHttpProcessor$bodyHandler1176441513;
import io.quarkus.runner.recorded.VertxHttpProcessor$cors1355075351;
import io.quarkus.runner.recorded.VertxHttpProcessor$finalizeRouter1664818879;
import io.quarkus.runner.recorded.VertxHttpProcessor$initializeRouter1170558285;
import io.quarkus.runner.recorded.VertxHttpProcessor$openSocket1873327713;
import io.quarkus.runner.recorded.VertxHttpProcessor$preinitializeRouter1141331088;
import io.quarkus.runner.recorded.VertxProcessor$build1135732207;
import io.quarkus.runtime.Application;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.runtime.configuration.ConfigUtils;
import io.quarkus.runtime.configuration.QuarkusConfigFactory;
import io.quarkus.runtime.logging.LogBuildTimeConfig;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.management.ManagementConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.quarkus.vertx.runtime.VertxEventBusConsumerRecorder;
import io.smallrye.config.SmallRyeConfig;
import io.vertx.core.Handler;
import io.vertx.ext.web.RoutingContext;

/**
 * Runs the recorded start-up steps in order, each key written before it is read, then starts the
 * engine that feeds change events to the chosen sink.
 */
public class ApplicationImpl extends Application {

    private final StartupContext context = new StartupContext();
    private EngineRunner engineRunner;

    public ApplicationImpl() {
        super(false);
    }

    @Override
    protected void doStart(String[] args) {
        // no recorded step sets up logging: the log goes to the console
        if (!InitialConfigurator.DELAYED_HANDLER.isActivated()) {
            InitialConfigurator.DELAYED_HANDLER.setHandlers(new java.util.logging.Handler[] { InitialConfigurator.createDefaultHandler() });
        }
        context.setCommandLineArguments(args);
        SmallRyeConfig config = ConfigUtils.configBuilder()
                .withMapping(VertxConfiguration.class)
                .withMapping(ThreadPoolConfig.class)
                .withMapping(VertxHttpBuildTimeConfig.class)
                .withMapping(VertxHttpConfig.class)
                .withMapping(ManagementInterfaceBuildTimeConfig.class)
                .withMapping(ManagementConfig.class)
                .withMapping(ShutdownConfig.class)
                .withMapping(LiveReloadConfig.class)
                .withMapping(LogBuildTimeConfig.class)
                .build();
        // Set before the container starts, so ConfigProvider.getConfig(), which ConfigValue_Bean
        // and EngineRunner both read, returns this configuration.
        QuarkusConfigFactory.setConfig(config);
        try {
            // Must come before EngineRunner, which looks up the sink bean and the health reporter
            // through Arc.container().
            new ArcRecorder().initContainer((ShutdownContext) context.getValue(ShutdownContext.class.getName()),
                    new VertxEventBusConsumerRecorder().currentContextFactory(), false);
        }
        catch (Exception e) {
            throw new IllegalStateException("Cannot start the container", e);
        }
        // there is no REST resource: /api passes the request on, and the router answers 404
        Handler<RoutingContext> apiHandler = RoutingContext::next;
        // Put into the context before any step runs, so the step that reads this key finds the
        // handler.
        context.putValue("proxykey126", apiHandler);
        // Order matters: steps hand values to later steps through the shared context, so a step
        // moved ahead of the one that writes its input would read a missing value.
        StartupTask[] steps = {
                new VertxCoreProcessor$ioThreadDetector1463825589(),
                new VertxCoreProcessor$configureLogging482997307(),
                new VertxCoreProcessor$eventLoopCount141325562(),
                new VertxCoreProcessor$createVertxThreadFactory1036986175(),
                new VertxCoreProcessor$dontPropagateCdiContext731300267(),
                new VertxCoreProcessor$createVertxContextHandlers911410617(),
                new ThreadPoolSetup$createExecutor2117483448(),
                new VertxCoreProcessor$build1560925021(),
                new VertxProcessor$build1135732207(),
                new VertxHttpProcessor$preinitializeRouter1141331088(),
                new VertxHttpProcessor$bodyHandler1176441513(),
                new VertxHttpProcessor$cors1355075351(),
                new VertxHttpProcessor$initializeRouter1170558285(),
                new SyntheticBeansProcessor$initStatic1190120725(),
                new SyntheticBeansProcessor$initRuntime975230615(),
                new VertxHttpProcessor$finalizeRouter1664818879(),
                new VertxHttpProcessor$openSocket1873327713(),
        };
        try {
            for (StartupTask step : steps) {
                step.deploy(context);
            }
            // Created last, so events only flow once every step has deployed; its constructor
            // already starts the engine thread.
            engineRunner = new EngineRunner();
        }
        catch (RuntimeException | Error e) {
            // Closes the context on a failed start, so what the earlier steps registered for
            // shutdown still runs before the failure propagates.
            context.close();
            throw e;
        }
    }

    @Override
    protected void doStop() {
        // engineRunner stays null when doStart failed before creating it.
        if (engineRunner != null) {
            engineRunner.stop();
        }
        context.close();
    }

    @Override
    public String getName() {
        return "sink-server";
    }
}
