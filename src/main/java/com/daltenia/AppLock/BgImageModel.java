package com.daltenia.AppLock;

/** A lock background: its image, its thumbnail, and whether the image is on the device. */
public class BgImageModel {
	public String imageUrl;
	public String thumbUrl;
	public boolean isAvailable;

	public BgImageModel(String imageUrl, String thumbUrl) {
		this(imageUrl, thumbUrl, false);
	}

	public BgImageModel(String imageUrl, String thumbUrl, boolean isAvailable) {
		this.imageUrl = imageUrl;
		this.thumbUrl = thumbUrl;
		this.isAvailable = isAvailable;
	}
}
