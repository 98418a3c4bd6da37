package com.ixraro.curvemail;

import android.net.Uri;

/**
 * Attachment metadata. fileName, contentId and contentType start as empty strings, while name and
 * uri start as null.
 */
public class AttachmentInfo {
	private String fileName = "";
	private String name;
	private Uri uri;
	private int position;	
	private long size;
	private boolean inline;
	private String contentId = "";
	private String contentType = "";
	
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
	
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	
	public Uri getUri() {
		return uri;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Null is stored as an empty string, so getFileName never returns null. setContentId and
	 * setContentType store null as given.
	 */
	public void setFileName(String fileName) {
		if (fileName != null) {
			this.fileName = fileName;
		} else {
			this.fileName = "";
		}
	}
	
	public String getContentId() {
		return contentId;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public long getSize() {
		return size;
	}
}
