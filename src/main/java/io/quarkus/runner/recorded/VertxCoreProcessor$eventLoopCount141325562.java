/*
 * Gets the event-loop thread count as a Supplier. It binds the quarkus.vertx and
 * quarkus.thread-pool mappings, builds a VertxCoreRecorder, calls calculateEventLoopThreads and
 * publishes the Supplier as proxykey36. Because a Supplier is stored rather than a number, whoever
 * reads proxykey36 obtains the value by calling get().
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.smallrye.config.SmallRyeConfig;

import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxCoreProcessor$eventLoopCount141325562 implements StartupTask {
    public VertxCoreProcessor$eventLoopCount141325562() {
    }

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.eventLoopCount");
        deploy_0(context, $quarkus$createArray());
        return;
    }

    public void deploy_0(StartupContext context, Object[] methodArgs) {
        Supplier proxykey36;

        Object config = ConfigProvider.getConfig();
        // Throws ClassCastException if the active Config is not a SmallRyeConfig.
        SmallRyeConfig smallRyeConfig = (SmallRyeConfig) config;
        Class vertxMappingType = VertxConfiguration.class;
        String vertxPrefix = "quarkus.vertx";
        Object vertxMapping = smallRyeConfig.getConfigMapping(vertxMappingType, vertxPrefix);
        RuntimeValue vertxConfig = new RuntimeValue(vertxMapping);
        // Config is fetched again so the thread-pool mapping is bound separately under
        // quarkus.thread-pool.
        Object config1 = ConfigProvider.getConfig();
        SmallRyeConfig smallRyeConfig1 = (SmallRyeConfig) config1;
        Class threadPoolMappingType = ThreadPoolConfig.class;
        String threadPoolPrefix = "quarkus.thread-pool";
        Object threadPoolMapping = smallRyeConfig1.getConfigMapping(threadPoolMappingType, threadPoolPrefix);
        RuntimeValue threadPoolConfig = new RuntimeValue(threadPoolMapping);
        VertxCoreRecorder recorder = new VertxCoreRecorder(vertxConfig, threadPoolConfig);
        // Only the Supplier is created here; this step does not call get() on it.
        proxykey36 = recorder.calculateEventLoopThreads();
        context.putValue("proxykey36", proxykey36);
        return;
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
