/*
 * Holds a configuration payload that Gson fills from JSON. It has one boolean flag and three
 * string conversation ids, each bound to a snake_case key by @SerializedName, and exposes them
 * through getters and setters plus a toString for logging.
 */
package com.dallatix.friday.client.entity.common;

import com.google.gson.annotations.SerializedName;

public class HttpConfiguration {
    /**
     * The JSON key is show_latest_tab while the Java name is shotLatestTab; renaming the field is
     * harmless, but changing the annotation changes the key read from JSON.
     */
    @SerializedName("show_latest_tab")
    boolean shotLatestTab;
    @SerializedName("conv_id_notif_comment")
    String convIdNotifComment;
    @SerializedName("conv_id_notif_star")
    String convIdNotifStar;
    @SerializedName("conv_id_notif_follow")
    String convIdNotifFollow;

    public boolean isShotLatestTab() {
        return shotLatestTab;
    }

    public void setShotLatestTab(boolean shotLatestTab) {
        this.shotLatestTab = shotLatestTab;
    }

    public String getConvIdNotifComment() {
        return convIdNotifComment;
    }

    public void setConvIdNotifComment(String convIdNotifComment) {
        this.convIdNotifComment = convIdNotifComment;
    }

    public String getConvIdNotifStar() {
        return convIdNotifStar;
    }

    public void setConvIdNotifStar(String convIdNotifStar) {
        this.convIdNotifStar = convIdNotifStar;
    }

    public String getConvIdNotifFollow() {
        return convIdNotifFollow;
    }

    public void setConvIdNotifFollow(String convIdNotifFollow) {
        this.convIdNotifFollow = convIdNotifFollow;
    }

    @Override
    public String toString() {
        // String values are wrapped in single quotes, so a missing id prints as
        // convIdNotifComment='null'.
        return "HttpConfiguration{" +
                "shotLatestTab=" + shotLatestTab +
                ", convIdNotifComment='" + convIdNotifComment + '\'' +
                ", convIdNotifStar='" + convIdNotifStar + '\'' +
                ", convIdNotifFollow='" + convIdNotifFollow + '\'' +
                '}';
    }
}
