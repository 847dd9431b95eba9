/*
 * Serializable holder of three string attributes, each null until its setter is called. With the
 * fixed serialVersionUID, serialized forms stay compatible as long as these fields stay the same.
 */
package com.tendcloud.enterprise.um.umic.entity;

import java.io.Serializable;

/**
 * A resource granted to a role, as getResourceByRole returns it over RMI.
 */
public class ExtResource implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attr1;

	private String attr2;

	private String attr3;

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

}
