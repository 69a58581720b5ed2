/*
 * Connector entry point that keeps the raw properties given to start and passes them unchanged to
 * one WikimediaSourceTask, whatever maxTasks is.
 */
package no.solvetor.kafka;

import java.util.List;
import java.util.Map;

import org.apache.kafka.common.config.ConfigDef;
import org.apache.kafka.connect.connector.Task;
import org.apache.kafka.connect.source.SourceConnector;

public class WikimediaSourceConnector extends SourceConnector
{
    private Map<String, String> config;

    @Override
    public String version()
    {
        return VersionUtil.getVersion();
    }

    @Override
    public void start(Map<String, String> props)
    {
        // start must run before taskConfigs; until then config is null and List.of throws
        // NullPointerException.
        config = props;
    }

    @Override
    public Class<? extends Task> taskClass()
    {
        return WikimediaSourceTask.class;
    }

    @Override
    public List<Map<String, String>> taskConfigs(int maxTasks)
    {
        // Always exactly one task config, so only one task reads the stream.
        return List.of(config);
    }

    /**
     * The connector holds no resources, so there is nothing to release.
     */
    @Override
    public void stop()
    {
    }

    @Override
    public ConfigDef config()
    {
        return WikimediaSourceConnectorConfig.CONFIG_DEF;
    }
}
