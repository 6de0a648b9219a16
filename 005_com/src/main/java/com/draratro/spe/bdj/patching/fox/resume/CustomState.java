/*
 * Encodes and decodes a 120-bit record made of 7 zero bits, a 17-bit version, a 16-bit id of 0,
 * the 32-bit value of register 20, a 16-bit id of 1 and the 32-bit value of register 21. apply
 * reads the same layout back in order and writes both values to FlagState.
 */
package com.draratro.spe.bdj.patching.fox.resume;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.patching.fox.discstate.FlagState;
import com.draratro.spe.bdj.utility.BitUtils;
import com.draratro.spe.bdj.utility.RegisterStore;

public class CustomState {
	public static final int FIELD_MASK = 0xF;

	private static final int VERSION = 2;
	
	private BitBuffer bits;
	
	protected CustomState(String bitstring) {
		DebugLog.log("CustomState byte string looks like: " + bitstring);
		bits = new BitBuffer(bitstring);
	}
	
	public void apply() {
		FlagState resumeFeature = DiscStateManager.getInstance().getResumeFeature();

		// Each extractPrefix removes its bits, so the widths must be read in exactly this order;
		// the version and both ids are read and ignored.
		String skipped_internal_bits = bits.extractPrefix(7);//values_are_dont_cares=0000000b
		String skipped_version = bits.extractPrefix(17);
		String skipped_idfield = bits.extractPrefix(16); //0000h
		String primary_flag = bits.extractPrefix(32);
		// The primary flag is true only for the exact value 1.
		resumeFeature.setPrimaryFlag(Integer.parseInt(primary_flag, 2) == 1);
		String skipped_identifier = bits.extractPrefix(16); //0001h
		String secondary_flag = bits.extractPrefix(32);
		resumeFeature.setSecondaryFlag(Integer.parseInt(secondary_flag, 2));
	}
	
	public static byte[] encodeBytes() {
		return BitUtils.bitStringToBytes(encodeBits());
	}
	
	public static String encodeBits() {
		StringBuffer bitFile = new StringBuffer();
		bitFile.append("0000000");
		bitFile.append(BitUtils.zeroFill(Integer.toBinaryString(VERSION), 17));
		bitFile.append(BitUtils.zeroFill(Integer.toBinaryString(0), 16));
		bitFile.append(BitUtils.zeroFill(Integer.toBinaryString(RegisterStore.getInstance().getGpr(20)), 32));
		bitFile.append(BitUtils.zeroFill(Integer.toBinaryString(1), 16));
		bitFile.append(BitUtils.zeroFill(Integer.toBinaryString(RegisterStore.getInstance().getGpr(21)), 32));
		return bitFile.toString();
	}
}
