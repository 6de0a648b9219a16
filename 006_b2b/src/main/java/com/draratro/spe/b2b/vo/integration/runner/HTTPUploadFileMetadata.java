/*
 * Serializable pair of a list of part numbers and one part size, both boxed Long values.
 */
package com.draratro.spe.b2b.vo.integration.runner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HTTPUploadFileMetadata implements Serializable {

	private static final long serialVersionUID = 8943666025880394198L;
	
	/**
	 * Starts empty; the setter replaces it with the caller's list as given, and nothing ties the
	 * count of numbers to part_size.
	 */
	private List<Long> part_numbers = new ArrayList<Long>();
	
	/**
	 * Null until set, since it is a boxed Long with no default.
	 */
	private Long part_size;
	
	public List<Long> getPart_numbers() {
		return part_numbers;
	}
	public void setPart_numbers(List<Long> part_numbers) {
		this.part_numbers = part_numbers;
	}
	public Long getPart_size() {
		return part_size;
	}
	public void setPart_size(Long part_size) {
		this.part_size = part_size;
	}
	
	

}
