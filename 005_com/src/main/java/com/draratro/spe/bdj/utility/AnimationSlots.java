package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.animation.AnimationGroup;

/**
 * This class contains the static slots used by animations.
 */
public class AnimationSlots{

	/**
	 * Duration for animations that use these slots, in the same units AnimationGroup expects.
	 */
	public static final int defaultDuration = 300;
	
    /**
     * Shared static slots. Storing a new animation in a slot replaces the old reference, and
     * nothing here stops the old one.
     */
    public static AnimationGroup animationSlotB = null; //static instance
    public static AnimationGroup animationSlotC = null; //static instance
    public static AnimationGroup animationSlotD = null; //static instance
    public static AnimationGroup animationSlotE = null; //static instance
    public static AnimationGroup animationSlotF = null; //static instance
    public static AnimationGroup animationSlotG = null; //static instance
    public static AnimationGroup animationSlotH = null; //static instance
    public static AnimationGroup animationSlotI = null; //static instance
	
	
	
}
