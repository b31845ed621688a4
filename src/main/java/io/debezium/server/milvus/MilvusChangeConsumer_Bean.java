/*
 * Defines the container bean that builds, wires and disposes of a MilvusChangeConsumer. The
 * constructor prepares five injection providers, one per injected field, plus the bean's type and
 * qualifier sets. On each request, create makes a fresh consumer and fills its fields from those
 * providers in a fixed order. It then runs the inherited init and connect, and get records the
 * result as a dependent of the caller's context. destroy closes the instance, releases that
 * context and logs any failure instead of throwing it.
 */
package io.debezium.server.milvus;

import io.debezium.server.BaseChangeConsumer;
import io.debezium.server.CustomConsumerBuilder_ArcAnnotationLiteral;
import io.milvus.v2.client.MilvusClientV2;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.InstanceProvider;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Qualifiers;
import io.quarkus.arc.impl.Reflections;
import io.quarkus.arc.impl.Sets;
import io.quarkus.arc.impl.UncaughtExceptions;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.Any;
import jakarta.enterprise.inject.CreationException;
import jakarta.enterprise.inject.Default;
import jakarta.enterprise.inject.Instance;
import jakarta.enterprise.inject.literal.InjectLiteral;
import jakarta.enterprise.inject.spi.Bean;
import jakarta.inject.Named_ArcAnnotationLiteral;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.inject.ConfigProperty_ArcAnnotationLiteral;
import org.jboss.logging.Logger;

/**
 * Acts both as the bean and as its own Supplier, since get() returns this, so code that asks for a
 * Supplier receives this same object.
 */
public class MilvusChangeConsumer_Bean
    implements InjectableBean<MilvusChangeConsumer>,
        Supplier<Bean<MilvusChangeConsumer>> {
  /**
   * Built once in the constructor and returned unchanged by getTypes, so the sets are shared by
   * every caller.
   */
  private final Set<Type> types;
  private final Set<Annotation> qualifiers;

  /**
   * Suppliers 1 to 5 feed, in order, customStreamNameMapper, customClient, databaseName,
   * unwindJson and uri. Each is a FixedValueSupplier, so every create call reuses the same
   * provider object.
   */
  private final Supplier<InjectableReferenceProvider<?>> injectProviderSupplier1;
  private final Supplier<InjectableReferenceProvider<?>> injectProviderSupplier2;
  private final Supplier<InjectableReferenceProvider<?>> injectProviderSupplier3;
  private final Supplier<InjectableReferenceProvider<?>> injectProviderSupplier4;
  private final Supplier<InjectableReferenceProvider<?>> injectProviderSupplier5;

  /**
   * The three suppliers back the config-valued injection points for databaseName, unwindJson and
   * uri. Any throwable raised here, such as a ClassNotFoundException from Class.forName, leaves
   * through rethrow unchanged.
   */
  public MilvusChangeConsumer_Bean(
      Supplier<InjectableBean<String>> injectBean3,
      Supplier<InjectableBean<Boolean>> injectBean4,
      Supplier<InjectableBean<String>> injectBean5) {
    try {
      // Classes are loaded with initialize set to false, so looking up a type does not run its
      // static initializers.
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      // Injects a lazy Instance<StreamNameMapper> with default qualifiers, so a matching mapper is
      // looked up only when the consumer uses the handle.
      this.injectProviderSupplier1 =
          (Supplier<InjectableReferenceProvider<?>>)
              new FixedValueSupplier(
                  new InstanceProvider(
                      (Type)
                          (ParameterizedTypeImpl)
                              new ParameterizedTypeImpl(
                                  Class.forName(
                                      "jakarta.enterprise.inject.Instance",
                                      false,
                                      Thread.currentThread().getContextClassLoader()),
                                  new Type[] {
                                    (Type)
                                        Class.forName(
                                            "io.debezium.server.StreamNameMapper",
                                            false,
                                            Thread.currentThread().getContextClassLoader())
                                  },
                                  null),
                      Qualifiers.IP_DEFAULT_QUALIFIERS,
                      null,
                      Set.of(),
                      null,
                      -1,
                      false));
      // The client handle carries the CustomConsumerBuilder qualifier, so only MilvusClientV2
      // beans with that qualifier can be resolved through it.
      HashSet clientQualifiers = new HashSet();
      clientQualifiers.add(CustomConsumerBuilder_ArcAnnotationLiteral.INSTANCE);
      this.injectProviderSupplier2 =
          (Supplier<InjectableReferenceProvider<?>>)
              new FixedValueSupplier(
                  new InstanceProvider(
                      (Type)
                          (ParameterizedTypeImpl)
                              new ParameterizedTypeImpl(
                                  Class.forName(
                                      "jakarta.enterprise.inject.Instance",
                                      false,
                                      Thread.currentThread().getContextClassLoader()),
                                  new Type[] {
                                    (Type)
                                        Class.forName(
                                            "io.milvus.v2.client.MilvusClientV2",
                                            false,
                                            Thread.currentThread().getContextClassLoader())
                                  },
                                  null),
                      clientQualifiers,
                      null,
                      Set.of(),
                      null,
                      -1,
                      false));
      // The qualifier set holds only the ConfigProperty literal, while the annotation set adds
      // @Inject to describe the field as declared. The config value is taken from
      // debezium.sink.milvus.database, with "default" used when the property is absent.
      HashSet databaseQualifiers = new HashSet();
      databaseQualifiers.add(
          new ConfigProperty_ArcAnnotationLiteral("debezium.sink.milvus.database", "default"));
      HashSet databaseAnnotations = new HashSet();
      databaseAnnotations.add(
          new ConfigProperty_ArcAnnotationLiteral("debezium.sink.milvus.database", "default"));
      databaseAnnotations.add(InjectLiteral.INSTANCE);
      // Passing this and the reflectively found field gives the provider the injection point, so
      // the value producer can read the property name and default from it.
      this.injectProviderSupplier3 =
          (Supplier<InjectableReferenceProvider<?>>)
              new FixedValueSupplier(
                  new CurrentInjectionPointProvider(
                      this,
                      injectBean3,
                      String.class,
                      databaseQualifiers,
                      databaseAnnotations,
                      Reflections.findField(MilvusChangeConsumer.class, "databaseName"),
                      -1,
                      false));
      // Same pattern for debezium.sink.milvus.unwind.json, whose default is the string "false".
      HashSet unwindJsonQualifiers = new HashSet();
      unwindJsonQualifiers.add(
          new ConfigProperty_ArcAnnotationLiteral("debezium.sink.milvus.unwind.json", "false"));
      HashSet unwindJsonAnnotations = new HashSet();
      unwindJsonAnnotations.add(
          new ConfigProperty_ArcAnnotationLiteral("debezium.sink.milvus.unwind.json", "false"));
      unwindJsonAnnotations.add(InjectLiteral.INSTANCE);
      this.injectProviderSupplier4 =
          (Supplier<InjectableReferenceProvider<?>>)
              new FixedValueSupplier(
                  new CurrentInjectionPointProvider(
                      this,
                      injectBean4,
                      boolean.class,
                      unwindJsonQualifiers,
                      unwindJsonAnnotations,
                      Reflections.findField(MilvusChangeConsumer.class, "unwindJson"),
                      -1,
                      false));
      HashSet uriQualifiers = new HashSet();
      uriQualifiers.add(
          new ConfigProperty_ArcAnnotationLiteral(
              "debezium.sink.milvus.uri", "http://localhost:19530"));
      HashSet uriAnnotations = new HashSet();
      uriAnnotations.add(
          new ConfigProperty_ArcAnnotationLiteral(
              "debezium.sink.milvus.uri", "http://localhost:19530"));
      uriAnnotations.add(InjectLiteral.INSTANCE);
      this.injectProviderSupplier5 =
          (Supplier<InjectableReferenceProvider<?>>)
              new FixedValueSupplier(
                  new CurrentInjectionPointProvider(
                      this,
                      injectBean5,
                      String.class,
                      uriQualifiers,
                      uriAnnotations,
                      Reflections.findField(MilvusChangeConsumer.class, "uri"),
                      -1,
                      false));
      // The bean resolves for any of four types: ChangeConsumer<ChangeEvent<Object,Object>>,
      // Object, MilvusChangeConsumer and BaseChangeConsumer.
      this.types =
          Sets.<Type>of(
              (Type)
                  (ParameterizedTypeImpl)
                      new ParameterizedTypeImpl(
                          Class.forName(
                              "io.debezium.engine.DebeziumEngine$ChangeConsumer", false, classLoader),
                          new Type[] {
                            (Type)
                                new ParameterizedTypeImpl(
                                    Class.forName("io.debezium.engine.ChangeEvent", false, classLoader),
                                    new Type[] {Object.class, Object.class},
                                    null)
                          },
                          null),
              (Type) Object.class,
              Class.forName("io.debezium.server.milvus.MilvusChangeConsumer", false, classLoader),
              Class.forName("io.debezium.server.BaseChangeConsumer", false, classLoader));
      // Besides Default and Any, it carries Named("milvus"), which matches the name returned by
      // getName.
      this.qualifiers =
          Sets.<Annotation>of(
              Default.Literal.INSTANCE,
              Any.Literal.INSTANCE,
              new Named_ArcAnnotationLiteral("milvus"));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * A fixed string that equals uses to decide bean identity.
   */
  public String getIdentifier() {
    return "0AiZHQ4xLLhov2JxKp32QmyzKsU";
  }

  public Bean<MilvusChangeConsumer> get() {
    return this;
  }

  /**
   * The client proxy is unwrapped so close runs on the real instance. close runs before release,
   * so the dependents created during doCreate are still live while the consumer closes.
   */
  private void doDestroy(MilvusChangeConsumer instance, CreationalContext<MilvusChangeConsumer> parent) {
    ClientProxy.unwrap(instance).close();
    parent.release();
  }

  /**
   * Failures are logged and swallowed, so destroying this bean never throws to the caller.
   */
  public void destroy(MilvusChangeConsumer instance, CreationalContext<MilvusChangeConsumer> parent) {
    try {
      doDestroy(instance, parent);
    } catch (Throwable e) {
      Logger logger = UncaughtExceptions.LOGGER;
      // With debug logging on, the full stack trace is logged; otherwise only the exception's
      // toString is appended to the message.
      if (logger.isDebugEnabled()) {
        logger.error(
                "Error occurred while destroying instance of CLASS bean [types=[io.debezium.engine.DebeziumEngine$ChangeConsumer<io.debezium.engine.ChangeEvent<java.lang.Object, java.lang.Object>>, io.debezium.server.BaseChangeConsumer, io.debezium.server.milvus.MilvusChangeConsumer, java.lang.Object], qualifiers=[@Any, @Default, @Named(\"milvus\")], target=io.debezium.server.milvus.MilvusChangeConsumer]",
            e);
      } else {
        logger.error(
                "Error occurred while destroying instance of CLASS bean [types=[io.debezium.engine.DebeziumEngine$ChangeConsumer<io.debezium.engine.ChangeEvent<java.lang.Object, java.lang.Object>>, io.debezium.server.BaseChangeConsumer, io.debezium.server.milvus.MilvusChangeConsumer, java.lang.Object], qualifiers=[@Any, @Default, @Named(\"milvus\")], target=io.debezium.server.milvus.MilvusChangeConsumer]: "
                    + e);
      }
    }
  }

  /**
   * Fields are filled in this order: mapper, client, databaseName, unwindJson, uri. Then init and
   * connect run, so both see every injected value.
   */
  private MilvusChangeConsumer doCreate(CreationalContext<MilvusChangeConsumer> parent) {
    try {
      // The no-argument constructor runs before any injection, so the constructor itself never
      // sees the injected fields.
      MilvusChangeConsumer milvusChangeConsumer = new MilvusChangeConsumer();
      try {
        // Each value is obtained under a child of parent, which ties anything it creates to the
        // parent and releases it together with this bean.
        InjectableReferenceProvider injectableReferenceProvider =
            this.injectProviderSupplier1.get();
        // customStreamNameMapper is declared on BaseChangeConsumer and written by reflection. The
        // fields below are assigned directly.
        Reflections.writeField(
            BaseChangeConsumer.class,
            "customStreamNameMapper",
            milvusChangeConsumer,
            injectableReferenceProvider.get(
                CreationalContextImpl.child(injectableReferenceProvider, parent)));
      } catch (RuntimeException runtimeException) {
        // Only RuntimeExceptions are wrapped, with a message naming the field and the original as
        // cause. Other throwables reach the outer catch.
        throw new RuntimeException(
            "Error injecting jakarta.enterprise.inject.Instance<io.debezium.server.StreamNameMapper> io.debezium.server.BaseChangeConsumer.customStreamNameMapper",
            runtimeException);
      }
      try {
        InjectableReferenceProvider injectableReferenceProvider =
            this.injectProviderSupplier2.get();
        milvusChangeConsumer.customClient =
            (Instance<MilvusClientV2>)
                injectableReferenceProvider.get(
                    CreationalContextImpl.child(injectableReferenceProvider, parent));
      } catch (RuntimeException runtimeException) {
        throw new RuntimeException(
            "Error injecting jakarta.enterprise.inject.Instance<io.milvus.v2.client.MilvusClientV2> io.debezium.server.milvus.MilvusChangeConsumer.customClient",
            runtimeException);
      }
      try {
        InjectableReferenceProvider injectableReferenceProvider =
            this.injectProviderSupplier3.get();
        milvusChangeConsumer.databaseName =
            (String)
                injectableReferenceProvider.get(
                    CreationalContextImpl.child(injectableReferenceProvider, parent));
      } catch (RuntimeException runtimeException) {
        throw new RuntimeException(
            "Error injecting java.lang.String io.debezium.server.milvus.MilvusChangeConsumer.databaseName",
            runtimeException);
      }
      try {
        InjectableReferenceProvider injectableReferenceProvider =
            this.injectProviderSupplier4.get();
        Object value =
            injectableReferenceProvider.get(
                CreationalContextImpl.child(injectableReferenceProvider, parent));
        // primitive field: a missing value falls back to false
        if (value == null) {
          value = false;
        }
        // The Boolean is unboxed into the primitive field. A null from the provider has already
        // become false, so unboxing cannot throw NullPointerException here.
        milvusChangeConsumer.unwindJson = (Boolean) value;
      } catch (RuntimeException runtimeException) {
        throw new RuntimeException(
            "Error injecting boolean io.debezium.server.milvus.MilvusChangeConsumer.unwindJson",
            runtimeException);
      }
      try {
        InjectableReferenceProvider injectableReferenceProvider =
            this.injectProviderSupplier5.get();
        milvusChangeConsumer.uri =
            (String)
                injectableReferenceProvider.get(
                    CreationalContextImpl.child(injectableReferenceProvider, parent));
      } catch (RuntimeException runtimeException) {
        throw new RuntimeException(
            "Error injecting java.lang.String io.debezium.server.milvus.MilvusChangeConsumer.uri",
            runtimeException);
      }
      // init is invoked reflectively on BaseChangeConsumer with no arguments, after all five
      // fields are set.
      Reflections.invokeMethod(
          BaseChangeConsumer.class, "init", new Class[0], milvusChangeConsumer, new Object[0]);
      // connect runs last. If it throws, the exception leaves through rethrow and no instance is
      // returned.
      milvusChangeConsumer.connect();
      return milvusChangeConsumer;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * RuntimeExceptions pass through unchanged, checked exceptions are wrapped in CreationException,
   * and Errors are rethrown as they are.
   */
  public MilvusChangeConsumer create(CreationalContext<MilvusChangeConsumer> parent) {
    try {
      return doCreate(parent);
    } catch (Exception exception) {
      if (exception instanceof RuntimeException) {
        throw (RuntimeException) exception;
      }
      throw new CreationException(exception);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Registering the new instance with parent makes destroying that context also destroy this
   * consumer.
   */
  public MilvusChangeConsumer get(CreationalContext<MilvusChangeConsumer> parent) {
    MilvusChangeConsumer milvusChangeConsumer = create(parent);
    CreationalContextImpl.addDependencyToParent(
        this, milvusChangeConsumer, parent);
    return milvusChangeConsumer;
  }

  public Set<Type> getTypes() {
    return this.types;
  }

  public Set<Annotation> getQualifiers() {
    return this.qualifiers;
  }

  public Class<?> getBeanClass() {
    return MilvusChangeConsumer.class;
  }

  public String getName() {
    return "milvus";
  }

  public boolean isSuppressed() {
    return false;
  }

  /**
   * Any InjectableBean reporting the same identifier counts as equal, even a different object;
   * null or other types never do.
   */
  public boolean equals(Object obj) {
    return this == obj
        || obj != null
            && obj instanceof InjectableBean
            && "0AiZHQ4xLLhov2JxKp32QmyzKsU".equals(((InjectableBean) obj).getIdentifier());
  }

  /**
   * Equal beans share one identifier, so a constant hash keeps hashCode consistent with equals.
   */
  public int hashCode() {
    return 2082950348;
  }

  public String toString() {
    return Beans.toString(this);
  }

  // rethrows any throwable without wrapping or declaring it
  private static <E extends Throwable> RuntimeException rethrow(Throwable throwable) throws E {
    // The unchecked cast is erased, so nothing is checked at runtime. The RuntimeException return
    // type lets callers write throw rethrow(e) so the compiler sees the path end.
    throw (E) throwable;
  }
}
