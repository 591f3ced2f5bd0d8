package com.valvirio.android.finalfantasy.ff1.src.constants;

/* ***************** ロジック外のクラス ******************************
 * インタフェース名		:BufferSizes
 * 機能					:バッファサイズの定義
 * ***************** ロジック外のクラス ******************************/
public interface BufferSizes {
	
	/**
	 * バッファサイズ
	 */
	int[] bufferSizes = { 716800, 716800, 716800, 1536000 };
}
