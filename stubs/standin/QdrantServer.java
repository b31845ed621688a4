/*
 * Stand-in for a Qdrant server (no registry serves one): a gRPC server on the service base classes
 * inside the Qdrant client jar, keeping collections and points in memory. It answers only the calls
 * that the qdrant sink makes (the client's health check, upsert and delete of points by id) and
 * those that create a collection and read points back (create, scroll). Points are checked against
 * the collection's vectors (one unnamed vector or named vectors, of the configured size). With an
 * API key, every call but the health check must carry it in the "api-key" header.
 *
 * java -cp target/sink-server.jar standin.QdrantServer [port [api-key]]   (port 6333 by default)
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.Status;
import io.grpc.stub.StreamObserver;
import io.qdrant.client.grpc.Collections.CollectionOperationResponse;
import io.qdrant.client.grpc.Collections.CreateCollection;
import io.qdrant.client.grpc.Collections.VectorParams;
import io.qdrant.client.grpc.Collections.VectorsConfig;
import io.qdrant.client.grpc.CollectionsGrpc;
import io.qdrant.client.grpc.Points.DeletePoints;
import io.qdrant.client.grpc.Points.NamedVectorsOutput;
import io.qdrant.client.grpc.Points.PointId;
import io.qdrant.client.grpc.Points.PointStruct;
import io.qdrant.client.grpc.Points.PointsOperationResponse;
import io.qdrant.client.grpc.Points.RetrievedPoint;
import io.qdrant.client.grpc.Points.ScrollPoints;
import io.qdrant.client.grpc.Points.ScrollResponse;
import io.qdrant.client.grpc.Points.UpdateResult;
import io.qdrant.client.grpc.Points.UpdateStatus;
import io.qdrant.client.grpc.Points.UpsertPoints;
import io.qdrant.client.grpc.Points.Vector;
import io.qdrant.client.grpc.Points.VectorOutput;
import io.qdrant.client.grpc.Points.Vectors;
import io.qdrant.client.grpc.Points.VectorsOutput;
import io.qdrant.client.grpc.PointsGrpc;
import io.qdrant.client.grpc.QdrantGrpc;
import io.qdrant.client.grpc.QdrantOuterClass.HealthCheckReply;
import io.qdrant.client.grpc.QdrantOuterClass.HealthCheckRequest;

/**
 * Holds collections and their points in memory and serves them over gRPC on the Qdrant client's
 * service base classes. The health check bypasses the API-key interceptor that guards the
 * collections and points services. Points are kept per collection in insertion order, and each
 * upsert or delete takes its id from one shared operation counter.
 */
public class QdrantServer {

    private static class Collection {
        final VectorsConfig vectors;
        final Map<PointId, PointStruct> points = new LinkedHashMap<>();

        Collection(VectorsConfig vectors) {
            this.vectors = vectors;
        }
    }

    private final Map<String, Collection> collections = new ConcurrentHashMap<>();
    private final AtomicLong operations = new AtomicLong();

    public static Server start(int port, String apiKey) throws Exception {
        QdrantServer qdrant = new QdrantServer();
        ServerInterceptor key = new ApiKeyCheck(apiKey);
        return ServerBuilder.forPort(port)
                .addService(new QdrantGrpc.QdrantImplBase() {
                    @Override
                    public void healthCheck(HealthCheckRequest request, StreamObserver<HealthCheckReply> observer) {
                        // Title and version are fixed here, whereas a real Qdrant server reports
                        // its own version.
                        reply(observer, HealthCheckReply.newBuilder().setTitle("qdrant stand-in").setVersion("1.15.0").build());
                    }
                })
                .addService(ServerInterceptors.intercept(qdrant.new CollectionsService(), key))
                .addService(ServerInterceptors.intercept(qdrant.new PointsService(), key))
                .build().start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6333;
        Server server = start(port, args.length > 1 ? args[1] : null);
        System.out.println("Qdrant stand-in listening on " + port);
        server.awaitTermination();
    }

    private static <T> void reply(StreamObserver<T> observer, T response) {
        observer.onNext(response);
        observer.onCompleted();
    }

    /** Refuses a call without the API key, when one is set. */
    private static class ApiKeyCheck implements ServerInterceptor {
        private static final Metadata.Key<String> API_KEY = Metadata.Key.of("api-key", Metadata.ASCII_STRING_MARSHALLER);
        private final String apiKey;

        ApiKeyCheck(String apiKey) {
            this.apiKey = apiKey;
        }

        @Override
        public <Q, R> ServerCall.Listener<Q> interceptCall(ServerCall<Q, R> call, Metadata headers, ServerCallHandler<Q, R> next) {
            if (apiKey != null && !apiKey.equals(headers.get(API_KEY))) {
                call.close(Status.UNAUTHENTICATED.withDescription("Invalid api-key"), new Metadata());
                return new ServerCall.Listener<>() {
                };
            }
            return next.startCall(call, headers);
        }
    }

    private Collection collection(String name) {
        Collection collection = collections.get(name);
        if (collection == null) {
            throw Status.NOT_FOUND.withDescription("Collection `" + name + "` doesn't exist!").asRuntimeException();
        }
        return collection;
    }

    private PointsOperationResponse completed() {
        return PointsOperationResponse.newBuilder()
                .setResult(UpdateResult.newBuilder().setOperationId(operations.incrementAndGet()).setStatus(UpdateStatus.Completed))
                .build();
    }

    /** Checks the vectors of a point against those of its collection. */
    private static void check(VectorsConfig config, Vectors vectors) {
        if (config.hasParams()) {
            if (!vectors.hasVector()) {
                throw invalid("the collection has one unnamed vector, the point has " + vectors.getVectors().getVectorsMap().keySet());
            }
            checkSize("", config.getParams(), vectors.getVector());
            return;
        }
        Map<String, VectorParams> params = config.getParamsMap().getMapMap();
        if (!vectors.hasVectors()) {
            throw invalid("the collection has named vectors " + params.keySet() + ", the point has an unnamed one");
        }
        for (Map.Entry<String, Vector> vector : vectors.getVectors().getVectorsMap().entrySet()) {
            VectorParams param = params.get(vector.getKey());
            if (param == null) {
                throw invalid("Not existing vector name: " + vector.getKey());
            }
            checkSize(vector.getKey(), param, vector.getValue());
        }
    }

    private static void checkSize(String name, VectorParams params, Vector vector) {
        if (vector.getDataCount() != params.getSize()) {
            throw invalid("Wrong input: Vector " + name + " dimension error: expected dim: " + params.getSize() + ", got "
                    + vector.getDataCount());
        }
    }

    private static RuntimeException invalid(String message) {
        return Status.INVALID_ARGUMENT.withDescription(message).asRuntimeException();
    }

    private static VectorsOutput output(Vectors vectors) {
        if (vectors.hasVector()) {
            return VectorsOutput.newBuilder().setVector(VectorOutput.newBuilder().addAllData(vectors.getVector().getDataList())).build();
        }
        NamedVectorsOutput.Builder named = NamedVectorsOutput.newBuilder();
        vectors.getVectors().getVectorsMap().forEach(
                (name, vector) -> named.putVectors(name, VectorOutput.newBuilder().addAllData(vector.getDataList()).build()));
        return VectorsOutput.newBuilder().setVectors(named).build();
    }

    private class CollectionsService extends CollectionsGrpc.CollectionsImplBase {
        @Override
        public void create(CreateCollection request, StreamObserver<CollectionOperationResponse> observer) {
            if (!request.hasVectorsConfig()) {
                observer.onError(invalid("the stand-in needs a vectors config"));
                return;
            }
            if (collections.putIfAbsent(request.getCollectionName(), new Collection(request.getVectorsConfig())) != null) {
                observer.onError(invalid("Collection `" + request.getCollectionName() + "` already exists!"));
                return;
            }
            reply(observer, CollectionOperationResponse.newBuilder().setResult(true).build());
        }
    }

    private class PointsService extends PointsGrpc.PointsImplBase {
        @Override
        public void upsert(UpsertPoints request, StreamObserver<PointsOperationResponse> observer) {
            try {
                Collection collection = collection(request.getCollectionName());
                request.getPointsList().forEach(point -> check(collection.vectors, point.getVectors()));
                synchronized (collection) {
                    request.getPointsList().forEach(point -> collection.points.put(point.getId(), point));
                }
                reply(observer, completed());
            }
            catch (RuntimeException e) {
                observer.onError(e);
            }
        }

        @Override
        public void delete(DeletePoints request, StreamObserver<PointsOperationResponse> observer) {
            try {
                Collection collection = collection(request.getCollectionName());
                // Only an explicit id list is accepted; a real Qdrant server also deletes by
                // filter, which here fails with INVALID_ARGUMENT.
                if (!request.getPoints().hasPoints()) {
                    throw invalid("the stand-in deletes points by id only");
                }
                synchronized (collection) {
                    request.getPoints().getPoints().getIdsList().forEach(collection.points::remove);
                }
                reply(observer, completed());
            }
            catch (RuntimeException e) {
                observer.onError(e);
            }
        }

        @Override
        public void scroll(ScrollPoints request, StreamObserver<ScrollResponse> observer) {
            try {
                Collection collection = collection(request.getCollectionName());
                List<PointStruct> points;
                synchronized (collection) {
                    points = new ArrayList<>(collection.points.values());
                }
                if (request.hasOffset()) {
                    int from = 0;
                    // Points come in insertion order rather than ordered by id as Qdrant scrolls
                    // them, and an offset id that is absent gives an empty page instead of
                    // starting at the next higher id.
                    while (from < points.size() && !points.get(from).getId().equals(request.getOffset())) {
                        from++;
                    }
                    points = points.subList(from, points.size());
                }
                // Any filter in the request is ignored, unlike Qdrant, which returns only the
                // matching points.
                int limit = request.hasLimit() ? request.getLimit() : 10;
                boolean withPayload = !request.hasWithPayload() || request.getWithPayload().getEnable();
                boolean withVectors = request.hasWithVectors() && request.getWithVectors().getEnable();
                ScrollResponse.Builder response = ScrollResponse.newBuilder();
                for (PointStruct point : points.subList(0, Math.min(limit, points.size()))) {
                    RetrievedPoint.Builder retrieved = RetrievedPoint.newBuilder().setId(point.getId());
                    if (withPayload) {
                        retrieved.putAllPayload(point.getPayloadMap());
                    }
                    if (withVectors) {
                        retrieved.setVectors(output(point.getVectors()));
                    }
                    response.addResult(retrieved);
                }
                if (points.size() > limit) {
                    response.setNextPageOffset(points.get(limit).getId());
                }
                reply(observer, response.build());
            }
            catch (RuntimeException e) {
                observer.onError(e);
            }
        }
    }
}
