/*
 * Unchecked exception that RsaCipher throws on key, transformation and cipher failures; it holds
 * the failing cipher instance, and causes are attached with initCause.
 */
package net.ixvatro.sqmk.android.lib.utils;

/**
 * 暗号化時の例外。
 */
public final class CryptoException extends RuntimeException {
	@SuppressWarnings("unused")
	private RsaCipher cipher; // 未使用
	
	/**
	 * コンストラクタ。
	 * @param cipher 暗号化クラスインスタンス
	 */
	public CryptoException(final RsaCipher cipher) {
		// No message is set; the cause carries the detail.
		super();
		this.cipher = cipher;
	}
}
