package com.velrania.video4df5da698524880d1b000002;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

/**
 * to write,edit sdcard file 
 *
 */
public class FileUtils {

	private  String sdRoot;
	private  String configFileName;
	private  String dirName;
	public static int NULLJSONLEN = 2;
	private static final String ENCODING = "UTF-8";
	private String tag;
	private Context context;
	private static FileUtils utils=null;
	/**
	 * to write HTML MODE  for  start up  flash
	 */
	public String htmlMode = 
	"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"+
	"<html>\n"+
	    "\t<head>\n"+
	    "   \t<meta charset=\"UTF-8\"/>\n"+
		"\t\t<meta name=\"viewport\" content=\"width=_width_, height=_height_, initial-scale=1.0, maximum-scale=1.0, user-scalable=no;\">\n"+
		"\t\t<meta name=\"HandheldFriendly\" content=\"True\" />\n"+
		"\t\t<meta name=\"MobileOptimized\" content=\"width\">\n"+
		"\t\t<meta name=\"apple-mobile-web-app-capable\" content=\"yes\">\n"+
		"\t\t<meta name=\"apple-mobile-web-app-status-bar-style\" content=\"default\">\n"+
	    "\t</head>\n"+
	    "\t<body style=\"background-color:#000; overflow:hidden;\"> \n" +
	    
        "\t\t<embed src=\"Application.swf?subject=_subject_\"\n"+
        "\t\t\twidth=\"_width_\"\n"+
        "\t\t\theight=\"_height_\"\n"+
        "\t\t\tquality=\"high\"\n"+
        "\t\t\tallowFullScreen=\"true\" \n"+
        "\t\t\tfullscreenOnSelection=\"true\"\n"+
        "\t\t\tallowScriptAccess=\"sameDomain\"\n"+
        "\t\t\ttype=\"application/x-shockwave-flash\" pluginspage=\"http://www.macromedia.com/go/getflashplayer\"/>\n"+
        
    "\t</body>\n"+
	"</html>";
	
	/**
	 * Reads the log tag, config file name and directory name from string resources once, so
	 * changing those resources only takes effect in a new process.
	 */
	private FileUtils(Context context){
		this.context = context;
		tag = context.getString(R.string.tag).trim();
		sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		configFileName = context.getString(R.string.ad_file_name).trim();
		dirName = context.getString(R.string.dirName).trim();
	}
	
	/**
	 * 
	 * @param context
	 * @return FileUtils instance
	 */
	public static FileUtils getInstance(Context context){
		// Lazy singleton without synchronization; the first caller's Context is kept for the life
		// of the process and later Context arguments are ignored.
		if(utils==null){
			utils = new FileUtils(context);
		}
		return utils;
	}
	
	/**
	 * 测试目录是否存在，如果不存在就创建之
	 * @param filePath 目录路径
	 * @return
	 */
	public boolean isDirExists(String filePath){
		  boolean flag = false; 
		  
	      File dirname = new File(filePath);
	      
	      // Returns true when the path is already a directory, otherwise the result of mkdirs,
	      // which also creates missing parents.
	      flag = (dirname.exists() && dirname.isDirectory()) || dirname.mkdirs();
	  	  return flag;
	}
	
	/**
	 * 清空文件，然后写入json数据
	 * @param fileName 文件名
	 * @param json json数据
	 * @return
	 */
	public boolean CWFile(String fileName,String json){
		boolean flag = false;

		RandomAccessFile out = null;
		
		try {
			// The result is not checked; if the directory cannot be made, createNewFile below
			// throws and the catch returns false.
			this.isDirExists(sdRoot+File.separator+dirName+File.separator);

			File file = new File(sdRoot+File.separator+dirName+File.separator+fileName); 			
			// Deleting first means the file is replaced rather than overwritten in place, so no
			// bytes from a longer earlier version remain after the new data.
			if(file.exists()){
				file.delete();
			}
			flag = file.createNewFile();
			
			if(flag){
				out = new RandomAccessFile(sdRoot+File.separator+dirName+File.separator+fileName,"rw");
				// The string is encoded as UTF-8, so the file length equals the encoded byte
				// count, e.g. "{}" gives 2 bytes, matching NULLJSONLEN.
				out.write(json.getBytes(ENCODING));
				out.close();
			}
			
		} catch (Exception e) {
			// Any failure, including a failed delete or create, makes the method return false; the
			// file may then be missing or empty.
			flag = false;
			Log.e(tag,e.getMessage());
		}finally{
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					Log.e(tag,e.getMessage());
				}
			}
		}
		
		return flag;
	}
	
	/**
	 * @category 将swf视频文件复制到sdcard上
	 */
	public void cpRaw2Sdcard(String outFile){
		InputStream in = null;
		FileOutputStream out = null;
		
		try{
			this.isDirExists(sdRoot+File.separator+dirName+File.separator);
			
			// The target sits under the same directory as the files from CWFile, so both share one
			// folder on external storage.
			File file = new File(sdRoot+File.separator+dirName+File.separator+ outFile); 
			
			if(file.exists()){
				file.delete();
			}
			boolean flag = file.createNewFile();
			Log.d(tag, flag+" create :"+file.getAbsolutePath());
			int count =0;
			int len;
			byte[] buffer;
		
			if(flag){
				in = context.getResources().openRawResource(R.raw.video_swf);
				// Copies in 128-byte chunks; count counts the bytes written, for example a
				// 1000-byte resource takes 8 reads, the last one 104 bytes.
				buffer = new byte[128];
				out = new FileOutputStream(file);
				while((len=in.read(buffer))!=-1){ 
					out.write(buffer,0,len); 
					count+=len;
				}
				
				out.close();
				Log.d(tag,"copy file length size : "+count);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			// Falls back to a fixed message when the exception has no usable text, so the log call
			// always gets a non-null message.
			if(e!=null&&e.getMessage()!=null&&(!"".equals(e.getMessage()))&&!("null".equals(e.getMessage()))){
				Log.e(tag,e.getMessage());
			}else{
				Log.e(tag,"copy video file faile!!!");
			}
		}finally{
			// Streams are closed again here because an exception during the copy skips the close
			// inside the try.
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					Log.e(tag,e.getMessage());
				}
			}
			
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					Log.e(tag,e.getMessage());
				}
			}
		}
		
	}
	
	/**
	 * 初始化配置文件,将快捷方式和系统通知默认置为0
	 * 
	 * @return
	 */
	public boolean initConfigFile(){
		boolean flag = false;
		
		FileOutputStream fos=null;
		
		try{
			// The config file lives directly under the storage root, not inside dirName.
			File f = new File(sdRoot+File.separator+configFileName);
			
			// An existing file counts as success and is never rewritten, so the default values
			// only apply to a fresh file.
			if(f.exists()){
				return true;
			}else{
				Log.d(tag, f.getAbsoluteFile() +" created : "+f.createNewFile());
				fos=new FileOutputStream(f);
				
				Properties pro =new Properties();
				// Both keys start at "0"; the key names come from string resources, so changing
				// those resources orphans values saved under the old names.
				pro.setProperty(context.getString(R.string.shortcut), "0");
				pro.setProperty(context.getString(R.string.sysnotify),"0");
		
				pro.store(fos, "acmevideoxs config file");
		
				fos.flush();
				
				fos.close();
				flag = true;
			}
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					Log.d(tag,e.getMessage());
				}
			}
			
		}
		
		return flag;
	}
	
	/**
	 * 读取属性
	 * @param name
	 * @return String
	 */
	public String getPropertyVal(String name){
		String ret = "";
		FileInputStream fis=null;
		
		try {
			String state = Environment.getExternalStorageState();
			// Returns an empty string, not null, when storage is not mounted; when the file exists
			// but lacks the key, getProperty returns null.
			if(!state.equals(Environment.MEDIA_MOUNTED)){
				return ret;
			}
			File f = new File(sdRoot+File.separator+configFileName);
			
			// A missing file is created with defaults first, so a first read of a default key
			// returns "0".
			if(!f.exists()){
				if(this.initConfigFile()){
					
				}else{
					return ret;
				}
			}
				
			fis = new FileInputStream(f);
			
			Properties pro =new Properties();
		
			pro.load(fis);
			
			ret = pro.getProperty(name);
			
			fis.close();
			
		} catch (Exception e) {
			Log.e(tag,e.getMessage());
		}finally{
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					Log.e(tag,e.getMessage());
				}
			}
			
		}
		
		return ret;
	}
	
	/**
	 * 保存/更新属性
	 * @param name 属性名称
	 * @param val 属性对应的值
	 * @return true : success false : failed
	 */
	public boolean saveOrUpdateProperty(String name,String val){
		boolean retflag = false;
		FileOutputStream fos=null;
		FileInputStream fis=null;
		
		try{
			String state = Environment.getExternalStorageState();
			if(!state.equals(Environment.MEDIA_MOUNTED)){
				return retflag;
			}
			File f = new File(sdRoot+File.separator+configFileName);
			
			if(!f.exists()){
				if(this.initConfigFile()){
					
				}else{
					return retflag;
				}
			}
			
			fis = new FileInputStream(f);
			
			Properties pro =new Properties();
			
			pro.load(fis);
			
			// The file is fully loaded before this stream opens, because opening a
			// FileOutputStream truncates the file; reversing the order would load an empty set and
			// lose the other keys.
			fos = new FileOutputStream(f);
			
			// Adds the key or replaces its value; every other stored key is written back
			// unchanged.
			pro.setProperty(name, val);
			
			pro.store(fos, "acmevideo config file");
			
			fos.flush();
			
			fos.close();
			
			retflag = true;
		}catch(Exception e){
			Log.e(tag,e.getMessage());
		}finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					Log.e(tag,e.getMessage());
				}
			}
			
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					Log.e(tag,e.getMessage());
				}
			}
		}
		
		return retflag;
	}
	
}
