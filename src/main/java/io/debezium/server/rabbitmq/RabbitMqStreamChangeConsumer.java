/*
 * Publishes the body of each change event to one exchange, then waits once for the broker to
 * confirm the whole batch before marking any record processed. connect() must run first: it loads
 * the debezium.sink.rabbitmq.connection. properties into the connection factory, opens one channel
 * and switches it to confirm mode. The routing key is either the mapped destination or a fixed
 * key. Queues named after routing keys can be declared and bound on first use, and the keys
 * already seen are kept in a set for the life of this bean.
 */
package io.debezium.server.rabbitmq;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import jakarta.enterprise.context.Dependent;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import org.eclipse.microprofile.config.ConfigProvider;
import org.eclipse.microprofile.config.inject.ConfigProperty;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.ConnectionFactoryConfigurator;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;
import io.debezium.server.BaseChangeConsumer;

/**
 * Publishes change events to a RabbitMQ exchange (AMQP 0-9-1), with publisher confirms.
 */
@Named("rabbitmq")
@Dependent
public class RabbitMqStreamChangeConsumer extends BaseChangeConsumer {

    private static final String PROP_PREFIX = "debezium.sink.rabbitmq.";
    private static final String PROP_CONNECTION_PREFIX = PROP_PREFIX + "connection.";

    @Inject
    @ConfigProperty(name = PROP_PREFIX + "exchange", defaultValue = "")
    Optional<String> exchange;

    @Inject
    @ConfigProperty(name = PROP_PREFIX + "routingKey", defaultValue = "")
    Optional<String> routingKey;

    @Inject
    @ConfigProperty(name = PROP_PREFIX + "routingKey.source", defaultValue = "static")
    String routingKeySource;

    @Inject
    @ConfigProperty(name = PROP_PREFIX + "routingKeyFromTopicName", defaultValue = "false")
    Boolean routingKeyFromTopicName;

    @Inject
    @ConfigProperty(name = PROP_PREFIX + "autoCreateRoutingKey", defaultValue = "false")
    Boolean autoCreateRoutingKey;

    @Inject
    @ConfigProperty(name = PROP_PREFIX + "routingKeyDurable", defaultValue = "true")
    Boolean routingKeyDurable;

    /**
     * In AMQP 0-9-1, delivery mode 2 marks messages persistent and 1 marks them transient.
     */
    @Inject
    @ConfigProperty(name = PROP_PREFIX + "deliveryMode", defaultValue = "2")
    int deliveryMode;

    @Inject
    @ConfigProperty(name = PROP_PREFIX + "ackTimeout", defaultValue = "30000")
    int ackTimeout;

    @Inject
    @ConfigProperty(name = PROP_PREFIX + "null.value", defaultValue = "default")
    String nullValue;

    Connection connection;
    Channel channel;
    private final Set<String> declaredRoutingKeys = new HashSet<>();

    void connect() {
        ConnectionFactory factory = new ConnectionFactory();
        // The prefix is removed from the keys and the configurator is given an empty prefix, so
        // debezium.sink.rabbitmq.connection.host is read as host.
        ConnectionFactoryConfigurator.load(factory, getConfigSubset(ConfigProvider.getConfig(), PROP_CONNECTION_PREFIX), "");
        try {
            connection = factory.newConnection();
            channel = connection.createChannel();
            // Confirm mode is what lets waitForConfirmsOrDie in handleBatch wait for broker
            // acknowledgements.
            channel.confirmSelect();
        }
        catch (IOException | TimeoutException e) {
            throw new IllegalStateException("Cannot connect to RabbitMQ at " + factory.getHost() + ":" + factory.getPort(), e);
        }
    }

    void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        }
        catch (IOException e) {
            throw new IllegalStateException("Cannot close the RabbitMQ connection", e);
        }
    }

    @Override
    public void handleBatch(List<ChangeEvent<Object, Object>> records, DebeziumEngine.RecordCommitter<ChangeEvent<Object, Object>> committer)
            throws InterruptedException {
        try {
            for (ChangeEvent<Object, Object> record : records) {
                // The topic mapping is used when routingKeyFromTopicName is true or
                // routingKey.source is "topic"; otherwise every record gets the fixed routingKey,
                // or "" when it is unset.
                String key = routingKeyFromTopicName || "topic".equals(routingKeySource)
                        ? streamNameMapper.map(record.destination())
                        : routingKey.orElse("");
                // add returns false for a key already seen, so each queue is declared, and bound
                // when an exchange is set, only for the first record with that key.
                if (autoCreateRoutingKey && declaredRoutingKeys.add(key)) {
                    channel.queueDeclare(key, routingKeyDurable, false, false, null);
                    if (exchange.isPresent()) {
                        channel.queueBind(key, exchange.get(), key);
                    }
                }
                // A tombstone is sent as the configured null.value text, encoded as UTF-8.
                byte[] body = record.value() == null ? nullValue.getBytes(StandardCharsets.UTF_8) : getBytes(record.value());
                channel.basicPublish(exchange.orElse(""), key, new AMQP.BasicProperties.Builder().deliveryMode(deliveryMode).build(), body);
            }
            // One wait covers every publish in the batch; a nack, or no confirm within ackTimeout
            // milliseconds, throws, and no record of the batch gets marked.
            channel.waitForConfirmsOrDie(ackTimeout);
        }
        catch (IOException | TimeoutException e) {
            throw new IllegalStateException("Cannot publish to RabbitMQ", e);
        }
        // Marking happens only after the confirm, so a failed batch has no record marked
        // processed, not even the ones the broker accepted.
        for (ChangeEvent<Object, Object> record : records) {
            committer.markProcessed(record);
        }
        committer.markBatchFinished();
    }
}
