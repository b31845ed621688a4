/*
 * Runs the program with its milvus sink against the in-process Milvus gRPC server from
 * MilvusServer, then reads rows back through the Milvus client to check what the sink wrote.
 * start() creates the shop_items collection before the program starts, then feeds three events: an
 * upsert of id 1, an upsert of id 2 wrapped in a schema/payload envelope, and a tombstone for id
 * 2. The tests read through rows(), which polls, rather than reading once. The second test also
 * changes a system property and gives events straight to a new sink instance through
 * TestSupport.handle.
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
import io.milvus.v2.client.ConnectConfig;
import io.milvus.v2.client.MilvusClientV2;
import io.milvus.v2.common.DataType;
import io.milvus.v2.service.collection.request.AddFieldReq;
import io.milvus.v2.service.collection.request.CreateCollectionReq;
import io.milvus.v2.service.vector.request.QueryReq;
import io.quarkus.runner.ApplicationImpl;
import standin.MilvusServer;

/**
 * Starts the program with the milvus sink against the Milvus stand-in.
 */
class MilvusSinkTest {

    static Server server;
    static MilvusClientV2 client;
    static ApplicationImpl application;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the OS choose a free port; getPort reads the chosen one back for both the
        // client and the sink's uri.
        server = MilvusServer.start(0);
        String uri = "http://localhost:" + server.getPort();
        client = new MilvusClientV2(ConnectConfig.builder().uri(uri).build());
        // The schema matches the event fields: id as the Int64 primary key, vector with dimension
        // 2 for the two-number arrays, and tags as JSON. It is created here so the collection
        // exists before the first batch arrives.
        CreateCollectionReq.CollectionSchema schema = CreateCollectionReq.CollectionSchema.builder().build();
        schema.addField(AddFieldReq.builder().fieldName("id").dataType(DataType.Int64).isPrimaryKey(true).build());
        schema.addField(AddFieldReq.builder().fieldName("vector").dataType(DataType.FloatVector).dimension(2).build());
        schema.addField(AddFieldReq.builder().fieldName("tags").dataType(DataType.JSON).build());
        client.createCollection(CreateCollectionReq.builder().collectionName("shop_items").collectionSchema(schema).build());
        // With unwind.json true, the tags text {"a": 1} of id 1 is expected back as parsed JSON.
        // The final line's null value is the tombstone that removes id 2.
        application = TestSupport.start(Map.of(
                "debezium.sink.type", "milvus",
                "debezium.sink.milvus.uri", uri,
                "debezium.sink.milvus.unwind.json", "true"),
                TestSupport.line("shop.items", "{\"id\": 1}", "{\"id\": 1, \"vector\": [0.5, 1], \"tags\": \"{\\\"a\\\": 1}\"}"),
                TestSupport.line("shop.items", "{\"id\": 2}", "{\"schema\": {}, \"payload\": {\"id\": 2, \"vector\": [0, 0], \"tags\": \"[]\"}}"),
                TestSupport.line("shop.items", "{\"id\": 2}", "null"));
    }

    @AfterAll
    static void stop() {
        application.stop();
        client.close();
        server.shutdownNow();
    }

    /** The rows of the collection, once they are as expected or after five seconds. */
    static List<String> rows(String... expected) throws InterruptedException {
        // With no expected rows, the empty start list already equals List.of(), so the method
        // returns at once without querying.
        List<String> rows = List.of();
        for (int tries = 0; tries < 50 && !rows.equals(List.of(expected)); tries++) {
            Thread.sleep(100);
            // An empty filter with output field * asks for every row with all its fields. Each
            // entity is copied into a TreeMap so fields print in name order, e.g. {id=1,
            // tags={"a":1}, vector=[0.5, 1.0]}.
            rows = client.query(QueryReq.builder().collectionName("shop_items").filter("").outputFields(List.of("*")).build())
                    .getQueryResults().stream().map(row -> new TreeMap<>(row.getEntity()).toString()).toList();
        }
        return rows;
    }

    @Test
    void rowsUpsertedAndTombstoneDeletes() throws Exception {
        // Only id 1 remains because id 2 was upserted and then deleted by its tombstone. The
        // vector prints as floats, so 1 becomes 1.0, and tags loses its spacing because it was
        // parsed as JSON.
        String row = "{id=1, tags={\"a\":1}, vector=[0.5, 1.0]}";
        assertEquals(List.of(row), rows(row));
    }

    @Test
    void jsonTextStaysStringWithoutUnwind() throws Exception {
        // Waits until the startup events have landed, so the program's own batch cannot overwrite
        // the row written directly below; JUnit does not fix the order of the tests.
        rows("{id=1, tags={\"a\":1}, vector=[0.5, 1.0]}");
        // The expected row shows that with unwind on, text that does not parse as JSON, such as
        // [x], is kept as a quoted string.
        System.setProperty("debezium.sink.milvus.unwind.json", "true");
        TestSupport.handle("milvus", TestSupport.event("shop.items", "{\"id\": 1}", "{\"id\": 1, \"vector\": [0, 1], \"tags\": \"[x]\"}"));
        String text = "{id=1, tags=\"[x]\", vector=[0.0, 1.0]}";
        assertEquals(List.of(text), rows(text));
        // With unwind off, even valid JSON text is stored unchanged, quoted and with its original
        // spacing, so id 1 now reads tags="{\"a\": 1}".
        System.setProperty("debezium.sink.milvus.unwind.json", "false");
        TestSupport.handle("milvus", TestSupport.event("shop.items", "{\"id\": 1}", "{\"id\": 1, \"vector\": [0, 1], \"tags\": \"{\\\"a\\\": 1}\"}"));
        String row = "{id=1, tags=\"{\\\"a\\\": 1}\", vector=[0.0, 1.0]}";
        assertEquals(List.of(row), rows(row));
    }
}
