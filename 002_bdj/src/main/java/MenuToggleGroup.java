/**
 * Runs only fade animations when opened or closed. The constructor looks up the groupButton
 * container and builds two animators. animOpen sets the play state to PLAY and fades alpha from 0
 * to 1 over 300. animClose fades alpha from 1 to 0 and switches to PAUSE after a delay of 300.
 * onOpen and onClose just run these animators, while onActivate and keyEnter do nothing.
 */
public class MenuToggleGroup extends com.draratro.spe.bdj.ui.Menu
{
	int [] indices  = null;
	
	com.draratro.spe.bdj.animation.Animator openAnimation;
	com.draratro.spe.bdj.animation.Animator closeAnimation;
	com.draratro.spe.bdj.ui.ContainerWidget groupButton;

	public MenuToggleGroup(String name) throws IllegalArgumentException
	{
		super(name);

		groupButton = (com.draratro.spe.bdj.ui.ContainerWidget) com.draratro.spe.bdj.ui.Resource.get(getId() + "groupButton");

		openAnimation = new com.draratro.spe.bdj.animation.Animator(getId() + "animOpen");
		openAnimation.addStepper(com.draratro.spe.bdj.animation.PlayStateAD.PLAY);
		openAnimation.addStepper(new com.draratro.spe.bdj.animation.AlphaAD(0.0, 1.0, 300));

		closeAnimation = new com.draratro.spe.bdj.animation.Animator(getId() + "animClose");
		closeAnimation.addDelayedStepper(com.draratro.spe.bdj.animation.PlayStateAD.PAUSE, 300);
		closeAnimation.addStepper(new com.draratro.spe.bdj.animation.AlphaAD(1.0, 0.0, 300));
	}

	public void onActivate(int i)
	{
		
	}

	public void onClose(int i)
	{
		closeAnimation.run();
	}

	public void onOpen(int i)
	{
		openAnimation.run();
	}

	public void keyEnter()
	{
	}
}
