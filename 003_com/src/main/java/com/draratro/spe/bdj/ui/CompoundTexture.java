package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

import com.draratro.spe.bdj.DebugLog;

/**
 * A Texture consisting of other textures
 *
 */
public final class CompoundTexture extends Group
{
   private ArrayList textures = null;
   
   public CompoundTexture(String name, ArrayList textures) throws IllegalArgumentException
   {
      super(name);
      
      // At least two textures are required, and each must be a Group, since every texture is later
      // cast to Group.
      if(textures == null)
      {
         throw new IllegalArgumentException("CompoundTexture("+name+") textures cannot be null.");
      }
      else if(textures.size() < 2)
      {
         throw new IllegalArgumentException("CompoundTexture("+name+") textures ArrayList must containt at least 2 textures.");
      }
      else
      {
         for(int i = 0; i < textures.size(); i++)
         {
            if(!(textures.get(i) instanceof Group))
            {
               throw new IllegalArgumentException("CompoundTexture("+name+") textures ArrayList can only contain Texture objects.");
            }
         }
      }
      
      // A shallow copy is kept, so later changes to the caller's list do not change the member
      // textures.
      this.textures = (ArrayList)textures.clone();
   }
   
   /**
    * Get area uses all of the children textures to determine the size of this area.
    */
   public final Rectangle getArea()
   {
      // The union starts from the first texture's area, which exists because at least two textures
      // are required.
      Group t = (Group)textures.get(0);
      Rectangle r = t.getArea();
      
      for(int i = 1; i < textures.size(); i++)
      {
         t = (Group)textures.get(i);
         
         r = t.getArea().union(r);
      }
      
      // The child areas are in this texture's local space, so the union is shifted by this
      // texture's translation.
      r.translate((int)getTranslationX(), (int)getTranslationY());
      
      return r;
   }

   /**
    * Paint method paints the constituent Texture objects, translated to match this texture's
    * translation.  When the alpha is below 1 the composite of the graphics context, DVB or AWT,
    * is multiplied by it and restored afterwards.
    */
   public final void paintAt(RenderContext context, double scaleX, double scaleY)
   {
      
      DVBAlphaComposite dvbAlphaComposite = null;
      DVBGraphics dvbg = null;
      AlphaComposite alphaComposite = null;
      Graphics2D g2d = null;
      
      if(getAlpha() == 0.0d)
      {
         return;
      }

      // The faded composite also applies to all children, so each child's own alpha multiplies
      // with it.
      if(getAlpha() < 1.0d)
      {
         try
         {
            dvbg = (DVBGraphics) context.getGraphics();
            dvbAlphaComposite = dvbg.getDVBComposite();
            dvbg.setDVBComposite(DVBAlphaComposite.getInstance(dvbAlphaComposite.getRule(), 
                                                               (float)(dvbAlphaComposite.getAlpha()*getAlpha())));
         }
         catch(java.lang.ClassCastException e)
         {
            g2d = (Graphics2D)context.getGraphics();
            alphaComposite = (AlphaComposite)g2d.getComposite();
            g2d.setComposite(AlphaComposite.getInstance(alphaComposite.getRule(),(float)(alphaComposite.getAlpha()*getAlpha())));
         }
         catch(Exception e) {DebugLog.log(e.toString());}
      }

      // The children are painted in this texture's space; the translation is undone afterwards
      // using the same int values, so the context ends where it started.
      context.translate((int)getTranslationX(), (int)getTranslationY());
      for(int i = 0; i < this.textures.size(); i++)
      {
         Group t = (Group)textures.get(i);
         t.paintAt(context, scaleX, scaleY);
      }
      context.translate(-(int)getTranslationX(), -(int)getTranslationY());
      
      if(getAlpha() < 1.0d)
      {
         try
         {
            if(dvbg != null)
            {
               dvbg.setDVBComposite(dvbAlphaComposite);
            }
            else
            {
               if(g2d != null)
               {
                  g2d.setComposite(alphaComposite);
               }
               else
               {
                  return;
               }
            }
         }
         catch(Exception e) {DebugLog.log(e.toString());}
      }
   }

   /**
    * Add this Sprite as a child of this texture and of every constituent texture
    * @param addedChild
    */
   public final void addChild(Sprite addedChild)
   {
      super.addChild(addedChild);
      
      for(int i = 0; i < textures.size(); i++)
      {
         ((Group)textures.get(i)).addChild(addedChild);
      }
   }
   
   /**
    * Remove this Sprite from the children of this texture and of every constituent texture
    * 
    * @param removedChild
    */
   public final void removeChild(Sprite removedChild)
   {
      super.removeChild(removedChild);
      
      for(int i = 0; i < textures.size(); i++)
      {
         ((Group)textures.get(i)).removeChild(removedChild);
      }
   }

   /**
    * @see com.draratro.spe.bdj.ui.Group#saveState()
    */
   public synchronized final boolean saveState()
   {
      // If the state of this texture is not saved, the child textures are left alone and false is
      // returned.
      if(super.saveState())
      {
         for(int i = 0; i < textures.size(); i++)
         {
            ((Group)textures.get(i)).saveState();
         }
      }
      else
      {
         return false;
      }
      
      return true;
   }
   
   /**
    * @see com.draratro.spe.bdj.ui.Group#restoreState()
    */
   public synchronized final boolean restoreState()
   {
      if(super.restoreState())
      {
         for(int i = 0; i < textures.size(); i++)
         {
            ((Group)textures.get(i)).restoreState();
         }
      }
      else
      {
         return false;
      }
      
      return true;
   }
   
   /**
    * Releases this texture and every constituent texture that is not an ImageTexture.
    * Buffers of font textures are released and their pixels given back to the Display.
    */
   public final void release() throws IllegalArgumentException
   {
      super.release();
      
      BDJImage b;
      
      for(int i = 0; i < textures.size(); i++)
      {
         // ImageTextures are skipped, so only the other textures are released here.
         if(!(textures.get(i) instanceof ImageTexture))
         {
            if((textures.get(i) instanceof FontTexture) && ((b = ((FontTexture)textures.get(i)).getBuffer()) != null))
            {
               // The pixel count of the released font buffer is given back to the Display budget
               // before the buffer is flushed.
               Display.pixelsLeft += b.getHeight(null) * b.getWidth(null);
               b.flush();
               ((FontTexture)textures.get(i)).setBuffer((BDJImage)null);
            }
            
            ((Group)textures.get(i)).release();
         }
      }
   }
}
