/*
 * Registers RabbitMqStreamChangeConsumer with the container as an injectable bean named "rabbitmq"
 * and builds each instance of it. The constructor prepares one reference provider per injection
 * point: an Instance of StreamNameMapper and nine configuration values, each keyed by a property
 * name with a default. create fills the consumer's fields in a fixed order, calls the base class
 * init by reflection and then connect, so the broker connection opens only after every setting is
 * in place. destroy closes the instance and then releases its creational context, logging any
 * failure instead of throwing it.
 */
package io.debezium.server.rabbitmq;

import io.debezium.server.BaseChangeConsumer;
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
import jakarta.enterprise.inject.literal.InjectLiteral;
import jakarta.inject.Named_ArcAnnotationLiteral;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.inject.ConfigProperty_ArcAnnotationLiteral;
import org.jboss.logging.Logger;

/**
 * Serves as the container's description of the consumer bean (types, qualifiers, name, create and
 * destroy), and as a Supplier whose get hands back this same descriptor.
 */
public class RabbitMqStreamChangeConsumer_Bean implements InjectableBean, Supplier {
   /**
    * Built once in the constructor and never changed afterwards; getTypes returns this same set.
    */
   private final Set types;
   private final Set qualifiers;
   /**
    * Wraps the provider for the inherited Instance<StreamNameMapper> field, which doCreate writes
    * into BaseChangeConsumer by reflection.
    */
   private final Supplier customStreamNameMapperSupplier;
   private final Supplier routingKeySourceSupplier;
   /**
    * This field and the eight below each wrap the provider for one configuration-backed field of
    * the consumer; doCreate reads them in its own order, not in declaration order.
    */
   private final Supplier ackTimeoutSupplier;
   private final Supplier routingKeyFromTopicNameSupplier;
   private final Supplier autoCreateRoutingKeySupplier;
   private final Supplier deliveryModeSupplier;
   private final Supplier exchangeSupplier;
   private final Supplier nullValueSupplier;
   private final Supplier routingKeySupplier;
   private final Supplier routingKeyDurableSupplier;

   /**
    * Each delegate argument is the source that the matching configuration provider draws its value
    * from; the StreamNameMapper provider needs none because it is built here from type and
    * qualifiers alone. Any failure while resolving classes or fields leaves the constructor
    * through rethrow.
    */
   public RabbitMqStreamChangeConsumer_Bean(Supplier ackTimeoutDelegate, Supplier autoCreateRoutingKeyDelegate, Supplier deliveryModeDelegate, Supplier exchangeDelegate, Supplier nullValueDelegate, Supplier routingKeyDelegate, Supplier routingKeyDurableDelegate, Supplier routingKeyFromTopicNameDelegate, Supplier routingKeySourceDelegate) {
      try {
         ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
         Set defaultQualifiers = Qualifiers.IP_DEFAULT_QUALIFIERS;
         Type[] mapperTypeArguments = new Type[1];
         // Passing false to Class.forName loads the class without running its static initializers,
         // since only its Type is needed here.
         mapperTypeArguments[0] = (Type)Class.forName("io.debezium.server.StreamNameMapper", false, Thread.currentThread().getContextClassLoader());
         Type instanceType = (Type)Class.forName("jakarta.enterprise.inject.Instance", false, Thread.currentThread().getContextClassLoader());
         ParameterizedTypeImpl mapperInstanceType = new ParameterizedTypeImpl(instanceType, mapperTypeArguments, (Type)null);
         Set mapperAnnotations = Set.of();
         // Uses the default qualifiers and no reflected field (null, position -1), so the lookup
         // is driven only by the Instance<StreamNameMapper> type.
         InstanceProvider mapperProvider = new InstanceProvider(mapperInstanceType, defaultQualifiers, null, mapperAnnotations, null, -1, false);
         this.customStreamNameMapperSupplier = new FixedValueSupplier(mapperProvider);
         // The qualifier set holds only the ConfigProperty literal, which names the key and its
         // default ("debezium.sink.rabbitmq.ackTimeout", "30000"). The annotation set built next
         // holds that literal plus @Inject. The same pattern repeats for every config field below.
         HashSet ackTimeoutQualifiers = new HashSet();
         ConfigProperty_ArcAnnotationLiteral ackTimeoutQualifier = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.ackTimeout", "30000");
         ((Set)ackTimeoutQualifiers).add(ackTimeoutQualifier);
         HashSet ackTimeoutAnnotations = new HashSet();
         ConfigProperty_ArcAnnotationLiteral ackTimeoutConfig = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.ackTimeout", "30000");
         ((Set)ackTimeoutAnnotations).add(ackTimeoutConfig);
         InjectLiteral ackTimeoutInject = InjectLiteral.INSTANCE;
         ((Set)ackTimeoutAnnotations).add(ackTimeoutInject);
         // Looked up on RabbitMqStreamChangeConsumer so the provider can report the real field as
         // the injection point.
         Field ackTimeoutField = Reflections.findField(RabbitMqStreamChangeConsumer.class, "ackTimeout");
         // The field is a primitive int, which is why doCreate replaces a null result with 0
         // before unboxing.
         Class ackTimeoutType = Integer.TYPE;
         CurrentInjectionPointProvider ackTimeoutProvider = new CurrentInjectionPointProvider(this, ackTimeoutDelegate, ackTimeoutType, (Set)ackTimeoutQualifiers, (Set)ackTimeoutAnnotations, ackTimeoutField, -1, false);
         // FixedValueSupplier returns this same provider on every get, so the provider is built
         // once per bean rather than once per created instance.
         this.ackTimeoutSupplier = new FixedValueSupplier(ackTimeoutProvider);
         HashSet autoCreateQualifiers = new HashSet();
         // Key "debezium.sink.rabbitmq.autoCreateRoutingKey" with default "false".
         ConfigProperty_ArcAnnotationLiteral autoCreateQualifier = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.autoCreateRoutingKey", "false");
         ((Set)autoCreateQualifiers).add(autoCreateQualifier);
         HashSet autoCreateAnnotations = new HashSet();
         InjectLiteral autoCreateInject = InjectLiteral.INSTANCE;
         ((Set)autoCreateAnnotations).add(autoCreateInject);
         ConfigProperty_ArcAnnotationLiteral autoCreateConfig = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.autoCreateRoutingKey", "false");
         ((Set)autoCreateAnnotations).add(autoCreateConfig);
         Field autoCreateField = Reflections.findField(RabbitMqStreamChangeConsumer.class, "autoCreateRoutingKey");
         // Boxed Boolean, so a null from the provider can be stored as is; doCreate applies no
         // fallback for this field.
         Class autoCreateType = Boolean.class;
         CurrentInjectionPointProvider autoCreateProvider = new CurrentInjectionPointProvider(this, autoCreateRoutingKeyDelegate, autoCreateType, (Set)autoCreateQualifiers, (Set)autoCreateAnnotations, autoCreateField, -1, false);
         this.autoCreateRoutingKeySupplier = new FixedValueSupplier(autoCreateProvider);
         HashSet deliveryModeQualifiers = new HashSet();
         // Key "debezium.sink.rabbitmq.deliveryMode" with default "2", read into an int field.
         ConfigProperty_ArcAnnotationLiteral deliveryModeQualifier = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.deliveryMode", "2");
         ((Set)deliveryModeQualifiers).add(deliveryModeQualifier);
         HashSet deliveryModeAnnotations = new HashSet();
         InjectLiteral deliveryModeInject = InjectLiteral.INSTANCE;
         ((Set)deliveryModeAnnotations).add(deliveryModeInject);
         ConfigProperty_ArcAnnotationLiteral deliveryModeConfig = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.deliveryMode", "2");
         ((Set)deliveryModeAnnotations).add(deliveryModeConfig);
         Field deliveryModeField = Reflections.findField(RabbitMqStreamChangeConsumer.class, "deliveryMode");
         // Primitive int again, so doCreate substitutes 0 for null here too.
         Class deliveryModeType = Integer.TYPE;
         CurrentInjectionPointProvider deliveryModeProvider = new CurrentInjectionPointProvider(this, deliveryModeDelegate, deliveryModeType, (Set)deliveryModeQualifiers, (Set)deliveryModeAnnotations, deliveryModeField, -1, false);
         this.deliveryModeSupplier = new FixedValueSupplier(deliveryModeProvider);
         HashSet exchangeQualifiers = new HashSet();
         // Key "debezium.sink.rabbitmq.exchange" for an Optional<String> field.
         ConfigProperty_ArcAnnotationLiteral exchangeQualifier = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.exchange", "");
         ((Set)exchangeQualifiers).add(exchangeQualifier);
         HashSet exchangeAnnotations = new HashSet();
         InjectLiteral exchangeInject = InjectLiteral.INSTANCE;
         ((Set)exchangeAnnotations).add(exchangeInject);
         ConfigProperty_ArcAnnotationLiteral exchangeConfig = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.exchange", "");
         ((Set)exchangeAnnotations).add(exchangeConfig);
         Field exchangeField = Reflections.findField(RabbitMqStreamChangeConsumer.class, "exchange");
         Type[] exchangeTypeArguments = new Type[1];
         exchangeTypeArguments[0] = (Type)String.class;
         Type exchangeRawType = (Type)Optional.class;
         // The Optional<String> type is built as a parameterized type so the provider sees the
         // String type argument as well as the raw Optional.
         ParameterizedTypeImpl exchangeType = new ParameterizedTypeImpl(exchangeRawType, exchangeTypeArguments, (Type)null);
         CurrentInjectionPointProvider exchangeProvider = new CurrentInjectionPointProvider(this, exchangeDelegate, exchangeType, (Set)exchangeQualifiers, (Set)exchangeAnnotations, exchangeField, -1, false);
         this.exchangeSupplier = new FixedValueSupplier(exchangeProvider);
         HashSet nullValueQualifiers = new HashSet();
         // Key "debezium.sink.rabbitmq.null.value" with default "default", injected as a plain
         // String.
         ConfigProperty_ArcAnnotationLiteral nullValueQualifier = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.null.value", "default");
         ((Set)nullValueQualifiers).add(nullValueQualifier);
         HashSet nullValueAnnotations = new HashSet();
         InjectLiteral nullValueInject = InjectLiteral.INSTANCE;
         ((Set)nullValueAnnotations).add(nullValueInject);
         ConfigProperty_ArcAnnotationLiteral nullValueConfig = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.null.value", "default");
         ((Set)nullValueAnnotations).add(nullValueConfig);
         Field nullValueField = Reflections.findField(RabbitMqStreamChangeConsumer.class, "nullValue");
         Class nullValueType = String.class;
         CurrentInjectionPointProvider nullValueProvider = new CurrentInjectionPointProvider(this, nullValueDelegate, nullValueType, (Set)nullValueQualifiers, (Set)nullValueAnnotations, nullValueField, -1, false);
         this.nullValueSupplier = new FixedValueSupplier(nullValueProvider);
         HashSet routingKeyQualifiers = new HashSet();
         // Key "debezium.sink.rabbitmq.routingKey", again typed as Optional<String> through the
         // parameterized type built below.
         ConfigProperty_ArcAnnotationLiteral routingKeyQualifier = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.routingKey", "");
         ((Set)routingKeyQualifiers).add(routingKeyQualifier);
         HashSet routingKeyAnnotations = new HashSet();
         InjectLiteral routingKeyInject = InjectLiteral.INSTANCE;
         ((Set)routingKeyAnnotations).add(routingKeyInject);
         ConfigProperty_ArcAnnotationLiteral routingKeyConfig = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.routingKey", "");
         ((Set)routingKeyAnnotations).add(routingKeyConfig);
         Field routingKeyField = Reflections.findField(RabbitMqStreamChangeConsumer.class, "routingKey");
         Type[] routingKeyTypeArguments = new Type[1];
         routingKeyTypeArguments[0] = (Type)String.class;
         Type routingKeyRawType = (Type)Optional.class;
         ParameterizedTypeImpl routingKeyType = new ParameterizedTypeImpl(routingKeyRawType, routingKeyTypeArguments, (Type)null);
         CurrentInjectionPointProvider routingKeyProvider = new CurrentInjectionPointProvider(this, routingKeyDelegate, routingKeyType, (Set)routingKeyQualifiers, (Set)routingKeyAnnotations, routingKeyField, -1, false);
         this.routingKeySupplier = new FixedValueSupplier(routingKeyProvider);
         HashSet durableQualifiers = new HashSet();
         // Key "debezium.sink.rabbitmq.routingKeyDurable" with default "true", held in a boxed
         // Boolean field.
         ConfigProperty_ArcAnnotationLiteral durableQualifier = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.routingKeyDurable", "true");
         ((Set)durableQualifiers).add(durableQualifier);
         HashSet durableAnnotations = new HashSet();
         InjectLiteral durableInject = InjectLiteral.INSTANCE;
         ((Set)durableAnnotations).add(durableInject);
         ConfigProperty_ArcAnnotationLiteral durableConfig = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.routingKeyDurable", "true");
         ((Set)durableAnnotations).add(durableConfig);
         Field durableField = Reflections.findField(RabbitMqStreamChangeConsumer.class, "routingKeyDurable");
         Class durableType = Boolean.class;
         CurrentInjectionPointProvider durableProvider = new CurrentInjectionPointProvider(this, routingKeyDurableDelegate, durableType, (Set)durableQualifiers, (Set)durableAnnotations, durableField, -1, false);
         this.routingKeyDurableSupplier = new FixedValueSupplier(durableProvider);
         HashSet fromTopicQualifiers = new HashSet();
         // Key "debezium.sink.rabbitmq.routingKeyFromTopicName" with default "false". Here the
         // annotations are added in a different order, which has no effect because the container
         // is a HashSet.
         ConfigProperty_ArcAnnotationLiteral fromTopicQualifier = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.routingKeyFromTopicName", "false");
         ((Set)fromTopicQualifiers).add(fromTopicQualifier);
         HashSet fromTopicAnnotations = new HashSet();
         ConfigProperty_ArcAnnotationLiteral fromTopicConfig = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.routingKeyFromTopicName", "false");
         ((Set)fromTopicAnnotations).add(fromTopicConfig);
         InjectLiteral fromTopicInject = InjectLiteral.INSTANCE;
         ((Set)fromTopicAnnotations).add(fromTopicInject);
         Field fromTopicField = Reflections.findField(RabbitMqStreamChangeConsumer.class, "routingKeyFromTopicName");
         Class fromTopicType = Boolean.class;
         CurrentInjectionPointProvider fromTopicProvider = new CurrentInjectionPointProvider(this, routingKeyFromTopicNameDelegate, fromTopicType, (Set)fromTopicQualifiers, (Set)fromTopicAnnotations, fromTopicField, -1, false);
         this.routingKeyFromTopicNameSupplier = new FixedValueSupplier(fromTopicProvider);
         HashSet sourceQualifiers = new HashSet();
         // Key "debezium.sink.rabbitmq.routingKey.source" with default "static", injected as a
         // String.
         ConfigProperty_ArcAnnotationLiteral sourceQualifier = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.routingKey.source", "static");
         ((Set)sourceQualifiers).add(sourceQualifier);
         HashSet sourceAnnotations = new HashSet();
         InjectLiteral sourceInject = InjectLiteral.INSTANCE;
         ((Set)sourceAnnotations).add(sourceInject);
         ConfigProperty_ArcAnnotationLiteral sourceConfig = new ConfigProperty_ArcAnnotationLiteral("debezium.sink.rabbitmq.routingKey.source", "static");
         ((Set)sourceAnnotations).add(sourceConfig);
         Field sourceField = Reflections.findField(RabbitMqStreamChangeConsumer.class, "routingKeySource");
         Class sourceType = String.class;
         CurrentInjectionPointProvider sourceProvider = new CurrentInjectionPointProvider(this, routingKeySourceDelegate, sourceType, (Set)sourceQualifiers, (Set)sourceAnnotations, sourceField, -1, false);
         this.routingKeySourceSupplier = new FixedValueSupplier(sourceProvider);
         // Uses the context class loader captured at the start, so every bean type comes from the
         // same loader.
         Class consumerClass = Class.forName("io.debezium.server.rabbitmq.RabbitMqStreamChangeConsumer", false, classLoader);
         Type[] consumerTypeArguments = new Type[1];
         Type[] eventTypeArguments = new Type[2];
         eventTypeArguments[0] = (Type)Object.class;
         eventTypeArguments[1] = (Type)Object.class;
         Type changeEventClass = (Type)Class.forName("io.debezium.engine.ChangeEvent", false, classLoader);
         ParameterizedTypeImpl changeEventType = new ParameterizedTypeImpl(changeEventClass, eventTypeArguments, (Type)null);
         consumerTypeArguments[0] = (Type)changeEventType;
         // Builds DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>> from the
         // ChangeEvent<Object, Object> type above, so injection points of that exact generic type
         // can match this bean.
         ParameterizedTypeImpl changeConsumerType = new ParameterizedTypeImpl((Type)Class.forName("io.debezium.engine.DebeziumEngine$ChangeConsumer", false, classLoader), consumerTypeArguments, (Type)null);
         Object[] beanTypes = new Object[4];
         beanTypes[0] = consumerClass;
         beanTypes[1] = changeConsumerType;
         beanTypes[2] = Object.class;
         beanTypes[3] = Class.forName("io.debezium.server.BaseChangeConsumer", false, classLoader);
         // Four bean types: the consumer class, the generic ChangeConsumer, Object and
         // BaseChangeConsumer; a lookup for any of them can resolve here.
         this.types = Sets.of(beanTypes);
         Object[] beanQualifiers = new Object[3];
         beanQualifiers[0] = Default.Literal.INSTANCE;
         beanQualifiers[1] = Any.Literal.INSTANCE;
         // The name "rabbitmq" matches what getName returns.
         beanQualifiers[2] = new Named_ArcAnnotationLiteral("rabbitmq");
         this.qualifiers = Sets.of(beanQualifiers);
      } catch (Throwable e) {
         // Rethrows the original failure unchecked rather than wrapping it, so the caller sees the
         // real cause.
         throw rethrow(e);
      }
   }

   /**
    * Fixed string that equals compares, so two bean objects count as equal only when their
    * identifiers match.
    */
   public String getIdentifier() {
      return "XoWaC834UVFgPG-LL4c6lySAIng";
   }

   /**
    * Satisfies Supplier by returning the bean descriptor itself, not a consumer instance.
    */
   public Object get() {
      return this;
   }

   /**
    * Unwraps any client proxy so that close runs on the real instance. It then releases the
    * context, which is done only after close so that dependent objects are still available while
    * the consumer shuts down.
    */
   private void doDestroy(RabbitMqStreamChangeConsumer consumer, CreationalContext context) {
      ((RabbitMqStreamChangeConsumer)ClientProxy.unwrap(consumer)).close();
      context.release();
   }

   /**
    * Catches every Throwable, so a failing close or release never interrupts container shutdown;
    * the error is only logged.
    */
   public void destroy(RabbitMqStreamChangeConsumer consumer, CreationalContext context) {
      try {
         this.doDestroy(consumer, context);
         return;
      } catch (Throwable e) {
         Logger logger = UncaughtExceptions.LOGGER;
         // With debug enabled the exception is passed to the logger so its stack trace is printed;
         // otherwise only its toString is appended to the message.
         if (logger.isDebugEnabled()) {
            logger.error("Error occurred while destroying instance of CLASS bean [types=[io.debezium.engine.DebeziumEngine$ChangeConsumer<io.debezium.engine.ChangeEvent<java.lang.Object, java.lang.Object>>, io.debezium.server.BaseChangeConsumer, io.debezium.server.rabbitmq.RabbitMqStreamChangeConsumer, java.lang.Object], qualifiers=[@Any, @Default, @Named(\"rabbitmq\")], target=io.debezium.server.rabbitmq.RabbitMqStreamChangeConsumer]", e);
         } else {
            StringBuilder message = (new StringBuilder()).append("Error occurred while destroying instance of CLASS bean [types=[io.debezium.engine.DebeziumEngine$ChangeConsumer<io.debezium.engine.ChangeEvent<java.lang.Object, java.lang.Object>>, io.debezium.server.BaseChangeConsumer, io.debezium.server.rabbitmq.RabbitMqStreamChangeConsumer, java.lang.Object], qualifiers=[@Any, @Default, @Named(\"rabbitmq\")], target=io.debezium.server.rabbitmq.RabbitMqStreamChangeConsumer]");
            logger.error(message + ": " + e);
         }
      }
   }

   /**
    * Untyped entry point used by the container; it casts and delegates, so an instance of another
    * type fails with ClassCastException.
    */
   public void destroy(Object instance, CreationalContext context) {
      this.destroy((RabbitMqStreamChangeConsumer)instance, context);
   }

   /**
    * Builds the consumer with its no-argument constructor and then fills each injected field in
    * turn. Each block below obtains its provider, opens a child creational context so that
    * dependent objects are tied to this instance, and wraps any RuntimeException with the name of
    * the injection point that failed.
    */
   private RabbitMqStreamChangeConsumer doCreate(CreationalContext context) {
      try {
         RabbitMqStreamChangeConsumer consumer = new RabbitMqStreamChangeConsumer();

         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider)this.customStreamNameMapperSupplier.get();
            CreationalContext childContext = CreationalContextImpl.child(provider, context);
            Object value = provider.get(childContext);
            // Written through reflection because the field is declared on BaseChangeConsumer, not
            // on the consumer class.
            Reflections.writeField(BaseChangeConsumer.class, "customStreamNameMapper", consumer, value);
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting jakarta.enterprise.inject.Instance<io.debezium.server.StreamNameMapper> io.debezium.server.BaseChangeConsumer.customStreamNameMapper", e);
         }

         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider)this.ackTimeoutSupplier.get();
            CreationalContext childContext = CreationalContextImpl.child(provider, context);
            Object value = provider.get(childContext);
            // A primitive int cannot hold null. Without this step, a provider returning null would
            // make the unboxing cast throw NullPointerException, so 0 is stored instead.
            if (value == null) {
               value = 0;
            }

            consumer.ackTimeout = (Integer)value;
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting int io.debezium.server.rabbitmq.RabbitMqStreamChangeConsumer.ackTimeout", e);
         }

         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider)this.autoCreateRoutingKeySupplier.get();
            CreationalContext childContext = CreationalContextImpl.child(provider, context);
            // Boxed field: a null from the provider is stored unchanged.
            consumer.autoCreateRoutingKey = (Boolean)provider.get(childContext);
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting java.lang.Boolean io.debezium.server.rabbitmq.RabbitMqStreamChangeConsumer.autoCreateRoutingKey", e);
         }

         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider)this.deliveryModeSupplier.get();
            CreationalContext childContext = CreationalContextImpl.child(provider, context);
            Object value = provider.get(childContext);
            // Same null-to-0 rule as ackTimeout, because deliveryMode is also an int.
            if (value == null) {
               value = 0;
            }

            consumer.deliveryMode = (Integer)value;
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting int io.debezium.server.rabbitmq.RabbitMqStreamChangeConsumer.deliveryMode", e);
         }

         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider)this.exchangeSupplier.get();
            CreationalContext childContext = CreationalContextImpl.child(provider, context);
            // Stores whatever Optional the provider returns; no null check is applied.
            consumer.exchange = (Optional)provider.get(childContext);
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting java.util.Optional<java.lang.String> io.debezium.server.rabbitmq.RabbitMqStreamChangeConsumer.exchange", e);
         }

         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider)this.nullValueSupplier.get();
            CreationalContext childContext = CreationalContextImpl.child(provider, context);
            // Plain String; null passes through unchanged.
            consumer.nullValue = (String)provider.get(childContext);
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting java.lang.String io.debezium.server.rabbitmq.RabbitMqStreamChangeConsumer.nullValue", e);
         }

         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider)this.routingKeySupplier.get();
            CreationalContext childContext = CreationalContextImpl.child(provider, context);
            consumer.routingKey = (Optional)provider.get(childContext);
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting java.util.Optional<java.lang.String> io.debezium.server.rabbitmq.RabbitMqStreamChangeConsumer.routingKey", e);
         }

         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider)this.routingKeyDurableSupplier.get();
            CreationalContext childContext = CreationalContextImpl.child(provider, context);
            // The value is stored without a null check, so code reading routingKeyDurable must
            // handle null if the provider returns it.
            consumer.routingKeyDurable = (Boolean)provider.get(childContext);
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting java.lang.Boolean io.debezium.server.rabbitmq.RabbitMqStreamChangeConsumer.routingKeyDurable", e);
         }

         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider)this.routingKeyFromTopicNameSupplier.get();
            CreationalContext childContext = CreationalContextImpl.child(provider, context);
            consumer.routingKeyFromTopicName = (Boolean)provider.get(childContext);
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting java.lang.Boolean io.debezium.server.rabbitmq.RabbitMqStreamChangeConsumer.routingKeyFromTopicName", e);
         }

         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider)this.routingKeySourceSupplier.get();
            CreationalContext childContext = CreationalContextImpl.child(provider, context);
            // Last field set; after this every injected value is in place.
            consumer.routingKeySource = (String)provider.get(childContext);
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting java.lang.String io.debezium.server.rabbitmq.RabbitMqStreamChangeConsumer.routingKeySource", e);
         }

         Class[] parameterTypes = new Class[0];
         Object[] arguments = new Object[0];
         // init is called by reflection on BaseChangeConsumer with no arguments, only after all
         // fields are set, so it can read the injected mapper and configuration.
         Reflections.invokeMethod(BaseChangeConsumer.class, "init", parameterTypes, consumer, arguments);
         // connect runs last. If it throws, the half-built consumer is not returned, and the
         // failure propagates through rethrow.
         consumer.connect();
         return consumer;
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * A RuntimeException from doCreate passes through unchanged. Any other Exception, which can
    * arrive because rethrow throws checked exceptions undeclared, is wrapped in a
    * CreationException. Errors fall to the outer catch and are rethrown as they are.
    */
   public RabbitMqStreamChangeConsumer create(CreationalContext context) {
      try {
         try {
            return this.doCreate(context);
         } catch (Exception e) {
            if (e instanceof RuntimeException) {
               throw e;
            } else {
               throw rethrow(new CreationException(e));
            }
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * After creating the consumer, records it with the parent creational context so it can be
    * destroyed together with whatever depends on it.
    */
   public RabbitMqStreamChangeConsumer get(CreationalContext context) {
      RabbitMqStreamChangeConsumer consumer = this.create(context);
      CreationalContextImpl.addDependencyToParent(this, consumer, context);
      return consumer;
   }

   /**
    * Returns the set fixed in the constructor.
    */
   public Set getTypes() {
      return this.types;
   }

   /**
    * Returns the set fixed in the constructor.
    */
   public Set getQualifiers() {
      return this.qualifiers;
   }

   /**
    * The implementation class is always RabbitMqStreamChangeConsumer, independent of the wider
    * type set.
    */
   public Class getBeanClass() {
      return RabbitMqStreamChangeConsumer.class;
   }

   public String getName() {
      return "rabbitmq";
   }

   /**
    * This bean is never suppressed.
    */
   public boolean isSuppressed() {
      return false;
   }

   /**
    * Identity first, then null, then identifier comparison against any other InjectableBean;
    * objects that are not beans are never equal.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other == null) {
         return false;
      } else {
         return other instanceof InjectableBean ? "XoWaC834UVFgPG-LL4c6lySAIng".equals(((InjectableBean)other).getIdentifier()) : false;
      }
   }

   /**
    * Returns the same constant for every instance of this class, which stays consistent with
    * equals because all such instances share one identifier.
    */
   public int hashCode() {
      return -1705944195;
   }

   /**
    * Delegates formatting to Beans.toString.
    */
   public String toString() {
      return Beans.toString(this);
   }

   // Rethrows any throwable unchecked, without wrapping it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Declared to return RuntimeException so callers can write "throw rethrow(e)" and the
      // compiler treats that path as ending there. The method itself never returns normally.
      throw (T)thrown;
   }
}
