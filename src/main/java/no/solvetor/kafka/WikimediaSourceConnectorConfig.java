/*
 * Declares and validates the connector's two settings: a required topic and the event-stream URL,
 * which defaults to the public recent-changes stream.
 */
package no.solvetor.kafka;

import java.util.Map;

import org.apache.kafka.common.config.AbstractConfig;
import org.apache.kafka.common.config.ConfigDef;

public class WikimediaSourceConnectorConfig extends AbstractConfig
{
    /**
     * topic has no default, so constructing this config without it throws a ConfigException.
     */
    public static final ConfigDef CONFIG_DEF = new ConfigDef()
            .define("topic", ConfigDef.Type.STRING, ConfigDef.Importance.HIGH, "Topic to write the events to")
            .define("wikimedia.url", ConfigDef.Type.STRING, "https://stream.wikimedia.org/v2/stream/recentchange",
                    ConfigDef.Importance.MEDIUM, "URL of the recent-changes event stream");

    public WikimediaSourceConnectorConfig(Map<String, String> originals)
    {
        // Parsing against CONFIG_DEF fills in the URL default.
        super(CONFIG_DEF, originals);
    }

    public String getTopic()
    {
        return getString("topic");
    }
}
