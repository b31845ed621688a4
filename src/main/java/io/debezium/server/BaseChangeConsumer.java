package io.debezium.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import jakarta.enterprise.inject.Instance;

import org.eclipse.microprofile.config.Config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;

/**
 * What the sink consumers share: the stream name mapper and the reading of change events.
 */
public abstract class BaseChangeConsumer implements DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>> {

    protected Instance<StreamNameMapper> customStreamNameMapper;
    protected StreamNameMapper streamNameMapper;

    void init() {
        streamNameMapper = customStreamNameMapper != null && customStreamNameMapper.isResolvable()
                ? customStreamNameMapper.get()
                : topic -> topic;
    }

    protected String getString(Object object) {
        return object instanceof byte[] ? new String((byte[]) object, StandardCharsets.UTF_8) : object.toString();
    }

    protected byte[] getBytes(Object object) {
        return object instanceof byte[] ? (byte[]) object : object.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The properties under prefix, with the prefix taken off their names. */
    protected static Map<String, String> getConfigSubset(Config config, String prefix) {
        Map<String, String> subset = new HashMap<>();
        for (String name : config.getPropertyNames()) {
            if (name.startsWith(prefix)) {
                config.getOptionalValue(name, String.class).ifPresent(value -> subset.put(name.substring(prefix.length()), value));
            }
        }
        return subset;
    }

    /** The row of a value given as JSON text: a bare row object or {"schema": ..., "payload": {row}}. */
    protected JsonObject getRow(Object value) {
        JsonObject json = JsonParser.parseString(getString(value)).getAsJsonObject();
        JsonElement payload = json.get("payload");
        return json.has("schema") && payload != null && payload.isJsonObject() ? payload.getAsJsonObject() : json;
    }

    /** The id of a row: the single field of its key. */
    protected JsonElement getId(Object key) {
        JsonObject fields = getRow(key);
        if (fields.size() != 1) {
            throw new IllegalArgumentException("The key must have a single field: " + fields);
        }
        return fields.entrySet().iterator().next().getValue();
    }
}
