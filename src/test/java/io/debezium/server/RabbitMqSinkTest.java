package io.debezium.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import io.debezium.engine.ChangeEvent;
import io.quarkus.arc.Arc;
import io.quarkus.arc.InstanceHandle;
import io.quarkus.runner.ApplicationImpl;

/**
 * Starts the program with the rabbitmq sink against the broker on this machine.
 */
class RabbitMqSinkTest {

    static final String TOPIC = "test.customers." + System.nanoTime();
    static ApplicationImpl application;
    static Connection connection;
    static Channel channel;

    @BeforeAll
    static void start() throws Exception {
        Path events = Files.createTempFile("events", ".jsonl");
        Files.writeString(events, String.join("\n",
                "{\"destination\": \"" + TOPIC + "\", \"key\": {\"id\": 1}, \"value\": {\"id\": 1, \"name\": \"Ann\"}}",
                "{\"destination\": \"" + TOPIC + "\", \"key\": {\"id\": 2}, \"value\": {\"schema\": {}, \"payload\": {\"id\": 2}}}",
                "{\"destination\": \"" + TOPIC + "\", \"key\": {\"id\": 1}, \"value\": null}", ""));
        System.setProperty("quarkus.http.port", "18080");
        System.setProperty("debezium.sink.type", "rabbitmq");
        System.setProperty("debezium.sink.rabbitmq.connection.host", "localhost");
        System.setProperty("debezium.sink.rabbitmq.routingKeyFromTopicName", "true");
        System.setProperty("debezium.sink.rabbitmq.autoCreateRoutingKey", "true");
        System.setProperty("debezium.sink.rabbitmq.routingKeyDurable", "false");
        System.setProperty("debezium.sink.rabbitmq.null.value", "deleted");
        System.setProperty("debezium.source.file", events.toString());
        application = new ApplicationImpl();
        application.start(new String[0]);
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
        assertEquals("{\"id\":1,\"name\":\"Ann\"}", bodies.get(0));
        assertEquals("{\"schema\":{},\"payload\":{\"id\":2}}", bodies.get(1));
        assertEquals("deleted", bodies.get(2));
        channel.queueDelete(TOPIC);
    }

    @Test
    void staticRoutingKeyOverTopicName() throws Exception {
        String queue = "test.static." + System.nanoTime();
        System.setProperty("debezium.sink.rabbitmq.routingKeyFromTopicName", "false");
        System.setProperty("debezium.sink.rabbitmq.routingKey", queue);
        InstanceHandle<BaseChangeConsumer> consumer = Arc.container().instance("rabbitmq");
        try {
            ChangeEvent<Object, Object> event = new ChangeEvent<>() {
                public Object key() {
                    return "{\"id\": 3}";
                }

                public Object value() {
                    return "{\"id\": 3}".getBytes(StandardCharsets.UTF_8);
                }

                public String destination() {
                    return TOPIC;
                }
            };
            List<ChangeEvent<Object, Object>> marked = new ArrayList<>();
            consumer.get().handleBatch(List.of(event), new io.debezium.engine.DebeziumEngine.RecordCommitter<>() {
                public void markProcessed(ChangeEvent<Object, Object> record) {
                    marked.add(record);
                }

                public void markBatchFinished() {
                    marked.add(null);
                }
            });
            assertEquals(2, marked.size());
            assertEquals(List.of("{\"id\": 3}"), receive(queue, 1));
        }
        finally {
            consumer.destroy();
            channel.queueDelete(queue);
        }
    }

    @Test
    void healthRoutesReportTheEngine() throws Exception {
        HttpClient http = HttpClient.newHttpClient();
        for (String path : List.of("/q/health", "/q/health/live")) {
            HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create("http://localhost:18080" + path)).build(),
                    HttpResponse.BodyHandlers.ofString());
            assertEquals(200, response.statusCode(), path);
            assertTrue(response.body().replaceAll("\\s", "").contains("{\"name\":\"engine\",\"status\":\"UP\"}"), response.body());
        }
        HttpResponse<String> api = http.send(HttpRequest.newBuilder(URI.create("http://localhost:18080/api")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(404, api.statusCode());
    }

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
