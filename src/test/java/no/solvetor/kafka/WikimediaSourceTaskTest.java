/*
 * Runs the connector end to end against a local HTTP server that replays two canned events. It
 * then checks the records made from them, and the failure once the server is gone.
 */
package no.solvetor.kafka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CompletionException;

import com.sun.net.httpserver.HttpServer;
import org.apache.kafka.connect.data.Struct;
import org.apache.kafka.connect.source.SourceRecord;
import org.apache.kafka.connect.source.SourceTask;
import org.junit.Test;

public class WikimediaSourceTaskTest
{
    /**
     * Two events separated by a blank line: an edit with a partial length and an empty revision,
     * and a log event whose log_params is an array, not an object.
     */
    private static final String EVENTS = """
            data: {"id":1,"type":"edit","timestamp":7,"length":{"new":7},"revision":{},"meta":{"topic":"eqiad.rc","offset":42}}

            data: {"id":2,"type":"log","log_type":"block","log_params":[],"meta":{}}
            """;

    @Test(timeout = 10000)
    public void pollTurnsStreamedEventsIntoRecordsAndFailsWithoutStream() throws Exception
    {
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/", exchange ->
        {
            // Length 0 makes the server send a chunked body of unknown length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(EVENTS.getBytes());
            // Closing ends the body, so the client's line stream and its future complete.
            exchange.close();
        });
        server.start();
        var config = Map.of("topic", "changes",
                "wikimedia.url", "http://localhost:" + server.getAddress().getPort());
        WikimediaSourceConnector connector = new WikimediaSourceConnector();
        connector.start(config);
        // The task is built by reflection from taskClass, through its no-argument constructor.
        SourceTask task = (SourceTask) connector.taskClass().getDeclaredConstructor().newInstance();
        task.start(connector.taskConfigs(1).get(0));
        var records = new ArrayList<SourceRecord>();
        // A poll may return zero or several records, so the loop keeps polling until both events
        // are in; the test timeout bounds it.
        while (records.size() < 2)
        {
            records.addAll(task.poll());
        }

        SourceRecord edit = records.get(0);
        assertEquals("changes", edit.topic());
        // meta has no partition, so the expected partition is "0".
        assertEquals(Map.of("topic", "eqiad.rc", "partition", "0"), edit.sourcePartition());
        assertEquals(Map.of("offset", "42"), edit.sourceOffset());
        assertEquals(1L, ((Struct) edit.key()).get("id"));
        // The event's timestamp of 7 is expected as 7000.
        assertEquals(7000, (long) edit.timestamp());
        assertEquals(7L, ((Struct) edit.value()).getStruct("length").get("new"));
        assertEquals("block", ((Struct) records.get(1).value()).get("log_type"));

        // With the server stopped, restarting the task should make its stream fail to connect.
        // poll is expected to surface that failure as a CompletionException.
        server.stop(0);
        task.start(config);
        assertThrows(CompletionException.class, task::poll);
    }
}
