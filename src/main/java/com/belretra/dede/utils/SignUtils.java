/*
 * Signs text for payment orders: the Base64 PKCS8 key is decoded into an RSA private key, the
 * UTF-8 bytes of the content are signed with SHA1withRSA, and the signature is returned as
 * single-line Base64. Any failure along the way prints the stack trace and yields null.
 */
package com.belretra.dede.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付订单签名: SHA1withRSA, PKCS8 私钥 (Base64)
 */
public class SignUtils {

	/**
	 * @return Base64 签名, 失败时为 null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey, Base64.DEFAULT));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(keySpec));
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 on one line, so it can sit inside a quoted order field.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
