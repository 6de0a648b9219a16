/*
 * Changes the shown cell of ArrayTexture targets over time, in one of three modes the constructor
 * picks: cycling through a start-to-end range of cells, playing a list of cell indices, or
 * stepping by a fixed amount each delay. Targets may be ArrayTextures or TexturedWidgets that hold
 * one. In range and list modes, update rebuilds the elapsed time from t plus dt and picks the cell
 * for elapsed / delay. It returns that elapsed time as the next t, or -1 once every pass is done,
 * and AnimationGroup feeds the value back on its next call.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.TexturedWidget;

import java.util.ArrayList;

public class ArrayTextureAD implements Animation {
    private boolean loop = false;
    /**
     * Milliseconds each cell is shown; every constructor and setDelay keep it above 0, so the
     * divisions by delay in update never divide by zero.
     */
    private int delay = 150; // default delay of 150 msec
    /**
     * Range and list modes rebuild this from t on each call; step mode keeps in it the time left
     * over after the last step.
     */
    private int elapsed = 0;
    private int step = 1;

    /**
     * The animation ends once elapsed / delay divided by the cell count exceeds this value, so 0
     * plays one pass and 2 plays three.
     */
    private int lastIndex = 0; // Last index before the animation ends
    private int startTexture = 0;
    private int endTexture = 0;

    private boolean usesRange = false;

    private int[] cellChanges = null;

    public ArrayTextureAD(int step, int delay, boolean loop) throws IllegalArgumentException {
        this.step = step;
        this.loop = loop;
        if (delay > 0) {
            this.delay = delay;
        } else {
            throw new IllegalArgumentException("ArrayTextureAD delay needs to be greater 0");
        }

        usesRange = false;
    }

    /**
     * With equal start and end, which setRange does not reject, update leaves the cell at
     * startTexture and reports the end at once.
     */
    public ArrayTextureAD(int startTexture, int endTexture, int lastIndex, int delay) throws IllegalArgumentException {
        if (startTexture == endTexture) {
            throw new IllegalArgumentException("ArrayTextureAD start and end cannot be the same textures");
        }

        this.startTexture = startTexture;
        this.endTexture = endTexture;
        this.lastIndex = lastIndex;

        if (delay > 0) {
            this.delay = delay;
        } else {
            throw new IllegalArgumentException("ArrayTextureAD delay needs to be greater 0");
        }

        usesRange = true;
    }

    // Plays an explicit sequence of cell indices
    public ArrayTextureAD(int[] cellChangeArray, int delay, int lastIndex) throws IllegalArgumentException {
        if (cellChangeArray == null) {
            throw new IllegalArgumentException("ArrayTextureAD cellChangeArray cannot be null");
        }

        // The array is kept by reference, so later changes to it change playback.
        cellChanges = cellChangeArray;
        this.lastIndex = lastIndex;

        if (delay > 0) {
            this.delay = delay;
        } else {
            throw new IllegalArgumentException("ArrayTextureAD delay needs to be greater 0");
        }

        usesRange = false;
    }

    public void setStep(int step, boolean loop) {
        if (usesRange)
            return;

        this.step = step;
        this.loop = loop;
    }

    public void setRange(int startTexture, int endTexture, int lastIndex) {
        if (!usesRange)
            return;

        this.startTexture = startTexture;
        this.endTexture = endTexture;
        this.lastIndex = lastIndex;
    }

    public void setDelay(int delay) throws IllegalArgumentException {
        if (delay > 0) {
            this.delay = delay;
        } else {
            throw new IllegalArgumentException("ArrayTextureAD delay needs to be greater 0");
        }
    }

    public int update(ArrayList targets, int t, int dt) {
        // Sanity check
        if (elapsed < 0)
            elapsed = 0;

        // Range of textures
        if (usesRange) {
            // A negative t is the end marker from an earlier call; returning it unchanged keeps
            // the animation finished.
            if (t < 0) {
                // Ended
                return t;
            }

            elapsed = t + dt;

            // Starts true and is cleared by any target still animating, so a call with no
            // ArrayTexture target reports the end.
            boolean ended = true;
            // Whole delays elapsed: with delay 150 and elapsed 470, index is 3.
            long index = elapsed / delay;

            for (int i = 0; i < targets.size(); i++) {
                IdentifiedResource r = (IdentifiedResource) targets.get(i);

                if (r instanceof TexturedWidget) {
                    r = ((TexturedWidget) r).getTexture();
                }

                if (r != null && r instanceof ArrayTexture) {
                    int index2 = startTexture;
                    ArrayTexture at = (ArrayTexture) r;
                    if (startTexture < at.getCount()) {
                        if (endTexture < startTexture) {
                            // The range wraps past the last cell: with 10 cells, start 8 and end 2
                            // cover cells 8, 9, 0, 1 and 2, so textureCount is 5.
                            int textureCount = at.getCount() - startTexture + endTexture + 1;

                            // Might have ended
                            if (index / textureCount > lastIndex) {
                                // Ended
                                index2 = endTexture;
                            } else {
                                // Not ended but still animating
                                ended = false;
                                int assumedIndex = (int) (index % textureCount);

                                // Positions past the texture's end continue from cell 0: in that
                                // example, position 3 gives cell 1 and position 1 gives cell 9.
                                if (assumedIndex >= at.getCount()-startTexture) {
                                    index2 = assumedIndex - (at.getCount()-startTexture);
                                } else {
                                    index2 = assumedIndex + startTexture;
                                }
                            }
                        } else if (endTexture > startTexture) {
                            // The range is clipped to the texture: start 2 and end 20 with 10
                            // cells give textureCount 8, which covers cells 2 to 9, and cell 9
                            // stays once ended.
                            int textureCount = Math.min(endTexture + 1, at.getCount()) - startTexture;

                            if (index / textureCount > lastIndex) {
                                // Ended
                                index2 = startTexture + textureCount - 1;
                            } else {
                                // Not ended but still animating
                                ended = false;
                                index2 = startTexture + (int) (index % textureCount);
                            }
                        }

                        at.setIndex(index2);
                    }
                }
            }

            if (ended) {
                return -1;
            } else {
                return elapsed;
            }
        }

        // Explicit cell sequence
        else if (cellChanges != null) {
            if (t < 0) {
                // Ended
                return t;
            }

            elapsed = t + dt;

            boolean ended = false;
            long index = elapsed / delay;

            // With 4 entries, lastIndex 1 and index 8, 8 / 4 = 2 exceeds 1, so the last entry is
            // shown and the call returns -1.
            if (index / cellChanges.length > lastIndex) {
                index = cellChanges.length - 1;
                ended = true;
            }

            for (int i = 0; i < targets.size(); i++) {
                IdentifiedResource r = (IdentifiedResource) targets.get(i);

                if (r instanceof TexturedWidget) {
                    r = ((TexturedWidget) r).getTexture();
                }

                if (r != null && r instanceof ArrayTexture) {
                    ArrayTexture at = (ArrayTexture) r;

                    int i2 = cellChanges[(int) (index % cellChanges.length)];

                    // List entries outside the texture's cells are skipped for that target.
                    if (i2 < at.getCount() && i2 >= 0) {
                        at.setIndex(i2);
                    }
                }
            }

            if (ended) {
                return -1;
            } else {
                return elapsed;
            }
        }

        // Stepping by a fixed amount
        else {
            // Step mode ignores t and keeps its own elapsed time.
            elapsed += dt;
            if (elapsed >= delay) {
                // Only one step is taken per call, however many delays have passed: with delay 150
                // and elapsed 320, the 20 left over carries to the next call.
                elapsed %= delay; // carry over

                for (int i = 0; i < targets.size(); i++) {
                    if (targets.get(i) instanceof ArrayTexture) {
                        ArrayTexture at = (ArrayTexture) targets.get(i);

                        if (loop) {
                            // Looping wraps both ways: with 5 cells, index 1 and step -3, idx
                            // becomes -2 and then 3.
                            int idx = at.getIndex() + step;
                            // wrap negative indices
                            while (idx < 0) {
                                idx += at.getCount();
                            }
                            at.setIndex(idx % at.getCount());
                            // restrict at the ends
                        } else {
                            if ((at.getIndex() + step) >= at.getCount()) {
                                at.setIndex(at.getCount() - 1);
                            } else if ((at.getIndex() + step) < 0) {
                                at.setIndex(0);
                            } else {
                                at.setIndex(at.getIndex() + step);
                            }
                        }
                    } else if (targets.get(i) instanceof TexturedWidget) {
                        // Widgets whose texture is not an ArrayTexture are skipped.
                        if (((TexturedWidget) targets.get(i)).getTexture() instanceof ArrayTexture) {
                            ArrayTexture at = (ArrayTexture) ((TexturedWidget) targets.get(i)).getTexture();

                            if (loop) {
                                int idx = at.getIndex() + step;
                                // wrap negative indices
                                while (idx < 0) {
                                    idx += at.getCount();
                                }
                                at.setIndex(idx % at.getCount());
                                // restrict at the ends
                            } else {
                                if ((at.getIndex() + step) >= at.getCount()) {
                                    at.setIndex(at.getCount() - 1);
                                } else if ((at.getIndex() + step) < 0) {
                                    at.setIndex(0);
                                } else {
                                    at.setIndex(at.getIndex() + step);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only step mode reaches this line. It returns -1 on every call, but because it ignores t
        // it still steps whenever it is called.
        return -1;
    }
}
