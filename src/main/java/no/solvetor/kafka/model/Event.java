/*
 * Read-only view over one parsed recent-change event, with getters named after the JSON keys. The
 * scalar getters use opt lookups, so a missing key gives 0, false or an empty string rather than
 * an error. Each call to a nested getter wraps the nested object in a new sibling record.
 */
package no.solvetor.kafka.model;

import org.json.JSONObject;

public record Event(JSONObject json)
{
    /**
     * Wraps the given object itself, not a copy, so later changes to it show through the getters.
     */
    public static Event fromJSON(JSONObject json)
    {
        return new Event(json);
    }

    public long getId() { return json.optLong("id"); }
    public String getType() { return json.optString("type"); }
    public String getTitle() { return json.optString("title"); }
    public String getTitle_url() { return json.optString("title_url"); }
    public String getComment() { return json.optString("comment"); }
    public long getTimestamp() { return json.optLong("timestamp"); }
    public String getUser() { return json.optString("user"); }
    public String getServer_url() { return json.optString("server_url"); }
    public String getServer_name() { return json.optString("server_name"); }
    public String getServer_script_path() { return json.optString("server_script_path"); }
    public int getNamespace() { return json.optInt("namespace"); }
    public String getWiki() { return json.optString("wiki"); }
    public String getParsedcomment() { return json.optString("parsedcomment"); }
    public boolean isBot() { return json.optBoolean("bot"); }
    /**
     * getJSONObject throws JSONException when length is missing or not an object; revision and
     * meta below behave the same way.
     */
    public OldNew getLength() { return new OldNew(json.getJSONObject("length")); }
    public OldNew getRevision() { return new OldNew(json.getJSONObject("revision")); }
    /**
     * A missing minor or patrolled key reads as false, so absence cannot be told apart from false.
     */
    public boolean isMinor() { return json.optBoolean("minor"); }
    public boolean isPatrolled() { return json.optBoolean("patrolled"); }
    /**
     * A missing log_id reads as 0.
     */
    public long getLog_id() { return json.optLong("log_id"); }
    public String getLog_type() { return json.optString("log_type"); }
    public String getLog_action() { return json.optString("log_action"); }
    public Meta getMeta() { return new Meta(json.getJSONObject("meta")); }

    /**
     * The only nested getter that tolerates absence. It returns null when log_params is missing or
     * not an object, such as the empty array in the test's log event.
     */
    public LogParams getLog_params()
    {
        JSONObject params = json.optJSONObject("log_params");
        return params == null ? null : new LogParams(params);
    }
}
