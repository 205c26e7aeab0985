/*
 * Collects one user step field by field and prints it as a single line with appendTo.
 */
package com.bugtags.library.core;

/**
 * One user step: what happened (type, subtype), where (target), and on which view.
 */
public class ActionEvent {
    private String type;
    private String subType;
    private String target;
    private String viewId;
    private String viewClass;
    private long timestamp;

    /**
     * Only setType returns the event, so it can start a chain.
     */
    public ActionEvent setType(String type) {
        this.type = type;
        return this;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setViewClass(String viewClass) {
        this.viewClass = viewClass;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * For example "1700000000000 tap/click com.example.MainActivity @button(android.widget.Button)".
     */
    public void appendTo(StringBuilder builder) {
        // An unset timestamp prints as 0.
        builder.append(timestamp).append(' ').append(type);
        // The subtype is optional; without it the line is just time, type and target.
        if (subType != null) {
            builder.append('/').append(subType);
        }
        builder.append(' ').append(target);
        // The view part is printed only when a view id is set; an unset class then prints as null.
        if (viewId != null) {
            builder.append(" @").append(viewId).append('(').append(viewClass).append(')');
        }
    }
}
