/*
 * Keeps a contact's name, address and ids; the recent flag alone decides whether the bottom right
 * shows a date.
 */
package com.ixraro.curvemail.view.item;

import java.util.Date;

/**
 * A contact row: type 4 is an address-book contact with its photo thumbnail (loaded from getUri()),
 * type 6 a recent contact with the time it was last written to. Name above, e-mail address below.
 */
public class ContactItem extends CurveItem {

	private String name;
	private String emailAddress;
	private long id;
	private long photoId;
	private boolean recent;
	private Date contactTime;

	/**
	 * Clears what an earlier showing left: selection, highlight, squeeze and rotation.
	 */
	public void reset() {
		// Data fields, thumbnail and geometry stay as they are; only the state that CurveItem.draw
		// turns into tint, rotation, squeeze and text colour is cleared.
		selected = false;
		highlighted = false;
		squeezed = false;
		squeezeCollapsed = false;
		squeezeOffset = 0;
		squeezeEnd = false;
		beforeSqueeze = false;
		rotationAngle = 0;
		rotationClamped = false;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public void setRecent(boolean recent) {
		this.recent = recent;
	}

	public Date getContactTime() {
		return contactTime;
	}

	public void setContactTime(Date contactTime) {
		this.contactTime = contactTime;
	}

	@Override
	protected String getTopLeftText() {
		return name;
	}

	@Override
	protected String getBottomLeftText() {
		return emailAddress;
	}

	@Override
	protected String getBottomRightText() {
		// Null for address-book rows, so one with a null address drops to the one-line layout; a
		// recent row with no time gets an empty text and keeps two lines.
		return recent ? formatDate(contactTime) : null;
	}
}
