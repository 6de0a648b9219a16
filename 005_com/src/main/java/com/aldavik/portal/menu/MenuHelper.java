/*
 * Empty class with no fields or methods; it declares only the type.
 */
package com.aldavik.portal.menu;

public class MenuHelper {

}
