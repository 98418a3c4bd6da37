/*
 * A plain mutable holder with no validation. Its fields start as null, 0 or false until their
 * setters are called. Only name, email and photoUri can be read back through getters.
 */
package com.ixraro.curvemail.model;

import android.net.Uri;

/**
 * A recipient picked in the contact, group or recent-contact chooser.
 */
public class ContactEntry {
	private String name;
	private String email;
	private long id;
	private boolean group;
	private boolean selected;
	/**
	 * Stays null when no photo Uri is set, so callers of getPhotoUri must handle null.
	 */
	private Uri photoUri;

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public Uri getPhotoUri() {
		return photoUri;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setPhotoUri(Uri photoUri) {
		this.photoUri = photoUri;
	}
}
