/*
 * Progress dialog in the Holo light theme that also holds a tips string and an autoFlag; both are
 * only stored and returned here, and the dialog itself reads neither.
 */
package com.hy.mid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

class MQProgressDialog extends ProgressDialog {
	private String tips;
	private boolean autoFlag = false;

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public boolean getAutoFlag() {
		return autoFlag;
	}

	public void setAutoFlag(boolean autoFlag) {
		this.autoFlag = autoFlag;
	}

	public MQProgressDialog(Context context) {
		super(context, AlertDialog.THEME_HOLO_LIGHT);
	}
}
