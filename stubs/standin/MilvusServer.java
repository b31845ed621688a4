/*
 * Stand-in for a Milvus server (no registry serves one): a gRPC server on the service base class
 * inside the Milvus client jar, keeping collections and their rows in memory. It answers only the
 * calls that the milvus sink makes (connect, listDatabases, describeCollection, upsert, delete)
 * and those that create a collection and read rows back (createCollection, query). It has one
 * database, "default". Filters: empty, or "<field> in [...]". Field types: Bool, Int8 to Int64,
 * Float, Double, VarChar, JSON and FloatVector.
 *
 * java -cp target/sink-server.jar standin.MilvusServer [port]   (port 19530 by default)
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.stub.StreamObserver;
import io.milvus.grpc.BoolArray;
import io.milvus.grpc.CollectionSchema;
import io.milvus.grpc.ConnectRequest;
import io.milvus.grpc.ConnectResponse;
import io.milvus.grpc.CreateCollectionRequest;
import io.milvus.grpc.DataType;
import io.milvus.grpc.DeleteRequest;
import io.milvus.grpc.DescribeCollectionRequest;
import io.milvus.grpc.DescribeCollectionResponse;
import io.milvus.grpc.DoubleArray;
import io.milvus.grpc.ErrorCode;
import io.milvus.grpc.FieldData;
import io.milvus.grpc.FieldSchema;
import io.milvus.grpc.FloatArray;
import io.milvus.grpc.IDs;
import io.milvus.grpc.IntArray;
import io.milvus.grpc.JSONArray;
import io.milvus.grpc.KeyValuePair;
import io.milvus.grpc.ListDatabasesRequest;
import io.milvus.grpc.ListDatabasesResponse;
import io.milvus.grpc.LongArray;
import io.milvus.grpc.MilvusServiceGrpc;
import io.milvus.grpc.MutationResult;
import io.milvus.grpc.QueryRequest;
import io.milvus.grpc.QueryResults;
import io.milvus.grpc.ScalarField;
import io.milvus.grpc.Status;
import io.milvus.grpc.StringArray;
import io.milvus.grpc.UpsertRequest;
import io.milvus.grpc.VectorField;

public class MilvusServer extends MilvusServiceGrpc.MilvusServiceImplBase {

    private static final Status OK = Status.newBuilder().setCode(0).setErrorCode(ErrorCode.Success).build();
    private static final Pattern IN = Pattern.compile("\\s*(\\w+)\\s+in\\s+\\[(.*)]\\s*");

    private final Map<String, Collection> collections = new ConcurrentHashMap<>();

    private static class Collection {
        final long id;
        final CollectionSchema schema;
        /**
         * Rows are keyed by primary key in insertion order, and an upsert of an existing key keeps
         * its first position, so queries return rows in that order; Milvus guarantees no order for
         * query results.
         */
        final Map<Object, Map<String, Object>> rows = new LinkedHashMap<>();

        Collection(long id, CollectionSchema schema) {
            this.id = id;
            this.schema = schema;
        }

        FieldSchema primaryKey() {
            return schema.getFieldsList().stream().filter(FieldSchema::getIsPrimaryKey).findFirst().orElseThrow();
        }
    }

    public static Server start(int port) throws Exception {
        return ServerBuilder.forPort(port).addService(new MilvusServer()).build().start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 19530;
        Server server = start(port);
        System.out.println("Milvus stand-in listening on " + port);
        server.awaitTermination();
    }

    private static Status error(int code, String reason) {
        return Status.newBuilder().setCode(code).setErrorCode(ErrorCode.UnexpectedError).setReason(reason).build();
    }

    private static <T> void reply(StreamObserver<T> observer, T response) {
        observer.onNext(response);
        observer.onCompleted();
    }

    /**
     * Answers only a success status and ignores the request; Milvus also returns its server info
     * and a client identifier.
     */
    @Override
    public void connect(ConnectRequest request, StreamObserver<ConnectResponse> observer) {
        reply(observer, ConnectResponse.newBuilder().setStatus(OK).build());
    }

    @Override
    public void listDatabases(ListDatabasesRequest request, StreamObserver<ListDatabasesResponse> observer) {
        reply(observer, ListDatabasesResponse.newBuilder().setStatus(OK).addDbNames("default").build());
    }

    @Override
    public void createCollection(CreateCollectionRequest request, StreamObserver<Status> observer) {
        try {
            CollectionSchema schema = CollectionSchema.parseFrom(request.getSchema());
            if (schema.getFieldsList().stream().noneMatch(FieldSchema::getIsPrimaryKey)) {
                reply(observer, error(1100, "schema has no primary key"));
                return;
            }
            Collection created = new Collection(collections.size() + 1, schema);
            reply(observer, collections.putIfAbsent(request.getCollectionName(), created) == null
                    ? OK
                    : error(65535, "collection " + request.getCollectionName() + " already exists"));
        }
        catch (InvalidProtocolBufferException e) {
            reply(observer, error(1100, "invalid schema: " + e.getMessage()));
        }
    }

    /** A call the stand-in refuses, with the status that it answers. */
    private static class Refusal extends RuntimeException {
        final Status status;

        Refusal(int code, String reason) {
            super(reason);
            this.status = error(code, reason);
        }
    }

    private Collection collection(String name) {
        Collection collection = collections.get(name);
        if (collection == null) {
            throw new Refusal(100, "collection not found[collection=" + name + "]");
        }
        return collection;
    }

    @Override
    public void describeCollection(DescribeCollectionRequest request, StreamObserver<DescribeCollectionResponse> observer) {
        try {
            Collection collection = collection(request.getCollectionName());
            reply(observer, DescribeCollectionResponse.newBuilder().setStatus(OK).setSchema(collection.schema)
                    .setCollectionID(collection.id).setCollectionName(request.getCollectionName()).setDbName("default")
                    .setShardsNum(1).build());
        }
        catch (Refusal e) {
            reply(observer, DescribeCollectionResponse.newBuilder().setStatus(e.status).build());
        }
    }

    @Override
    public void upsert(UpsertRequest request, StreamObserver<MutationResult> observer) {
        try {
            Collection collection = collection(request.getCollectionName());
            FieldSchema primaryKey = collection.primaryKey();
            List<Map<String, Object>> rows = new ArrayList<>();
            // Values and vector dimensions are taken from the request without checking them
            // against the collection's schema; Milvus rejects a vector whose dimension differs
            // from the collection's.
            for (int i = 0; i < request.getNumRows(); i++) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (FieldData field : request.getFieldsDataList()) {
                    row.put(field.getFieldName(), read(field, i));
                }
                for (FieldSchema schema : collection.schema.getFieldsList()) {
                    if (!row.containsKey(schema.getName())) {
                        throw new Refusal(1100, "field " + schema.getName() + " is missing");
                    }
                }
                rows.add(row);
            }
            List<Object> ids = new ArrayList<>();
            synchronized (collection) {
                for (Map<String, Object> row : rows) {
                    Object id = row.get(primaryKey.getName());
                    collection.rows.put(id, row);
                    ids.add(id);
                }
            }
            reply(observer, MutationResult.newBuilder().setStatus(OK).setIDs(ids(primaryKey, ids)).setUpsertCnt(rows.size())
                    .setInsertCnt(rows.size()).build());
        }
        catch (Refusal e) {
            reply(observer, MutationResult.newBuilder().setStatus(e.status).build());
        }
    }

    @Override
    public void delete(DeleteRequest request, StreamObserver<MutationResult> observer) {
        try {
            Collection collection = collection(request.getCollectionName());
            List<Object> ids = new ArrayList<>();
            synchronized (collection) {
                for (Map<String, Object> row : select(collection, request.getExpr())) {
                    Object id = row.get(collection.primaryKey().getName());
                    collection.rows.remove(id);
                    ids.add(id);
                }
            }
            reply(observer, MutationResult.newBuilder().setStatus(OK).setIDs(ids(collection.primaryKey(), ids))
                    .setDeleteCnt(ids.size()).build());
        }
        catch (Refusal e) {
            reply(observer, MutationResult.newBuilder().setStatus(e.status).build());
        }
    }

    @Override
    public void query(QueryRequest request, StreamObserver<QueryResults> observer) {
        try {
            Collection collection = collection(request.getCollectionName());
            List<Map<String, Object>> rows;
            synchronized (collection) {
                rows = select(collection, request.getExpr());
            }
            for (KeyValuePair param : request.getQueryParamsList()) {
                if (param.getKey().equals("limit")) {
                    // Only the limit parameter is read. Others, such as offset, are ignored,
                    // whereas Milvus skips the given number of rows for an offset.
                    rows = rows.subList(0, Math.min(rows.size(), Integer.parseInt(param.getValue())));
                }
            }
            List<String> output = request.getOutputFieldsList();
            QueryResults.Builder results = QueryResults.newBuilder().setStatus(OK).setCollectionName(request.getCollectionName());
            for (FieldSchema field : collection.schema.getFieldsList()) {
                if (field.getIsPrimaryKey() || output.isEmpty() || output.contains("*") || output.contains(field.getName())) {
                    results.addFieldsData(column(field, rows));
                    results.addOutputFields(field.getName());
                }
            }
            reply(observer, results.build());
        }
        catch (Refusal e) {
            reply(observer, QueryResults.newBuilder().setStatus(e.status).build());
        }
    }

    /** The rows that a filter selects: all for an empty filter, or those whose field is in a list. */
    private static List<Map<String, Object>> select(Collection collection, String expr) {
        // An empty filter returns every row even when no limit is given; Milvus refuses an empty
        // filter on a query unless a limit is set.
        if (expr == null || expr.isBlank()) {
            return new ArrayList<>(collection.rows.values());
        }
        Matcher in = IN.matcher(expr);
        if (!in.matches()) {
            throw new Refusal(1100, "the stand-in only takes filters of the form <field> in [...]: " + expr);
        }
        List<String> values = new ArrayList<>();
        for (String value : in.group(2).split(",")) {
            values.add(value.trim().replaceAll("^[\"']|[\"']$", ""));
        }
        List<Map<String, Object>> selected = new ArrayList<>();
        for (Map<String, Object> row : collection.rows.values()) {
            Object value = row.get(in.group(1));
            if (value != null && values.contains(value.toString())) {
                selected.add(row);
            }
        }
        return selected;
    }

    private static IDs ids(FieldSchema primaryKey, List<Object> ids) {
        IDs.Builder builder = IDs.newBuilder();
        if (primaryKey.getDataType() == DataType.Int64) {
            ids.forEach(id -> builder.getIntIdBuilder().addData((Long) id));
        }
        else {
            ids.forEach(id -> builder.getStrIdBuilder().addData((String) id));
        }
        return builder.build();
    }

    private static Object read(FieldData field, int i) {
        ScalarField scalars = field.getScalars();
        switch (field.getType()) {
            case Bool:
                return scalars.getBoolData().getData(i);
            case Int8:
            case Int16:
            case Int32:
                return scalars.getIntData().getData(i);
            case Int64:
                return scalars.getLongData().getData(i);
            case Float:
                return scalars.getFloatData().getData(i);
            case Double:
                return scalars.getDoubleData().getData(i);
            case VarChar:
                return scalars.getStringData().getData(i);
            case JSON:
                return scalars.getJsonData().getData(i);
            case FloatVector:
                int dim = (int) field.getVectors().getDim();
                return new ArrayList<>(field.getVectors().getFloatVector().getDataList().subList(i * dim, (i + 1) * dim));
            default:
                throw new Refusal(1100, "the stand-in does not store fields of type " + field.getType());
        }
    }

    private static FieldData column(FieldSchema field, List<Map<String, Object>> rows) {
        List<Object> values = new ArrayList<>();
        rows.forEach(row -> values.add(row.get(field.getName())));
        FieldData.Builder column = FieldData.newBuilder().setFieldName(field.getName()).setType(field.getDataType())
                .setFieldId(field.getFieldID());
        switch (field.getDataType()) {
            case Bool:
                BoolArray.Builder bools = BoolArray.newBuilder();
                values.forEach(value -> bools.addData((Boolean) value));
                return column.setScalars(ScalarField.newBuilder().setBoolData(bools)).build();
            case Int8:
            case Int16:
            case Int32:
                IntArray.Builder ints = IntArray.newBuilder();
                values.forEach(value -> ints.addData((Integer) value));
                return column.setScalars(ScalarField.newBuilder().setIntData(ints)).build();
            case Int64:
                LongArray.Builder longs = LongArray.newBuilder();
                values.forEach(value -> longs.addData((Long) value));
                return column.setScalars(ScalarField.newBuilder().setLongData(longs)).build();
            case Float:
                FloatArray.Builder floats = FloatArray.newBuilder();
                values.forEach(value -> floats.addData((Float) value));
                return column.setScalars(ScalarField.newBuilder().setFloatData(floats)).build();
            case Double:
                DoubleArray.Builder doubles = DoubleArray.newBuilder();
                values.forEach(value -> doubles.addData((Double) value));
                return column.setScalars(ScalarField.newBuilder().setDoubleData(doubles)).build();
            case VarChar:
                StringArray.Builder strings = StringArray.newBuilder();
                values.forEach(value -> strings.addData((String) value));
                return column.setScalars(ScalarField.newBuilder().setStringData(strings)).build();
            case JSON:
                JSONArray.Builder json = JSONArray.newBuilder();
                values.forEach(value -> json.addData((ByteString) value));
                return column.setScalars(ScalarField.newBuilder().setJsonData(json)).build();
            case FloatVector:
                FloatArray.Builder vectors = FloatArray.newBuilder();
                values.forEach(value -> vectors.addAllData((List<Float>) value));
                long dim = field.getTypeParamsList().stream().filter(param -> param.getKey().equals("dim"))
                        .mapToLong(param -> Long.parseLong(param.getValue())).findFirst().orElse(0);
                return column.setVectors(VectorField.newBuilder().setDim(dim).setFloatVector(vectors)).build();
            default:
                throw new Refusal(1100, "the stand-in does not store fields of type " + field.getDataType());
        }
    }
}
