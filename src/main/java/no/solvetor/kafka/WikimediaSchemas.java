/*
 * Defines the Kafka Connect schemas for recent-change records. The key holds only the event id.
 * The value is a struct that mirrors the JSON event, with nested structs for meta, length,
 * revision and log parameters. Fields that only some event types carry are optional, so records of
 * those types can still be built.
 */
package no.solvetor.kafka;

import static org.apache.kafka.connect.data.Schema.*;

import org.apache.kafka.connect.data.Schema;
import org.apache.kafka.connect.data.SchemaBuilder;

public class WikimediaSchemas
{
    /**
     * The key has a single required int64 field, the event id.
     */
    public static final Schema KEY_SCHEMA = SchemaBuilder.struct()
            .field("id", INT64_SCHEMA)
            .build();

    /**
     * Not optional, so every value must carry a meta struct, even when all of its fields take
     * defaults.
     */
    public static final Schema META_SCHEMA = SchemaBuilder.struct()
            .field("id", STRING_SCHEMA)
            .field("uri", STRING_SCHEMA)
            .field("dt", STRING_SCHEMA)
            .field("request_id", STRING_SCHEMA)
            .field("domain", STRING_SCHEMA)
            .field("topic", STRING_SCHEMA)
            .field("partition", INT32_SCHEMA)
            .field("offset", INT64_SCHEMA)
            .build();

    /**
     * The struct as a whole may be null, but once present both old and new are required int64
     * fields.
     */
    public static final Schema LENGTH_SCHEMA = SchemaBuilder.struct()
            .field("old", INT64_SCHEMA)
            .field("new", INT64_SCHEMA)
            .optional()
            .build();

    /**
     * Revision has the same old/new shape, so it reuses the same schema instance.
     */
    public static final Schema REVISION_SCHEMA = LENGTH_SCHEMA;

    /**
     * Optional as a whole; when present, all five fields are required.
     */
    public static final Schema LOG_PARAMS_SCHEMA = SchemaBuilder.struct()
            .field("duration", STRING_SCHEMA)
            .field("sitewide", BOOLEAN_SCHEMA)
            .field("flags", STRING_SCHEMA)
            .field("img_timestamp", STRING_SCHEMA)
            .field("img_sha1", STRING_SCHEMA)
            .optional()
            .build();

    /**
     * Non-optional fields must be set on every value struct. The field order here fixes the order
     * of the struct.
     */
    public static final Schema VALUE_SCHEMA = SchemaBuilder.struct()
            .field("id", INT64_SCHEMA)
            .field("type", STRING_SCHEMA)
            .field("title", STRING_SCHEMA)
            .field("title_url", STRING_SCHEMA)
            .field("comment", STRING_SCHEMA)
            .field("timestamp", INT64_SCHEMA)
            .field("user", STRING_SCHEMA)
            .field("server_url", STRING_SCHEMA)
            .field("server_name", STRING_SCHEMA)
            .field("server_script_path", STRING_SCHEMA)
            .field("namespace", INT32_SCHEMA)
            .field("wiki", STRING_SCHEMA)
            .field("parsedcomment", STRING_SCHEMA)
            .field("bot", BOOLEAN_SCHEMA)
            .field("length", LENGTH_SCHEMA)
            .field("revision", REVISION_SCHEMA)
            .field("minor", OPTIONAL_BOOLEAN_SCHEMA)
            .field("patrolled", OPTIONAL_BOOLEAN_SCHEMA)
            .field("log_id", OPTIONAL_INT64_SCHEMA)
            .field("log_type", OPTIONAL_STRING_SCHEMA)
            .field("log_action", OPTIONAL_STRING_SCHEMA)
            .field("log_params", LOG_PARAMS_SCHEMA)
            .field("meta", META_SCHEMA)
            .build();
}
