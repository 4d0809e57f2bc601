/*
 * Records where a SMAF resource lives so that SmafPlayer can play it. Only the String constructor
 * does real work: it turns the "resource:" scheme into a class-path name, checks through the
 * activity's class that the resource exists, and stores the name in mMediaPath.
 * SmafPlayer.play(boolean) reads that field directly. The other members log a message and return
 * fixed values.
 */
package com.valrolix.media.smaf;

import android.util.Log;

import com.valrolix.media.MediaData;

import java.io.IOException;
import java.io.InputStream;

import jp.co.pelvedex.moalib.MoAActivity;

public class SmafData extends MediaData {
	/**
	 * Package-private so SmafPlayer can read it. It is assigned only after the String constructor
	 * has found the resource.
	 */
	String mMediaPath = "";

	public SmafData() {
		Log.v("MoAStub", "SmafData.SmafData");
	}

	/**
	 * 指定されたbyte配列のデータを持つ、SmafDataを作成します。
	 */
	public SmafData(byte[] data) {
		Log.v("MoAStub", "SmafData.SmafData");
	}
	
	/**
	 * 指定されたURLのSMAF(.mmf)ファイルのデータを持つ、SmafDataを作成します。
	 */
	public SmafData(String name) throws IOException{
		if(name == null){
			throw new NullPointerException();
		}
		// Every occurrence is replaced, so "resource:bgm.mmf" becomes "/bgm.mmf", which
		// Class.getResourceAsStream resolves from the class-path root rather than from the
		// activity class's package.
		name = name.replaceAll("resource:", "/");

		// The stream only serves as an existence check; play(boolean) opens the resource again by
		// name.
		InputStream is = MoAActivity.getInstance().getClass().getResourceAsStream(name);
		if(is == null){
			// A missing resource makes construction fail, so no object is built around an
			// unresolved path.
			throw new IOException();
		}else{
			mMediaPath = name;
		}
	}
	
	/**
	 * 再生するSMAFファイルのデータを指定されたbyte配列に設定します。
	 */
	public void setData(byte[] data) {
		Log.v("MoAStub", "SmafData.setData");
	}

	/**
	 * 初期化済みのSmafDataのコンテントタイプを取得します。
	 */
	public int getContentType() {
		Log.v("MoAStub", "SmafData.getContentType");
		return 0;
	}

	
	/**
	 * SmafDataのトラック分割位置を取得します。
	 */
	public int getTagStart(int tag) {
		Log.v("MoAStub", "SmafData.getTagStart");
		return -1;
	}

	
	/**
	 * SmafDataのトラック分割終了位置を取得します。
	 */
	public int getTagEnd(int tag) {
		Log.v("MoAStub", "SmafData.getTagEnd");
		return -1;
	}


	
	/**
	 * 初期化済みSmafDataのメディアタイプを取得します。
	 */
	public String getMediaType() {
		Log.v("MoAStub", "SmafData.getMediaType");
		return "smaf";
	}

	/**
	 * 初期化済みSmafDataの画像の横幅を取得します。
	 */
	public int getWidth() {
		Log.v("MoAStub", "SmafData.getWidth");
		return 0;
	}

	/**
	 * 初期化済みSmafDataの画像の高さを取得します。
	 */
	public int getHeight() {
		Log.v("MoAStub", "SmafData.getHeight");
		return 0;
	}
}
