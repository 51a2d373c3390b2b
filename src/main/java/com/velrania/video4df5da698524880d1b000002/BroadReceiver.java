/*
 * Receives the app's broadcasts and passes each one to the matching BroadService task by comparing
 * its action with trimmed action strings from resources. The service is fetched with the current
 * intent before the action strings are loaded, so tasks such as the APK download see this
 * broadcast's extras. Any failure is logged rather than thrown.
 */
package com.velrania.video4df5da698524880d1b000002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BroadReceiver extends BroadcastReceiver{
	
	private String tag;
	private String broadChapter;
	private String broadLoopVersion;
	private String broadDownLoadApk;
	private String broadSystemNotify;
	
	private BroadService service;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			//初始化服务
			this.service = BroadService.getInstance(context, intent); 
			 
			loadData(context);
			
			String action = intent.getAction().trim();
			if(action.equals(broadChapter)){
				service.loopChapter();
			}else if(action.equals(broadLoopVersion)){
				service.loopApkVersion();
			}else if(action.equals(broadSystemNotify)){
				service.loopSystemNotify();
			}else if(action.equals(broadDownLoadApk)){
				service.downInstallApk();
			}else{
				Log.e(tag,"receiver uname broad");
			}
		}catch(Exception e){
			// Exceptions whose message is null, "null" or empty are logged at info level, and all
			// others at error level.
			if(e.getMessage()==null|| "null".equals(e.getMessage()) 
					|| "".equals(e.getMessage())){
				Log.i(tag, "BroadReceiver.onReceive"+" : "+"exception = null");
			}else{
				Log.e(tag, "BroadReceiver.onReceive"+" : "+e.getMessage());
			}				
		}
	}
	
	/**
	 * Resource strings are reloaded on every broadcast. If this fails, tag may still be null when
	 * logging.
	 */
	private void loadData(Context context){
		try{
			this.tag = context.getString(R.string.tag).trim();
			this.broadChapter = context.getString(R.string.broad_loopChapter).trim();
			this.broadLoopVersion = context.getString(R.string.broad_loopVersion).trim();
			this.broadDownLoadApk = context.getString(R.string.broad_downloadApk).trim();
			this.broadSystemNotify = context.getString(R.string.broad_loopSystemNotify).trim();
		}catch(Exception e){
			Log.e(tag, e.getMessage());
		}
	}
}
