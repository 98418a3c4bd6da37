package com.ixraro.curvemail;

import android.net.Uri;

/**
 * Attachment metadata. mimeType, description and contentId start as empty strings, while name and
 * uri start as null.
 */
public class AttachmentInfo {
	private String mimeType = "";
	private String name;
	private Uri uri;
	private int position;	
	private long size;
	private boolean inline;
	private String description = "";
	private String contentId = "";
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setSize(long size) {
		this.size = size;
	}
	
	public void setUri(Uri uri) {
		this.uri = uri;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setInline(boolean inline) {
		this.inline = inline;
	}
	
	public boolean isInline() {
		return inline;
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public Uri getUri() {
		return uri;
	}
	
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Null is stored as an empty string, so getMimeType never returns null. setDescription and
	 * setContentId store null as given.
	 */
	public void setMimeType(String mimeType) {
		if (mimeType != null) {
			this.mimeType = mimeType;
		} else {
			this.mimeType = "";
		}
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getContentId() {
		return contentId;
	}
	
	public String getMimeType() {
		return mimeType;
	}
	
	public long getSize() {
		return size;
	}
}
