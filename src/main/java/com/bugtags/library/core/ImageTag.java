package com.bugtags.library.core;

import java.io.IOException;

/**
 * A tag placed on a screenshot: where it points (x, y, dir), its text, and the issue fields it
 * carries (description, type, priority, assignee).
 */
public class ImageTag implements JsonWriter.JsonWritable {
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

    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        writer.beginObject().name("text").value(text).name("dir").value(dir).name("x").value(x).name("y").value(y)
                .name("priority").value(priority).name("des").value(description).name("type").value(type)
                .name("assignee").value(assignee);
        writer.endObject();
    }

    public void readFrom(JsonObject json) {
        text = json.getString("text");
        dir = json.getInt("dir");
        x = json.getInt("x");
        y = json.getInt("y");
        priority = json.getInt("priority");
        description = json.getString("des");
        type = json.getInt("type");
        assignee = json.getString("assignee");
    }
}
