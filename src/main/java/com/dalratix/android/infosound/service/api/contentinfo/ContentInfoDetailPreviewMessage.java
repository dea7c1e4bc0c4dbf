/*
 * Preview detail of type "PreviewMessage": an image URL and size, a content type string, an
 * exportable flag and a description URL, all set together in the six-argument constructor. The
 * seven-argument form delegates to it and then sets the custom property. Both forms therefore
 * yield the same type string and differ only in mCustomProperty.
 */
package com.dalratix.android.infosound.service.api.contentinfo;

public class ContentInfoDetailPreviewMessage extends ContentInfoDetail {

	private static final long serialVersionUID = 514849491056888094L;

	private String mPreviewImageURL;
	private int mPreviewImageSize;
	/**
	 * Stored as given; nothing here checks it against any list of content types.
	 */
	private String mPreviewContentType;
	private boolean mPreviewImageExportable;
	private String mPreviewDescriptionURL;

	public ContentInfoDetailPreviewMessage(boolean isCashedData,
			String previewImageURL, int previewImageSize,
			String previewContentType, boolean previewImageExportable,
			String previewDescriptionURL) {

		super("PreviewMessage", isCashedData);

		mPreviewImageURL = previewImageURL;
		mPreviewImageSize = previewImageSize;
		mPreviewContentType = previewContentType;
		mPreviewImageExportable = previewImageExportable;
		mPreviewDescriptionURL = previewDescriptionURL;
	}

	public ContentInfoDetailPreviewMessage(boolean isCashedData,
			String previewImageURL, int previewImageSize,
			String previewContentType, boolean previewImageExportable,
			String previewDescriptionURL, String customProperty) {

		this(isCashedData, previewImageURL, previewImageSize,
				previewContentType, previewImageExportable,
				previewDescriptionURL);

		mCustomProperty = customProperty;
	}

	public String getPreviewContentType() {
		return mPreviewContentType;
	}

	public String getPreviewDescriptionURL() {
		return mPreviewDescriptionURL;
	}

	/**
	 * Boolean getter named get rather than is, matching the gift and URL detail classes.
	 */
	public boolean getPreviewImageExportable() {
		return mPreviewImageExportable;
	}

	public int getPreviewImageSize() {
		return mPreviewImageSize;
	}

	public String getPreviewImageURL() {
		return mPreviewImageURL;
	}

	/**
	 * Appends the five preview fields in declaration order after the base block, for example " {
	 * a.png / 100 / image / true / null } ".
	 */
	@Override
	public String toString() {

		StringBuilder description = new StringBuilder(super.toString());

		description.append(" { ");
		description.append(mPreviewImageURL);
		description.append(" / ");
		description.append(mPreviewImageSize);
		description.append(" / ");
		description.append(mPreviewContentType);
		description.append(" / ");
		description.append(mPreviewImageExportable);
		description.append(" / ");
		description.append(mPreviewDescriptionURL);
		description.append(" } ");

		return description.toString();
	}
}
