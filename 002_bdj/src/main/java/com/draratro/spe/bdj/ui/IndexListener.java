/*
 * Declares a single callback that receives the new int index whenever an index changes.
 */
package com.draratro.spe.bdj.ui;

public interface IndexListener {

    public void onIndexChanged(int index);
 
}
