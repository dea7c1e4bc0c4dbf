/*
 * Prefetch detail of type "PrefetchMessage" holding a single final reference id; the second
 * constructor also sets the custom property.
 */
package com.dalratix.android.infosound.service.api.contentinfo;

public class ContentInfoDetailPrefetchMessage extends ContentInfoDetail {

	private static final long serialVersionUID = 6574695167313315157L;

	private final int mReferenceId;

	public ContentInfoDetailPrefetchMessage(boolean isCashedData,
			int referenceId) {

		super("PrefetchMessage", isCashedData);

		mReferenceId = referenceId;
	}

	public ContentInfoDetailPrefetchMessage(boolean isCashedData,
			int referenceId, String customProperty) {

		this(isCashedData, referenceId);

		mCustomProperty = customProperty;
	}

	public int getReferenceId() {
		return mReferenceId;
	}

	/**
	 * For reference id 7, cached true and no custom property, the output is "...{ PrefetchMessage
	 * / true / null }  { 7 } ". The double space comes from the " } " and " { " separators
	 * meeting.
	 */
	@Override
	public String toString() {

		StringBuilder description = new StringBuilder(super.toString());

		description.append(" { ");
		description.append(mReferenceId);
		description.append(" } ");

		return description.toString();
	}
}
