/*
 * Public-key cipher built from a hex-encoded X.509 key and a three-part transformation string.
 * encryptToHex and decryptFromHex convert between hex text and bytes around doCipher, which runs a
 * javax.crypto Cipher in the requested mode. Key setup and cipher failures are raised as
 * CryptoException through throwUnchecked, with the underlying exception as cause.
 */
package net.ixvatro.sqmk.android.lib.utils;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaCipher {
	private Key publicKey = null;
	private String transformation = null;
	
	/**
	 * コンストラクタ
	 * @param publicKeyHex 16進数で記載された公開鍵
	 * @param transformation 暗号変換方式
	 * @throws CryptoException 公開鍵または変換方式が不正な場合
	 */
	public RsaCipher(final String publicKeyHex,
					final String transformation) {
		if (publicKeyHex==null) {
			// A null key fails before the transformation is examined; a null transformation
			// instead fails at the split with NullPointerException.
			throw throwUnchecked(new CryptoException(this));
		}
		this.publicKey = null;
		this.transformation = transformation;
		
		final String[] tokens = this.transformation.split("/");
		// The transformation needs algorithm, mode and padding, for example RSA/ECB/PKCS1Padding,
		// whose first part RSA also selects the KeyFactory.
		if (tokens.length<3) {
			this.transformation = null;
			throw throwUnchecked(new CryptoException(this));
		}
		
		try {
			final byte[] publicKeyBytes = new byte[publicKeyHex.length()/2];
			int k = 0;
			// Two hex digits per byte, so '0a1f' gives 0x0a and 0x1f; an odd-length string runs
			// past its end on the last pair, and that exception is wrapped below.
			for (int i=0; i<publicKeyHex.length(); i+=2) {
				publicKeyBytes[k] = (byte)Integer.parseInt(
					publicKeyHex.substring(i, i+2), 16);
				++k;
			}
			// The key bytes must be a DER SubjectPublicKeyInfo, as X509EncodedKeySpec expects.
			this.publicKey = KeyFactory.getInstance(tokens[0]).
				generatePublic(new X509EncodedKeySpec(publicKeyBytes));
		} catch (Exception ex) {
			this.publicKey = null;
			final CryptoException ce = new CryptoException(this);
			ce.initCause(ex);
			throw throwUnchecked(ce);
		}
	}
	
	private byte[] doCipher(final int opmode, final byte[] data) {
		if ((this.publicKey==null)|(this.transformation==null)) {
			return null;
		}
		byte[] result = null;
		try {
			final Cipher cipher = Cipher.getInstance(this.transformation);
			// Both modes use the public key.
			cipher.init(opmode, this.publicKey);
			int offset = 0;
			while (offset<data.length) {
				// Input is fed in block-size slices with the last one trimmed: a block of 16 and
				// 40 bytes of data give slices of 16, 16 and 8, and the result is what doFinal
				// returns.
				int length = cipher.getBlockSize();
				if ((offset+length)>=data.length) {
					length = data.length-offset;
				}
				cipher.update(data, offset, length);
				offset += length;
			}
			result = cipher.doFinal();
		} catch (Exception ex) {
			final CryptoException ce = new CryptoException(this);
			ce.initCause(ex);
			throw throwUnchecked(ce);
		}
		return result;
	}
	
	/**
	 * 暗号化して16進文字列体で返す
	 * 
	 * @param data 暗号化前データ
	 * @return 暗号化後データ
	 */
	public String encryptToHex(final String data) {
		byte[] result;
		try {
			// Each char maps to one ISO-8859-1 byte.
			final byte[] work = data.getBytes("ISO-8859-1");
			result = this.doCipher(Cipher.ENCRYPT_MODE, work);
		} catch (UnsupportedEncodingException ex) {
			final CryptoException ce = new CryptoException(this);
			ce.initCause(ex);
			throw throwUnchecked(ce);
		}
		
		if (result!=null) {
			final StringBuilder sb = new StringBuilder();
			for (int i=0; i<result.length; ++i) {
				// Two lowercase hex digits per byte, so the text is twice as long as the cipher
				// output in bytes.
				String s = Integer.toHexString((int)result[i] & 0xFF);
				if (s.length()<2) {
					s = "0"+s;
				}
				sb.append(s);
			}
			return sb.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * 16進数の文字列を復号した結果の文字列を返す。
	 * @param dataHex 16進文字列
	 * @return 復号後文字列
	 */
	@SuppressWarnings("deprecation")
	public String decryptFromHex(final String dataHex) {
		// Odd-length input drops the last digit, so 'abc' gives the single byte 0xab; a non-hex
		// pair throws NumberFormatException uncaught.
		final byte[] data = new byte[dataHex.length()/2];
		for (int i=0; i<data.length; ++i) {
			int b = Integer.parseInt(dataHex.substring(i<<1, (i<<1)+2), 16);
			data[i] = (byte)(b & 0xff);
		}
		final byte[] result = this.doCipher(Cipher.DECRYPT_MODE, data);
		// Decoded with the platform default charset.
		return result==null ? null : new String(result);
	}
	
	/**
	 * 検査例外を宣言なしで投げる。
	 * @param thrown 投げる例外
	 * @return 戻らない
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException throwUnchecked(final Throwable thrown) throws T {
		// The cast is erased, so the given throwable is rethrown as it is; the RuntimeException
		// return type only lets callers write throw before the call.
		throw (T) thrown;
	}
}
