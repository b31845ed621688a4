/*
 * Configures Vert.x. It binds the quarkus.vertx and quarkus.thread-pool mappings, builds a
 * VertxCoreRecorder, and calls configureVertx with NORMAL mode, the shutdown context, an empty
 * customizer list and the executor that ThreadPoolSetup stored as proxykey60. The resulting
 * Supplier and the ones from mainSupplier and bossSupplier are published as proxykey71, proxykey72
 * and proxykey73. SyntheticBeansProcessor.initRuntime wraps these for the Vertx bean and the two
 * EventLoopGroup beans. This task therefore runs after ThreadPoolSetup.createExecutor and before
 * SyntheticBeansProcessor.initRuntime.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.smallrye.config.SmallRyeConfig;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxCoreProcessor$build1560925021 implements StartupTask {
    public VertxCoreProcessor$build1560925021() {
    }

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.build");
        deploy_0(context, $quarkus$createArray());
        return;
    }

    public void deploy_0(StartupContext context, Object[] methodArgs) {
        Supplier proxykey71;
        Supplier proxykey72;
        Supplier proxykey73;

        Object config = ConfigProvider.getConfig();
        // Throws ClassCastException if the active Config is not a SmallRyeConfig; the second cast
        // below has the same condition.
        SmallRyeConfig smallRyeConfig = (SmallRyeConfig) config;
        Class vertxMappingType = VertxConfiguration.class;
        String vertxPrefix = "quarkus.vertx";
        Object vertxMapping = smallRyeConfig.getConfigMapping(vertxMappingType, vertxPrefix);
        RuntimeValue vertxConfig = new RuntimeValue(vertxMapping);
        // Config is fetched again for the second mapping; each getConfigMapping call binds one
        // interface under its own prefix.
        Object config1 = ConfigProvider.getConfig();
        SmallRyeConfig smallRyeConfig1 = (SmallRyeConfig) config1;
        Class threadPoolMappingType = ThreadPoolConfig.class;
        String threadPoolPrefix = "quarkus.thread-pool";
        Object threadPoolMapping = smallRyeConfig1.getConfigMapping(threadPoolMappingType, threadPoolPrefix);
        RuntimeValue threadPoolConfig = new RuntimeValue(threadPoolMapping);
        VertxCoreRecorder recorder = new VertxCoreRecorder(vertxConfig, threadPoolConfig);
        // No customizers are added, so configureVertx receives an empty list.
        ArrayList vertxCustomizers = new ArrayList();
        LaunchMode launchMode = LaunchMode.valueOf("NORMAL");
        ShutdownContext shutdownContext = (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext");
        ExecutorService executor = (ExecutorService) context.getValue("proxykey60");
        proxykey71 = recorder.configureVertx(launchMode, shutdownContext, vertxCustomizers, executor);
        context.putValue("proxykey71", proxykey71);
        // Called on the same recorder after configureVertx; each of the three suppliers is stored
        // under its own key as soon as it is returned.
        proxykey72 = recorder.mainSupplier();
        context.putValue("proxykey72", proxykey72);
        proxykey73 = recorder.bossSupplier();
        context.putValue("proxykey73", proxykey73);
        return;
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
