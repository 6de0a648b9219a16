/*
 * Copies one file's bytes into another, and reads a key/value file into a Hashtable; both methods
 * log their failures through DebugLog rather than throwing them to the caller.
 */
package com.draratro.spe.bdj.util;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.parser.KeyValueFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class FileUtil {

    /**
     * Copies src into dest in 1024-byte chunks; if an exception occurs, the copy stops and the
     * error is logged, so dest may be left partly written.
     */
    public void copyFile(File src,File dest){

        InputStream in = null;
        OutputStream out = null;

        try{
            // A missing dest is created first; if dest already exists, opening the
            // FileOutputStream truncates it.
            if(!dest.exists()) {
                dest.createNewFile();
            }

            in = new FileInputStream(src);
            out = new FileOutputStream(dest);

            int nOneChar;
            byte bytes[] ;
            bytes = new byte[1024];
            while((nOneChar = in.read(bytes)) > 0) {
                out.write(bytes,0,nOneChar);
            }

        } catch(Exception dfErr)
        {
            DebugLog.log("Exception in cpying files " + dfErr.toString());

        } finally {

            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close; errors from close are ignored.
            if(in != null) {
                try {
                    in.close();
                } catch (IOException ie) {
                }
            }
            if(out != null) {
                try {
                    out.close();
                } catch (IOException ie) {
                }
            }

        }
    }



/*
 * Loads a key/value table from the given file.
 * Returns null if loading fails.
 */
        public static Hashtable loadConfig(String file){

            // The result stays null unless KeyValueFile reads the file and returns its properties,
            // so callers must check for null.
            Hashtable table=null;
            try{
                    KeyValueFile kvf=new KeyValueFile(file);
                    if(kvf!=null) {
                        table=kvf.getProperties();
                    }
                }catch(Exception err){
                     DebugLog.log(err.toString());
                }

         return table;
     }

}
