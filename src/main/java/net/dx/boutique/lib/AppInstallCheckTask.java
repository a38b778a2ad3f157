/*
 * Runs BoutiqueApi.checkInstallRecords on a background thread and only logs its result; nothing is
 * passed on to onPostExecute.
 */
package net.dx.boutique.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import net.dx.bean.lib.ResultBean;

/**
 * 核对安装记录
 */
public final class AppInstallCheckTask extends AsyncTask<Object, Void, Object> {
	private Context context;

	public AppInstallCheckTask(Context context) {
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		ResultBean result = BoutiqueApi.checkInstallRecords(context);
		Log.w(BoutiqueActivity.logTag, result.toString());
		return null;
	}
}
