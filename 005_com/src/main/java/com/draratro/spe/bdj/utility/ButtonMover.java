package com.draratro.spe.bdj.utility;

import java.awt.event.KeyEvent;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.BaseButton;

public class ButtonMover 
{
	public ButtonMover(){}
	
	public static void moveButton(BaseButton[] buttons, int i, int keyCode)
	{
		// moves an array of buttons around with different keypresses
		// A = Left, S = Right, W = Up, Z = Down, D = Log Button Coordinates
		
		if( ProjectSettings.isEmulated() ) 
		{
			
			// Edits only work under emulation. Each key press moves the button by 1 pixel, and the
			// new position is logged after every key, including unhandled ones.
			switch (keyCode)
            {
                case KeyEvent.VK_A: 
                	
                	// Moving button to left        
                	buttons[i].setPosition(buttons[i].getX() - 1, buttons[i].getY());
                    break;
                    
                case KeyEvent.VK_S: 
                	
                	// Moving button to right
                    buttons[i].setPosition(buttons[i].getX() + 1, buttons[i].getY());
                    break;
                    
                case KeyEvent.VK_W:
                	
                	// Moving button up
                	buttons[i].setPosition(buttons[i].getX(), buttons[i].getY() - 1);
                	break;
                
                case KeyEvent.VK_Z: 
                	
                	// Moving button down
                	buttons[i].setPosition(buttons[i].getX(), buttons[i].getY() + 1);
                	break;
                	
                case KeyEvent.VK_D:
                	
                	logButtonCoords(buttons);
                	break;
                }
			
			// Runs for every key code while emulated, so i must be a valid index even when the key
			// is not one of the handled ones.
			DebugLog.log("button position: " + buttons[i].getX() + ", " + buttons[i].getY());
		}
	}
	
	private static void logButtonCoords(BaseButton[] buttons)
	{
		String xCoords = "", yCoords = "";
		
		// outputs values of all buttons
		for(int h = 0; h < buttons.length; h++) 
		{
			// Coordinates are cast to int and each is followed by a comma, giving a trailing
			// comma, for example "10,20,".
			xCoords += (int)buttons[h].getX() + ",";
            yCoords += (int)buttons[h].getY() + ",";
	    }
		
		DebugLog.log("\nx coords: " + xCoords + "\ny coords: " + yCoords);
	}
	
}
