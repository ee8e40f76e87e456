/*
 * Picture entry keyed by file path: equals and hashCode use only path, with two null paths equal
 * and hashing to 0, so lookups such as the album grid's contains match any item with the same
 * path.
 */
package com.ralritia;

import java.io.Serializable;

/**
 * A picture on the device, identified by its file path.
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String path;

	public String getImagePath() {
		return path;
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ImageItem))
			return false;
		String other = ((ImageItem) obj).path;
		return path == null ? other == null : path.equals(other);
	}
}
