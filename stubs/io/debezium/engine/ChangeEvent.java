/*
 * Stand-in for the engine's change event type (the real engine is not used here): a record's
 * key, value and destination, as the sink consumers read them.
 */
package io.debezium.engine;

public interface ChangeEvent<K, V> {

    K key();

    V value();

    String destination();
}
