/*
 * Wraps eleven values already in the startup context as creation functions through ArcRecorder,
 * publishes each under a new key, then passes ArcRecorder a map from synthetic bean identifier to
 * function for the runtime-init phase. Its inputs include proxykey60 from
 * ThreadPoolSetup.createExecutor and proxykey71, proxykey72 and proxykey73 from
 * VertxCoreProcessor.build, so this task can only run after those steps have stored them. Each
 * function is put into the context before the map is filled, because the map entries are read back
 * from the context by key rather than taken from the local variables.
 */
package io.quarkus.runner.recorded;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.function.Function;
import java.util.function.Supplier;

public class SyntheticBeansProcessor$initRuntime975230615 implements StartupTask {
    public SyntheticBeansProcessor$initRuntime975230615() {
    }

    /**
     * Records the step name on the shared context, then runs the body with the array from
     * $quarkus$createArray.
     */
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SyntheticBeansProcessor.initRuntime");
        deploy_0(context, $quarkus$createArray());
        return;
    }

    public void deploy_0(StartupContext context, Object[] methodArgs) {
        Function proxykey96;
        Function proxykey99;
        Function proxykey100;
        Function proxykey102;
        Function proxykey103;
        Function proxykey104;
        Function proxykey105;
        Function proxykey106;
        Function proxykey107;
        Function proxykey108;
        Function proxykey109;

        ArcRecorder recorder = new ArcRecorder();
        // Each input is cast to Supplier or RuntimeValue before the call, which selects the
        // matching createFunction overload; a value of another type stored under the key fails
        // here with ClassCastException.
        proxykey96 = recorder.createFunction((Supplier) context.getValue("io.quarkus.runtime.StartupContext.raw-command-line-args"));
        // Publishing under proxykey96 lets the map below fetch the value back; the same
        // put-then-get pairing holds for every key down to proxykey109.
        context.putValue("proxykey96", proxykey96);
        proxykey99 = recorder.createFunction((Supplier) context.getValue("proxykey46"));
        context.putValue("proxykey99", proxykey99);
        proxykey100 = recorder.createFunction((Supplier) context.getValue("proxykey62"));
        context.putValue("proxykey100", proxykey100);
        // proxykey60 holds the ExecutorService from ThreadPoolSetup, so the Object overload of
        // createFunction runs.
        proxykey102 = recorder.createFunction(context.getValue("proxykey60"));
        context.putValue("proxykey102", proxykey102);
        proxykey103 = recorder.createFunction((Supplier) context.getValue("proxykey71"));
        context.putValue("proxykey103", proxykey103);
        proxykey104 = recorder.createFunction((Supplier) context.getValue("proxykey73"));
        context.putValue("proxykey104", proxykey104);
        proxykey105 = recorder.createFunction((Supplier) context.getValue("proxykey72"));
        context.putValue("proxykey105", proxykey105);
        proxykey106 = recorder.createFunction((Supplier) context.getValue("proxykey68"));
        context.putValue("proxykey106", proxykey106);
        proxykey107 = recorder.createFunction((RuntimeValue) context.getValue("proxykey78"));
        context.putValue("proxykey107", proxykey107);
        proxykey108 = recorder.createFunction((RuntimeValue) context.getValue("proxykey79"));
        context.putValue("proxykey108", proxykey108);
        proxykey109 = recorder.createFunction((Supplier) context.getValue("proxykey94"));
        context.putValue("proxykey109", proxykey109);
        // synthetic bean identifiers mapped to their creator functions
        HashMap creationFunctions = new HashMap();
        creationFunctions.put("io_quarkus_vertx_http_runtime_security_BasicAuthenticationMechanism_5d8cd432eb19b071245394468a24fceab684333e", context.getValue("proxykey100"));
        // The two EventLoopGroup identifiers differ only in their suffix: this one takes
        // proxykey104, built from proxykey73 (bossSupplier in VertxCoreProcessor.build), while the
        // one two lines down takes proxykey105, built from proxykey72 (mainSupplier).
        creationFunctions.put("io_netty_channel_EventLoopGroup_06abb04b8d3bf6733527a55687d18606021e7fd3", context.getValue("proxykey104"));
        creationFunctions.put("io_smallrye_context_SmallRyeManagedExecutor_c8a6ee336643116a9fee059a268fd28fbb8024a8", context.getValue("proxykey106"));
        creationFunctions.put("io_netty_channel_EventLoopGroup_67c518110073b27accf75cf9340a9d4b218043d8", context.getValue("proxykey105"));
        creationFunctions.put("io_quarkus_tls_TlsConfigurationRegistry_c3690e7f4866a79befda78c4c24a5b11fe6d5e3a", context.getValue("proxykey109"));
        creationFunctions.put("java_lang_Object_b49eef409da9bd88621c260e1a58c4aaaa2f771a", context.getValue("proxykey96"));
        // Gets proxykey102, the function built from the executor; the plain ExecutorService
        // identifier further down is given proxykey99 instead.
        creationFunctions.put("java_util_concurrent_ScheduledExecutorService_1b99e1c346b34659814e428c17b35c11784b2a51", context.getValue("proxykey102"));
        creationFunctions.put("io_vertx_ext_web_Router_c4b5b978284772a5145c279f1fc79bbfdf406675", context.getValue("proxykey107"));
        creationFunctions.put("java_util_concurrent_ExecutorService_5c890da2586422cd5c2dcc05d69bab75eda938b4", context.getValue("proxykey99"));
        creationFunctions.put("io_vertx_mutiny_ext_web_Router_699a59409fb0af34fca1a238b17f88f025b00790", context.getValue("proxykey108"));
        // proxykey103 wraps the Supplier that VertxCoreProcessor.build got from configureVertx and
        // stored as proxykey71.
        creationFunctions.put("io_vertx_core_Vertx_74affa450965de1cd6a7217ce7ce0dbad2c16185", context.getValue("proxykey103"));
        // Left empty: no identifier in creationFunctions has an entry in this map.
        HashMap checkActiveSuppliers = new HashMap();
        // All eleven identifiers above are distinct, so each put adds its own entry and none
        // overwrites another.
        recorder.initRuntimeSupplierBeans(creationFunctions, checkActiveSuppliers);
        return;
    }

    /**
     * Returns a new zero-length array on each call; deploy passes it to deploy_0 as methodArgs.
     */
    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
