/*
 * Gift detail of type "GiftMessage" with an image URL and size, an expiry value and optional
 * exportability, description URL, validity time and fade-in effect. The three constructors chain
 * from longest to shortest. The four-argument form therefore leaves the optional fields at false,
 * null or 0, and the custom property at null.
 */
package com.dalratix.android.infosound.service.api.contentinfo;

public class ContentInfoDetailGiftMessage extends ContentInfoDetail {

	private static final long serialVersionUID = -5161418698000721936L;

	private String mGiftImageURL;
	private int mGiftImageSize;
	/**
	 * Read back through getExpire, not through a getter named after the field.
	 */
	private long mGetExpire;
	private boolean mGiftImageExportable;
	private String mGiftDescriptionURL;
	/**
	 * Separate from mGetExpire; both are stored as given and nothing here relates them.
	 */
	private long mGiftValidityTime;
	private String mFadeInEffect;

	public ContentInfoDetailGiftMessage(boolean isCashedData,
			String giftImageURL, int giftImageSize, long getExpire) {

		super("GiftMessage", isCashedData);

		mGiftImageURL = giftImageURL;
		mGiftImageSize = giftImageSize;
		mGetExpire = getExpire;
	}

	/**
	 * Calls the four-argument form first, so the base type and the required fields are set before
	 * the optional ones.
	 */
	public ContentInfoDetailGiftMessage(boolean isCashedData,
			String giftImageURL, int giftImageSize, long getExpire,
			boolean giftImageExportable, String giftDescriptionURL,
			long giftValidityTime, String fadeInEffect) {

		this(isCashedData, giftImageURL, giftImageSize, getExpire);

		mGiftImageExportable = giftImageExportable;
		mGiftDescriptionURL = giftDescriptionURL;
		mGiftValidityTime = giftValidityTime;
		mFadeInEffect = fadeInEffect;
	}

	public ContentInfoDetailGiftMessage(boolean isCashedData,
			String giftImageURL, int giftImageSize, long getExpire,
			boolean giftImageExportable, String giftDescriptionURL,
			long giftValidityTime, String fadeInEffect, String customProperty) {

		this(isCashedData, giftImageURL, giftImageSize, getExpire,
				giftImageExportable, giftDescriptionURL, giftValidityTime,
				fadeInEffect);

		mCustomProperty = customProperty;
	}

	public long getExpire() {
		return mGetExpire;
	}

	public String getFadeInEffect() {
		return mFadeInEffect;
	}

	public String getGiftDescriptionURL() {
		return mGiftDescriptionURL;
	}

	/**
	 * Boolean getter named get rather than is; returns false when the four-argument constructor
	 * was used.
	 */
	public boolean getGiftImageExportable() {
		return mGiftImageExportable;
	}

	public int getGiftImageSize() {
		return mGiftImageSize;
	}

	public String getGiftImageURL() {
		return mGiftImageURL;
	}

	public long getGiftValidityTime() {
		return mGiftValidityTime;
	}

	/**
	 * Appends all seven gift fields in declaration order after the base block.
	 */
	@Override
	public String toString() {

		StringBuilder description = new StringBuilder(super.toString());

		description.append(" { ");
		description.append(mGiftImageURL);
		description.append(" / ");
		description.append(mGiftImageSize);
		description.append(" / ");
		description.append(mGetExpire);
		description.append(" / ");
		description.append(mGiftImageExportable);
		description.append(" / ");
		description.append(mGiftDescriptionURL);
		description.append(" / ");
		description.append(mGiftValidityTime);
		description.append(" / ");
		description.append(mFadeInEffect);
		description.append(" } ");

		return description.toString();
	}
}
