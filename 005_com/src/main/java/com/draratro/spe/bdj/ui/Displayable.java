/*
 * Contract for a screen element that can be shown or hidden, placed at an x,y position, bound to
 * primary and secondary commands and given a configured style.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.ui.commands.Command;

public interface Displayable {
    public void show();
    public void hide();
    
    public Command getCommand();
    public int getWidth();
    public int getHeight();

    public double getX();
    public double getY();
    
    public void setPosition(double x1, double y1);

    public Command getSecondaryCommand();
    public void setCommand( Command commandToRun );

    public void setStyle( ConfiguredWidget style );
    public ConfiguredWidget getStyle();
    
    public boolean isVisible3();

}
