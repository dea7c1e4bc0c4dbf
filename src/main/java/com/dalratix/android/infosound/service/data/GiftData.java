/*
 * Gift content record: id, type, image URL and size, expiry, exportability, description URL,
 * validity time, fade-in effect and custom property, with a labelled text dump.
 */
package com.dalratix.android.infosound.service.data;

public final class GiftData extends ContentDataBase {
    public boolean giftImageExportable = false;
    public String giftId = null;
    public String type = null;
    public String url = null;
    public int size = 0;
    public long expire = 0;
    /**
     * Starts as an empty string rather than null, so toString prints nothing after its label until
     * it is set.
     */
    public String giftDescriptionUrl = "";
    public long giftValidityTime = 0;
    public String fadeInEffect = "";
    public String customProperty = null;

    public final String toString() {
        // fadeInEffect is not included in this text. Fields are joined with no separators.
        return "ID : " + this.giftId + ("Type : " + this.type) + ("URL : " + this.url) + ("Size : " + this.size) + ("Expire : " + this.expire) + ("GiftImageExportable : " + this.giftImageExportable) + ("GiftDescriptionURL : " + this.giftDescriptionUrl) + ("GiftValidityTime : " + this.giftValidityTime) + ("CustomProperty : " + this.customProperty);
    }
}
