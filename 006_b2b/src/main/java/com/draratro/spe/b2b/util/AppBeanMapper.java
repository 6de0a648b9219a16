package com.draratro.spe.b2b.util;

import org.springframework.beans.BeanUtils;

/**
 * Copies the properties of one bean into a new bean of another type, by name.
 */
public final class AppBeanMapper {

	private AppBeanMapper() {
	}

	/**
	 * The type needs a no-argument constructor, and only same-named properties with compatible
	 * types are copied.
	 */
	public static <T> T mapToNewObject(Object source, Class<T> type) {
		T target = BeanUtils.instantiateClass(type);
		BeanUtils.copyProperties(source, target);
		return target;
	}
}
