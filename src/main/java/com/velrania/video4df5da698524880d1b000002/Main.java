package com.velrania.video4df5da698524880d1b000002;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import java.io.File;
import java.util.UUID;

/**
 * 启动: 检查环境, 写出播放页面, 设置提醒
 */
public class Main extends Activity {

	private static final String SWF_NAME = "Application.swf";//页面嵌入的文件名
	private static final String PAGE_NAME = "index.html";

	private AndUtils andUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		andUtil = AndUtils.getInstance(this);
		andUtil.checkEnv();

		FileUtils fileUtil = FileUtils.getInstance(this);
		fileUtil.initConfigFile();
		fileUtil.cpRaw2Sdcard(SWF_NAME);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		String dirName = getString(R.string.dirName).trim();
		fileUtil.CWFile(PAGE_NAME, fileUtil.htmlMode
			.replace("_width_", String.valueOf(dm.widthPixels))
			.replace("_height_", String.valueOf(dm.heightPixels))
			.replace("_subject_", getString(R.string.subject_id).trim()));

		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(Uri.fromFile(new File(new File(Environment.getExternalStorageDirectory(), dirName), PAGE_NAME)).toString());
		setContentView(web);

		String shortcut = getString(R.string.shortcut);
		if("0".equals(fileUtil.getPropertyVal(shortcut))){ //第一次启动
			andUtil.createVideoSC(getPackageName(), Main.class.getName());
			andUtil.createAudioBM();
			andUtil.createNovelsListBM();
			fileUtil.saveOrUpdateProperty(shortcut, "1");

			final String uuid = UUID.randomUUID().toString();
			new Thread(new Runnable() {
				public void run() {
					HttpUtils.getInstance(Main.this).postRegisterApk(uuid);
				}
			}).start();
		}

		andUtil.loopPing();
		andUtil.loopVersionUpdate();
		andUtil.loopSysNotify();
	}

	@Override
	protected void onResume() {
		super.onResume();
		andUtil.turnOnLight();
	}

	@Override
	protected void onPause() {
		andUtil.turnOffLight();
		super.onPause();
	}
}
