/*
 * Keys LoadingTimeOffsetCollection entries by product id, comparing and hashing only that id.
 */
package com.sydalia.ux.timeFrame;

/**
 * The Key object which identifies {@link LoadingTimeOffset} related to a
 * product.
 */
public class LoadingTimeOffsetKey {

	private String m_product;

	public LoadingTimeOffsetKey(String productId) {
		m_product = productId;
	}

	@Override
	public int hashCode() {
		// The product id must be non-null here; a null id throws NullPointerException.
		return m_product.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof LoadingTimeOffsetKey))
			return false;
		LoadingTimeOffsetKey other = (LoadingTimeOffsetKey) obj;
		if (m_product == null) {
			if (other.m_product != null)
				return false;
		} else if (!m_product.equals(other.m_product))
			return false;
		return true;
	}

}
