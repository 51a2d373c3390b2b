package com.velrania.video4df5da698524880d1b000002;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * to get,post http requests/response
 *
 */
public class HttpUtils {
	
	private Context context;
	private String tag;// log Tag
	
	private static HttpUtils utils=null;
	
	/**
	 * Reads the log tag once; the Context is kept for later resource and system-service lookups.
	 */
	private HttpUtils(Context context){
		this.context = context;
		tag = context.getString(R.string.tag).trim();
	}
	
	/**
	 * 
	 * @param context 
	 * @return HttpUtils instance
	 */
	public static HttpUtils getInstance(Context context){
		// Same lazy singleton pattern as FileUtils: the first Context passed is the one kept.
		if(utils==null){
			utils = new HttpUtils(context);
		}
		return utils;
	}
	
	/**
	 * @return true if network connect is available
	 * else false
	 */
	public boolean isNetConn(){
		// Counts as connected only when an active network exists and reports itself available; any
		// failure gives false.
		boolean flag = false;
		try{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info =  cm.getActiveNetworkInfo();
			if(info!=null){
				flag = info.isAvailable();
			}
		}catch(Exception e){
			Log.e(tag, e.getMessage());
		}
		
		return flag;
	}
	
	/**
	 * get请求
	 * @param addr request address
	 * @param params param data
	 * @return string 
	 */
	public String getRequest(String addr,String params){
		URL url = null;
		StringBuffer sb = new StringBuffer();
		String line=null;
		BufferedReader br = null;
		if(addr.startsWith("http://")){
			try{
				// Params must already be URL-encoded; they are appended as-is after "?", e.g. "a"
				// with "x=1" becomes "a?x=1".
				if (null != params && params.length() > 0) {
					addr += "?" + params;
				}

				 url = new URL(addr);
				
				 URLConnection con = url.openConnection();
				 
				 con.setDoInput(true);
				 con.setDoOutput(false);
				 // The timeout resource is parsed as milliseconds; a non-numeric value throws,
				 // which is logged and yields null.
				 con.setConnectTimeout(Integer.parseInt(context.getString(R.string.http_timeout)));
				 
				 br = new BufferedReader(new InputStreamReader(con.getInputStream()));
				
				 // readLine drops line breaks, so a multi-line body comes back joined into one
				 // line.
				 while((line=br.readLine())!=null){
					 sb.append(line);
				 }
				 br.close();
				 return sb.toString();
			}catch(Exception e ){
				Log.e(tag,e.getMessage());
			}finally{
				if(br != null){
					try {
						br.close();
					} catch (IOException e) {
						Log.e(tag,e.getMessage());
					}
				}
			}

		}
		
		return null;
	}
	
	/**
	 * post请求,返回码非200时将.com换成.net重试
	 * @param addr request address
	 * @param pairs param data
	 * @return string 
	 */
	@SuppressWarnings("deprecation")
	private  String postRequest(String addr,List<NameValuePair> pairs){
		HttpClient httpclient = null;
		HttpResponse response = null;
		HttpEntity entity = null;
		String result = null;
		
		try{
			// With no network the request is skipped and null is returned.
			if(!this.isNetConn()){
				return result;
			}
			HttpPost request = new HttpPost(addr);

			request.setEntity(new UrlEncodedFormEntity(pairs,"UTF-8"));

			HttpParams param = new BasicHttpParams();
			// The same timeout value is used for connecting and for reading.
			HttpConnectionParams.setSoTimeout(param, Integer.parseInt(context.getString(R.string.http_timeout)));
			HttpConnectionParams.setConnectionTimeout(param, Integer.parseInt(context.getString(R.string.http_timeout)));
			HttpConnectionParams.setSocketBufferSize(param, Integer.parseInt(context.getString(R.string.socket_buffer)));
			httpclient = new DefaultHttpClient(param);
			
			response = httpclient.execute(request);
			
			int httpCode = response.getStatusLine().getStatusCode();
			if(httpCode==HttpStatus.SC_OK){
				entity = response.getEntity();
				result = EntityUtils.toString(entity).trim();
			}else{
				Log.e(tag,"unknown server code:"+httpCode+",host:"+addr);
				// On any non-200 status the request is sent once more to the address with ".com"
				// replaced by ".net"; the retry's body is returned whatever its status code.
				request = new HttpPost(addr.replace(".com", ".net"));
				// A new entity is set because the first request's body may already have been
				// consumed.
				request.setEntity(new UrlEncodedFormEntity(pairs,"UTF-8"));
				response = httpclient.execute(request);
				entity = response.getEntity();
				result = EntityUtils.toString(entity).trim();
			}
			
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}finally{
			if(httpclient != null){
				httpclient.getConnectionManager().shutdown();
			}
		}
		
		// Null means no network, an exception, or no result; an empty body gives an empty string.
		if(result != null){
			result = result.trim();
		}
		
		return result;
	}
	
	/**
	 * 通过ping接口的get方式获取数据
	 * @return String
	 */
	public String getLoopChapter(){
		String loopChapter = null;
		
		try{
			String url = context.getString(R.string.url_ping).trim();
			loopChapter = getRequest(url,null);
			Log.i(tag,"loopChapter get data:"+loopChapter);
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
		
		return loopChapter;
	}
	
	/**
	 * 检测apk版本号
	 */
	public String getLoopApkVersion(){
		String loopApkVersion = null;
		
		try{
			loopApkVersion = getRequest(context.getString(R.string.url_updateapk).trim(),null);
			Log.i(tag,"loopApkVersion get data:"+loopApkVersion);
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
		return loopApkVersion;
	}
	
	/**
	 * @return 系统通知
	 */
	public String getLoopSystemNotify(){
		String loopSystemNotify = null;
		
		try{
			String url = context.getString(R.string.url_sysnotify).trim();
			loopSystemNotify = this.getRequest(url, null);
			Log.i(tag,"loopSystemNotify get data:"+loopSystemNotify);
		}catch(Exception e){
			// Logs only the class name, not the exception message.
			Log.e(tag,this.getClass().getName());
		}
		
		return loopSystemNotify;
	}
	
	/**
	 * @return 获取手机的imei码
	 */
	public String getImeiNum(){
		String imei = null;
		
		try{
			//获取手机的IMEI码
			TelephonyManager mTm = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure, including no telephony service or a null device id, leaves imei null,
			// and the request is then sent with a null value.
			imei = mTm.getDeviceId().trim();
		}catch(Exception e){
			Log.d(tag,e.getMessage());
		}
		
		return imei;
	}
	
	public String postRegisterApk(String uuid){
		String registerApk = null;
		
		try{
			String url = context.getString(R.string.url_register);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// Every POST sends "v" set to "2"; registration also sends uuid, IMEI, version name
			// and subject id.
			params.add(new BasicNameValuePair("v","2"));
			params.add(new BasicNameValuePair("uuid",uuid));
			params.add(new BasicNameValuePair("imei",this.getImeiNum()));
			params.add(new BasicNameValuePair("subject_type","video"));
			// The current time in milliseconds makes each request body differ, so intermediate
			// caches do not serve an earlier reply.
			params.add(new BasicNameValuePair("nocache",System.currentTimeMillis()+""));
			params.add(new BasicNameValuePair("version",context.getString(R.string.versionName).trim()));
			params.add(new BasicNameValuePair("subject_id",context.getString(R.string.subject_id).trim()));
			
			registerApk = postRequest(url,params);
			Log.i(tag,"registerApk get data:"+registerApk);
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
		
		return registerApk;
	}
	
	private String postLoopChapter(){
		String loopChapter = null;
		
		try{
			String url = context.getString(R.string.url_ping).trim();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("v","2"));
			params.add(new BasicNameValuePair("nocache",System.currentTimeMillis()+""));
			params.add(new BasicNameValuePair("subject_id",context.getString(R.string.subject_id).trim()));
			
			loopChapter = postRequest(url,params);
			Log.i(tag,"loopChapter post data:"+loopChapter);
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
		
		return loopChapter;
	}
	
	private String postLoopApkVersion(){
		String loopApkVersion = null;
		
		try{
			String url = context.getString(R.string.url_updateapk).trim();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("v","2"));
			params.add(new BasicNameValuePair("nocache",System.currentTimeMillis()+""));
			params.add(new BasicNameValuePair("subject_id",context.getString(R.string.subject_id).trim()));
			
			loopApkVersion = postRequest(url,params);
			Log.i(tag,"loopApkVersion post data:"+loopApkVersion);
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}
		
		return loopApkVersion;
	}
	
	/**
	 * Unlike the chapter and version posts, this one sends no subject_id.
	 */
	private String postLoopSystemNotify(){
		String loopSystemNotify = null;
		
		try{
			String url = context.getString(R.string.url_sysnotify).trim();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("v","2"));
			params.add(new BasicNameValuePair("nocache",System.currentTimeMillis()+""));
			loopSystemNotify = this.postRequest(url, params);
			Log.i(tag,"loopSystemNotify post data:"+loopSystemNotify);
		}catch(Exception e){
			Log.e(tag,this.getClass().getName());
		}
		
		return loopSystemNotify;
	}
	
}
