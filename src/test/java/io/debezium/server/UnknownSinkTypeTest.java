/*
 * Checks that starting the program with an unsupported sink type, kinesis, throws a
 * RuntimeException whose message names the type in single quotes. It uses the same port as the
 * other tests.
 */
package io.debezium.server;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import io.quarkus.runner.ApplicationImpl;

class UnknownSinkTypeTest {

    @Test
    void startFailsNamingTheType() {
        System.setProperty("quarkus.http.port", "18080");
        System.setProperty("debezium.sink.type", "kinesis");
        RuntimeException error = assertThrows(RuntimeException.class, () -> new ApplicationImpl().start(new String[0]));
        assertTrue(error.getMessage().contains("'kinesis'"), error.getMessage());
    }
}
