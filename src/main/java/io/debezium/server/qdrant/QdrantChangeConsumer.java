/*
 * Sends each change event to Qdrant and waits for that call before handling the next. The single
 * field of the key becomes the point id; a tombstone deletes that point, and any other value is
 * upserted as one point. Fields named in the comma-separated vector field names become float
 * vectors, and all other fields become payload values converted from JSON. The collection is the
 * mapped destination, unchanged. connect() must run before handleBatch; it uses the qualified
 * client bean when one resolves, otherwise it builds a gRPC client on host and port without TLS,
 * and close() shuts only that built client.
 */
package io.debezium.server.qdrant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import jakarta.enterprise.context.Dependent;
import jakarta.enterprise.inject.Instance;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import org.eclipse.microprofile.config.inject.ConfigProperty;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;
import io.debezium.server.BaseChangeConsumer;
import io.debezium.server.CustomConsumerBuilder;
import io.qdrant.client.PointIdFactory;
import io.qdrant.client.QdrantClient;
import io.qdrant.client.QdrantGrpcClient;
import io.qdrant.client.ValueFactory;
import io.qdrant.client.VectorFactory;
import io.qdrant.client.VectorsFactory;
import io.qdrant.client.grpc.JsonWithInt.Value;
import io.qdrant.client.grpc.Points.PointId;
import io.qdrant.client.grpc.Points.PointStruct;
import io.qdrant.client.grpc.Points.Vector;

/**
 * Writes change events to Qdrant: a row becomes a point in the collection named after its
 * destination, with the configured fields as its vector and the others as its payload; a
 * tombstone deletes the point.
 */
@Named("qdrant")
@Dependent
public class QdrantChangeConsumer extends BaseChangeConsumer {

    @Inject
    @CustomConsumerBuilder
    Instance<QdrantClient> customClient;

    @Inject
    @ConfigProperty(name = "debezium.sink.qdrant.host", defaultValue = "localhost")
    String host;

    @Inject
    @ConfigProperty(name = "debezium.sink.qdrant.port", defaultValue = "6333")
    int port;

    @Inject
    @ConfigProperty(name = "debezium.sink.qdrant.api.key")
    Optional<String> apiKey;

    @Inject
    @ConfigProperty(name = "debezium.sink.qdrant.vector.field.names")
    Optional<String> vectorFieldNames;

    QdrantClient client;

    void connect() {
        // A qualified client is kept as is and is never closed by close().
        if (customClient.isResolvable()) {
            client = customClient.get();
            return;
        }
        QdrantGrpcClient.Builder builder = QdrantGrpcClient.newBuilder(host, port, false);
        apiKey.ifPresent(builder::withApiKey);
        client = new QdrantClient(builder.build());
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
            String collection = streamNameMapper.map(record.destination());
            // The id is read before the branch, so both deletes and upserts need a key with
            // exactly one primitive field.
            PointId id = pointId(getId(record.key()).getAsJsonPrimitive());
            if (record.value() == null) {
                await(client.deleteAsync(collection, List.of(id)));
            }
            else {
                await(client.upsertAsync(collection, List.of(point(id, getRow(record.value())))));
            }
            committer.markProcessed(record);
        }
        committer.markBatchFinished();
    }

    private static PointId pointId(JsonPrimitive id) {
        // A number becomes a numeric id, and any string must parse as a UUID; the text "42" makes
        // UUID.fromString throw, which stops the batch.
        return id.isNumber() ? PointIdFactory.id(id.getAsLong()) : PointIdFactory.id(UUID.fromString(id.getAsString()));
    }

    private PointStruct point(PointId id, JsonObject row) {
        List<String> names = new ArrayList<>();
        // Example: " a, ,b" gives [a, b]; an unset property splits to a single blank entry that is
        // skipped, so every field goes to the payload.
        for (String name : vectorFieldNames.orElse("").split(",")) {
            if (!name.isBlank()) {
                names.add(name.trim());
            }
        }
        Map<String, Vector> vectors = new LinkedHashMap<>();
        Map<String, Value> payload = new HashMap<>();
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            // A listed field must hold an array of numbers, or building the point throws.
            if (names.contains(field.getKey())) {
                List<Float> vector = new ArrayList<>();
                field.getValue().getAsJsonArray().forEach(element -> vector.add(element.getAsFloat()));
                vectors.put(field.getKey(), VectorFactory.vector(vector));
            }
            else {
                payload.put(field.getKey(), value(field.getValue()));
            }
        }
        PointStruct.Builder point = PointStruct.newBuilder().setId(id).putAllPayload(payload);
        // A single configured name whose field is present gives an unnamed default vector. Any
        // other case sends the found vectors by name, which is an empty map when none are listed
        // or present.
        if (names.size() == 1 && vectors.size() == 1) {
            point.setVectors(VectorsFactory.vectors(vectors.values().iterator().next()));
        }
        else {
            point.setVectors(VectorsFactory.namedVectors(vectors));
        }
        return point.build();
    }

    private static Value value(JsonElement json) {
        if (json.isJsonNull()) {
            return ValueFactory.nullValue();
        }
        if (json.isJsonArray()) {
            List<Value> list = new ArrayList<>();
            json.getAsJsonArray().forEach(element -> list.add(value(element)));
            return ValueFactory.list(list);
        }
        if (json.isJsonObject()) {
            Map<String, Value> struct = new HashMap<>();
            json.getAsJsonObject().entrySet().forEach(field -> struct.put(field.getKey(), value(field.getValue())));
            return ValueFactory.value(struct);
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return ValueFactory.value(primitive.getAsBoolean());
        }
        if (primitive.isNumber()) {
            // An integral literal such as 12 is sent as an integer value; 12.0 or 1e3 fail the
            // pattern and are sent as doubles.
            return primitive.getAsString().matches("-?\\d+")
                    ? ValueFactory.value(primitive.getAsLong())
                    : ValueFactory.value(primitive.getAsDouble());
        }
        return ValueFactory.value(primitive.getAsString());
    }

    /**
     * Blocks the handler thread until Qdrant answers, so writes happen one at a time in record
     * order; a failed call becomes an IllegalStateException that carries its cause.
     */
    private static <T> T await(ListenableFuture<T> future) throws InterruptedException {
        try {
            return future.get();
        }
        catch (ExecutionException e) {
            throw new IllegalStateException("Qdrant refused the call", e.getCause());
        }
    }
}
