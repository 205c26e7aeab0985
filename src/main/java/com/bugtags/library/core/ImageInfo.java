/*
 * Describes an image attached to an issue: its remote URL once uploaded, its local file path and
 * its tags. It is written as a JSON object whose local-path key is imageFilePathKey. The uploaded
 * flag lives only in memory.
 */
package com.bugtags.library.core;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;

public class ImageInfo implements JsonWriter.JsonWritable {
	/**
	 * Key for the local file path, shared by writeTo and readFrom.
	 */
	public static String imageFilePathKey = "x-client-image-file-path";
	private String url;
	private ArrayList<ImageTag> tags;
	private String imagePath;
	private boolean uploaded;

	public ImageInfo() {
		tags = new ArrayList<ImageTag>();
		// Starts empty, so hasNoUrl is true until setUrl stores a URL.
		url = "";
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return this.imagePath;
	}
    
	public void setTags(ArrayList<ImageTag> tags) {
		// Copies into a fresh list, so later changes to the caller's list don't reach this image;
		// the argument must be non-null.
		this.tags = new ArrayList<ImageTag>();
		this.tags.addAll(tags);
	}

	public void readFrom(JsonObject json) {
		url = json.getString("url");
		imagePath = json.getString(imageFilePathKey);
		tags = new ArrayList<ImageTag>();
		JsonObject tagJson = json.getJsonObject("tags");
		// Reads tagJson.length() entries by index through get(i), building one ImageTag per entry.
		for (int i = 0; i < tagJson.length(); i++) {
			ImageTag tag = new ImageTag();
			tag.readFrom(tagJson.get(i));
			tags.add(tag);
		}
	}

	@Override
	public void writeTo(JsonWriter dw) throws IOException {
		dw.beginObject();
		dw.name("url").value(url);
		dw.name(imageFilePathKey).value(imagePath);
		dw.name("tags");
		dw.beginArray();
		for (ImageTag tag : tags) {
			dw.value(tag);
		}
		dw.endArray();
		dw.endObject();
	}

	/**
	 * True for a null or empty URL.
	 */
	public boolean hasNoUrl() {
		return TextUtils.isEmpty(url);
	}

	public boolean isUploaded() {
		return uploaded;
	}

	/**
	 * writeTo does not write this flag, so an image reloaded by readFrom starts as not uploaded.
	 */
	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}
}
