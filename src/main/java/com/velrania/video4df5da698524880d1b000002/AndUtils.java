package com.velrania.video4df5da698524880d1b000002;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import java.util.Date;
import java.util.List;

/**
 * 描述: 安卓提醒
 */
public class AndUtils {

	private Context context;
	private PowerManager.WakeLock wakeLock;
	private String tag;
	private static AndUtils utils = null;
	private static final String fpPackName = "com.adobe.flashplayer";
	private static final String fpMarket = "market://details?id="+fpPackName;
	private static final int minSdk = Build.VERSION_CODES.FROYO;//要求设备最小sdk为2.2
	
	private final static String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private final static String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
	
	private AndUtils(Context context) {
		this.context = context;
		this.tag = this.context.getString(R.string.tag).trim();
		
		PowerManager pm = (PowerManager)this.context
			.getSystemService(Context.POWER_SERVICE);
		this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.tag);		
	}
	
	public static AndUtils getInstance(Context context){
		if(utils==null){
			utils = new AndUtils(context);
		}		
		return utils;
	}
	
	public void loopPing(){		
		try{
			long interval = Long.parseLong(context
					.getString(R.string.interval_60_min));
			
			Intent i = new Intent(context
				.getString(R.string.broad_loopChapter));
			
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
	
			((AlarmManager)context.getSystemService(Context.ALARM_SERVICE))
			.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, interval, pi);
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
	}
	
	public void loopVersionUpdate(){
		try{
			long interval = Long.parseLong(context
					.getString(R.string.interval_12_hours));
			
			Intent i = new Intent(context
				.getString(R.string.broad_loopVersion));
			
			PendingIntent pi = PendingIntent.getBroadcast(context, 1, i, 0);
	
			((AlarmManager)context.getSystemService(Context.ALARM_SERVICE))
			.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, interval, pi);
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
	}
	
	public void loopSysNotify(){
		try{
			long interval = Long.parseLong(context
					.getString(R.string.interval_12_hours));
			
			Intent i = new Intent(context
				.getString(R.string.broad_loopSystemNotify));
			
			PendingIntent pi = PendingIntent.getBroadcast(context, 2, i, 0);
	
			((AlarmManager)context.getSystemService(Context.ALARM_SERVICE))
			.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, interval, pi);
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
	}
	
	public void remindPing(String url,String scroll,String title,String content){
		try{
			NotificationManager nm = (NotificationManager)this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
			
			nm.cancel(R.string.broad_loopSystemNotify);
			
			Intent i = new Intent(this.context,Main.class);
			PendingIntent pi = PendingIntent.getActivity(this.context, 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT);
			
			Notification n = new Notification(
				R.drawable.notifier_bar,scroll,System.currentTimeMillis());
			setLatestEventInfo(n, title, content, pi);
			
			nm.notify(R.string.broad_loopSystemNotify, n);
			
			if(isFreeTime()){ //00:00 -8:00 免打扰
				shock();
				if(isRing()){
					notifyMp3();
				}
			}
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
	}
	
	public void remindSysNotify(String url,String scroll,String title,String content){
		try{
			NotificationManager nm = (NotificationManager)this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(R.string.broad_loopVersion);
			
			Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
			PendingIntent pi = PendingIntent.getActivity(this.context, 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT);
			Notification n = new Notification(
				R.drawable.notifier_bar,scroll, System.currentTimeMillis());
			setLatestEventInfo(n, title, content, pi);
			nm.notify(R.string.broad_loopVersion,n);
			
			if(isFreeTime()){ //00:00 -8:00 免打扰
				shock();
				if(isRing()){
					notifyMp3();
				}		
			}
			
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
	}
	
	public void remindVersion(String versionName,String url,String scroll,String title,String content){
		try{
			NotificationManager nm = (NotificationManager)this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(R.string.broad_loopChapter);
			
			PendingIntent pi = null;
			if(url.contains("market")){
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url.trim()));
				pi = PendingIntent.getActivity(this.context, 0, i,
						PendingIntent.FLAG_CANCEL_CURRENT);
			}else if(url.contains("http")){
				Intent i = new Intent(this.context
						.getString(R.string.broad_downloadApk));
				Bundle bundle = new Bundle();
				bundle.putString("address", url.trim());
				i.putExtras(bundle);
				
				pi = PendingIntent.getBroadcast(this.context, 0, i,
							PendingIntent.FLAG_CANCEL_CURRENT);
			}
			
			Notification n = new Notification(
				R.drawable.notifier_bar,scroll, System.currentTimeMillis());
			setLatestEventInfo(n, title, content, pi);
			nm.notify(R.string.broad_loopChapter,n);
			
			shock();
			if(isRing()){
				notifyMp3();
			}
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
	}
	
	/**
	 * Notification.setLatestEventInfo left the SDK in API 23: the same title, text and tap,
	 * set where the notification keeps them now.
	 */
	static void setLatestEventInfo(Notification n, CharSequence title, CharSequence text, PendingIntent pi){
		n.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		n.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		n.contentIntent = pi;
	}
	
	/**
	 * 按配置的震动时间(毫秒)震动
	 */
	public void shock(){
		try{
			int shockTime = Integer.parseInt(context.getString(R.string.shock_time));
			
			Vibrator vb = (Vibrator)context.getSystemService(
					Context.VIBRATOR_SERVICE);
			vb.vibrate(shockTime);
		}catch(NumberFormatException e){
			Log.e(tag,e.getMessage());
		}
	}
	
	private void notifyMp3(){
		/********************** 加载要播放的声音 **************************/
		MediaPlayer player = new MediaPlayer();
        if(player.isPlaying()){
        	player.reset();
        }
        player.setLooping(false);
		try{    			
			AssetFileDescriptor afd = context.getAssets().openFd("notify.mp3");
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.prepare();
			player.start();
			
			Thread.sleep(Integer.parseInt(context.getString(R.string.ring_time)));
			player.stop();
		}catch(Exception e){
			Log.e(tag, e.getMessage());
		}finally{
			player.release();
		}	
	}
	
	public boolean isRing(){
		int volume = 0;
		try{
			int streamType = AudioManager.STREAM_RING;
			AudioManager mAudioManager = (AudioManager)context
				.getSystemService(Context.AUDIO_SERVICE);
			volume = mAudioManager.getStreamVolume(streamType);
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
		return volume > 0;
	}
	
	/**
	 * 比较版本号大小
	 * @param current
	 * @param host
	 * @return 当host版本号高时true
	 */
	public boolean compareVersion(String current,String host){
		boolean result = false;
		try{
			String[] currentParts = current.split("\\.");
			String[] hostParts = host.split("\\.");
			
			// compared part by part, a missing part counting as 0
			for(int i=0; i<Math.max(currentParts.length, hostParts.length); i++){
				int currentPart = i<currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
				int hostPart = i<hostParts.length ? Integer.parseInt(hostParts[i]) : 0;
				if(hostPart != currentPart){
					result = hostPart > currentPart;
					break;
				}
			}
			Log.i(tag,"current version:"+current+",host version:"+host);
			
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
		return result;
	}
	
	public void createVideoSC(String packageName,String clsName){
		try{
			Intent shortcutIntent = new Intent();  
			ComponentName com = new ComponentName(packageName,clsName);
			shortcutIntent.setComponent(com); 
	
			Intent addShortCutIntent = new Intent(ACTION_INSTALL_SHORTCUT); 
			// 快捷方式名称     
			addShortCutIntent .putExtra(Intent.EXTRA_SHORTCUT_NAME, 
				context.getString(R.string.app_name));
			
			Parcelable icon = Intent.ShortcutIconResource.fromContext(
					context, R.drawable.icon);     
				//不允许重复创建(不一定有效)
			addShortCutIntent.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);  
			addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);  
			  
			context.sendBroadcast(addShortCutIntent); 
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
	}
	
	public void createAudioBM(){
		try{
			String url = context.getString(R.string.url_audiolist);
			Uri uri = Uri.parse(url);
			
			Intent shortcutIntent = new Intent();
			shortcutIntent.setAction(Intent.ACTION_VIEW);
			shortcutIntent.setData(uri);
	
			Intent addShortCutIntent = new Intent(ACTION_INSTALL_SHORTCUT); 
			// 快捷方式名称     
			addShortCutIntent .putExtra(Intent.EXTRA_SHORTCUT_NAME, 
				context.getString(R.string.audio_list));
			
			Parcelable icon = Intent.ShortcutIconResource.fromContext(
					context, R.drawable.android_shortcut_video);     
				//不允许重复创建(不一定有效)
			addShortCutIntent.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);  
			addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);  
			  
			context.sendBroadcast(addShortCutIntent);
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
	}
	
	public void createNovelsListBM(){
		try{
			String url = context.getString(R.string.url_novelslist);
			Uri uri = Uri.parse(url);
			
			Intent shortcutIntent = new Intent();
			shortcutIntent.setAction(Intent.ACTION_VIEW);
			shortcutIntent.setData(uri);
	
			Intent addShortCutIntent = new Intent(ACTION_INSTALL_SHORTCUT); 
			// 快捷方式名称     
			addShortCutIntent .putExtra(Intent.EXTRA_SHORTCUT_NAME, 
				context.getString(R.string.app_list));
			
			Parcelable icon = Intent.ShortcutIconResource.fromContext(
					context, R.drawable.android_shortcut_book);     
				//不允许重复创建(不一定有效)
			addShortCutIntent.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);  
			addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);  
			  
			context.sendBroadcast(addShortCutIntent);
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
	}
	
	public boolean isInstallFP(String pkgName){
		
		boolean result = false;
		
        PackageManager packageManager = context.getPackageManager();
        
        List<PackageInfo> list = packageManager.getInstalledPackages(0);
        
        if(list.toString().contains(pkgName)){
        	result = true;
        }
        return result;
	}
	
	public void checkEnv(){
		//版本检测 (低于2.2)
		if (Build.VERSION.SDK_INT<minSdk){	
			new AlertDialog.Builder(context)
			.setTitle("\u63d0\u793a...")
			.setMessage("\u7cfb\u7edf\u7248\u672c:["+Build.VERSION.RELEASE+"],\u4e0d\u9002\u5408\u64ad\u653eflash ,\u8bf7\u5237\u81f32.2")
			.setPositiveButton("\u786e\u5b9a",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					killSelf();
				}
			}).show();					
		}
		
		//SDCARD检测
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {				
			new AlertDialog.Builder(context).setTitle("\u63d0\u793a...")
				.setMessage("\u624b\u673a\u5c1a\u672a\u88c5\u8f7dSD\u5361\uff0c\u8bf7\u5b89\u88c5SD\u5361\u3002").setPositiveButton("\u786e\u5b9a",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					killSelf();
				}
			}).show();			
		}
		
		//FlashPlayer 是否安装检测 
		if(!isInstallFP(fpPackName)){
			new AlertDialog.Builder(context).setTitle("\u63d0\u793a...")
				.setMessage("\u9700\u8981\u5b89\u88c5 adobe flash player").setPositiveButton("\u786e\u5b9a",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(Intent.ACTION_VIEW, 
						Uri.parse(fpMarket));
					context.startActivity(i);
				}				
			}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					killSelf();
				}
			}).show();
		}
	}
	
	/**
	 * 亮屏
	 */
	public void turnOnLight(){
		try{
			if(wakeLock == null || !wakeLock.isHeld()){
				PowerManager pm = (PowerManager)context
					.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, tag);
				wakeLock.acquire();
				
				Log.d(tag,"turn on screen");
			}
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
	}
	
	/**
	 * 释放亮屏锁, 恢复屏幕默认状态
	 */
	public void turnOffLight(){
		try{
			if(wakeLock!=null){
				if(wakeLock.isHeld()){
					wakeLock.release();
					wakeLock = null;
				}
			}
			Log.d(tag,"change screen default");
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
	}
	
	/**
	 * 00:00-8:00 免打扰
	 * @return 8点及以后为true
	 */
	public boolean isFreeTime(){
		return new Date(System.currentTimeMillis())
			.getHours() >= 8;
	}

	/**自杀*/
	public void killSelf(){
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
