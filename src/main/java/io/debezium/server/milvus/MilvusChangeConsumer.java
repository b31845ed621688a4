/*
 * Turns each change event into a Milvus call. A tombstone (null value) deletes by the single field
 * of its key, and any other value is upserted as one row parsed from JSON. The collection is the
 * mapped destination, with every character outside letters, digits and underscores replaced.
 * connect() must run before handleBatch; it takes the qualified client bean when one resolves and
 * otherwise builds a client from uri and database, and close() shuts only a client built here.
 */
package io.debezium.server.milvus;

import java.util.List;
import java.util.Map;

import jakarta.enterprise.context.Dependent;
import jakarta.enterprise.inject.Instance;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import org.eclipse.microprofile.config.inject.ConfigProperty;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.Strictness;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;
import io.debezium.server.BaseChangeConsumer;
import io.debezium.server.CustomConsumerBuilder;
import io.milvus.v2.client.ConnectConfig;
import io.milvus.v2.client.MilvusClientV2;
import io.milvus.v2.service.vector.request.DeleteReq;
import io.milvus.v2.service.vector.request.UpsertReq;

/**
 * Writes change events to Milvus: a row is upserted into the collection named after its
 * destination, a tombstone deletes the row with its key's id.
 */
@Named("milvus")
@Dependent
public class MilvusChangeConsumer extends BaseChangeConsumer {

    /** Reads JSON text as the standard writes it, and all of it: "[draft]" is no JSON array. */
    private static final Gson STRICT_JSON = new GsonBuilder().setStrictness(Strictness.STRICT).create();

    /**
     * When a qualified client resolves, it is used as is and close() leaves it open.
     */
    @Inject
    @CustomConsumerBuilder
    Instance<MilvusClientV2> customClient;

    @Inject
    @ConfigProperty(name = "debezium.sink.milvus.uri", defaultValue = "http://localhost:19530")
    String uri;

    @Inject
    @ConfigProperty(name = "debezium.sink.milvus.database", defaultValue = "default")
    String databaseName;

    @Inject
    @ConfigProperty(name = "debezium.sink.milvus.unwind.json", defaultValue = "false")
    boolean unwindJson;

    MilvusClientV2 client;

    void connect() {
        client = customClient.isResolvable()
                ? customClient.get()
                : new MilvusClientV2(ConnectConfig.builder().uri(uri).dbName(databaseName).build());
    }

    void close() {
        if (client != null && !customClient.isResolvable()) {
            client.close();
        }
    }

    @Override
    public void handleBatch(List<ChangeEvent<Object, Object>> records, DebeziumEngine.RecordCommitter<ChangeEvent<Object, Object>> committer)
            throws InterruptedException {
        for (ChangeEvent<Object, Object> record : records) {
            // Example: with the default topic -> topic mapper, server1.inventory.customers goes to
            // the collection server1_inventory_customers.
            String collection = collectionName(streamNameMapper.map(record.destination()));
            if (record.value() == null) {
                JsonPrimitive id = getId(record.key()).getAsJsonPrimitive();
                // A numeric id is sent as a long, and any other primitive id as its string form.
                Object value = id.isNumber() ? (Object) id.getAsLong() : id.getAsString();
                client.delete(DeleteReq.builder().collectionName(collection).ids(List.of(value)).build());
            }
            else {
                client.upsert(UpsertReq.builder().collectionName(collection).data(List.of(row(record.value()))).build());
            }
            // Each record is marked only after its Milvus call returns, so an exception leaves
            // that record and the rest of the batch unmarked.
            committer.markProcessed(record);
        }
        committer.markBatchFinished();
    }

    /** Milvus allows letters, digits and underscores in a collection name. */
    static String collectionName(String destination) {
        // Example: "db.public.items-2" becomes "db_public_items_2"; distinct destinations can end
        // up with the same name.
        return destination.replaceAll("[^A-Za-z0-9_]", "_");
    }

    private JsonObject row(Object value) {
        JsonObject row = getRow(value);
        // Values are replaced in place through setValue, which keeps the field order and changes
        // the parsed row itself.
        if (unwindJson) {
            for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                JsonElement json = json(field.getValue());
                if (json != null) {
                    field.setValue(json);
                }
            }
        }
        return row;
    }

    /** The JSON object or array that a string field holds as text, else null. */
    private static JsonElement json(JsonElement field) {
        if (field.isJsonPrimitive() && field.getAsJsonPrimitive().isString()) {
            String text = field.getAsString().trim();
            // Only text that starts with a brace or bracket is parsed, so a string such as "42"
            // stays a string.
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    // Any parse failure, including lenient forms that the strict reader rejects,
                    // leaves the field as its original text.
                    JsonElement json = STRICT_JSON.fromJson(text, JsonElement.class);
                    return json.isJsonObject() || json.isJsonArray() ? json : null;
                }
                catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
