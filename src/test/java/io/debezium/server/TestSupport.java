/*
 * Helpers shared by the sink tests. start writes the given lines to a temporary JSON-lines file,
 * points debezium.source.file at it, fixes the HTTP port at 18080, copies the settings into system
 * properties and starts the program. get calls the program's routes on that port, and line builds
 * one events-file line. handle and event give a single event straight to a sink bean. Settings
 * live in system properties that none of these helpers clears, so they carry over to later tests
 * in the same JVM.
 */
package io.debezium.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;
import io.debezium.engine.JsonLinesEngine;
import io.quarkus.arc.Arc;
import io.quarkus.arc.InstanceHandle;
import io.quarkus.runner.ApplicationImpl;

/**
 * Starts the program as its main does, with the given settings and events file lines.
 */
class TestSupport {

    static ApplicationImpl start(Map<String, String> settings, String... lines) throws Exception {
        Path events = Files.createTempFile("events", ".jsonl");
        // Lines are joined by newlines and end with one; for example, two lines a and b give
        // "a\nb\n".
        Files.writeString(events, String.join("\n", lines) + "\n");
        System.setProperty("quarkus.http.port", "18080");
        System.setProperty("debezium.source.file", events.toString());
        // The settings are applied after the two defaults above, so a map can override the port or
        // the source file.
        settings.forEach(System::setProperty);
        ApplicationImpl application = new ApplicationImpl();
        application.start(new String[0]);
        return application;
    }

    static HttpResponse<String> get(String path) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:18080" + path)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /**
     * key and value are inserted as raw JSON text, without quoting. For example, line("t",
     * "{\"id\": 1}", "null") gives {"destination": "t", "key": {"id": 1}, "value": null}, a
     * tombstone.
     */
    static String line(String destination, String key, String value) {
        return "{\"destination\": \"" + destination + "\", \"key\": " + key + ", \"value\": " + value + "}";
    }

    /** Hands events to a new instance of the named sink, as the engine does, then destroys it. */
    static void handle(String sink, ChangeEvent<Object, Object> event) throws InterruptedException {
        // Looks the bean up by name, the same string that the tests put in debezium.sink.type.
        InstanceHandle<BaseChangeConsumer> consumer = Arc.container().instance(sink);
        List<Object> marked = new ArrayList<>();
        try {
            consumer.get().handleBatch(List.of(event), new DebeziumEngine.RecordCommitter<>() {
                public void markProcessed(ChangeEvent<Object, Object> record) {
                    marked.add(record);
                }

                public void markBatchFinished() {
                    marked.add("finished");
                }
            });
        }
        finally {
            // The instance is destroyed even when handleBatch throws.
            consumer.destroy();
        }
        // The sink must mark the one event processed and then finish the batch, in that order and
        // once each.
        assertEquals(List.of(event, "finished"), marked);
    }

    /**
     * Builds the same record type the file engine produces, but here key and value may be any
     * object, such as a byte array.
     */
    static ChangeEvent<Object, Object> event(String destination, Object key, Object value) {
        return new JsonLinesEngine.Event(key, value, destination);
    }
}
