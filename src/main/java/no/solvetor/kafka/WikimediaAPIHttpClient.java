/*
 * Streams server-sent events from the configured URL in the background and hands them out as JSON
 * batches. The constructor starts an asynchronous request whose line stream pushes each data
 * payload onto a queue, and getEvents drains that queue on the caller's thread. The queue and the
 * stream future are the only state the two sides share.
 */
package no.solvetor.kafka;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class WikimediaAPIHttpClient
{
    private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
    private final CompletableFuture<Void> stream;

    public WikimediaAPIHttpClient(WikimediaSourceConnectorConfig config)
    {
        HttpRequest request = HttpRequest.newBuilder(URI.create(config.getString("wikimedia.url")))
                .header("Accept", "text/event-stream")
                .build();
        // The future completes only when the response body ends or the request fails.
        stream = HttpClient.newHttpClient()
                .sendAsync(request, BodyHandlers.ofLines())
                .thenAccept(response -> response.body()
                        .filter(line -> line.startsWith("data:"))
                        .forEach(line -> queue.add(line.substring(5))));
    }

    /** Waits up to a second for events; throws the stream's failure when none came. */
    public JSONArray getEvents() throws InterruptedException
    {
        String event = queue.poll(1, TimeUnit.SECONDS);
        // With nothing queued and a failed stream, join rethrows the failure wrapped in a
        // CompletionException.
        if (event == null && stream.isCompletedExceptionally())
        {
            stream.join();
        }
        JSONArray events = new JSONArray();
        while (event != null)
        {
            events.put(new JSONObject(event));
            // Non-blocking poll takes only what has already arrived; a malformed payload makes
            // JSONObject throw.
            event = queue.poll();
        }
        return events;
    }
}
