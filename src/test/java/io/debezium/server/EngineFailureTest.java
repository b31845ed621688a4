/*
 * Checks that a failing engine shows up in the liveness check. It starts the program with the
 * rabbitmq sink and an events file whose only line is not a change event, then polls
 * /q/health/live until it answers 503. It expects the engine check to report DOWN.
 */
package io.debezium.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

import io.quarkus.runner.ApplicationImpl;

class EngineFailureTest {

    @Test
    void engineStoppedOnAnErrorIsDown() throws Exception {
        ApplicationImpl application = TestSupport.start(Map.of(
                "debezium.sink.type", "rabbitmq",
                "debezium.sink.rabbitmq.connection.host", "localhost"),
                "not a change event");
        try {
            HttpResponse<String> response = null;
            // Polls every 100 ms, at most 50 times (about five seconds), and stops at the first
            // 503. The first pass always runs because response starts null, so the asserts below
            // always have a response.
            for (int tries = 0; tries < 50 && (response == null || response.statusCode() != 503); tries++) {
                Thread.sleep(100);
                response = TestSupport.get("/q/health/live");
            }
            assertEquals(503, response.statusCode());
            // Whitespace is stripped from the body so the match does not depend on how the health
            // JSON is laid out.
            assertTrue(response.body().replaceAll("\\s", "").contains("{\"name\":\"engine\",\"status\":\"DOWN\"}"), response.body());
        }
        finally {
            // Stopping in finally releases port 18080 even when an assertion fails, since the
            // other tests start the program on that same port.
            application.stop();
        }
    }
}
