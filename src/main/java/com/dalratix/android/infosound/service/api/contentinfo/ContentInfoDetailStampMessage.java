/*
 * Stamp detail of type "StampMessage" pairing a mounter ContentInfo with one stamp ContentInfo.
 * Both are final and stored as passed, and a second constructor also sets the custom property.
 */
package com.dalratix.android.infosound.service.api.contentinfo;

public class ContentInfoDetailStampMessage extends ContentInfoDetail {

	private static final long serialVersionUID = 4265137763448644664L;

	private final ContentInfo mMounterElement;
	private final ContentInfo mStampElement;

	/**
	 * Neither argument is checked for null; a null simply prints as null in toString.
	 */
	public ContentInfoDetailStampMessage(boolean isCashedData,
			ContentInfo mounterElement, ContentInfo stampElement) {

		super("StampMessage", isCashedData);

		mMounterElement = mounterElement;
		mStampElement = stampElement;
	}

	public ContentInfoDetailStampMessage(boolean isCashedData,
			ContentInfo mounterElement, ContentInfo stampElement,
			String customProperty) {

		this(isCashedData, mounterElement, stampElement);

		mCustomProperty = customProperty;
	}

	public ContentInfo getMounterElement() {
		return mMounterElement;
	}

	public ContentInfo getStampElement() {
		return mStampElement;
	}

	/**
	 * Prints both ContentInfo objects in full, each with its own detail block, so the output grows
	 * with whatever those details contain.
	 */
	@Override
	public String toString() {

		StringBuilder description = new StringBuilder(super.toString());

		description.append(" { ");
		description.append(mMounterElement);
		description.append(" / ");
		description.append(mStampElement);
		description.append(" } ");

		return description.toString();
	}
}
