/*
 * Runs the program with its qdrant sink against the in-process gRPC server from QdrantServer,
 * started with the API key "secret" that both the client and the sink pass. start() creates two
 * collections before the program starts: shop.items with one unnamed 2-number cosine vector, and
 * shop.pairs with named vectors a and b. The startup events write ids 1 and 2 to shop.items, with
 * the embedding field taken as the vector, and then a tombstone for id 1. text() renders each
 * point as its id, its vectors and its sorted payload, so results compare as plain strings;
 * points() polls until they match.
 */
package io.debezium.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import io.grpc.Server;
import io.qdrant.client.QdrantClient;
import io.qdrant.client.QdrantGrpcClient;
import io.qdrant.client.WithVectorsSelectorFactory;
import io.qdrant.client.grpc.Collections.Distance;
import io.qdrant.client.grpc.Collections.VectorParams;
import io.qdrant.client.grpc.JsonWithInt.Value;
import io.qdrant.client.grpc.Points.RetrievedPoint;
import io.qdrant.client.grpc.Points.ScrollPoints;
import io.quarkus.runner.ApplicationImpl;
import standin.QdrantServer;

/**
 * Starts the program with the qdrant sink against the Qdrant stand-in, which asks for an API key.
 */
class QdrantSinkTest {

    static Server server;
    static QdrantClient client;
    static ApplicationImpl application;

    @BeforeAll
    static void start() throws Exception {
        server = QdrantServer.start(0, "secret");
        // The third argument, false, turns off TLS for the local connection.
        client = new QdrantClient(QdrantGrpcClient.newBuilder("localhost", server.getPort(), false).withApiKey("secret").build());
        // Size 2 matches the two-number arrays in the events.
        VectorParams two = VectorParams.newBuilder().setSize(2).setDistance(Distance.Cosine).build();
        client.createCollectionAsync("shop.items", two).get();
        // The named vectors a and b serve the test that maps two event fields to vectors.
        client.createCollectionAsync("shop.pairs", Map.of("a", two, "b", two)).get();
        // vector.field.names picks the event field that becomes the point's vector. The expected
        // point below shows that field left out of the payload, while the other fields, id and
        // tags, stay in it.
        application = TestSupport.start(Map.of(
                "debezium.sink.type", "qdrant",
                "debezium.sink.qdrant.port", String.valueOf(server.getPort()),
                "debezium.sink.qdrant.api.key", "secret",
                "debezium.sink.qdrant.vector.field.names", "embedding"),
                TestSupport.line("shop.items", "{\"id\": 1}", "{\"id\": 1, \"embedding\": [0.5, 1], \"name\": \"pen\"}"),
                TestSupport.line("shop.items", "{\"id\": 2}", "{\"schema\": {}, \"payload\": {\"id\": 2, \"embedding\": [1, 0], \"tags\": [\"x\"]}}"),
                TestSupport.line("shop.items", "{\"id\": 1}", "null"));
    }

    @AfterAll
    static void stop() {
        application.stop();
        client.close();
        server.shutdownNow();
    }

    /** The points of a collection, once they are as expected or after five seconds. */
    static List<String> points(String collection, String... expected) throws Exception {
        List<String> points = List.of();
        for (int tries = 0; tries < 50 && !points.equals(List.of(expected)); tries++) {
            Thread.sleep(100);
            // Vectors must be requested explicitly; with enable(true) the scroll returns them
            // along with the payload.
            points = client.scrollAsync(ScrollPoints.newBuilder().setCollectionName(collection)
                    .setWithVectors(WithVectorsSelectorFactory.enable(true)).build()).get()
                    .getResultList().stream().map(QdrantSinkTest::text).toList();
        }
        return points;
    }

    /**
     * Formats a point as "<id> <vectors> <payload>", e.g. "2 [1.0, 0.0] {id=2, tags=[x]}". The
     * payload entries pass through a TreeMap so they are sorted by name.
     */
    static String text(RetrievedPoint point) {
        Map<String, Object> payload = new TreeMap<>();
        point.getPayloadMap().forEach((name, value) -> payload.put(name, text(value)));
        // A single unnamed vector prints as its numbers. Named vectors print sorted by name, each
        // as the name followed by its numbers, e.g. [a[1.0, 2.0], b[3.0, 4.0]].
        String vectors = point.getVectors().hasVector()
                ? point.getVectors().getVector().getDataList().toString()
                : new TreeMap<>(point.getVectors().getVectors().getVectorsMap()).entrySet().stream()
                        .map(vector -> vector.getKey() + vector.getValue().getDataList()).toList().toString();
        // A numeric id prints as the number; any other id prints as its UUID text.
        String id = point.getId().hasNum() ? String.valueOf(point.getId().getNum()) : point.getId().getUuid();
        return id + " " + vectors + " " + payload;
    }

    /**
     * Lists are formatted element by element through this same method, integers as digits, and
     * anything else through getStringValue.
     */
    static String text(Value value) {
        return value.hasListValue() ? value.getListValue().getValuesList().stream().map(QdrantSinkTest::text).toList().toString()
                : value.hasIntegerValue() ? String.valueOf(value.getIntegerValue()) : value.getStringValue();
    }

    @Test
    void rowsBecomePointsAndTombstoneDeletes() throws Exception {
        // Only id 2 is left because the tombstone removed id 1.
        String point = "2 [1.0, 0.0] {id=2, tags=[x]}";
        assertEquals(List.of(point), points("shop.items", point));
    }

    @Test
    void severalVectorFieldsAndUuidId() throws Exception {
        // Two comma-separated names, with a space after the comma, map the event fields a and b to
        // the collection's named vectors. handle creates a new sink instance, and the expected
        // point shows that this value was picked up.
        System.setProperty("debezium.sink.qdrant.vector.field.names", "a, b");
        String uuid = "5f1b7c2e-8a43-4c3e-9d6f-0b2a1c3d4e5f";
        // The key is a UUID string; the expected point uses it as the point id and still keeps
        // uuid in the payload beside n.
        TestSupport.handle("qdrant", TestSupport.event("shop.pairs", "{\"uuid\": \"" + uuid + "\"}",
                "{\"uuid\": \"" + uuid + "\", \"a\": [1, 2], \"b\": [3, 4], \"n\": 7}"));
        String point = uuid + " [a[1.0, 2.0], b[3.0, 4.0]] {n=7, uuid=" + uuid + "}";
        assertEquals(List.of(point), points("shop.pairs", point));
    }
}
