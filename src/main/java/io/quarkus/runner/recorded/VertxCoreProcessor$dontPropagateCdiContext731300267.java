/*
 * Gets a RuntimeValue from VertxCoreRecorder.getIgnoredArcContextKeysSupplier and stores it as
 * proxykey39. VertxCoreProcessor.createVertxContextHandlers reads that key and passes it on as its
 * single handler. This task must therefore run before that one, and so before
 * ThreadPoolSetup.createExecutor, which needs the handler built from it.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.smallrye.config.SmallRyeConfig;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxCoreProcessor$dontPropagateCdiContext731300267 implements StartupTask {
    public VertxCoreProcessor$dontPropagateCdiContext731300267() {
    }

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.dontPropagateCdiContext");
        deploy_0(context, $quarkus$createArray());
        return;
    }

    public void deploy_0(StartupContext context, Object[] methodArgs) {
        Object config = ConfigProvider.getConfig();
        // ClassCastException here if the active Config is not a SmallRyeConfig.
        SmallRyeConfig smallRyeConfig = (SmallRyeConfig) config;
        Class vertxMappingType = VertxConfiguration.class;
        String vertxPrefix = "quarkus.vertx";
        Object vertxMapping = smallRyeConfig.getConfigMapping(vertxMappingType, vertxPrefix);
        RuntimeValue vertxConfig = new RuntimeValue(vertxMapping);
        // Config is fetched again for the thread-pool mapping, bound under its own prefix.
        Object config1 = ConfigProvider.getConfig();
        SmallRyeConfig smallRyeConfig1 = (SmallRyeConfig) config1;
        Class threadPoolMappingType = ThreadPoolConfig.class;
        String threadPoolPrefix = "quarkus.thread-pool";
        Object threadPoolMapping = smallRyeConfig1.getConfigMapping(threadPoolMappingType, threadPoolPrefix);
        RuntimeValue threadPoolConfig = new RuntimeValue(threadPoolMapping);
        // The recorder needs both mappings even though this step calls only one method on it.
        VertxCoreRecorder recorder = new VertxCoreRecorder(vertxConfig, threadPoolConfig);
        RuntimeValue ignoredKeysSupplier = recorder.getIgnoredArcContextKeysSupplier();
        // The RuntimeValue itself is stored, not unwrapped, so the consumer receives the wrapper.
        context.putValue("proxykey39", ignoredKeysSupplier);
        return;
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
