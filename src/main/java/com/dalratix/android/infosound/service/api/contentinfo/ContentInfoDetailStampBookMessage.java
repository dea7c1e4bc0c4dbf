/*
 * Stamp-book detail of type "StampBookMessage": one mounter ContentInfo, a raw List of stamp
 * elements and their count.
 */
package com.dalratix.android.infosound.service.api.contentinfo;

import java.util.List;

public class ContentInfoDetailStampBookMessage extends ContentInfoDetail {

	private static final long serialVersionUID = 4257948591176450996L;

	private final ContentInfo mMounterElement;
	/**
	 * Raw List, so element types are not checked at compile time; the list reference is kept as
	 * passed, not copied.
	 */
	private final List mStampElements;
	private final int mNumberOfElements;

	public ContentInfoDetailStampBookMessage(boolean isCashedData,
			ContentInfo mounterElement, List stampElements) {

		super("StampBookMessage", isCashedData);

		mMounterElement = mounterElement;
		mStampElements = stampElements;

		// The count is taken once here. A null list throws NullPointerException, and later changes
		// to the list do not update the count.
		mNumberOfElements = stampElements.size();
	}

	public ContentInfoDetailStampBookMessage(boolean isCashedData,
			ContentInfo mounterElement, List stampElements, String customProperty) {

		this(isCashedData, mounterElement, stampElements);

		mCustomProperty = customProperty;
	}

	public ContentInfo getMounterElement() {
		return mMounterElement;
	}

	public int getNumberOfElements() {
		return mNumberOfElements;
	}

	public List getStampElements() {
		return mStampElements;
	}

	/**
	 * Prints the list through List.toString, which shows each element's own toString.
	 */
	@Override
	public String toString() {

		StringBuilder description = new StringBuilder(super.toString());

		description.append(" { ");
		description.append(mMounterElement);
		description.append(" / ");
		description.append(mStampElements);
		description.append(" / ");
		description.append(mNumberOfElements);
		description.append(" } ");

		return description.toString();
	}
}
