/*
 * A buoy report that also carries an issue time.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Utilities.JsonHelper;

import org.json.JSONObject;

import java.util.Date;

/** A ship report: a buoy's fields plus "issuetime". */
public class Ship extends Buoy {
    public final Date issueTime;

    public Ship(JSONObject json) {
        // Buoy reads its own fields from the same object first.
        super(json);
        issueTime = JsonHelper.date(json, "issuetime");
    }
}
