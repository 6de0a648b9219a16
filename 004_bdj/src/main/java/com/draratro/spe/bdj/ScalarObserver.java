package com.draratro.spe.bdj;

/**
 * The <code>ScalarObserver</code> interface is the mechanism by which changes
 * to a scalar value may be observed.  The <code>update</code> method is called
 * when the scalar value to which the observer object is bound changes.
 *
 */
public interface ScalarObserver
{

    /**
     * <code>update</code> is called when the scalar value to which this
     * observer is listening changes.
     *
     * @param newValue the new scalar value
     */
    public void update(double newValue);
}
