/*
 * Advances one timed element by deltaT; a negative state means finished.
 */
package com.draratro.spe.bdj.animation;

import java.util.ArrayList;

public interface Stepper
{
    public int step(ArrayList targets, int stepperState, int deltaT);
}
