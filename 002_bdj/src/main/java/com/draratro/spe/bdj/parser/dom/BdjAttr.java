package com.draratro.spe.bdj.parser.dom;

import com.draratro.spe.bdj.DebugLog;
import org.w3c.dom.l;
import org.w3c.dom.r;

public class BdjAttr extends BdjNode implements r {
	private boolean id = false;

	private boolean specified = false;

	private org.w3c.dom.b ownerElement = null;

	/**
	 * Owner and name must be non-null; a null value is allowed.
	 */
	public BdjAttr(org.w3c.dom.b owner, String name,
			String value) {
		super(name, value);
		if (owner == null) {
			DebugLog.log("BDJAttr: owner cannot be null.");
			throw new IllegalArgumentException(
					"BDJAttr: owner cannot be null.");
		} else if (name == null) {
			DebugLog.log("BDJAttr: name cannot be null.");
			throw new IllegalArgumentException(
					"BDJAttr: name cannot be null.");
		}
		ownerElement = owner;
	}

	public BdjAttr(org.w3c.dom.b owner, String name,
			String value, boolean specified) {
		this(owner, name, value);
		this.specified = specified;
	}

	public BdjAttr(org.w3c.dom.b owner, String name,
			String value, boolean specified, boolean id) {
		this(owner, name, value, specified);
		this.id = id;
	}

	// Setting a value marks the attribute as specified.
	public void a_(String value)
			throws org.w3c.dom.f {
		// Any later write, including through b, sets specified even if the constructor left it
		// false.
		super.a_(value);
		specified = true;
	}

	public String a() {
		return g();
	}

	public boolean b() {
		return specified;
	}

	public String a_() {
		return h();
	}

	public void b(String value)
			throws org.w3c.dom.f {
		a_(value);
	}

	public org.w3c.dom.b d() {
		return ownerElement;
	}

	public l e() {
		return null;
	}

	public boolean f() {
		return id;
	}

	public void setId(boolean id) {
		this.id = id;
	}

}
