package io.debezium.server;

/**
 * Maps the destination (topic) of a change event to the name of the stream it is written to.
 */
public interface StreamNameMapper {

    String map(String topic);
}
