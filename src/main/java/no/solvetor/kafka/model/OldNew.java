/*
 * Old and new values of a pair; a missing side reads as 0.
 */
package no.solvetor.kafka.model;

import org.json.JSONObject;

public record OldNew(JSONObject json)
{
    public long getOld() { return json.optLong("old"); }
    public long getNew_() { return json.optLong("new"); }
}
