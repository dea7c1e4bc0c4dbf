/*
 * Holds the parsed stamp sheet of a stamp rally as a serializable value that is filled in a single
 * constructor call and then only read. The superclass constructor receives the fixed detail type
 * and the cache flag. The getters return the stored values unchanged. The constructor does no
 * checks, so null strings, a null list and any int values are stored exactly as passed.
 */
package com.dalratix.android.infosound.service.api.contentinfo;

import java.io.Serializable;
import java.util.List;

/**
 * The mounter (stamp sheet) of a stamp rally: its background image, the stamp placements and the
 * completion image and page shown once enough stamps are collected.
 */
public class ContentInfoDetailMounterElement extends ContentInfoDetail {

	/**
	 * Fixed at 1, so serialized instances stay readable only while the field layout stays
	 * compatible. Changing fields without revisiting this number can break reading back data that
	 * is already stored.
	 */
	private static final long serialVersionUID = 1L;

	private String mDescriptionURL;
	private String mCompletionURL;
	private String mMounterBGImageURL;
	private int mMounterImageSize;
	private int mCompletionStamps;
	private boolean mMounterImageExportable;
	private String mCompletionImageURL;
	private int mCompletionImageSize;
	private int mCompletionImageX;
	private int mCompletionImageY;
	private int mMounterPageWidth;
	private int mMounterPageHeight;
	private int mRetrieveRate;
	/**
	 * PlacementPoint entries. The list travels inside the serialized result, so its elements
	 * must be Serializable.
	 */
	private List mPlacementList;

	/**
	 * Stores every argument by reference. The placement list is kept, not copied, so later changes
	 * the caller makes to that list show through this object.
	 */
	public ContentInfoDetailMounterElement(boolean isCashedData,
			String descriptionURL, String completionURL,
			String mounterBGImageURL, int mounterImageSize,
			int completionStamps, boolean mounterImageExportable,
			String completionImageURL, int completionImageSize,
			int completionImageX, int completionImageY, int mounterPageWidth,
			int mounterPageHeight, int retrieveRate, List placementList,
			String customProperty) {

		// Must run first. "MounterElement" is the same Type string that ContentResult uses to
		// choose the mounter parser, so the two must stay in step.
		super("MounterElement", isCashedData);

		mDescriptionURL = descriptionURL;
		mCompletionURL = completionURL;
		mMounterBGImageURL = mounterBGImageURL;
		mMounterImageSize = mounterImageSize;
		mCompletionStamps = completionStamps;
		mMounterImageExportable = mounterImageExportable;
		mCompletionImageURL = completionImageURL;
		mCompletionImageSize = completionImageSize;
		mCompletionImageX = completionImageX;
		mCompletionImageY = completionImageY;
		mMounterPageWidth = mounterPageWidth;
		mMounterPageHeight = mounterPageHeight;
		mRetrieveRate = retrieveRate;
		mPlacementList = placementList;
		// mCustomProperty is not declared in this class. It is inherited, and it is set only after
		// super has run.
		mCustomProperty = customProperty;
	}

	public int getCompletionImageSize() {
		return mCompletionImageSize;
	}

	public String getCompletionImageURL() {
		return mCompletionImageURL;
	}

	public int getCompletionImageX() {
		return mCompletionImageX;
	}

	public int getCompletionImageY() {
		return mCompletionImageY;
	}

	public int getCompletionStamps() {
		return mCompletionStamps;
	}

	public String getCompletionURL() {
		return mCompletionURL;
	}

	public String getDescriptionURL() {
		return mDescriptionURL;
	}

	public String getMounterBGImageURL() {
		return mMounterBGImageURL;
	}

	public boolean getMounterImageExportable() {
		return mMounterImageExportable;
	}

	public int getMounterImageSize() {
		return mMounterImageSize;
	}

	/**
	 * One stamp position on the mounter, x then y as in the PlacementList JSON.
	 */
	public static class PlacementPoint implements Serializable {

		/**
		 * The nested class has its own version id, because each point is serialized as part of the
		 * placement list.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Both coordinates are final and set once, so a point cannot change after it is built.
		 */
		private final int mX;
		private final int mY;

		public PlacementPoint(int x, int y) {
			mX = x;
			mY = y;
		}
	}
}
