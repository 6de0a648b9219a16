package com.draratro.jp.bd.sample.net;

/**
 * ＸＯＲ演算によるコード化（及び復号）ヘルパー・クラス
 */
public final class XorCodec {
	
	// インスタンス生成は許容しない
	private XorCodec() {
	}
	
	/**
	 * 文字配列のスクランブルにはXOR演算を用いる(復号化も同じメソッドを使う）
	 * @param inArray 入力データ配列
	 * @param pad 暗号キーとして利用する文字配列
	 * @return 暗号化/複合化されたデータ配列
	 */
	public static char[] xor(char[] inArray, char[] pad) {
		// The output is cut to the shorter of the two arrays, so a short pad truncates the data.
		int len = Math.min(inArray.length, pad.length);
		char[] outArray = new char[len];
		for (int i = 0; i < len; i++) {
			// Applying the same pad a second time gives back the input.
			outArray[i] = (char) (inArray[i] ^ pad[i]);
		}
		return outArray;
	}

}
