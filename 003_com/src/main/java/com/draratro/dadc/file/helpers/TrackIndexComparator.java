/*
 * Orders strings by the integer after their single underscore, so "track_2" sorts before
 * "track_10"; any other object or form sorts as 0.
 */
package com.draratro.dadc.file.helpers;

import com.draratro.spe.bdj.utility.TextUtil;

import java.util.Comparator;

public final class TrackIndexComparator {

	public static Comparator comparator = new Comparator() {
		public final int compare(Object a, Object b) {
			return TrackIndexComparator.sortKey(a).compareTo(TrackIndexComparator.sortKey(b));
		}
	};
	
	
	private static String extractIndex(String path){
		String[] parts;
		
		// Only a split into exactly two pieces yields an index, so "a_b_3" gives "0".
		if ((parts = TextUtil.split(path, '_')) != null && parts.length == 2){
			return parts[1];
		}

		return "0";
	}
	
	private static Integer parseIndex(Object object) {
		Integer result = null;
		
		if (object instanceof String){
			String path = (String)object;
			// A non-numeric part after the underscore sorts as 0.
			try {
				result = new Integer(Integer.parseInt(extractIndex(path)));
			} catch (NumberFormatException e) {
				result = null;
			}
		}
		
		if (result != null){
			return result;
		}

    	return new Integer(0);
    }

    static Integer sortKey(Object object){
    	return parseIndex(object);
	}
}
