package com.fenvinor.applibs.entity;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NetParams implements Serializable {
    private String ip = "0.0.0.0";

    public String getIp() {
        return ip;
    }

    /**
     * The mac, netMask, gateway and dns values are read but not stored. A read failure is logged
     * as a warning and leaves the IP as it was last set.
     */
    public void loadFromJson(@NonNull JSONObject json) {
        try {
            if (json.has("ip")) {
                this.ip = json.getString("ip");
            }
            if (json.has("mac")) {
                json.getString("mac");
            }
            if (json.has("netMask")) {
                json.getString("netMask");
            }
            if (json.has("gateway")) {
                json.getString("gateway");
            }
            if (json.has("dns")) {
                json.getString("dns");
            }
        } catch (JSONException e) {
            Log.w("NetParams", e.toString());
        }
    }
}
