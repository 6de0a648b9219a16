package com.draratro.spe.bdj.ui;

/**
 * The button built from a resource XML "button" element.
 */
public class Button extends BaseButton
{
	/**
	 * Adds no behaviour; both constructors pass straight to BaseButton.
	 */
	public Button(String id, ContainerWidget parent, ArrayTexture texture)
	{
		super(id, parent, texture);
	}

	public Button(String id, ArrayTexture texture)
	{
		super(id, texture);
	}
}
