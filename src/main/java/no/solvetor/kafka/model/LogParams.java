/*
 * Wraps an event's log_params object; each getter returns an empty string or false when its key is
 * missing.
 */
package no.solvetor.kafka.model;

import org.json.JSONObject;

public record LogParams(JSONObject json)
{
    public String getDuration() { return json.optString("duration"); }
    public boolean isSitewide() { return json.optBoolean("sitewide"); }
    public String getFlags() { return json.optString("flags"); }
    public String getImg_timestamp() { return json.optString("img_timestamp"); }
    public String getImg_sha1() { return json.optString("img_sha1"); }
}
