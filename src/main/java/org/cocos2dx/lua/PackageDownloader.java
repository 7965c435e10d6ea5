/*
 * Downloads an APK from a URL into the "download" folder of external storage and opens the system
 * package installer on it. startDownloadPackage stores the activity and URL in static fields that
 * every other method reads, so it must run before any of them. It first checks that the system
 * download provider is enabled and opens that app's settings page if not. Otherwise it installs a
 * local file that already parses as a package, or downloads it on a background thread while a
 * progress dialog shows megabytes received. A failed download dismisses the dialog and shows a
 * toast.
 */
package org.cocos2dx.lua;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.swordandlord.en.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class PackageDownloader 
{
	private static final String TAG = "PackageDownloader";
	
	/**
	 * Set by startDownloadPackage; the other methods call through it without a null check.
	 */
	private static AppActivity s_appActivity = null;
	private static String s_downloadUrl = "";
	/**
	 * Path and name are set only when external storage is mounted; otherwise they keep the values
	 * from an earlier call.
	 */
	private static String s_filePath = "";
	private static String s_fileName = "";
	
	public static void startDownloadPackage(final AppActivity activity, final String strUrl)
	{
		s_appActivity = activity;
		s_downloadUrl = strUrl;
		if(!canPackageDownload())
		{
			Log.d(TAG, "doPackageDownload can not download...");
			showPackageDownloadSetting();
		}
		else
		{
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
			{
				s_filePath = Environment.getExternalStorageDirectory()+"/download";
				// Takes the text after the last slash, e.g. ".../files/game.apk" gives "game.apk";
				// with no slash, lastIndexOf returns -1 and the whole string is used.
				s_fileName = strUrl.substring(strUrl.lastIndexOf("/") + 1);
			}
			Log.d(TAG, "startDownloadPackage file path:" + s_filePath);
			Log.d(TAG, "startDownloadPackage file name:" + s_fileName);
			
			if(checkLocalPackage())
			{
				Log.d(TAG, "startDownloadPackage local package is ok. install...");
				installApk();
			}
			else
			{
				Log.d(TAG, "startDownloadPackage download package");
				downloadFile();
			}
		}
	}
	
	private static boolean canPackageDownload() 
	{
		final int state = s_appActivity.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
		// Any state other than the three disabled ones, including the default state, counts as
		// able to download.
		return 
		state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && 	
		state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER && 
		state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
	}
	
	private static void showPackageDownloadSetting() 
	{
		final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.parse("package:com.android.providers.downloads"));
		final List<ResolveInfo> pkgList = s_appActivity.getPackageManager().
			queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// Starts the settings screen only if some activity resolves the intent; otherwise nothing
		// further happens and no download starts.
		if (pkgList.size() > 0) 
		{
			s_appActivity.startActivity(intent);
		}
	}
	
	private static void downloadFile() 
	{
		s_appActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// The dialog is built and shown on the UI thread, and the worker thread below then
				// updates it.
				final ProgressDialog m_pDialog = new ProgressDialog(s_appActivity);
				m_pDialog.setCancelable(false);
				m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				m_pDialog.setMessage(s_appActivity.getString(R.string.download_package));
				m_pDialog.show();
				
				new Thread()
				{
					public void run() 
					{
						try 
						{
							if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
							{
								File file = new File(s_filePath);
								if(!file.exists()) 
								{
									file.mkdir();
								}
								URL url = new URL(s_downloadUrl);
								HttpURLConnection conn = (HttpURLConnection) url.openConnection();
								conn.setConnectTimeout(10000);
								conn.connect();
								final int length = conn.getContentLength();
								m_pDialog.setProgressNumberFormat("%2dM/%2dM");
								// The maximum is in decimal megabytes, e.g. 25,400,000 bytes gives
								// 25.
								m_pDialog.setMax(length/(1000 * 1000));
								
								final File apkFile = new File(s_filePath, s_fileName);
								final FileOutputStream fos = new FileOutputStream(apkFile);
								final InputStream is = conn.getInputStream();
								
								int count = 0;
								int numread = 0;
								byte buf[] = new byte[1024];
								try
								{
									do 
									{
										numread = is.read(buf);
										count += numread;
										// Progress uses the same unit, so 3,500,000 bytes read
										// shows as 3.
										int now = count/(1000 * 1000);
										m_pDialog.setProgress(now);
										// read returns -1 at the end of the stream, which ends the
										// loop.
										if (numread <= 0) 
										{
											break;
										}
										fos.write(buf, 0, numread);
									} while (true);
								}
								finally
								{
									// Both streams are closed even if a write fails; the exception
									// then reaches the catch blocks below, which report the
									// failure.
									fos.close();
									is.close();
								}
								m_pDialog.dismiss();
								installApk();
							}
							else 
							{
								Log.d(TAG, "未发现有SD卡");
								onDownloadFail(m_pDialog);
							}
						} 
						catch (final FileNotFoundException e) 
						{
							e.printStackTrace();
							onDownloadFail(m_pDialog);
						} 
						catch (final MalformedURLException e) 
						{
							e.printStackTrace();
							onDownloadFail(m_pDialog);
						} 
						catch (final IOException e) 
						{
							e.printStackTrace();
							onDownloadFail(m_pDialog);
						}
					}
				}.start();
			}
		});
	}
	
	private static void onDownloadFail(final ProgressDialog dialog)
	{
		// Failures are reported from the worker thread, so dismissing the dialog and showing the
		// toast are posted to the UI thread.
		s_appActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				dialog.dismiss();
				Toast.makeText(s_appActivity, R.string.download_package_fail, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	private static boolean checkLocalPackage()
	{
		File apkFile = new File(s_filePath, s_fileName);
		if(apkFile.exists())
		{
			PackageManager pm = s_appActivity.getPackageManager();
			// getPackageArchiveInfo returns null when the file can't be parsed as a package, so an
			// incomplete file is downloaded again and overwritten instead of installed.
			PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),PackageManager.GET_ACTIVITIES);
			if(pkgInfo != null)
			{
				return true;
			}
		}
		return false;
	}
	
	private static void installApk()
	{
		File file = new File(s_filePath, s_fileName);
		Uri fileUri = Uri.fromFile(file);
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setDataAndType(fileUri, "application/vnd.android.package-archive");
		// NEW_TASK starts the installer in a task of its own.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		s_appActivity.startActivity(it);
	}
}
