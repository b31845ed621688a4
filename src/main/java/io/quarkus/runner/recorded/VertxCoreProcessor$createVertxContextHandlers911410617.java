/*
 * Builds the context handler that the executor is set up with. It binds the Vert.x and thread-pool
 * config mappings, wraps the value stored under proxykey39 in a one-element list and passes that
 * list to executionContextHandler. The resulting ContextHandler is stored as proxykey43, which
 * ThreadPoolSetup.createExecutor casts and hands to setupRunTime. The required order is therefore
 * dontPropagateCdiContext, then this task, then ThreadPoolSetup.createExecutor.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.smallrye.config.SmallRyeConfig;

import java.util.ArrayList;

import org.eclipse.microprofile.config.ConfigProvider;
import org.jboss.threads.ContextHandler;

public class VertxCoreProcessor$createVertxContextHandlers911410617 implements StartupTask {
    public VertxCoreProcessor$createVertxContextHandlers911410617() {
    }

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.createVertxContextHandlers");
        deploy_0(context, $quarkus$createArray());
        return;
    }

    public void deploy_0(StartupContext context, Object[] methodArgs) {
        ContextHandler proxykey43;

        Object config = ConfigProvider.getConfig();
        // A Config that is not a SmallRyeConfig fails this cast with ClassCastException.
        SmallRyeConfig smallRyeConfig = (SmallRyeConfig) config;
        Class vertxMappingType = VertxConfiguration.class;
        String vertxPrefix = "quarkus.vertx";
        Object vertxMapping = smallRyeConfig.getConfigMapping(vertxMappingType, vertxPrefix);
        RuntimeValue vertxConfig = new RuntimeValue(vertxMapping);
        Object config1 = ConfigProvider.getConfig();
        SmallRyeConfig smallRyeConfig1 = (SmallRyeConfig) config1;
        Class threadPoolMappingType = ThreadPoolConfig.class;
        String threadPoolPrefix = "quarkus.thread-pool";
        Object threadPoolMapping = smallRyeConfig1.getConfigMapping(threadPoolMappingType, threadPoolPrefix);
        RuntimeValue threadPoolConfig = new RuntimeValue(threadPoolMapping);
        // The recorder is built only to call executionContextHandler, but its constructor still
        // needs both bound mappings.
        VertxCoreRecorder recorder = new VertxCoreRecorder(vertxConfig, threadPoolConfig);
        // Capacity 1 matches the single handler added below.
        ArrayList handlers = new ArrayList(1);
        // Holds the RuntimeValue stored under proxykey39 by dontPropagateCdiContext.
        Object ignoredKeysSupplier = context.getValue("proxykey39");
        // The list is raw, so the Object read from the context is added without any cast or type
        // check.
        handlers.add(ignoredKeysSupplier);
        proxykey43 = recorder.executionContextHandler(handlers);
        context.putValue("proxykey43", proxykey43);
        return;
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
