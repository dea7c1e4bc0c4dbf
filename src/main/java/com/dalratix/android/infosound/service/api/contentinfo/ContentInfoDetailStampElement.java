/*
 * Stamp element detail of type "StampElement". It holds an image given by URL, size, width, height
 * and x/y position, plus a completion flag. It also holds an optional touch rectangle with a
 * content type and URL to play, a fade-in effect, a post query id and a placement index. The three
 * constructors chain from longest to shortest, and the eight-argument form leaves every touch
 * field and the placement index at 0 or null. All fields are set only during construction.
 */
package com.dalratix.android.infosound.service.api.contentinfo;

public class ContentInfoDetailStampElement extends ContentInfoDetail {

	private static final long serialVersionUID = 7688686202817038924L;

	private String mStampImageURL;
	private int mStampImageSize;
	private int mStampImageWidth;
	private int mStampImageHeight;
	/**
	 * Image position and touch rectangle are separate values; nothing here places the touch
	 * rectangle inside the image bounds.
	 */
	private int mStampImageX;
	private int mStampImageY;
	/**
	 * Exposed through getCompletion rather than an is getter.
	 */
	private boolean mCompletion;
	/**
	 * Touch rectangle as x, y, width and height; no check keeps the size positive or the rectangle
	 * non-empty.
	 */
	private int mTouchRectX;
	private int mTouchRectY;
	private int mTouchRectWidth;
	private int mTouchRectHeight;
	/**
	 * The content type and URL for touch playback are independent strings; either may be null, as
	 * after the eight-argument constructor.
	 */
	private String mTouchPlayContentType;
	private String mTouchPlayContentURL;
	private String mFadeInEffect;
	/**
	 * Plain int with no range check; 0 when not given.
	 */
	private int mTouchPlayPostQueryId;
	/**
	 * Stored as given. It is 0 both for an explicit zero and after the eight-argument constructor,
	 * so the two cases cannot be told apart.
	 */
	private int mPlacementIndex;

	public ContentInfoDetailStampElement(boolean isCashedData,
			String stampImageURL, int stampImageSize, int stampImageWidth,
			int stampImageHeight, int stampImageX, int stampImageY,
			boolean completion) {

		super("StampElement", isCashedData);

		mStampImageURL = stampImageURL;
		mStampImageSize = stampImageSize;
		mStampImageWidth = stampImageWidth;
		mStampImageHeight = stampImageHeight;
		mStampImageX = stampImageX;
		mStampImageY = stampImageY;
		mCompletion = completion;
	}

	/**
	 * Sets the eight core fields through the shorter constructor first, then the nine touch and
	 * placement fields.
	 */
	public ContentInfoDetailStampElement(boolean isCashedData,
			String stampImageURL, int stampImageSize, int stampImageWidth,
			int stampImageHeight, int stampImageX, int stampImageY,
			boolean completion, int touchRectX, int touchRectY,
			int touchRectWidth, int touchRectHeight,
			String touchPlayContentType, String touchPlayContentURL,
			String fadeInEffect, int touchPlayPostQueryId, int placementIndex) {

		this(isCashedData, stampImageURL, stampImageSize, stampImageWidth,
				stampImageHeight, stampImageX, stampImageY, completion);

		mTouchRectX = touchRectX;
		mTouchRectY = touchRectY;
		mTouchRectWidth = touchRectWidth;
		mTouchRectHeight = touchRectHeight;
		mTouchPlayContentType = touchPlayContentType;
		mTouchPlayContentURL = touchPlayContentURL;
		mFadeInEffect = fadeInEffect;
		mTouchPlayPostQueryId = touchPlayPostQueryId;
		mPlacementIndex = placementIndex;
	}

	/**
	 * Adds only the custom property; every other argument passes through unchanged.
	 */
	public ContentInfoDetailStampElement(boolean isCashedData,
			String stampImageURL, int stampImageSize, int stampImageWidth,
			int stampImageHeight, int stampImageX, int stampImageY,
			boolean completion, int touchRectX, int touchRectY,
			int touchRectWidth, int touchRectHeight,
			String touchPlayContentType, String touchPlayContentURL,
			String fadeInEffect, int touchPlayPostQueryId, int placementIndex,
			String customProperty) {

		this(isCashedData, stampImageURL, stampImageSize, stampImageWidth,
				stampImageHeight, stampImageX, stampImageY, completion,
				touchRectX, touchRectY, touchRectWidth, touchRectHeight,
				touchPlayContentType, touchPlayContentURL, fadeInEffect,
				touchPlayPostQueryId, placementIndex);

		mCustomProperty = customProperty;
	}

	public boolean getCompletion() {
		return mCompletion;
	}

	public String getFadeInEffect() {
		return mFadeInEffect;
	}

	public int getPlacementIndex() {
		return mPlacementIndex;
	}

	public int getStampImageHeight() {
		return mStampImageHeight;
	}

	public int getStampImageSize() {
		return mStampImageSize;
	}

	public String getStampImageURL() {
		return mStampImageURL;
	}

	public int getStampImageWidth() {
		return mStampImageWidth;
	}

	public int getStampImageX() {
		return mStampImageX;
	}

	public int getStampImageY() {
		return mStampImageY;
	}

	public String getTouchPlayContentType() {
		return mTouchPlayContentType;
	}

	public String getTouchPlayContentURL() {
		return mTouchPlayContentURL;
	}

	public int getTouchPlayPostQueryId() {
		return mTouchPlayPostQueryId;
	}

	public int getTouchRectHeight() {
		return mTouchRectHeight;
	}

	public int getTouchRectWidth() {
		return mTouchRectWidth;
	}

	public int getTouchRectX() {
		return mTouchRectX;
	}

	public int getTouchRectY() {
		return mTouchRectY;
	}

	/**
	 * Appends all sixteen element fields in declaration order. With the eight-argument constructor
	 * the tail reads " / 0 / 0 / 0 / 0 / null / null / null / 0 / 0 } ".
	 */
	@Override
	public String toString() {

		StringBuilder description = new StringBuilder(super.toString());

		description.append(" { ");
		description.append(mStampImageURL);
		description.append(" / ");
		description.append(mStampImageSize);
		description.append(" / ");
		description.append(mStampImageWidth);
		description.append(" / ");
		description.append(mStampImageHeight);
		description.append(" / ");
		description.append(mStampImageX);
		description.append(" / ");
		description.append(mStampImageY);
		description.append(" / ");
		description.append(mCompletion);
		description.append(" / ");
		description.append(mTouchRectX);
		description.append(" / ");
		description.append(mTouchRectY);
		description.append(" / ");
		description.append(mTouchRectWidth);
		description.append(" / ");
		description.append(mTouchRectHeight);
		description.append(" / ");
		description.append(mTouchPlayContentType);
		description.append(" / ");
		description.append(mTouchPlayContentURL);
		description.append(" / ");
		description.append(mFadeInEffect);
		description.append(" / ");
		description.append(mTouchPlayPostQueryId);
		description.append(" / ");
		description.append(mPlacementIndex);
		description.append(" } ");

		return description.toString();
	}
}
