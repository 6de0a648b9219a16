/*
 * Copies one file's bytes into another and wraps PropertyParser to turn property text into a
 * Hashtable; both methods catch exceptions and log them rather than passing them to the caller.
 */
package com.draratro.spe.bdj.util;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.parser.PropertyParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class FileCopyUtil {

  /**
   * Streams src into dest 1024 bytes at a time, creating dest if it is missing and truncating it
   * otherwise through FileOutputStream. An exception stops the copy part-way and is only logged,
   * and both streams are closed in finally.
   */
  public void copyFile(File src, File dest) {

    InputStream in = null;
    OutputStream out = null;

    try {

      if(dest.exists()==false)
			    dest.createNewFile();

      in = new FileInputStream(src);
      out = new FileOutputStream(dest);
      byte[] buf = new byte[1024];

      int len;

      while ((len = in.read(buf)) > 0)
                out.write(buf, 0, len);

    } catch (Exception ex) {
        Logger.log("Exception in cpying files "+ex.toString());
    } finally {
        if (in!=null) try {in.close();} catch (IOException ex) {}
        if (out!=null) try {out.close();} catch (IOException ex) {}
    }
  }

  /**
   * Returns the parser's entries, or null if building or reading the parser throws.
   */
  public static Hashtable parseProperties(String source) {
      Hashtable hs = null;
      try {
            PropertyParser parser = new PropertyParser(source);

            if (parser!=null) {
                    hs = parser.getEntries();
            }
      } catch (Exception e) {
            Logger.log(e.toString());
      }

      return hs;
  }

}
