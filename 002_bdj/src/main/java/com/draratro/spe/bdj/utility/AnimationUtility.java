/*
 * Holds shared Animator instances and plays them one at a time, each on a new thread; the current
 * animation is paused before the next one starts. initAnimations must run before the public
 * animator fields are used, because they stay null until then. playAnimation and stopAnimation are
 * synchronized on the class, so two switches between animations cannot interleave.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.animation.AlphaAD;
import com.draratro.spe.bdj.animation.ArrayTextureAD;
import com.draratro.spe.bdj.animation.Animator;
import com.draratro.spe.bdj.animation.PlayStateAD;

public class AnimationUtility {

    private static Thread animThread = null;
    private static Animator currentAnimation = null;

    public static final int ANIMATION_TIMEOUT = 300;

    public static Animator animShow = null;
    public static Animator animHide = null;

    public static Animator animFocusIn = null;
    public static Animator animFocusOut = null;
    public static Animator animPush = null;

    public static Animator animFadeIn = null;
    public static Animator animFadeOut = null;

    public static Animator animIdle = null;


    /**
     * Holds the class lock and blocks the caller until the new animation reports isRunning,
     * polling every 50 ms. animation must not be null, because stop() is called on it.
     */
    public static synchronized void playAnimation(Animator animation){

        // Pause the current animation, if any.
        if (currentAnimation != null)
            currentAnimation.pause();

        stopAnimation();

        // Store the running animation
        currentAnimation = animation;
        currentAnimation.stop();

        // Every call creates a new thread; the previous animation's thread is not joined, only its
        // animator is paused.
        animThread = new Thread(animation);
        animThread.start();

        // Wait until this animation starts.
        while(!currentAnimation.isRunning()){
            try {
                Thread.sleep(50);
            }
            catch (Exception e) { }
        }

    }


    public static synchronized void stopAnimation(){
      // Pauses the current animation rather than ending it, then forgets it, so a later
      // playAnimation will not pause it again.
      if(currentAnimation!=null){
        currentAnimation.pause();
      }
      currentAnimation=null;
    }




    /**
     * Each call creates new show, hide, focus, push and fade animators, replacing the old fields;
     * animIdle is not set here.
     */
    public static void initAnimations(){

        animShow = new Animator("AnimationUtility_animShow");
        animShow.addStepper(PlayStateAD.PLAY);

      animHide = new Animator("AnimationUtility_animHide");
      animHide.addStepper(PlayStateAD.PAUSE);

      // Raises the alpha to 1.0.
      animFocusIn = new Animator("AnimationUtility_animFocusIn");
      animFocusIn.addStepper(new AlphaAD(1.0, 1));

      // Lowers the alpha to 0.5.
      animFocusOut = new Animator("AnimationUtility_animFocusOut");
      animFocusOut.addStepper(new AlphaAD(0.5, 1));


      animPush = new Animator("Animation_Utility_animPush");
      animPush.addStepper(new ArrayTextureAD(new int[] {1,2,1,2,1}, 75, 0));

      animFadeIn = new Animator("AnimationUtility_animFadeIn");
      animFadeIn.addStepper(new AlphaAD(0.0, 1.0, 150));

      animFadeOut = new Animator("AnimationUtility_animFadeOut");
      animFadeOut.addStepper(new AlphaAD(1.0, 0.0, 150));

    }

}
