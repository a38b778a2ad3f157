/*
 * An Activity that hands an APK to the system installer. onCreate opens ACTION_VIEW with the
 * package-archive type for the file in extra "path". When request 5201 returns, onActivityResult
 * resumes PkgInstaller's queue and closes this Activity. initInstaller creates the PkgInstaller
 * through getInstance, while installPackage and onActivityResult reach it through
 * getExistingInstance.
 */
package net.dx.utils.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

import net.dx.bean.lib.PkgBundleItem;

/**
 * 安装实际工作交由普通Activity
 * */
public class ZPackageInstaller extends Activity {
	final String logTag = "ZPkgInstaller";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 5201 matches the request code passed to startActivityForResult below. The queue resumes
		// whatever the result code, so a cancelled install also moves on.
		if (requestCode == 5201) {
			try{
				PkgInstaller.getExistingInstance().resumeInstall();
			}catch(Exception ex){ex.printStackTrace();}
		}
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String path = intent.getStringExtra("path");
		File apkFile = new File(path);
		// A missing file closes the Activity without starting an install, and resumeInstall is not
		// called.
		if( apkFile.exists() == false ){
			Log.e(logTag, "invalid intent");
			finish();
		}else{
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			startActivityForResult(installIntent,
					5201);
		}
	}
	
	public static void initInstaller(Context c){
		PkgInstaller.getInstance(c);
	}
	
	public static void installPackage(PkgBundleItem item ){
		
		PkgInstaller installer = PkgInstaller.getExistingInstance();
		InstallTask task = new InstallTask();
		task.apkPath = item.path;
		task.packageName = item.pkg;
		task.versionCode = item.versionCode;
		// The whole bundle item rides along as the tag, next to the copied path, package name and
		// version code.
		task.tag = item;
		installer.addTask(task);
	}
	
	
}
