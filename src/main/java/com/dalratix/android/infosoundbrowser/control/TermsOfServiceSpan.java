/*
 * Clickable text span that opens TermsOfServiceActivity, using the context supplied at
 * construction.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalratix.android.infosoundbrowser.TermsOfServiceActivity;

public final class TermsOfServiceSpan extends ClickableSpan {

    /**
     * The span keeps this context as long as the span exists, and onClick uses it both to build
     * the intent and to start the activity.
     */
    private Context context = null;

    public TermsOfServiceSpan(Context context) {

        this.context = context;
    }

    @Override
    public final void onClick(View widget) {

        Intent intent = new Intent(this.context, TermsOfServiceActivity.class);
        this.context.startActivity(intent);

    }

}
