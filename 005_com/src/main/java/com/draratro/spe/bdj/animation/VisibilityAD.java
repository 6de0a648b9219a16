/*
 * Shows, hides or toggles every Widget in the node list, acting only when frameIter is 0 and
 * returning -1 every time. Inside an AnimationGroup, the first call gets progress 0 and later
 * calls get the returned -1. The change therefore happens once per run, after any delay, until
 * initializeRun resets the progress.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.Widget;

import java.util.ArrayList;

public class VisibilityAD implements Animation {
    /**
     * 0 shows, 1 hides, 2 toggles, and any other value does nothing.
     */
    private int mode = 0;

    protected VisibilityAD(int mode) {
        this.mode = mode;
    }

    public int update(ArrayList nodeList, int frameIter, int frameStep) {
        if (frameIter == 0) {
            int nodeIter;
            switch (mode) {
                case 0:
                    for (nodeIter = 0; nodeIter < nodeList.size(); nodeIter++) {
                        if (nodeList.get(nodeIter) instanceof Widget) {
                            ((Widget) nodeList.get(nodeIter)).setVisible(true);
                        }
                    }
                    break;
                case 1:
                    for (nodeIter = 0; nodeIter < nodeList.size(); nodeIter++) {
                        if (nodeList.get(nodeIter) instanceof Widget) {
                            ((Widget) nodeList.get(nodeIter)).setVisible(false);
                        }
                    }
                    break;
                case 2:
                    for (nodeIter = 0; nodeIter < nodeList.size(); nodeIter++) {
                        if (nodeList.get(nodeIter) instanceof Widget) {
                            Widget n = (Widget) nodeList.get(nodeIter);
                            // Each widget is flipped on its own, so a mixed set stays mixed.
                            if (n.isVisible()) {
                                n.setVisible(false);
                            } else {
                                n.setVisible(true);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return -1;
    }

    /**
     * Shared instances whose only state is the mode, so one instance can be added to several
     * groups.
     */
    public static VisibilityAD SHOW = new VisibilityAD(0);
    public static VisibilityAD HIDE = new VisibilityAD(1);
    public static VisibilityAD TOGGLE = new VisibilityAD(2);
}
