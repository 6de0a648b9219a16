/*
 * Holds a player's id, secret, counter and salt, and turns them into a hex SHA-1 digest for the
 * current counter. computeDigest passes the fields to digest, which hashes twice, and sha1Hex
 * renders each hash as 40 lowercase hex characters. nextCounter only advances the counter, so
 * callers read getCounter and computeDigest before advancing.
 */
package com.draratro.jp.bd.sample.net.sdad.request;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 認証付きＳＤＡＤリクエストのうち、ダイジェスト文字列生成に関わる処理を提供します。
 */
public final class DigestRequest {
	
	/** プレイヤ登録時に付与されたID */
	private long id = 1L;

	/** プレイヤ登録時に付与されたシークレット文字列 */
	private String secret = null;

	/**
	 * リクエストに使われた（又は、使われる）認証用カウンター: 
	 * 登録直後なら0、Xletのインスタンスを終了しても失われないように永続ロケーションへ保存される
	 * */
	private long counter = 0;
	
	/** 双方の認証に先立ってインターネット上へ公開されるｓａｌｔ環境変数 */
	private String salt = null;

	public DigestRequest(long id, String secret, long counter, String salt) {
		this.id = id;
		this.secret = secret;
		this.counter = counter;
		this.salt = salt;
	}
	
	/** 認証用ユーザ IDを得る。 */
	public final long getId() {
		return this.id;
	}

	/** 暗号用シークレット文字列を得る。*/
	public final String getSecret() {
		return this.secret;
	}

	/** 現在のカウンター値を得る。 */
	public final long getCounter() {
		return this.counter;
	}
	
	/** 
	 * デジストメッセージ文字列を生成する。 
	 */
	public final String computeDigest() {
		// セッション固有のキーから暗号文字列を生成する
		try {
			// Any exception from hashing yields null instead of a digest.
			return digest(this.secret, this.salt, this.counter);
		} catch (Exception e) {
			// SHA1アルゴリズムの初期化エラーの場合のみ
			return null;
		}
	}
	
	public final void nextCounter() {
		this.counter++;
		// Wraps to 0 once the counter passes Integer.MAX_VALUE, keeping it in int range.
		if (Integer.MAX_VALUE < this.counter) {
			this.counter = 0L;
		}
	}
	
	/**
	 * ダイジェスト文字列を生成する。
	 * @param key 暗号化キー
	 * @param salt ソルト環境変数
	 * @param counter 連番カウンター
	 * @return 暗号化済みダイジェスト文字列
	 * @throws NoSuchAlgorithmException SHA1アルゴリズムの初期化エラーの場合のみ
	 */
	private final String digest(String key, String salt, long counter)
			throws NoSuchAlgorithmException {
		// For counter 26 the inner input is "1a" + salt + key; its hex hash plus salt is hashed
		// again.
		return sha1Hex(sha1Hex(Long.toHexString(counter) + salt + key) + salt);
	}

	
	/**
	 * SHA-1 のメッセージダイジェストのバイナリデータを 16 進数の文字列に変換する。
	 */
	private static String sha1Hex(String data)
			throws NoSuchAlgorithmException {
		byte[] buf = data.getBytes();
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		byte[]        digest = sha1.digest(buf);
		StringBuffer  buffer = new StringBuffer();

		for (int i = 0; i < digest.length; i++) {
			// Masking turns a negative byte such as -1 into 255.
			int d = (digest[i] & 0xff);
			// Pads single-digit values, so 0x0a becomes "0a" and not "a".
			if (d < 0x10) {
				buffer.append('0');
			}
			buffer.append(Integer.toHexString(d));
		}

		return buffer.toString();
	}


}
