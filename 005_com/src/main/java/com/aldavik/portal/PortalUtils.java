/*
 * Empty class with no fields or methods; it declares only the type.
 */
package com.aldavik.portal;

public class PortalUtils 
{

}
