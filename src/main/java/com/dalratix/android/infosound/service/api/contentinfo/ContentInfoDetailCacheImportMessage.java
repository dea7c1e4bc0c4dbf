/*
 * Cache-import detail carrying one integer source; both constructors give the type
 * "CacheImportMessage".
 */
package com.dalratix.android.infosound.service.api.contentinfo;

public class ContentInfoDetailCacheImportMessage extends ContentInfoDetail {

	private static final long serialVersionUID = 4500492965804931259L;

	private final int mSource;

	public ContentInfoDetailCacheImportMessage(boolean isCashedData, int source) {

		super("CacheImportMessage", isCashedData);

		mSource = source;
	}

	public ContentInfoDetailCacheImportMessage(boolean isCashedData,
			int source, String customProperty) {

		this(isCashedData, source);

		mCustomProperty = customProperty;
	}

	public int getSource() {
		return mSource;
	}

	/**
	 * Adds a second braced block. For example, source 3, cached true and no custom property give
	 * "...{ CacheImportMessage / true / null }  { 3 } ".
	 */
	@Override
	public String toString() {

		StringBuilder description = new StringBuilder(super.toString());

		description.append(" { ");
		description.append(mSource);
		description.append(" } ");

		return description.toString();
	}
}
