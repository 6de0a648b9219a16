/*
 * Empty class with no fields or methods for other code to use.
 */
package com.draratro.spe.bdj.ui.menus;

public class PlaceholderMenu {
}
