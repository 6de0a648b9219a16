/*
 * Empty final class with no members; it declares only the type.
 */
package com.aldavik.portal.menu;

public final class MenuConstants 
{
}
