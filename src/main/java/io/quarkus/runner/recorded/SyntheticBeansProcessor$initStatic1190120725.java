/*
 * Wraps two values from the startup context as creation functions, publishes them under proxykey98
 * and proxykey101, and passes a two-entry identifier-to-function map to ArcRecorder for the
 * static-init phase. It reads proxykey82 and proxykey89, so it must run after whichever step
 * stored them.
 */
package io.quarkus.runner.recorded;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.function.Function;
import java.util.function.Supplier;

public class SyntheticBeansProcessor$initStatic1190120725 implements StartupTask {
    public SyntheticBeansProcessor$initStatic1190120725() {
    }

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SyntheticBeansProcessor.initStatic");
        deploy_0(context, $quarkus$createArray());
        return;
    }

    public void deploy_0(StartupContext context, Object[] methodArgs) {
        Function proxykey98;
        Function proxykey101;

        ArcRecorder recorder = new ArcRecorder();
        // proxykey82 is cast to RuntimeValue and proxykey89 to Supplier, which picks different
        // createFunction overloads; a stored value of another type throws ClassCastException.
        proxykey98 = recorder.createFunction((RuntimeValue) context.getValue("proxykey82"));
        context.putValue("proxykey98", proxykey98);
        proxykey101 = recorder.createFunction((Supplier) context.getValue("proxykey89"));
        context.putValue("proxykey101", proxykey101);
        // synthetic bean identifiers mapped to their creator functions
        HashMap creationFunctions = new HashMap();
        creationFunctions.put("java_lang_Object_25204435b0ee64bbb251581924d36f7be6de1024", context.getValue("proxykey98"));
        creationFunctions.put("io_quarkus_jackson_runtime_JacksonSupport_56c398dc3fd5ab91aef6017dac718758e82b45da", context.getValue("proxykey101"));
        // Stays empty, so neither of the two identifiers gets an entry in the active-check map.
        HashMap checkActiveSuppliers = new HashMap();
        recorder.initStaticSupplierBeans(creationFunctions, checkActiveSuppliers);
        return;
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
