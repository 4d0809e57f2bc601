/*
 * Loads MIDI phrase bytes into mPhraseData and writes a copy to the app cache directory as a
 * numbered .mid file, recorded in mFilePath. The URL constructor reads from the asset manager or
 * through MoABinaryReplace, depending on an activity flag. The byte[] constructor keeps the given
 * array unless another activity flag makes it load the next asset from a rotating list instead.
 * The two static counters are shared by all instances and advance with each construction that
 * reaches them.
 */
package com.valrolix.media.smaf.phrase;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.pelvedex.moalib.MoAActivity;
import jp.co.pelvedex.moalib.MoABinaryReplace;

public class Phrase extends PhraseBase {
	/**
	 * Null only when a constructor returned early; getSize then reports 0.
	 */
	private byte[] mPhraseData;
	
	/**
	 * Shared position in the activity's asset list. It wraps to 0 once it reaches the list length.
	 */
	private static int ASSET_LIST_INDEX = 0;
	/**
	 * Shared file counter: the first written file is "0.mid", then "1.mid", and so on.
	 */
	private static int mFileNo = 0;
	/**
	 * Set as each constructor's last step, so it stays null after any early return.
	 */
	File mFilePath = null;


	/**
	 * 指定されたURLのMIDI/CSMファイルのデータを持つ、Phraseを作成します。
	 */
	public Phrase(String url) {	
		// A null or empty URL leaves both the data and the file path null.
		if(url == null || url.length() == 0){
			return;
		}
		InputStream is = null;
		MoAActivity activity = MoAActivity.getInstance();
		try{
			//AssetManager使用の有無
			if (activity.getPhraseAssetTranseUrl()){
				
				AssetManager assetManager = activity.getResources().getAssets();
					
				if (url.startsWith("resource:///")){
					url = url.substring(12);
				}else if (url.startsWith("resource:")){
					url = url.substring(9);
				}
				
				is = assetManager.open(url);
				if(is == null){
					Log.v("CVT", "AssetManager.open InputStream is null!");
					return;
				}
			}else{
				if (url.startsWith("resource:///")){
					url = url.substring(12);
				}else if (url.startsWith("resource:")){
					url = url.substring(9);
				}
				is = MoABinaryReplace.getStandardResource(activity.getClass(), url);
			}
		}catch(IOException e){
			// Only logged. is stays null, so the read below throws NullPointerException, the catch
			// there absorbs it, and an empty array is stored and written.
			Log.v("************", "Phrase.Phrase NG:" + url);
		}
		
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int size = 1024;
		byte[] readBuffer = new byte[size];
		
		try{
			while(true){
				int readBytes = is.read(readBuffer);
				
				if(-1 == readBytes){
					break;
				}
				
				os.write(readBuffer,0,readBytes);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		mPhraseData = os.toByteArray();
		// The post-increment uses the current number and then advances the counter.
		File filePath = new File(MoAActivity.getInstance().getCacheDir(), mFileNo++ + ".mid");
		//データをキャッシュへ書き出し
		OutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			out.write(mPhraseData);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try  {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		mFilePath = filePath;
	}

	/**
	 * 指定されたbyte配列のデータを持つ、Phraseを作成します。
	 */
	public Phrase(byte[] data) {
		
		if(data == null){
			return;
		}else{
			mPhraseData = data;

			MoAActivity activity = MoAActivity.getInstance();
			//AssetManager使用の有無
			if (activity.getPhraseAssetTranseData()){
				// In this mode the passed array is only a fallback; the bytes come from listStr.
				String[] listStr = activity.getPhraseAssetTranseDataList();
			
				//リソースから読み込み
				InputStream is = null;
				
				try{
					// ASSET_LIST_INDEX advances before the asset is opened, so it moves even when
					// reading fails.
					AssetManager assetManager = activity.getResources().getAssets();
					is = assetManager.open(listStr[ASSET_LIST_INDEX++]);
					if(is == null){
						Log.v("CVT", "getResourceAsStream InputStream is null!");
						return;
					}

					ByteArrayOutputStream os = new ByteArrayOutputStream();
					int size = 1024;
					byte[] readBuffer = new byte[size];
					
					while(true){
						int readBytes = is.read(readBuffer);
						
						if(-1 == readBytes){
							break;
						}
						
						os.write(readBuffer,0,readBytes);
					}
					
					mPhraseData = os.toByteArray();
				}catch(IOException e){
					// On failure mPhraseData keeps the passed array.
					Log.v("************", "Phrase.Phrase NG:" + data.length);
				}
				
				// Example: with three names, the third construction leaves the index at 3, which
				// resets it to 0, so the fourth loads the first asset again.
				if (listStr.length <= ASSET_LIST_INDEX)
				{
					ASSET_LIST_INDEX = 0;
				}
			}
			File filePath = new File(MoAActivity.getInstance().getCacheDir(), mFileNo++ + ".mid");
			//データをキャッシュへ書き出し
			OutputStream out = null;
			try {
				out = new FileOutputStream(filePath);
				out.write(mPhraseData);
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			mFilePath = filePath;
			
		}
		
	}

	/**
	 * 初期化済みPhraseのデータサイズを取得します。
	 */
	public int getSize() {
		if(mPhraseData != null){
			return mPhraseData.length;
		}else{
			return 0;
		}
	}

	/**
	 * PLAY時に使用する、PhraseTrack数を取得します。
	 */
	public int getUseTracks() {
		// Fixed at one track, whatever the data.
		return 1;
	}
}
