/*
 * Stores the pending action from PendingActionState as a 16-bit binary field. The constructor only
 * logs the given string and decodes nothing, and resetTopic sets the pending action to 0 rather
 * than restoring a stored value.
 */
package com.draratro.spe.bdj.patching.fox.resume;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.utility.BitUtils;

public class TopicState {

	public static final int VERSION = 2;
	
	protected TopicState(String bitstring) {
		DebugLog.log("TopicState byte string looks like: " + bitstring);
	}
	
	public void resetTopic() {
		DiscStateManager.getInstance().getMenuFeature().setPendingAction(0);
	}
	
	public static byte[] encodeBytes() {
		return BitUtils.bitStringToBytes(encodeBits());
	}
	
	public static String encodeBits() {
		return BitUtils.zeroFill(Integer.toBinaryString(DiscStateManager.getInstance().getMenuFeature().getPendingAction()), 16);
	}

}
