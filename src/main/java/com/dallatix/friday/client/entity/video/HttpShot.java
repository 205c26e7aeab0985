/*
 * Describes one shot read from JSON, either by the API converter or through fromJSONObject, and
 * both paths apply the same SerializedName mappings. duration and ratio are boxed Floats that can
 * be null, while state, timestamp and expires are primitives that fall back to 0.
 */
package com.dallatix.friday.client.entity.video;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

public class HttpShot {
    String id;
    @SerializedName("cover_url")
    String coverUrl;
    @SerializedName("preview_url")
    String previewUrl;
    String url;
    String description;
    Float duration;
    Float ratio;
    int state;
    long timestamp;
    long expires;
    @SerializedName("user_id")
    String userId;

    public String getId() {
        return id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public Float getDuration() {
        return duration;
    }

    public Float getRatio() {
        return ratio;
    }

    public int getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getExpires() {
        return expires;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Reads a shot from a push or upload payload, which carries the same keys as the API.
     */
    public static HttpShot fromJSONObject(JSONObject jsonObject) {
        // Turns the JSONObject back into text and parses it with a fresh Gson. A key missing from
        // the payload leaves its field null or 0, and an unknown key is ignored. A value of the
        // wrong type, such as a string for state, makes Gson throw JsonSyntaxException.
        return new Gson().fromJson(jsonObject.toString(), HttpShot.class);
    }

    @Override
    public String toString() {
        // Null strings and null boxed numbers print as the word null through string concatenation.
        return "HttpShot{" +
                "id=" + id +
                ", coverUrl=" + coverUrl +
                ", previewUrl=" + previewUrl +
                ", url=" + url +
                ", description=" + description +
                ", duration=" + duration +
                ", ratio=" + ratio +
                ", state=" + state +
                ", timestamp=" + timestamp +
                ", expires=" + expires +
                ", userId=" + userId +
                '}';
    }
}
