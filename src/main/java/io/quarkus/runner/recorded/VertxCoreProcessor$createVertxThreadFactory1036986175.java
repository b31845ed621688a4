/*
 * Creates the thread factory for the executor. After binding the quarkus.vertx and
 * quarkus.thread-pool mappings into a VertxCoreRecorder, it calls createThreadFactory for NORMAL
 * launch mode and stores the result as proxykey33. ThreadPoolSetup.createExecutor casts that key
 * to ThreadFactory and passes it to setupRunTime, so this task must run first.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.smallrye.config.SmallRyeConfig;

import java.util.concurrent.ThreadFactory;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxCoreProcessor$createVertxThreadFactory1036986175 implements StartupTask {
    public VertxCoreProcessor$createVertxThreadFactory1036986175() {
    }

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.createVertxThreadFactory");
        deploy_0(context, $quarkus$createArray());
        return;
    }

    public void deploy_0(StartupContext context, Object[] methodArgs) {
        ThreadFactory proxykey33;

        Object config = ConfigProvider.getConfig();
        // A Config that is not a SmallRyeConfig fails this cast with ClassCastException.
        SmallRyeConfig smallRyeConfig = (SmallRyeConfig) config;
        Class vertxMappingType = VertxConfiguration.class;
        String vertxPrefix = "quarkus.vertx";
        Object vertxMapping = smallRyeConfig.getConfigMapping(vertxMappingType, vertxPrefix);
        // RuntimeValue carries the bound mapping into the recorder constructor; the thread-pool
        // mapping below is wrapped the same way.
        RuntimeValue vertxConfig = new RuntimeValue(vertxMapping);
        Object config1 = ConfigProvider.getConfig();
        SmallRyeConfig smallRyeConfig1 = (SmallRyeConfig) config1;
        Class threadPoolMappingType = ThreadPoolConfig.class;
        String threadPoolPrefix = "quarkus.thread-pool";
        Object threadPoolMapping = smallRyeConfig1.getConfigMapping(threadPoolMappingType, threadPoolPrefix);
        RuntimeValue threadPoolConfig = new RuntimeValue(threadPoolMapping);
        VertxCoreRecorder recorder = new VertxCoreRecorder(vertxConfig, threadPoolConfig);
        // NORMAL is resolved by enum name, the same launch mode that
        // ThreadPoolSetup.createExecutor and VertxCoreProcessor.build pass to their recorders.
        proxykey33 = recorder.createThreadFactory(LaunchMode.valueOf("NORMAL"));
        context.putValue("proxykey33", proxykey33);
        return;
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
