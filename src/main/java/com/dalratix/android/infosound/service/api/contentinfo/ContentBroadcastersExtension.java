/*
 * Extends the URL message detail with two integer IDs, a reserved integer and a history flag. All
 * four are set once in the constructor and only read afterward. Construction runs through the URL
 * message's four-argument constructor, so getType still reports "URLMessage"; callers tell this
 * kind apart by its class.
 */
package com.dalratix.android.infosound.service.api.contentinfo;

public class ContentBroadcastersExtension extends ContentInfoDetailURLMessage{
	
	private static final long serialVersionUID=-3606529340439625098L;
	private int mAssociationID;
	private int mStationChannelID;
	private int mReserved;
	private boolean mEnableHistory;
	
	public ContentBroadcastersExtension(boolean isCashedData,String URL,boolean URLExportable,String extensionType,int AssociationID,int stationChannelID,int Reserved,boolean EnableHistory){
		super(isCashedData,URL,URLExportable,extensionType);
		this.mAssociationID=AssociationID;
		this.mStationChannelID=stationChannelID;
		this.mReserved=Reserved;
		this.mEnableHistory=EnableHistory;
	}
	
	/**
	 * Delegates first so every other field is set, then stores the custom property inherited from
	 * ContentInfoDetail.
	 */
	public ContentBroadcastersExtension(boolean isCashedData,String URL,boolean URLExportable,String extensionType,int AssociationID,int stationChannelID,int Reserved,boolean EnableHistory,String customProperty){
		
		this(isCashedData,URL,URLExportable,extensionType,AssociationID,stationChannelID,Reserved,EnableHistory);
		this.mCustomProperty=customProperty;
	}
	
	public int getAssociationID(){
		return this.mAssociationID;
		}
	
	public int getReserved(){
		return this.mReserved;
	}
	
	public int getStationChannelID(){
		
		return this.mStationChannelID;
	}
	
	public boolean isEnableHistory(){
		return this.mEnableHistory;
	}
	
	/**
	 * Appends the four values after the URL message text; for example 1, 2, 0, true adds " { 1 / 2
	 * / 0 / true } ".
	 */
	public String toString(){
		String description=super.toString();
		description+=" { ";
		description+=this.mAssociationID;
		description+=" / ";
		description+=this.mStationChannelID;
		description+=" / ";
		description+=this.mReserved;
		description+=" / ";
		description+=this.mEnableHistory;
		description+=" } ";
		
		return description;
	}

}
