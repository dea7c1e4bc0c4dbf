/*
 * URL detail of type "URLMessage" holding a URL, an exportable flag and an extension type string;
 * the constructors chain from five arguments down to two. The two-argument form leaves exportable
 * false and extension type null. ContentBroadcastersExtension builds on this class and so shares
 * its type string.
 */
package com.dalratix.android.infosound.service.api.contentinfo;

public class ContentInfoDetailURLMessage extends ContentInfoDetail {

	private static final long serialVersionUID = 356795423098999815L;

	private String mURL;
	private boolean mURLExportable;
	private String mExtensionType;

	public ContentInfoDetailURLMessage(boolean isCashedData, String url) {

		super("URLMessage", isCashedData);

		mURL = url;
	}

	public ContentInfoDetailURLMessage(boolean isCashedData, String url,
			boolean isExportable, String extensionType) {

		this(isCashedData, url);

		mURLExportable = isExportable;
		mExtensionType = extensionType;
	}

	public ContentInfoDetailURLMessage(boolean isCashedData, String url,
			boolean isExportable, String extensionType, String customProperty) {

		this(isCashedData, url, isExportable, extensionType);

		mCustomProperty = customProperty;
	}

	public String getExtensionType() {
		return mExtensionType;
	}

	public String getURL() {
		return mURL;
	}

	public boolean getURLExportable() {
		return mURLExportable;
	}

	/**
	 * For URL "u", exportable true and extension "x", appends " { u / true / x } " after the base
	 * block.
	 */
	@Override
	public String toString() {

		StringBuilder description = new StringBuilder(super.toString());

		description.append(" { ");
		description.append(mURL);
		description.append(" / ");
		description.append(mURLExportable);
		description.append(" / ");
		description.append(mExtensionType);
		description.append(" } ");

		return description.toString();
	}
}
