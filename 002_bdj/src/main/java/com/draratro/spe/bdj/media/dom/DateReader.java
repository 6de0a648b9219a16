/*
 * Reads an element's text as a Date in the default locale's SHORT date and FULL time style. If
 * strict parsing fails, it retries leniently. It returns null when neither attempt parses, and it
 * expects the element to have a text child.
 */
package com.draratro.spe.bdj.media.dom;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class DateReader {
    /* Returns the text contained in a leaf node as a date, null if unparseable
     */
    public static Date readDate(org.w3c.dom.Element node) throws RuntimeException {
        String dateString = node.getFirstChild().getNodeValue();
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL);
        Date date = null;
        
        try {
            date = formatter.parse(dateString);
        } catch (ParseException pe) {

            try {
                formatter.setLenient(true);
                date = formatter.parse(dateString);
            } catch (ParseException pe2) {}
        }

        return date;
    }
}
