package com.draratro.spe.bdj.media;

/**
 * The Class AVStream.
 */
public class AVStream {

	/** The id. */
	private int id;
	
	/** The label. */
	private String label;

	/**
	 * Instantiates a new aV stream.
	 * 
	 * @param id the id
	 * @param label the label
	 */
	public AVStream(int id, String label) {
		// The id and label are never checked, and the label may be null.
		this.label = label;
		this.id = id;
	}

	/**
 	 * Return the id.
 	 * 
 	 * @return the id
 	 */
	public final int getId() {
		return id;
	}

	/**
	 * Return the label.
	 * 
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}
    
    /**
     * To string.
     * 
     * @return the string
     */
    public String toString() {
    	// For example, id 2 with label "dmy" gives "AVStream 2[dmy]".
    	return "AVStream " + id + "[" + label + "]";
    }
}
