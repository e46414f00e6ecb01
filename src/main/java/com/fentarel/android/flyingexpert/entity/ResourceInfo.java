/*
 * Carries one offline resource record as read-only values: each field is set once in the
 * constructor and has only a getter. The album uses localUri as the file path it lists and opens.
 */
package com.fentarel.android.flyingexpert.entity;

/**
 * One offline resource (a row of offline_resource): a photo or video kept in the app folder.
 */
public class ResourceInfo {
	private String name;
	private String createDate;
	private String downloadDate;
	private String size;
	private String link;
	private String streamType;
	/**
	 * ImagePreviewActivity lists a record only when this ends in .jpg, .jpeg or .png, in any case.
	 */
	private String localUri;
	private int type;
	private int hasDownloaded;
	private int isEdit;
	private String thumbUri;

	/**
	 * Arguments are positional and several share a type, so swapping two of the strings or two of
	 * the three ints still compiles; callers must match this order exactly.
	 */
	public ResourceInfo(String name, String createDate, String downloadDate, String size, String link,
			String streamType, String localUri, int type, int hasDownloaded, int isEdit, String thumbUri) {
		this.name = name;
		this.createDate = createDate;
		this.downloadDate = downloadDate;
		this.size = size;
		this.link = link;
		this.streamType = streamType;
		this.localUri = localUri;
		this.type = type;
		this.hasDownloaded = hasDownloaded;
		this.isEdit = isEdit;
		this.thumbUri = thumbUri;
	}

	public String getName() {
		return name;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getDownloadDate() {
		return downloadDate;
	}

	public String getSize() {
		return size;
	}

	public String getLink() {
		return link;
	}

	public String getStreamType() {
		return streamType;
	}

	public String getLocalUri() {
		return localUri;
	}

	public int getType() {
		return type;
	}

	public int getHasDownloaded() {
		return hasDownloaded;
	}

	public int getIsEdit() {
		return isEdit;
	}

	public String getThumbUri() {
		return thumbUri;
	}
}
