package com.jalnerex.stickers.domain;

import java.io.Serializable;

/**
 * A sticker category: its folder name under assets/stickers and its number of stickers.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	String name;
	int size;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
