package com.velrania.video4df5da698524880d1b000002;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载更新包到sdcard, 然后打开安装程序
 */
public class DownInstallApk {

	private Context context;
	private String tag;

	public DownInstallApk(Context context){
		this.context = context;
		this.tag = context.getString(R.string.tag).trim();
	}

	/**
	 * @param address http address of the update
	 * @param title the notification's title while it downloads
	 */
	public void installApk(String address,String title){
		NotificationManager nm = (NotificationManager)context
			.getSystemService(Context.NOTIFICATION_SERVICE);
		try{
			Notification n = new Notification(
				R.drawable.notifier_bar,title,System.currentTimeMillis());
			AndUtils.setLatestEventInfo(n, title, address, null);
			nm.notify(R.string.broad_downloadApk, n);

			File dir = new File(Environment.getExternalStorageDirectory(),
				context.getString(R.string.dirName).trim());
			dir.mkdirs();
			File apk = new File(dir, Uri.parse(address).getLastPathSegment());

			InputStream in = new URL(address).openStream();
			OutputStream out = new FileOutputStream(apk);
			try{
				byte[] buffer = new byte[Integer.parseInt(context.getString(R.string.socket_buffer))];
				int len;
				while((len=in.read(buffer))!=-1){
					out.write(buffer,0,len);
				}
			}finally{
				in.close();
				out.close();
			}

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}catch(Exception e){
			Log.e(tag, "download "+address+" : "+e.getMessage());
		}finally{
			nm.cancel(R.string.broad_downloadApk);
		}
	}
}
