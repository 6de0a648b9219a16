/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.draratro.spe.bdj.ui.menus;

public class MenuStub
{

}
