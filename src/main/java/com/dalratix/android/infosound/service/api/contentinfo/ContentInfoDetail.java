/*
 * Base for the type-specific part of a ContentInfo: a type string, a cached flag and an optional
 * custom property. Each subclass passes a fixed type string to this constructor and may set
 * mCustomProperty afterward, which is why that field is protected and not final.
 */
package com.dalratix.android.infosound.service.api.contentinfo;

import java.io.Serializable;

public class ContentInfoDetail implements Serializable {

	private static final long serialVersionUID = -8996673308481260853L;

	private String mType;
	private boolean mIsCashedData;
	protected String mCustomProperty;

	public ContentInfoDetail(String type, boolean isCashedData) {

		mType = type;
		mIsCashedData = isCashedData;
	}

	public String getCustomProperty() {
		return mCustomProperty;
	}

	public String getType() {
		return mType;
	}

	public boolean isCashedData() {
		return mIsCashedData;
	}

	/**
	 * Starts from Object's class-and-hash text; subclasses append their own braced block after
	 * this one.
	 */
	@Override
	public String toString() {

		StringBuilder description = new StringBuilder(super.toString());

		description.append(" { ");
		description.append(mType);
		description.append(" / ");
		description.append(mIsCashedData);
		description.append(" / ");
		description.append(mCustomProperty);
		description.append(" } ");

		return description.toString();
	}
}
