/*
 * Static helpers. They run a cached check that the installed package carries a signature, read a
 * whole stream into a string, produce an MD5 hex digest, and open a URL through a one-shot alarm
 * half a second later. The only shared state is the cached signature result.
 */
package net.ixvatro.sqmk.android.lib.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AppUtils {
	/**
	 * Null until the first check; after that it holds the result for the rest of the process.
	 */
	private static Boolean signatureValid = null;
	
	/**
	 * 署名が存在するかを確認する。<br>
	 * @param context コンテキスト
	 * @param seed 未使用
	 * @return true=署名あり / false=以外
	 */
	public static Boolean checkSignature(Context context, int seed) {
		if (AppUtils.signatureValid==null) {
			// 取得失敗時は動作しないようにしておく
			try {
				// Set to false before the lookup, so any exception below leaves a cached false.
				AppUtils.signatureValid = false;
				PackageManager pm = context.getPackageManager();
				String packageName = context.getPackageName();
				PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
				Signature[] signatures = pi.signatures;
				// True as soon as the package reports at least one signature; the signature
				// contents are not compared.
				if (0<signatures.length) {
					signatures[0].hashCode();
					AppUtils.signatureValid = true;
				}
			} catch (Exception ex) {
			}
		}
		return AppUtils.signatureValid;
	}
	
	/**
	 * InputStreamを読み込み、文字列を返す。
	 * @param stream InputStreamクラス
	 * @param charset CharSet（文字コード）
	 * @return 文字列
	 */
	public static final String readStream(final InputStream stream,
								final String charset) {
		String encodedBuffer = "";
		final byte[] data = new byte[1024];
		
		try {
			final ByteArrayOutputStream memStream = new ByteArrayOutputStream();
			int readBytes;
			while (true) {
				// Reads up to 1024 bytes at a time until read returns a negative count; the stream
				// is not closed here.
				readBytes = stream.read(data);
				if (readBytes<0) {
					break;
				}
				memStream.write(data, 0, readBytes);
			}
			encodedBuffer = memStream.toString(charset);
		} catch(Exception e) {
			// Any read or decoding failure, including an unknown charset name, yields an empty
			// string rather than a partial result.
			encodedBuffer = "";
		}
		return encodedBuffer;
	}
	
	public static final String md5(final String input)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		final MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(input.getBytes("ISO-8859-1"));
		final StringBuilder sb = new StringBuilder();
		final byte[] messageDigest = digest.digest();
		for (int i=0; i<messageDigest.length; ++i) {
		  // Masks to an unsigned byte and pads to two lowercase digits, so byte 0x0A becomes 0a
		  // and the 16-byte digest becomes 32 characters.
		  String toAppend = Integer.toHexString(0xFF & messageDigest[i]);
		  if (toAppend.length()<2) {
		    toAppend = "0"+toAppend;
		  }
		  sb.append(toAppend);
		}
		return sb.toString();
	}
	
	public static final void scheduleOpenUrl(Context context, String url) {
		try {
			if ((url!=null)&&(!url.equals(""))) {
				AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// Needed because the activity is started from the application context rather than
				// from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pendingIntent = PendingIntent.getActivity(
					context.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT); 
				// Fires once, 500 ms from now on the elapsed-since-boot clock; any exception is
				// ignored and nothing is scheduled.
				alarmManager.set(AlarmManager.ELAPSED_REALTIME, 
					SystemClock.elapsedRealtime()+500, pendingIntent);
			}
		} catch (Exception ex) {
			// do nothing
		}
	}
}
