package com.draratro.spe.bdj.parser.dom;

import java.util.ArrayList;

import org.w3c.dom.u;

public class BdjNodeList implements org.w3c.dom.h {
	public BdjNodeList(ArrayList list) {
		// The list is copied, so later changes to the caller's list are not seen here.
		items = (ArrayList) list.clone();
	}

	public u a(int i) {
		if (i < 0 || i >= items.size()) {
			return null;
		}
		return (u) items.get(i);
	}

	public int a() {
		return items.size();
	}

	ArrayList items;

	public BdjNodeList() {
		items = new ArrayList();
	}
}
