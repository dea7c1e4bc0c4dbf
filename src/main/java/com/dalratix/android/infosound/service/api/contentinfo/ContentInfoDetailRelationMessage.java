/*
 * Relation detail of type "RelationMessage" pointing at another ContentInfo; its single
 * constructor always takes the custom property.
 */
package com.dalratix.android.infosound.service.api.contentinfo;

public class ContentInfoDetailRelationMessage extends ContentInfoDetail {

	private static final long serialVersionUID = -3306841316113665707L;

	private final ContentInfo mReferenceInfo;

	public ContentInfoDetailRelationMessage(boolean isCashedData,
			ContentInfo referenceInfo, String customProperty) {

		super("RelationMessage", isCashedData);

		mReferenceInfo = referenceInfo;

		mCustomProperty = customProperty;
	}

	public ContentInfo getReferenceInfo() {
		return mReferenceInfo;
	}

	/**
	 * Expands the referenced ContentInfo through its toString, which in turn prints that object's
	 * detail. The nesting depth follows the chain of references.
	 */
	@Override
	public String toString() {

		StringBuilder description = new StringBuilder(super.toString());

		description.append(" { ");
		description.append(mReferenceInfo);
		description.append(" } ");

		return description.toString();
	}
}
