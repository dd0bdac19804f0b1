/*
 * Adds a typed list to the base response. The list starts as an empty ArrayList, so producers can
 * append through getList() without a null check.
 */
package com.belretra.dede.net.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表应答
 */
public class NetListResponse<T> extends BaseNetResponse {
	private List<T> list = new ArrayList<T>();

	public List<T> getList() {
		return list;
	}

	/**
	 * Replaces the list wholesale; passing null brings back the null case that getList otherwise
	 * avoids.
	 */
	public void setList(List<T> list) {
		this.list = list;
	}
}
