/*
 * Builds the application executor. It binds the quarkus.thread-pool config mapping and creates an
 * ExecutorRecorder from it. It then calls setupRunTime with the shutdown context, NORMAL launch
 * mode, the thread factory stored by VertxCoreProcessor.createVertxThreadFactory and the context
 * handler stored by VertxCoreProcessor.createVertxContextHandlers. The executor goes into the
 * context as proxykey60, where VertxCoreProcessor.build and SyntheticBeansProcessor.initRuntime
 * read it, so this task sits between those producers and consumers.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.ExecutorRecorder;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.smallrye.config.SmallRyeConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

import org.eclipse.microprofile.config.ConfigProvider;
import org.jboss.threads.ContextHandler;

public class ThreadPoolSetup$createExecutor2117483448 implements StartupTask {
    public ThreadPoolSetup$createExecutor2117483448() {
    }

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ThreadPoolSetup.createExecutor");
        deploy_0(context, $quarkus$createArray());
        return;
    }

    public void deploy_0(StartupContext context, Object[] methodArgs) {
        ExecutorService proxykey60;

        Object config = ConfigProvider.getConfig();
        // The cast throws ClassCastException if the active Config is not a SmallRyeConfig.
        SmallRyeConfig smallRyeConfig = (SmallRyeConfig) config;
        Class mappingType = ThreadPoolConfig.class;
        String prefix = "quarkus.thread-pool";
        Object configMapping = smallRyeConfig.getConfigMapping(mappingType, prefix);
        // The recorder takes the mapping wrapped in a RuntimeValue, not the bare object.
        RuntimeValue threadPoolConfig = new RuntimeValue(configMapping);
        ExecutorRecorder recorder = new ExecutorRecorder(threadPoolConfig);
        ShutdownContext shutdownContext = (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext");
        // Enum lookup by name: an unknown name would throw IllegalArgumentException, and NORMAL
        // resolves to that constant.
        LaunchMode launchMode = LaunchMode.valueOf("NORMAL");
        ThreadFactory threadFactory = (ThreadFactory) context.getValue("proxykey33");
        ContextHandler contextHandler = (ContextHandler) context.getValue("proxykey43");
        proxykey60 = recorder.setupRunTime(shutdownContext, launchMode, threadFactory, contextHandler);
        context.putValue("proxykey60", proxykey60);
        return;
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
