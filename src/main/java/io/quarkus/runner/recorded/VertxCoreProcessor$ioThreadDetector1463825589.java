/*
 * Builds a VertxCoreRecorder from two empty RuntimeValue holders, with no config mapping bound,
 * and stores its IOThreadDetector in the context as proxykey37.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.IOThreadDetector;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;

public class VertxCoreProcessor$ioThreadDetector1463825589 implements StartupTask {
    public VertxCoreProcessor$ioThreadDetector1463825589() {
    }

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.ioThreadDetector");
        deploy_0(context, $quarkus$createArray());
        return;
    }

    public void deploy_0(StartupContext context, Object[] methodArgs) {
        // Unlike the other VertxCoreProcessor steps, this one does no config lookup, so neither
        // holder carries a mapping.
        RuntimeValue vertxConfig = new RuntimeValue();
        RuntimeValue threadPoolConfig = new RuntimeValue();
        VertxCoreRecorder recorder = new VertxCoreRecorder(vertxConfig, threadPoolConfig);
        IOThreadDetector detector = recorder.detector();
        context.putValue("proxykey37", detector);
        return;
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
