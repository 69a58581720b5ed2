/*
 * Pulls Wikimedia change events through an HTTP client and turns each one into a Kafka Connect
 * SourceRecord. start builds the config and client from the task properties, so it has to run
 * before poll. poll asks the client for a JSON array, parses each element into an Event and
 * converts it with generateSourceRecord. Each record gets a source partition made from the
 * upstream topic and partition, an offset from the event's meta, a key struct holding the event
 * id, and a value struct whose extra fields depend on the event type.
 */
package no.solvetor.kafka;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.solvetor.kafka.model.Event;

import org.apache.kafka.connect.data.Struct;
import org.apache.kafka.connect.source.SourceRecord;
import org.apache.kafka.connect.source.SourceTask;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WikimediaSourceTask extends SourceTask
{
    private static final Logger log = LoggerFactory.getLogger(WikimediaSourceTask.class);

    /**
     * Assigned in start; generateSourceRecord reads the output topic from it on every record.
     */
    public WikimediaSourceConnectorConfig config;
    WikimediaAPIHttpClient wikimediaAPIHttpClient;

    @Override
    public String version()
    {
        return VersionUtil.getVersion();
    }

    @Override
    public void start(Map<String, String> map)
    {
        config = new WikimediaSourceConnectorConfig(map);
        wikimediaAPIHttpClient = new WikimediaAPIHttpClient(config);
    }

    @Override
    public List<SourceRecord> poll() throws InterruptedException
    {
        JSONArray events;
        ArrayList<SourceRecord> records = new ArrayList<>();

        // Every element is cast to JSONObject, so the client's array is expected to hold only
        // objects.
        events = wikimediaAPIHttpClient.getEvents();

        // Counts the converted events, so it always equals records.size() and only feeds the log
        // line.
        int i = 0;
        for (Object element : events)
        {
            JSONObject eventJSON = (JSONObject) element;
            Event event = Event.fromJSON(eventJSON);
            records.add(this.generateSourceRecord(event));
            i++;
        }

        // An empty fetch logs nothing and returns an empty list, which is a valid result for poll.
        if (i > 0) log.info(String.format("Fetched %s record(s)", i));

        return records;
    }

    private SourceRecord generateSourceRecord(Event event)
    {
        // The event timestamp is multiplied by 1000 on the assumption that it is in seconds, since
        // the record timestamp is in milliseconds; for example, 1500 becomes 1500000.
        return new SourceRecord(
                this.sourcePartition(event),
                this.sourceOffset(event),
                config.getTopic(),
                null, // partition will be inferred by the framework
                WikimediaSchemas.KEY_SCHEMA,
                buildRecordKey(event),
                WikimediaSchemas.VALUE_SCHEMA,
                buildRecordValue(event),
                event.getTimestamp() * 1000);
    }

    /**
     * Holds no cleanup, so the HTTP client is simply dropped.
     */
    @Override
    public void stop()
    {
    }

    /**
     * Keys the source partition by upstream topic and partition, so offsets are tracked separately
     * for each upstream partition; the partition number is stored as a string.
     */
    private Map<String, String> sourcePartition(Event event)
    {
        Map<String, String> map = new HashMap<>();
        map.put("topic", event.getMeta().getTopic());
        map.put("partition", String.valueOf(event.getMeta().getPartition()));
        return map;
    }

    /**
     * Stores the upstream offset as a string under "offset" for the framework's offset storage.
     */
    private Map<String, String> sourceOffset(Event event)
    {
        Map<String, String> map = new HashMap<>();
        map.put("offset", String.valueOf(event.getMeta().getOffset()));
        return map;
    }

    private Struct buildRecordKey(Event event)
    {
        return new Struct(WikimediaSchemas.KEY_SCHEMA)
                .put("id", event.getId());
    }

    /**
     * Fills the common fields for every event, adds type-specific fields next, and attaches meta
     * last.
     */
    public Struct buildRecordValue(Event event)
    {
        Struct meta = new Struct(WikimediaSchemas.META_SCHEMA)
                .put("id", event.getMeta().getId())
                .put("uri", event.getMeta().getUri())
                .put("dt", event.getMeta().getDt())
                .put("request_id", event.getMeta().getRequest_id())
                .put("domain", event.getMeta().getDomain())
                .put("topic", event.getMeta().getTopic())
                .put("partition", event.getMeta().getPartition())
                .put("offset", event.getMeta().getOffset());

        Struct struct = new Struct(WikimediaSchemas.VALUE_SCHEMA)
                .put("id", event.getId())
                .put("type", event.getType())
                .put("title", event.getTitle())
                .put("title_url", event.getTitle_url())
                .put("comment", event.getComment())
                .put("timestamp", event.getTimestamp())
                .put("user", event.getUser())
                .put("server_url", event.getServer_url())
                .put("server_name", event.getServer_name())
                .put("server_script_path", event.getServer_script_path())
                .put("namespace", event.getNamespace())
                .put("wiki", event.getWiki())
                .put("parsedcomment", event.getParsedcomment())
                .put("bot", event.isBot());

        // An "edit" gets length, revision, minor and patrolled, and a "log" gets the log fields;
        // any other type leaves both groups unset.
        if (event.getType().equals("edit"))
        {
            struct.put("length", new Struct(WikimediaSchemas.LENGTH_SCHEMA)
                            .put("old", event.getLength().getOld())
                            .put("new", event.getLength().getNew_()))
                    .put("revision", new Struct(WikimediaSchemas.REVISION_SCHEMA)
                            .put("old", event.getRevision().getOld())
                            .put("new", event.getRevision().getNew_()))
                    .put("minor", event.isMinor())
                    .put("patrolled", event.isPatrolled());
        }
        else if (event.getType().equals("log"))
        {
            struct.put("log_id", event.getLog_id())
                    .put("log_type", event.getLog_type())
                    .put("log_action", event.getLog_action());
            // log_params is added only when the event has one; otherwise the field stays unset.
            if (event.getLog_params() != null)
            {
                struct.put("log_params", new Struct(WikimediaSchemas.LOG_PARAMS_SCHEMA)
                        .put("duration", event.getLog_params().getDuration())
                        .put("sitewide", event.getLog_params().isSitewide())
                        .put("flags", event.getLog_params().getFlags())
                        .put("img_timestamp", event.getLog_params().getImg_timestamp())
                        .put("img_sha1", event.getLog_params().getImg_sha1()));
            }
        }

        // Struct.put returns the same struct, so this attaches meta and returns the finished
        // value.
        return struct.put("meta", meta);
    }
}
