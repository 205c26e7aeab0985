/*
 * Describes one screenshot tag and converts it three ways: to JSON through JsonWriter, back from a
 * lenient JsonObject, and through an Android Parcel. The fluent setters return the tag, so a
 * caller can chain them while building one. The JSON keys, including "des" for the description,
 * must match between writeTo and readFrom. The Parcel field order must match between writeToParcel
 * and CREATOR.
 */
package com.bugtags.library.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

/**
 * A tag placed on a screenshot: where it points (x, y, dir), its text, and the issue fields it
 * carries (description, type, priority, assignee). It travels to the tag editor as a Parcelable.
 */
public class ImageTag implements JsonWriter.JsonWritable, Parcelable {
    /**
     * Text fields start as "" rather than null, so an unfilled tag writes empty strings.
     */
    private String text = "";
    private int dir;
    private int x;
    private int y;
    private int priority;
    private String description = "";
    private int type;
    private String assignee = "";

    public ImageTag setText(String text) {
        this.text = text;
        return this;
    }

    public ImageTag setDir(int dir) {
        this.dir = dir;
        return this;
    }

    public ImageTag setX(int x) {
        this.x = x;
        return this;
    }

    public ImageTag setY(int y) {
        this.y = y;
        return this;
    }

    public ImageTag setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ImageTag setDescription(String description) {
        this.description = description;
        return this;
    }

    public ImageTag setType(int type) {
        this.type = type;
        return this;
    }

    public ImageTag setAssignee(String assignee) {
        this.assignee = assignee;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public String getAssignee() {
        return assignee;
    }

    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        // The int fields go through value(long), so they are written as plain integers with no
        // decimal point.
        writer.beginObject().name("text").value(text).name("dir").value(dir).name("x").value(x).name("y").value(y)
                .name("priority").value(priority).name("des").value(description).name("type").value(type)
                .name("assignee").value(assignee);
        writer.endObject();
    }

    public void readFrom(JsonObject json) {
        // Every key is read through JsonObject's lenient getters, so a missing key sets its field
        // to "" or 0 instead of throwing, and no earlier value survives a read.
        text = json.getString("text");
        dir = json.getInt("dir");
        x = json.getInt("x");
        y = json.getInt("y");
        priority = json.getInt("priority");
        description = json.getString("des");
        type = json.getInt("type");
        assignee = json.getString("assignee");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // createFromParcel reads strings and ints back in exactly this order, so a new field must
        // go at the same position in both.
        out.writeString(text);
        out.writeInt(dir);
        out.writeInt(x);
        out.writeInt(y);
        out.writeInt(priority);
        out.writeString(description);
        out.writeInt(type);
        out.writeString(assignee);
    }

    public static final Creator<ImageTag> CREATOR = new Creator<ImageTag>() {
        @Override
        public ImageTag createFromParcel(Parcel in) {
            ImageTag tag = new ImageTag();
            tag.text = in.readString();
            tag.dir = in.readInt();
            tag.x = in.readInt();
            tag.y = in.readInt();
            tag.priority = in.readInt();
            tag.description = in.readString();
            tag.type = in.readInt();
            tag.assignee = in.readString();
            return tag;
        }

        @Override
        public ImageTag[] newArray(int size) {
            return new ImageTag[size];
        }
    };
}
