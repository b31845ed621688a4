/*
 * Stand-in for the engine's API (the real engine is not used here): the consumer and committer
 * types that the sink consumers implement and call. The engine itself is JsonLinesEngine.
 */
package io.debezium.engine;

import java.io.Closeable;
import java.util.List;

public interface DebeziumEngine<R> extends Runnable, Closeable {

    interface ChangeConsumer<R> {
        void handleBatch(List<R> records, RecordCommitter<R> committer) throws InterruptedException;
    }

    interface RecordCommitter<R> {
        void markProcessed(R record) throws InterruptedException;

        void markBatchFinished() throws InterruptedException;
    }
}
