/*
 * Stand-in for the change-event engine (no real database capture here): reads change events from
 * the JSON-lines file named by the source property "file", one object a line:
 * {"destination": "...", "key": {...}, "value": {...} or null}. What the file holds at start goes
 * to the consumer as one batch; lines appended later go as one batch a look, once a second, until
 * the engine is closed. An exception from the consumer stops the engine with that error.
 */
package io.debezium.engine;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonLinesEngine implements DebeziumEngine<ChangeEvent<Object, Object>> {

    private final String file;
    private final ChangeConsumer<ChangeEvent<Object, Object>> consumer;
    private volatile boolean running = true;

    public JsonLinesEngine(Properties properties, ChangeConsumer<ChangeEvent<Object, Object>> consumer) {
        this.file = properties.getProperty("file");
        if (file == null) {
            throw new IllegalArgumentException("debezium.source.file is not set");
        }
        this.consumer = consumer;
    }

    @Override
    public void run() {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long offset = 0;
            while (running) {
                byte[] chunk = new byte[(int) (in.length() - offset)];
                in.seek(offset);
                in.readFully(chunk);
                // at start the whole file counts; later only whole lines, the rest is still being written
                int end = offset == 0 ? chunk.length : lastNewline(chunk) + 1;
                offset += end;
                List<ChangeEvent<Object, Object>> batch = new ArrayList<>();
                for (String line : new String(chunk, 0, end, StandardCharsets.UTF_8).split("\n")) {
                    if (!line.isBlank()) {
                        batch.add(event(JsonParser.parseString(line).getAsJsonObject()));
                    }
                }
                if (!batch.isEmpty()) {
                    consumer.handleBatch(batch, new Committer());
                }
                Thread.sleep(1000);
            }
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
    }

    private static int lastNewline(byte[] chunk) {
        int i = chunk.length - 1;
        while (i >= 0 && chunk[i] != '\n') {
            i--;
        }
        return i;
    }

    /** A change event: key and value as JSON text, the value null for a tombstone. */
    public record Event(Object key, Object value, String destination) implements ChangeEvent<Object, Object> {
    }

    private static ChangeEvent<Object, Object> event(JsonObject line) {
        return new Event(text(line.get("key")), text(line.get("value")), line.get("destination").getAsString());
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.toString();
    }

    @Override
    public void close() {
        running = false;
    }

    private static class Committer implements RecordCommitter<ChangeEvent<Object, Object>> {
        public void markProcessed(ChangeEvent<Object, Object> record) {
        }

        public void markBatchFinished() {
        }
    }
}
