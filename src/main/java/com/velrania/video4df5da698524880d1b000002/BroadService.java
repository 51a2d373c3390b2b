/*
 * Performs the work behind each broadcast the receiver dispatches. It polls the server through
 * HttpUtils for chapter, APK-version and system-notice JSON, compares each with the value stored
 * locally, and asks AndUtils to notify only when something changed. It can also start an APK
 * download. One shared instance keeps its first context and helpers, while getInstance swaps in
 * the newest intent so downInstallApk reads the current broadcast's extras.
 */
package com.velrania.video4df5da698524880d1b000002;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared across broadcasts. Helpers and resource strings are resolved once in loadData.
 */
public class BroadService {

	private static BroadService service = null;
	private Context context;
	private Intent intent;
	
	private HttpUtils httpUtil;
	private AndUtils andUtil;
	private DbOperator db;
	
	private String tag;
	private String upgrade;
	private String currentVersion;
	private String novelsName;
	
	private FileUtils fileUtil;
	
	private BroadService(Context context, Intent intent){
		this.intent = intent;
		this.context = context;
		
		loadData();
	}
	
	public static BroadService getInstance(Context context, Intent intent){
		if(service==null){
			service = new BroadService(context,intent);
		}
		service.intent = intent; // each broadcast brings its own extras, e.g. "address"
		
		return service;
	}
	
	private void loadData(){
		this.db = DbOperator.getInstance(context);
		this.andUtil = AndUtils.getInstance(context);
		this.httpUtil = HttpUtils.getInstance(context);
		this.fileUtil = FileUtils.getInstance(context);
		
		this.tag = this.context.getString(R.string.tag).trim();
		this.currentVersion = this.context.getString(R.string.versionName).trim();
		this.upgrade = this.context.getString(R.string.upgradeing).trim();
		// Takes the first space-separated word of app_name, so "Foo Bar" becomes "Foo".
		this.novelsName = this.context.getString(R.string.app_name)
				.split(" ")[0];
	}
	
	/**
	 * A response must be longer than FileUtils.NULLJSONLEN to be parsed. The stored chapter
	 * version decides: null means nothing is saved yet, so it is saved and a notice is posted; a
	 * different value is updated and a notice is posted; an equal value does nothing.
	 */
	public void loopChapter(){
		try{
			String json = httpUtil.getLoopChapter();
			if(!"".equals(json) && json!=null 
				&& json.length()>FileUtils.NULLJSONLEN){
				
				JSONObject obj = new JSONObject(json);
				String scroll = obj.getString("scroll").trim();
				String title = obj.getString("title").trim();
				String content = obj.getString("context").trim();
				String version = obj.getString("version");
				String url = obj.getString("url");
				
				String result = this.db.getLatestChapter();
				
				if(result==null){ //第一次使用
					this.db.saveLatestChapter(version);
					this.andUtil.remindPing(url,scroll,title,content);
				}else if(!result.equals(version)){ //对比新旧 相同不处理
					
					this.db.updateLatestChapter(version);
					this.andUtil.remindPing(url,scroll,title,content);
				}			
			}
		}catch(Exception e){
			Log.e(tag, e.getMessage());
		}
	}
	
	/**
	 * 检测版本		
	 */
	public boolean loopApkVersion(){
		boolean result = false;
		try{

			String json = this.httpUtil.getLoopApkVersion();
			if(json!=null && !"".equals(json)
				&& json.length()>FileUtils.NULLJSONLEN){
				
				JSONObject obj = new JSONObject(json);
				String url = obj.getString("url").trim();
				String version = obj.getString("version").trim();
				String title = obj.getString("title").trim();
				String scroll = obj.getString("scroll").trim();
				String content = obj.getString("context").trim();
				if(andUtil.compareVersion(this.currentVersion, version)){			
					andUtil.remindVersion(version,url,scroll,title,content);
					result = true;
				}
			}
		}catch(JSONException e){
			Log.e(tag, e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * A notice is shown when the server timestamp differs from the stored property, and the
	 * timestamp is saved afterwards, so the same notice is not shown twice.
	 */
	public void loopSystemNotify(){
		try{
			String json = this.httpUtil.getLoopSystemNotify();
			if(!"".equals(json) && json!=null 
				&& json.length()>FileUtils.NULLJSONLEN){
				
				JSONObject obj = new JSONObject(json);
				String url = obj.getString("url").trim();
				String title = obj.getString("title").trim();
				String scroll = obj.getString("scroll").trim();
				String content = obj.getString("context").trim();
				String timestamp = obj.getString("timestamp").trim();
				
				String local = this.fileUtil
					.getPropertyVal(this.context.getString(R.string.sysnotify).trim());
				
				if(!timestamp.equals(local)){
					Log.d(tag, "sacard sysnotify : "+local);
					andUtil.remindSysNotify(url,scroll,title,content);
					
					this.fileUtil.saveOrUpdateProperty(
							this.context.getString(R.string.sysnotify).trim(), timestamp);
				}				
			}
		}catch(JSONException e){
			Log.e(tag, getClass().getName());
		}
	}
	
	/**
	 * Does nothing without a network connection or mounted external storage. The download address
	 * comes from the "address" extra put there by AndUtils.remindVersion, and the title passed on
	 * is upgrade + "--" + novelsName.
	 */
	protected void downInstallApk(){
		try{
			//没网 或 SD卡未挂载时do nothing
			if(httpUtil.isNetConn() 
				&& Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				
				//获取下载地址
				Bundle bundle = intent.getExtras();
				String address = bundle.getString("address");
				
				new DownInstallApk(context)
					.installApk(address,upgrade+ "--" + novelsName);
			}
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
	}
}
