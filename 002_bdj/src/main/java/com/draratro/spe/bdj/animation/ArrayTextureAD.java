package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.TexturedWidget;

import java.util.ArrayList;

/**
 * This Stepper controls an ArrayTexture (it sets the currently displayed index at each stepping).
 * The texture can advance by a fixed step every delay milliseconds,
 * run through a range of frames, or follow a list of cell indices.
 */
public class ArrayTextureAD implements Stepper
{
    private int step = 1;         ///< Steps currently applied at each iteration
    private boolean pingPong;     ///< When on, the index wraps around at the ends, otherwise it is clamped
    private int delay = 150;      ///< Milliseconds to wait between steps
    private int elapsed;          ///< Total milliseconds of the frames used up to calculate the stepping in this iteration
    private int limit;            ///< How many cycles will be run
    private int startFrame;
    private int endFrame;
    private boolean rangeMode;
    private int[] cellChanges;

    /**
     * Creates a new ArrayTexture stepper 
     * The texture will advance step steps every delay milliseconds
     * 
     * @param step Numer of steps the texture will advance, positive(forward) or negative(backwards)
     * @param delay Milliseconds between each advance. (e.g. step= +1, delay=100 means "advance fwd every 1/10 of a second")
     * @param pingPong Wrap around at the ends instead of stopping at the first/last index
     */
    public ArrayTextureAD(int step, int delay, boolean pingPong) throws IllegalArgumentException
    {        
        this.step = step;
        this.pingPong = pingPong;
        if (delay>0) this.delay = delay;
        else throw new IllegalArgumentException("ArrayTextureAD delay needs to be greater 0");
        rangeMode = false;
    }

    public ArrayTextureAD(int startFrame, int endFrame, int limit, int delay) throws IllegalArgumentException {
        if(startFrame == endFrame) throw new IllegalArgumentException("ArrayTextureAD start and end cannot be the same textures");
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.limit = limit;
        if(delay>0) this.delay = delay;
        else throw new IllegalArgumentException("ArrayTextureAD delay needs to be greater 0");
        rangeMode = true;
    }
    
    public ArrayTextureAD(int[] cellChanges, int delay, int limit) throws IllegalArgumentException {
      if (cellChanges == null)
         throw new IllegalArgumentException("ArrayTextureAD cellChangeArray cannot be null");
      this.cellChanges = cellChanges;
      this.limit = limit;
      if (delay > 0)
         this.delay = delay;
      else
         throw new IllegalArgumentException("ArrayTextureAD delay needs to be greater 0");
      rangeMode = false;
    }

    /**
     * Set the next step values for the texture.
     */
    public void setStep(int step, boolean pingPong)
    {
        if(rangeMode) return;
    	this.step = step;
    	this.pingPong = pingPong;
    }

    public void setRange(int startFrame, int endFrame, int limit) {
        if(!rangeMode) return;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.limit = limit;
    }
    
    /**
     * How fast will the texture index move/advance (i.e. the higher the delay the slower it moves)
     */
    public void setDelay(int delay) throws IllegalArgumentException
    {
        if (delay>0) this.delay = delay;
        else throw new IllegalArgumentException("ArrayTextureAD delay needs to be greater 0");
    }
    
    /**
     * Method from the Stepper interface.
     * Sets the index of each ArrayTexture (directly or inside a TexturedWidget) from the elapsed time.
     */
    public int step(ArrayList texList, int time, int timePass) {
      // Keeps the accumulator non-negative before any mode uses it.
      if (elapsed < 0)
         elapsed = 0;

      if(rangeMode) {
          int i;
          int frames;
          int finalFrame;
          boolean endFound;
          
          if(time < 0) return time;

          // In range mode the frame is derived from absolute elapsed time rather than accumulated,
          // so dropped frames do not slow the sequence.
          elapsed = time + timePass;
          frames = (int) (elapsed / delay);
          // Stays true only if every ArrayTexture has finished its cycles, or none was found; then
          // -1 ends the animation.
          endFound = true;
          
          for(i = 0; i < texList.size(); i++) {
              ArrayTexture tex;
              Resource res = (Resource)texList.get(i);
              if(res instanceof TexturedWidget) {
                  res = ((TexturedWidget)res).getTexture();
              }
              if(res == null || !(res instanceof ArrayTexture)) continue;
              
              finalFrame = startFrame;
              tex = (ArrayTexture)res;

              /* sanity check on starting frame */
              if(startFrame >= tex.getCount()) continue;

              // A range whose end is below its start wraps past the last texture frame back to the
              // start; e.g. 10 frames, start 8, end 2 gives a sequence of 5: 8, 9, 0, 1, 2.
              if(endFrame < startFrame) {
                  /* need to move across the edge */
                  int seqLength = tex.getCount() - startFrame + endFrame + 1; 
                  // The last frame is held once more than limit full cycles have run.
                  if((frames / seqLength) > limit) {
                      finalFrame = endFrame;
                  } else {
                      endFound = false;

                      // Positions past the texture's last frame map back onto frames starting at
                      // 0.
                      finalFrame = (int) (frames % seqLength);
                      if(finalFrame >= (tex.getCount() - startFrame)) {
                          finalFrame = finalFrame - (tex.getCount() - startFrame);
                      } else {
                          finalFrame = finalFrame + startFrame;
                      }
                  }
              } else if(endFrame > startFrame) {
                  /* clamp the range to the texture's frame count, end frame inclusive */
                  int maxFrames = Math.min(endFrame + 1, tex.getCount()) - startFrame;
                  if((frames / maxFrames) > limit) {
                      // After the final cycle the texture rests on the last frame of the clamped
                      // range.
                      finalFrame = startFrame + maxFrames - 1;
                  } else {
                      endFound = false;
                      finalFrame = startFrame + (int) (frames % maxFrames);
                  }
              }
              tex.setIndex(finalFrame);
          }

          return (endFound ? -1 : elapsed);
      }

      if (cellChanges != null) {
         if (time < 0) return time;

         int i;
         int frames;
         int finalFrame;
         boolean endFound;
         elapsed = time + timePass;

         frames = (int)(elapsed/delay);
         endFound = false;

         // Once more than limit passes through the list have run, the last listed cell is shown
         // and the animation ends.
         if ( (frames/(cellChanges.length)) > limit) {
            frames=cellChanges.length-1;
            endFound = true;
         }

         for(i = 0; i < texList.size(); i++) {
            ArrayTexture tex;
            Resource res = (Resource)texList.get(i);
            if (res instanceof TexturedWidget){
               res = ((TexturedWidget)res).getTexture();
            }
            if(res == null || !(res instanceof ArrayTexture)) continue;
             
            tex = (ArrayTexture)res;

            finalFrame = cellChanges[(int)(frames % cellChanges.length)];

            // Cell indices outside the texture's frame count are skipped and leave the current
            // index unchanged.
            if(finalFrame >=tex.getCount() || finalFrame < 0){
               //likely error.. don't set frame
            } else {
               tex.setIndex(finalFrame);
            }
         }
         return (endFound ? -1 : elapsed);
      }

      // Step mode accumulates time and advances only when at least delay ms have built up; the
      // remainder carries to the next step.
      elapsed += timePass;
      
      if (elapsed >= delay)
      {
        // Only one advance is made however many delays have passed; the extra whole delays are
        // dropped.
        elapsed = elapsed % delay;
        for (int i = 0; i < texList.size(); i++)
        {
              if(texList.get(i) instanceof ArrayTexture) {
                  ArrayTexture t = (ArrayTexture)texList.get(i);
        		
        		  if (pingPong)
        		  {
        	        // With pingPong the index wraps around; e.g. count 5, index 1, step -3 gives
        	        // -2, which becomes 3.
        	        int index = t.getIndex() + step;
        	        while (index < 0) index += t.getCount();
        	        t.setIndex( index % t.getCount() );
        		  }
        		  else
        		  {
            		  // Without pingPong the index is clamped to the first or last frame.
            		  if(t.getIndex() + step >= t.getCount()) {
            			  t.setIndex( t.getCount() - 1 );
            		  } else if (t.getIndex() + step < 0) {
            			  t.setIndex( 0 );
            		  } else {
            			  t.setIndex( t.getIndex() + step );
            		  }
        		  }
             }
               else if(texList.get(i) instanceof TexturedWidget &&
                       ((TexturedWidget)texList.get(i)).getTexture() instanceof ArrayTexture) {
                  ArrayTexture t = (ArrayTexture)((TexturedWidget)texList.get(i)).getTexture();
          		  if (pingPong)
        		  {
        	        int index = t.getIndex() + step;
        	        while (index < 0) index += t.getCount();
        	        t.setIndex( index % t.getCount() );
        		  }
        		  else
        		  {
            		  if(t.getIndex() + step >= t.getCount()) {
            			  t.setIndex( t.getCount() - 1 );
            		  } else if (t.getIndex() + step < 0) {
            			  t.setIndex( 0 );
            		  } else {
            			  t.setIndex( t.getIndex() + step );
            		  }
        		  }
               }
        }
      }
      // Step mode always returns -1.
      return -1;
    }
    
}
