/*
 * Runs the program with its rabbitmq sink against a RabbitMQ broker on localhost and reads the
 * messages back with the RabbitMQ Java client. The sink is set to use the topic name as its
 * routing key, to create that queue itself as non-durable, and to send the text "deleted" for null
 * values. The other tests do one of two things. One reconfigures the sink through system
 * properties and gives it an event directly. The other checks the HTTP routes the program serves.
 */
package io.debezium.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import io.quarkus.runner.ApplicationImpl;

/**
 * Starts the program with the rabbitmq sink against the broker on this machine.
 */
class RabbitMqSinkTest {

    /**
     * The nanoTime suffix gives each run its own queue, so messages left over from an earlier run
     * are never received here.
     */
    static final String TOPIC = "test.customers." + System.nanoTime();
    static ApplicationImpl application;
    static Connection connection;
    static Channel channel;

    @BeforeAll
    static void start() throws Exception {
        application = TestSupport.start(Map.of(
                "debezium.sink.type", "rabbitmq",
                "debezium.sink.rabbitmq.connection.host", "localhost",
                "debezium.sink.rabbitmq.routingKeyFromTopicName", "true",
                "debezium.sink.rabbitmq.autoCreateRoutingKey", "true",
                "debezium.sink.rabbitmq.routingKeyDurable", "false",
                "debezium.sink.rabbitmq.null.value", "deleted"),
                TestSupport.line(TOPIC, "{\"id\": 1}", "{\"id\": 1, \"name\": \"Ann\"}"),
                TestSupport.line(TOPIC, "{\"id\": 2}", "{\"schema\": {}, \"payload\": {\"id\": 2}}"),
                TestSupport.line(TOPIC, "{\"id\": 1}", "null"));
        // A default ConnectionFactory connects to localhost on port 5672 as the guest user.
        connection = new ConnectionFactory().newConnection();
        channel = connection.createChannel();
    }

    @AfterAll
    static void stop() throws Exception {
        application.stop();
        connection.close();
    }

    @Test
    void deliversRowsAndTombstoneToQueueNamedAfterTopic() throws Exception {
        List<String> bodies = receive(TOPIC, 3);
        // Bodies arrive in event order. The file events come out as compact JSON with their spaces
        // dropped, the schema/payload envelope is kept whole, and the tombstone becomes the
        // configured null.value text.
        assertEquals(List.of("{\"id\":1,\"name\":\"Ann\"}", "{\"schema\":{},\"payload\":{\"id\":2}}", "deleted"), bodies);
        channel.queueDelete(TOPIC);
    }

    @Test
    void staticRoutingKeyOverTopicName() throws Exception {
        String queue = "test.static." + System.nanoTime();
        // With topic routing off, the fresh sink instance publishes to the fixed routingKey queue.
        // Both properties stay set for any test that runs later in the same JVM.
        System.setProperty("debezium.sink.rabbitmq.routingKeyFromTopicName", "false");
        System.setProperty("debezium.sink.rabbitmq.routingKey", queue);
        try {
            // The value is given as UTF-8 bytes, and the received body keeps its original spacing,
            // unlike the file events.
            TestSupport.handle("rabbitmq", TestSupport.event(TOPIC, "{\"id\": 3}", "{\"id\": 3}".getBytes(StandardCharsets.UTF_8)));
            assertEquals(List.of("{\"id\": 3}"), receive(queue, 1));
        }
        finally {
            channel.queueDelete(queue);
        }
    }

    @Test
    void healthRoutesReportTheEngine() throws Exception {
        // Both the overall health route and the liveness route must answer 200 with the engine
        // check UP while the engine runs.
        for (String path : List.of("/q/health", "/q/health/live")) {
            HttpResponse<String> response = TestSupport.get(path);
            assertEquals(200, response.statusCode(), path);
            assertTrue(response.body().replaceAll("\\s", "").contains("{\"name\":\"engine\",\"status\":\"UP\"}"), response.body());
        }
        // /api is not served, so it must answer 404.
        HttpResponse<String> api = TestSupport.get("/api");
        assertEquals(404, api.statusCode());
    }

    /**
     * Pulls messages one at a time with basicGet and auto-acknowledge, sleeping 100 ms whenever
     * the queue is empty. Every poll counts toward the 100-try limit, so it can return fewer than
     * count bodies; the caller's assert then shows what did arrive.
     */
    static List<String> receive(String queue, int count) throws Exception {
        List<String> bodies = new ArrayList<>();
        for (int tries = 0; bodies.size() < count && tries < 100; tries++) {
            GetResponse message = channel.basicGet(queue, true);
            if (message == null) {
                Thread.sleep(100);
            }
            else {
                bodies.add(new String(message.getBody(), StandardCharsets.UTF_8));
            }
        }
        return bodies;
    }
}
