/*
 * Association record extending ExtensionInfo with association and station channel ids, a reserved
 * value and a history flag.
 */
package com.dalratix.android.infosound.service.data;

public final class AssociationData extends ExtensionInfo {
    public int associationId;
    public boolean enableHistory;
    public int reserved;
    public int stationChannelId;

    @Override // com.dalratix.android.infosound.service.data.ExtensionInfo
    public final String toString() {
        // Appends its own fields after the superclass text, with no separators between them.
        return String.valueOf(super.toString()) + "AssociationID : " + this.associationId + ("StationChannelID : " + this.stationChannelId) + ("Reserved : " + this.reserved) + ("EnableHistory : " + this.enableHistory);
    }
}
