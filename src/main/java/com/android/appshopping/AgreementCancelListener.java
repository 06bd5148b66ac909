/*
 * Dialog button handler that closes the agreement screen when clicked, whichever button index it
 * is attached to.
 */
package com.android.appshopping;

import android.content.DialogInterface;

class AgreementCancelListener implements DialogInterface.OnClickListener
{
	final AgreementActivity activity;

	AgreementCancelListener(AgreementActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
