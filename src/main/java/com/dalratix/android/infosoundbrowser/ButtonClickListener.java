/*
 * Turns a click on a configurable function button into an activity launch. The button type given
 * at construction picks the screen. The target string then selects a history list, names a bundled
 * HTML page, or is passed on as a URL. A click that matches no case starts nothing.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.Intent;
import android.view.View;

import com.dalratix.android.infosoundbrowser.control.CustomSetting;
import com.dalratix.android.infosoundbrowser.extensioncoupon.ExtentionCouponListActivity;
import com.dalratix.android.infosoundbrowser.extensioninfo.ExtensionInfoBrowser;
import com.dalratix.android.infosoundbrowser.extensioninfo.ExtensionInfoListActivity;
import com.dalratix.android.infosoundbrowser.extensionpreview.ExtensionPreviewListActivity;
import com.dalratix.android.infosoundbrowser.extensionstamprally.ExtensionStampRallyListActivity;

import java.util.Locale;

// Listener for function buttons such as Description, links and History
final class ButtonClickListener implements View.OnClickListener {
	
	/**
	 * Chooses which branch of onClick runs; a type with no case leaves the intent null, so nothing
	 * starts.
	 */
	CustomSetting.BUTTON_TYPE buttonType;
	String target;
	
	final CustomizableMainActivity activity ;
	
	
	/**
	 * @param buttonType
	 * @param target target information to button 
	 */
	public ButtonClickListener(CustomizableMainActivity activity, CustomSetting.BUTTON_TYPE buttonType, String target) {
		this.activity = activity;
		
		this.buttonType = buttonType;
		this.target = target;
	}
	
	public final void onClick(View v) {
    	Intent i = null;        		
    	switch (buttonType) {
    	case HISTORY:
    		// Here target must be one of the four known names. Any other value leaves i null and
    		// the click does nothing.
    		if(this.target.equals("page")){
    			i = new Intent(activity, ExtensionInfoListActivity.class);
    		} else if(this.target.equals("album")) {
    			i = new Intent(activity, ExtensionPreviewListActivity.class);
    		} else if(this.target.equals("coupon")) {
    			i = new Intent(activity, ExtentionCouponListActivity.class);
            } else if(this.target.equals("stamp")) {
                i = new Intent(activity, ExtensionStampRallyListActivity.class);
            }
    		break;
    	case INSIDE_LINK:
    		i = new Intent(activity, ExtensionInfoBrowser.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
            	          | Intent.FLAG_ACTIVITY_NEW_TASK);
            String assetPath = "file:///android_asset/";
            if(Locale.JAPAN.equals(Locale.getDefault())) {
                assetPath += "Japanese/";
            } else {
                assetPath += "English/";
            }
            i.putExtra("URL", assetPath + this.target + ".html");
    		break;
    	case OUTSIDE_LINK:
    		i = new Intent(activity, ExtensionInfoBrowser.class);
    		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
            	          | Intent.FLAG_ACTIVITY_NEW_TASK);
    		// The target is used as the URL exactly as given, with no asset prefix.
    		i.putExtra("URL", this.target);
    		break;
    	case DESCRIPTION:
    		i = new Intent(activity, AppDescriptionActivity.class);
    		break;
    	default:
    		break;
    	}
    	
    	if (i != null) {
    		activity.startActivity(i);
    	}
    }
}
