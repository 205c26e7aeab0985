/*
 * Holds one elapsed time in milliseconds and writes or reads it as a "duration" key inside an
 * object the caller has opened.
 */
package com.bugtags.library.core;

import java.io.IOException;

/**
 * Elapsed time, written as duration.
 */
public class DurationInfo {
	private long duration = 0;

	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public void readFrom(JsonObject jsonObject) {
		duration = jsonObject.getLong("duration");
	}
	
	public void writeTo(JsonWriter jsonWriter) throws IOException {
		jsonWriter.name("duration").value(duration);
	}
}
