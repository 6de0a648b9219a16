package com.draratro.spe.bdj.utility.concurrency;

import com.draratro.spe.bdj.animation.AnimationGroup;

//------------------------------------------
// AnimationTask
//
// This animation class will expect an integer
// return from the animation collaborator specifying
// the 'next frame' that should be called.  A negative
// value finishes the task.

public class AnimationTask extends TimedTask
{		
	private AnimationGroup animation;
	int step = 0;
	
	public AnimationTask(AnimationGroup animation)
	{
		// Kind 2 with a 1 ms interval runs once per dispatch until stepFrame returns a negative
		// step.
		super(2, 1);
		this.animation = animation;		
	}	
	
	//----------------------------------------------
	protected boolean isFinished()
	{
		// A negative step from the animation ends the task.
		if(this.step < 0)
			return true;
		else 
			return false;
	}
		
	//----------------------------------------------
	// initializes the run of the animation
	public void render()
	{
		this.animation.initializeRun();
	}
	
	//----------------------------------------------
	public AnimationGroup getAnimation() { return animation; }	
		
	//----------------------------------------------
	// THREAD MODEL - to be called by ActionManager
	public void execute() 
	{  
		// contact animation collaborator to adjust frame in progress in order
		// to keep the whole show going
		step = this.animation.stepFrame(step);		
	}
}
