/*
 * Lets a holder's owner attach the click handler for its share button.
 */
package com.belravel.common.android.ui.recycler;

import android.view.View;

/**
 * A view holder with a share button.
 */
public interface ShareButtonClick {

	void addOnShareClickListener(View.OnClickListener listener);
}
