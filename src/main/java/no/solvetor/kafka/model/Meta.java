/*
 * Wraps an event's meta object. Missing keys read as an empty string or zero, so an empty meta
 * object yields only defaults.
 */
package no.solvetor.kafka.model;

import org.json.JSONObject;

public record Meta(JSONObject json)
{
    public String getId() { return json.optString("id"); }
    public String getUri() { return json.optString("uri"); }
    public String getDt() { return json.optString("dt"); }
    public String getRequest_id() { return json.optString("request_id"); }
    public String getDomain() { return json.optString("domain"); }
    public String getTopic() { return json.optString("topic"); }
    /**
     * A missing partition reads as 0, which the test expects as "0".
     */
    public int getPartition() { return json.optInt("partition"); }
    public long getOffset() { return json.optLong("offset"); }
}
