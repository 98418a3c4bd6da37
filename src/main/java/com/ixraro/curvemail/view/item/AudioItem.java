/*
 * The title comes from the base class, the duration goes top right as minutes:seconds and the
 * artist below. albumId is only stored here and read back through its getter.
 */
package com.ixraro.curvemail.view.item;

/**
 * A music row (type 11): the album art, the title with the duration, and the artist below.
 */
public class AudioItem extends CurveItem {

	private String albumId;
	private String artist;
	private String duration;

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	@Override
	protected String getTopRightText() {
		return formatDuration(duration);
	}

	@Override
	protected String getBottomLeftText() {
		return artist;
	}
}
