package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.animation.Animation2;

/**
 * This class contains the static slots used by animations.
 */
public class AnimationSlots{

	/**
	 * Duration for animations that use these slots, in the same units Animation2 expects.
	 */
	public static final int defaultDuration = 300;
	
    /**
     * Shared static slots. Storing a new animation in a slot replaces the old reference, and
     * nothing here stops the old one.
     */
    public static Animation2 animationSlotB = null; //static instance
    public static Animation2 animationSlotC = null; //static instance
    public static Animation2 animationSlotD = null; //static instance
    public static Animation2 animationSlotE = null; //static instance
    public static Animation2 animationSlotF = null; //static instance
    public static Animation2 animationSlotG = null; //static instance
    public static Animation2 animationSlotH = null; //static instance
    public static Animation2 animationSlotI = null; //static instance
	
	
	
}
