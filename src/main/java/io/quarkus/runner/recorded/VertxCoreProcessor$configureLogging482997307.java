/*
 * Builds a VertxCoreRecorder from the quarkus.vertx and quarkus.thread-pool config mappings and
 * calls configureQuarkusLoggerFactory on it. Apart from the step name, it neither reads from nor
 * writes to the startup context, so its effect lies entirely in that recorder call and no other
 * task picks up a value from it by key.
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

public class VertxCoreProcessor$configureLogging482997307 implements StartupTask {
    public VertxCoreProcessor$configureLogging482997307() {
    }

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.configureLogging");
        deploy_0(context, $quarkus$createArray());
        return;
    }

    public void deploy_0(StartupContext context, Object[] methodArgs) {
        Object config = ConfigProvider.getConfig();
        // Throws ClassCastException if the active Config is not a SmallRyeConfig; the same holds
        // for the second cast below.
        SmallRyeConfig smallRyeConfig = (SmallRyeConfig) config;
        Class vertxMappingType = VertxConfiguration.class;
        String vertxPrefix = "quarkus.vertx";
        Object vertxMapping = smallRyeConfig.getConfigMapping(vertxMappingType, vertxPrefix);
        RuntimeValue vertxConfig = new RuntimeValue(vertxMapping);
        // Config is fetched a second time so the thread-pool mapping is bound separately under its
        // own prefix.
        Object config1 = ConfigProvider.getConfig();
        SmallRyeConfig smallRyeConfig1 = (SmallRyeConfig) config1;
        Class threadPoolMappingType = ThreadPoolConfig.class;
        String threadPoolPrefix = "quarkus.thread-pool";
        Object threadPoolMapping = smallRyeConfig1.getConfigMapping(threadPoolMappingType, threadPoolPrefix);
        RuntimeValue threadPoolConfig = new RuntimeValue(threadPoolMapping);
        // Both mappings must be bound before this line because the recorder takes them as
        // constructor arguments.
        VertxCoreRecorder recorder = new VertxCoreRecorder(vertxConfig, threadPoolConfig);
        recorder.configureQuarkusLoggerFactory();
        return;
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
