/*
 * Describes the QdrantChangeConsumer bean to the ArC container and builds its instances. The
 * constructor sets up one fixed provider for each injected field, along with the bean's type and
 * qualifier sets. create() builds a consumer, fills its fields from those providers, calls
 * BaseChangeConsumer.init and then connect. get() wraps create() and registers the new instance
 * with the parent creational context. destroy() unwraps any client proxy, closes the consumer and
 * releases its context; equality between beans rests only on the identifier string.
 */
package io.debezium.server.qdrant;

import io.debezium.server.BaseChangeConsumer;
import io.debezium.server.CustomConsumerBuilder_ArcAnnotationLiteral;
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
import jakarta.inject.Named_ArcAnnotationLiteral;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.eclipse.microprofile.config.inject.ConfigProperty_ArcAnnotationLiteral;
import org.jboss.logging.Logger;

/**
 * Serves as the bean descriptor and also as a Supplier that hands back this same descriptor, so a
 * caller holding only a Supplier can reach it.
 */
public class QdrantChangeConsumer_Bean implements InjectableBean, Supplier {
   private final Set types;
   private final Set qualifiers;
   /**
    * The suffix number follows the order of injection in doCreate: 1 is the stream name mapper, 2
    * apiKey, 3 customClient, 4 host, 5 port and 6 vectorFieldNames. Match these fields by number,
    * not by the order they are declared in.
    */
   private final Supplier injectProviderSupplier4;
   private final Supplier injectProviderSupplier1;
   private final Supplier injectProviderSupplier6;
   private final Supplier injectProviderSupplier5;
   private final Supplier injectProviderSupplier2;
   private final Supplier injectProviderSupplier3;

   /**
    * The four suppliers give the raw values for the config-backed fields. The mapper and client
    * lookups need no supplier because they resolve through Instance providers.
    */
   public QdrantChangeConsumer_Bean(Supplier apiKeySupplier, Supplier hostSupplier, Supplier portSupplier, Supplier vectorFieldNamesSupplier) {
      try {
         ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
         Set defaultQualifiers = Qualifiers.IP_DEFAULT_QUALIFIERS;
         Type[] mapperTypeArgs = new Type[1];
         // Loading with initialize=false through the context class loader resolves the class
         // without running its static initializers. A missing class throws ClassNotFoundException,
         // which the catch passes on through rethrow.
         mapperTypeArgs[0] = (Type) Class.forName("io.debezium.server.StreamNameMapper", false,
               Thread.currentThread().getContextClassLoader());
         Class instanceClass = Class.forName("jakarta.enterprise.inject.Instance", false,
               Thread.currentThread().getContextClassLoader());
         // Builds the type Instance<StreamNameMapper>; its provider uses the default qualifiers,
         // so any default StreamNameMapper bean can match.
         ParameterizedTypeImpl mapperInstanceType = new ParameterizedTypeImpl((Type) instanceClass, mapperTypeArgs, (Type) null);
         Set mapperAnnotations = Set.of();
         InstanceProvider mapperProvider = new InstanceProvider((Type) mapperInstanceType, defaultQualifiers, null, mapperAnnotations, null, -1, false);
         // The FixedValueSupplier hands back this same provider object on every get, so each
         // creation reuses one provider.
         this.injectProviderSupplier1 = (Supplier) new FixedValueSupplier(mapperProvider);

         // The qualifier set holds only the @ConfigProperty literal. The separate annotation set
         // also records @Inject, describing everything that sits on the field.
         HashSet apiKeyQualifiers = new HashSet<>();
         // UNCONFIGURED_VALUE means there is no default. Because the field is Optional<String>, a
         // missing debezium.sink.qdrant.api.key yields an empty Optional rather than a failure.
         ConfigProperty_ArcAnnotationLiteral apiKeyProperty = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.qdrant.api.key",
               ConfigProperty.UNCONFIGURED_VALUE);
         ((Set) apiKeyQualifiers).add(apiKeyProperty);
         HashSet apiKeyAnnotations = new HashSet<>();
         ((Set) apiKeyAnnotations).add(InjectLiteral.INSTANCE);
         ConfigProperty_ArcAnnotationLiteral apiKeyAnnotation = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.qdrant.api.key",
               ConfigProperty.UNCONFIGURED_VALUE);
         ((Set) apiKeyAnnotations).add(apiKeyAnnotation);
         // The Field found here is passed as the injection point's Member, so the provider knows
         // which field it is serving.
         Field apiKeyField = Reflections.findField(QdrantChangeConsumer.class, "apiKey");
         Type[] apiKeyTypeArgs = new Type[1];
         apiKeyTypeArgs[0] = (Type) String.class;
         ParameterizedTypeImpl apiKeyType = new ParameterizedTypeImpl((Type) Optional.class, apiKeyTypeArgs, (Type) null);
         CurrentInjectionPointProvider apiKeyProvider = new CurrentInjectionPointProvider((InjectableBean) this, apiKeySupplier,
               (Type) apiKeyType, (Set) apiKeyQualifiers, (Set) apiKeyAnnotations, (Member) apiKeyField, -1, false);
         this.injectProviderSupplier2 = (Supplier) new FixedValueSupplier(apiKeyProvider);

         HashSet clientQualifiers = new HashSet<>();
         ((Set) clientQualifiers).add(CustomConsumerBuilder_ArcAnnotationLiteral.INSTANCE);
         Type[] clientTypeArgs = new Type[1];
         clientTypeArgs[0] = (Type) Class.forName("io.qdrant.client.QdrantClient", false,
               Thread.currentThread().getContextClassLoader());
         Class clientInstanceClass = Class.forName("jakarta.enterprise.inject.Instance", false,
               Thread.currentThread().getContextClassLoader());
         ParameterizedTypeImpl clientInstanceType = new ParameterizedTypeImpl((Type) clientInstanceClass, clientTypeArgs, (Type) null);
         Set clientAnnotations = Set.of();
         InstanceProvider clientProvider = new InstanceProvider((Type) clientInstanceType, (Set) clientQualifiers, null, clientAnnotations, null, -1, false);
         this.injectProviderSupplier3 = (Supplier) new FixedValueSupplier(clientProvider);

         HashSet hostQualifiers = new HashSet<>();
         // When debezium.sink.qdrant.host is not set, the default value "localhost" is used.
         ConfigProperty_ArcAnnotationLiteral hostProperty = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.qdrant.host", "localhost");
         ((Set) hostQualifiers).add(hostProperty);
         HashSet hostAnnotations = new HashSet<>();
         ConfigProperty_ArcAnnotationLiteral hostAnnotation = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.qdrant.host", "localhost");
         ((Set) hostAnnotations).add(hostAnnotation);
         ((Set) hostAnnotations).add(InjectLiteral.INSTANCE);
         Field hostField = Reflections.findField(QdrantChangeConsumer.class, "host");
         Class hostType = String.class;
         CurrentInjectionPointProvider hostProvider = new CurrentInjectionPointProvider((InjectableBean) this,
               hostSupplier, (Type) hostType, (Set) hostQualifiers, (Set) hostAnnotations, (Member) hostField, -1, false);
         this.injectProviderSupplier4 = (Supplier) new FixedValueSupplier(hostProvider);

         HashSet portQualifiers = new HashSet<>();
         // The default is the text "6333"; the injection point type below is int, so the value
         // arrives as a number.
         ConfigProperty_ArcAnnotationLiteral portProperty = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.qdrant.port", "6333");
         ((Set) portQualifiers).add(portProperty);
         HashSet portAnnotations = new HashSet<>();
         ((Set) portAnnotations).add(InjectLiteral.INSTANCE);
         ConfigProperty_ArcAnnotationLiteral portAnnotation = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.qdrant.port", "6333");
         ((Set) portAnnotations).add(portAnnotation);
         Field portField = Reflections.findField(QdrantChangeConsumer.class, "port");
         Class portType = int.class;
         CurrentInjectionPointProvider portProvider = new CurrentInjectionPointProvider((InjectableBean) this,
               portSupplier, (Type) portType, (Set) portQualifiers, (Set) portAnnotations, (Member) portField, -1, false);
         this.injectProviderSupplier5 = (Supplier) new FixedValueSupplier(portProvider);

         HashSet vectorQualifiers = new HashSet<>();
         ConfigProperty_ArcAnnotationLiteral vectorProperty = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.qdrant.vector.field.names",
               ConfigProperty.UNCONFIGURED_VALUE);
         ((Set) vectorQualifiers).add(vectorProperty);
         HashSet vectorAnnotations = new HashSet<>();
         ((Set) vectorAnnotations).add(InjectLiteral.INSTANCE);
         ConfigProperty_ArcAnnotationLiteral vectorAnnotation = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.qdrant.vector.field.names",
               ConfigProperty.UNCONFIGURED_VALUE);
         ((Set) vectorAnnotations).add(vectorAnnotation);
         Field vectorField = Reflections.findField(QdrantChangeConsumer.class, "vectorFieldNames");
         Type[] vectorTypeArgs = new Type[1];
         vectorTypeArgs[0] = (Type) String.class;
         ParameterizedTypeImpl vectorType = new ParameterizedTypeImpl((Type) Optional.class, vectorTypeArgs, (Type) null);
         CurrentInjectionPointProvider vectorProvider = new CurrentInjectionPointProvider((InjectableBean) this,
               vectorFieldNamesSupplier, (Type) vectorType, (Set) vectorQualifiers, (Set) vectorAnnotations, (Member) vectorField, -1, false);
         this.injectProviderSupplier6 = (Supplier) new FixedValueSupplier(vectorProvider);

         // Four bean types are set up: ChangeConsumer<ChangeEvent<Object,Object>>,
         // QdrantChangeConsumer, Object and BaseChangeConsumer. Injection by any of these types
         // can select this bean.
         Object[] beanTypes = new Object[4];
         Type[] consumerTypeArgs = new Type[1];
         Type[] eventTypeArgs = new Type[2];
         eventTypeArgs[0] = (Type) Object.class;
         eventTypeArgs[1] = (Type) Object.class;
         Class changeEventClass = Class.forName("io.debezium.engine.ChangeEvent", false, contextClassLoader);
         consumerTypeArgs[0] = (Type) new ParameterizedTypeImpl((Type) changeEventClass, eventTypeArgs, (Type) null);
         Class changeConsumerClass = Class.forName("io.debezium.engine.DebeziumEngine$ChangeConsumer", false, contextClassLoader);
         beanTypes[0] = new ParameterizedTypeImpl((Type) changeConsumerClass, consumerTypeArgs, (Type) null);
         beanTypes[1] = Class.forName("io.debezium.server.qdrant.QdrantChangeConsumer", false, contextClassLoader);
         beanTypes[2] = Object.class;
         beanTypes[3] = Class.forName("io.debezium.server.BaseChangeConsumer", false, contextClassLoader);
         this.types = Sets.of(beanTypes);
         // Default, Any and Named("qdrant") are the qualifiers; the name matches what getName
         // returns.
         Object[] beanQualifiers = new Object[3];
         beanQualifiers[0] = Default.Literal.INSTANCE;
         beanQualifiers[1] = Any.Literal.INSTANCE;
         beanQualifiers[2] = new Named_ArcAnnotationLiteral("qdrant");
         this.qualifiers = Sets.of(beanQualifiers);
      } catch (Throwable thrown) {
         // Passes on any Throwable, including checked ones, without wrapping it.
         throw rethrow(thrown);
      }
   }

   public String getIdentifier() {
      // This string is the bean's identity; equals compares other beans against it.
      return "uG399-nJRq9UXLx6nm6n88lFOZg";
   }

   public Object get() {
      return this;
   }

   /**
    * Unwrapping the client proxy makes close run on the real instance. The context is released
    * only after close, so dependent objects stay available while the consumer shuts down.
    */
   private void doDestroy(QdrantChangeConsumer consumer, CreationalContext context) {
      consumer = (QdrantChangeConsumer)ClientProxy.unwrap(consumer);
      consumer.close();
      context.release();
   }

   /**
    * Failures are logged and never passed on to the caller. With debug logging enabled the full
    * stack trace is logged; otherwise only the message and e.toString() are logged.
    */
   public void destroy(QdrantChangeConsumer consumer, CreationalContext context) {
      try {
         this.doDestroy(consumer, context);
      } catch (Throwable e) {
         Logger logger = UncaughtExceptions.LOGGER;
         if (logger.isDebugEnabled()) {
            logger.error("Error occurred while destroying instance of CLASS bean [types=[io.debezium.engine.DebeziumEngine$ChangeConsumer<io.debezium.engine.ChangeEvent<java.lang.Object, java.lang.Object>>, io.debezium.server.BaseChangeConsumer, io.debezium.server.qdrant.QdrantChangeConsumer, java.lang.Object], qualifiers=[@Any, @Default, @Named(\"qdrant\")], target=io.debezium.server.qdrant.QdrantChangeConsumer]", e);
         } else {
            StringBuilder builder = new StringBuilder();
            builder.append("Error occurred while destroying instance of CLASS bean [types=[io.debezium.engine.DebeziumEngine$ChangeConsumer<io.debezium.engine.ChangeEvent<java.lang.Object, java.lang.Object>>, io.debezium.server.BaseChangeConsumer, io.debezium.server.qdrant.QdrantChangeConsumer, java.lang.Object], qualifiers=[@Any, @Default, @Named(\"qdrant\")], target=io.debezium.server.qdrant.QdrantChangeConsumer]");
            builder.append(": ");
            builder.append(e);
            logger.error(builder.toString());
         }

      }
   }

   /**
    * The cast happens before the typed overload's try block, so a non-QdrantChangeConsumer
    * instance causes a ClassCastException that reaches the caller.
    */
   public void destroy(Object instance, CreationalContext context) {
      this.destroy((QdrantChangeConsumer)instance, context);
   }

   private QdrantChangeConsumer doCreate(CreationalContext context) {
      try {
         // The no-argument constructor runs before any field is injected, so code inside it cannot
         // see configuration values.
         QdrantChangeConsumer consumer = new QdrantChangeConsumer();

         try {
            Object provider = this.injectProviderSupplier1.get();
            // Each injection point gets its own child creational context, so dependent objects
            // made for this value are tracked under this creation.
            CreationalContextImpl child = CreationalContextImpl.child((InjectableReferenceProvider)provider, context);
            Object value = ((InjectableReferenceProvider)provider).get((CreationalContext)child);
            // customStreamNameMapper belongs to BaseChangeConsumer and is set by reflection, while
            // the later fields are assigned directly.
            Reflections.writeField(BaseChangeConsumer.class, "customStreamNameMapper", consumer, value);
         } catch (RuntimeException e) {
            // Only a RuntimeException is wrapped, with a message naming the failed injection
            // point; other throwables go to the outer catch.
            throw new RuntimeException("Error injecting jakarta.enterprise.inject.Instance<io.debezium.server.StreamNameMapper> io.debezium.server.BaseChangeConsumer.customStreamNameMapper", e);
         }

         try {
            Object provider = this.injectProviderSupplier2.get();
            CreationalContextImpl child = CreationalContextImpl.child((InjectableReferenceProvider)provider, context);
            consumer.apiKey = (Optional)((InjectableReferenceProvider)provider).get((CreationalContext)child);
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting java.util.Optional<java.lang.String> io.debezium.server.qdrant.QdrantChangeConsumer.apiKey", e);
         }

         try {
            Object provider = this.injectProviderSupplier3.get();
            CreationalContextImpl child = CreationalContextImpl.child((InjectableReferenceProvider)provider, context);
            consumer.customClient = (Instance)((InjectableReferenceProvider)provider).get((CreationalContext)child);
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting jakarta.enterprise.inject.Instance<io.qdrant.client.QdrantClient> io.debezium.server.qdrant.QdrantChangeConsumer.customClient", e);
         }

         try {
            Object provider = this.injectProviderSupplier4.get();
            CreationalContextImpl child = CreationalContextImpl.child((InjectableReferenceProvider)provider, context);
            consumer.host = (String)((InjectableReferenceProvider)provider).get((CreationalContext)child);
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting java.lang.String io.debezium.server.qdrant.QdrantChangeConsumer.host", e);
         }

         try {
            Object provider = this.injectProviderSupplier5.get();
            CreationalContextImpl child = CreationalContextImpl.child((InjectableReferenceProvider)provider, context);
            Object value = ((InjectableReferenceProvider)provider).get((CreationalContext)child);
            // the primitive port field falls back to 0 when no value is supplied
            if (value == null) {
               value = 0;
            }

            // Unboxing into the int field: an absent value becomes 0 through the check above, and
            // a non-Integer value throws ClassCastException, which is wrapped below.
            consumer.port = (Integer)value;
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting int io.debezium.server.qdrant.QdrantChangeConsumer.port", e);
         }

         try {
            Object provider = this.injectProviderSupplier6.get();
            CreationalContextImpl child = CreationalContextImpl.child((InjectableReferenceProvider)provider, context);
            consumer.vectorFieldNames = (Optional)((InjectableReferenceProvider)provider).get((CreationalContext)child);
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting java.util.Optional<java.lang.String> io.debezium.server.qdrant.QdrantChangeConsumer.vectorFieldNames", e);
         }

         Class[] paramTypes = new Class[0];
         Object[] args = new Object[0];
         // init runs reflectively with no arguments only after all six fields are set, so it sees
         // the injected mapper. connect then follows, so both run before the consumer is returned.
         Reflections.invokeMethod(BaseChangeConsumer.class, "init", paramTypes, consumer, args);
         consumer.connect();
         return consumer;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * RuntimeExceptions pass through unchanged, and checked exceptions that slip out of doCreate
    * through rethrow are wrapped in CreationException. Errors reach the outer catch and are thrown
    * as they are.
    */
   public QdrantChangeConsumer create(CreationalContext context) {
      try {
         try {
            return this.doCreate(context);
         } catch (Exception e) {
            if (e instanceof RuntimeException) {
               throw (RuntimeException)e;
            } else {
               throw new CreationException(e);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public QdrantChangeConsumer get(CreationalContext context) {
      // Recording the new instance as a dependency of the parent context lets it be destroyed,
      // through destroy, when that parent is released.
      QdrantChangeConsumer consumer = this.create(context);
      CreationalContextImpl.addDependencyToParent((InjectableBean)this, consumer, context);
      return consumer;
   }

   public Set getTypes() {
      return this.types;
   }

   public Set getQualifiers() {
      return this.qualifiers;
   }

   public Class getBeanClass() {
      return QdrantChangeConsumer.class;
   }

   /**
    * Same name as the Named("qdrant") qualifier, so lookups by name and by qualifier agree.
    */
   public String getName() {
      return "qdrant";
   }

   public boolean isSuppressed() {
      return false;
   }

   /**
    * Equality depends only on the identifier, so any InjectableBean that reports the same
    * identifier counts as equal, whatever its class.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other == null) {
         return false;
      } else if (other instanceof InjectableBean) {
         InjectableBean bean = (InjectableBean)other;
         String identifier = bean.getIdentifier();
         return "uG399-nJRq9UXLx6nm6n88lFOZg".equals(identifier);
      } else {
         return false;
      }
   }

   public int hashCode() {
      // A fixed value, so every instance of this class hashes alike, which fits identifier-based
      // equality.
      return 1836366902;
   }

   public String toString() {
      return Beans.toString((InjectableBean)this);
   }

   /**
    * T is inferred as RuntimeException at each call site, so checked exceptions are thrown without
    * being declared. The RuntimeException return type lets callers write throw rethrow(...),
    * although the method itself never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
