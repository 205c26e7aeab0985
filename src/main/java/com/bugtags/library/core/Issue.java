/*
 * Represents one reported issue as a unit that persists until upload ends. Its JSON form
 * (envelope, log, optional image, store-file path and upload status) is written to a file and
 * cached in memory. As a JobListener it yields the next job through nextJob. For issue types 1, 3
 * and 4 that is an image upload while the image has no URL, and otherwise the issue creation. The
 * job callbacks move uploadStatus and rewrite the file, and a finished creation deletes the image
 * and store files.
 */
package com.bugtags.library.core;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

public class Issue implements JobListener, JsonWriter.JsonWritable {

	private String uuid;
	private int type;
	private int subType;
	private String description = "";
	private String sdkVersion;
	private ReportEnvelope report;
	private LogInfo log;
	private ImageInfo image;

	/**
	 * Last output of assemble, reused until a status change or an uploaded image forces it to be
	 * rebuilt.
	 */
	private String cachedJson;

	private String storeFilePath = "";
	private boolean forced;
	private int uploadStatus;

	public Issue setUuid(String uuid) {
		this.uuid = uuid;
		return this;
	}

	public Issue setType(int type) {
		this.type = type;
		return this;
	}

	public Issue setSubType(int subType) {
		this.subType = subType;
		return this;
	}

	public Issue setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
		return this;
	}
    
	public int getType(){
		return this.type;
	}

	public Issue setReport(ReportEnvelope report) {
		this.report = report;
		return this;
	}

	public Issue setLog(LogInfo log) {
		this.log = log;
		return this;
	}

	public LogInfo getLog() {
		return log;
	}

	public void setImage(ImageInfo image) {
		this.image = image;
	}

	public ImageInfo getImage() {
		return image;
	}

	public void setStoreFilePath(String storeFilePath) {
		this.storeFilePath = storeFilePath;
	}

	public void setUploadStatus(int uploadStatus) {
		// The cached JSON embeds the status, so any change forces assemble to serialize again.
		if (uploadStatus != this.uploadStatus) {
			setForced(true);
		}
		this.uploadStatus = uploadStatus;
	}

	public int getUploadStatus() {
		return this.uploadStatus;
	}

	public Issue load(File file) {
		// The path is recorded before parsing so a failed parse still knows the file. readFrom
		// then replaces it with the path stored inside the JSON.
		storeFilePath = file.getAbsolutePath();
		Logger.i("deserialize:", storeFilePath);
		String jsonString = "";
		try {
			jsonString = FileIo.read(storeFilePath);
		} catch (IOException e) {
			e.printStackTrace();
		}	
		JsonObject jsonObject = JsonObject.parse(jsonString);
		// A parsed object with no members is treated as corrupt and aborts with a
		// RuntimeException.
		if (jsonObject.length() == 0) {
			throw new RuntimeException("deserialize error");
		}
		readFrom(jsonObject);
		return this;
	}

	public void saveToFile() {
		// Rewrites the store file with the current JSON, rebuilding it first if forced.
		String jsonString = assemble();
		try {
			FileIo.write(jsonString, storeFilePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void deleteFiles() {
		if (image != null) {
			String imagePath = image.getImagePath();
			if (!TextUtils.isEmpty(imagePath)) {
				Logger.i(" Deleting issue image file: file path: ",
						imagePath);
				// The image file is removed before the issue file.
				File imageFile = new File(imagePath);
				imageFile.delete();
			}
		}

		if (storeFilePath == null) {
			Logger.e(" Error deleting issue file: file path == null");
		}

		Logger.i(" Deleting issue file: file path: ",
				storeFilePath);
		File smsFile = new File(storeFilePath);
		smsFile.delete();
	}

	public String assemble() {
		Logger.v("Try assemble, status: ",
				uploadStatus);
		Logger
				.v("Try assemble, exist cache: ",
						cachedJson);
		// Serializes again only when no cache exists or isForced is true; otherwise the earlier
		// string is returned unchanged.
		if (cachedJson == null || isForced()) {
			StringWriter stringWriter = new StringWriter();
			JsonWriter jsonWriter = new JsonWriter(stringWriter);
			try {
				jsonWriter.value(this);
				jsonWriter.close();
				cachedJson = stringWriter.toString();
			} catch (Exception e) {
				e.printStackTrace();
				// After a failure the cache holds "", so saveToFile would write an empty file.
				cachedJson = "";
			}
		}
		return cachedJson;
	}

	// upload status: 1 uploading, 2 stopped, 3 finished
	@Override
	public Job nextJob() {
		Logger.v("In nextJob status: ", uploadStatus,
				" mType :", type);
		// Only these types may carry an image that has to be uploaded before the issue is created.
		if (type == 1
				|| type == 3
				|| type == 4) {
			// Statuses 2 and 3 end the sequence: no job is returned.
			if (uploadStatus != 2
					&& uploadStatus != 3) {
				// An image without a URL is uploaded first. Once onJobDone stores its URL, the
				// next call returns IssueCreateJob.
				if (image != null && image.hasNoUrl()) {
					return new ImageUploadJob(this, image);
				} else {
					return new IssueCreateJob(this);
				}
			}
		} else {
			if (uploadStatus != 2
					&& uploadStatus != 3) {
				return new IssueCreateJob(this);
			}
		}
		return null;
	}

	@Override
	public void onJobStart(Job job) {
		if (job instanceof FileUploadJob || job instanceof IssueCreateJob) {
			// Status 1 is saved to the file before the job runs.
			setUploadStatus(1);
			saveToFile();
		}
	}

	@Override
	public void onJobDone(Job job) {
		Logger.v("In jobDone, job ", job);
		if (job instanceof FileUploadJob) {
			ImageInfo imageInfo = ((FileUploadJob) job).getAttachment();
			// The upload job's key becomes the image URL, so hasNoUrl turns false and the next job
			// is the issue creation.
			imageInfo.setUrl(((FileUploadJob) job).getKey());
			imageInfo.setUploaded(true);
			saveToFile();
		} else if (job instanceof IssueCreateJob) {
			setUploadStatus(3);
			// Creation finished, so the local files are no longer needed.
			deleteFiles();
		}
	}

	@Override
	public void onJobError(Job job) {
		setUploadStatus(2);
		// Error code 100201 drops the image, so the next nextJob call skips straight to issue
		// creation.
		if (job instanceof FileUploadJob
				&& 100201 == ((FileUploadJob) job)
						.getErrorCode()) {
			Logger.d("remove image file because it not exist");
			setImage((ImageInfo) null);
		}
		saveToFile();
	}
	

	public boolean isForced() {
		// An uploaded image always forces re-serialization; otherwise the stored flag decides.
		return image != null && image.isUploaded() ? true : forced;
	}

	public void setForced(boolean forced) {
		this.forced = forced;
	}

	public void readFrom(JsonObject json) {
		if (json != null) {
			description = json.getString("des");
			uuid = json.getString("uuid");
			type = json.getInt("type");
			subType = json.getInt("sub_type");
			sdkVersion = json.getString("sdk_version");
			report = new ReportEnvelope();
			report.readFrom(json.getJsonObject("env"));
			log = new LogInfo();
			log.readFrom(json.getJsonObject("log"));
			// An image is rebuilt only from a non-empty object, matching writeTo, which omits a
			// null image.
			if (json.getJsonObject("image").length() > 0) {
				image = new ImageInfo();
				image.readFrom(json.getJsonObject("image"));
			} else {
				image = null;
			}
			storeFilePath = json.getString("x-client-issue-store-file");
			// The saved status is restored, so an issue stopped with 2 or finished with 3 yields
			// no job from nextJob after reload.
			uploadStatus = json.getInt("x-client-issue-upload-status");
		}
	}

	@Override
	public void writeTo(JsonWriter jsonWriter) throws IOException {
		jsonWriter.beginObject();
		jsonWriter.name("env").value(report);
		jsonWriter.name("uuid").value(uuid);
		jsonWriter.name("type").value(type);
		jsonWriter.name("sub_type").value(subType);
		jsonWriter.name("des").value(description);
		jsonWriter.name("sdk_version").value(sdkVersion);
		if (log != null) {
			jsonWriter.name("log").value(log);
		}
		if (image != null) {
			jsonWriter.name("image").value(image);
		}

		jsonWriter.name("x-client-issue-store-file").value(
				storeFilePath);
		jsonWriter.name("x-client-issue-upload-status").value(
				uploadStatus);
		jsonWriter.endObject();
	}

}
