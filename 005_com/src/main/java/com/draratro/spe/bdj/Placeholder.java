/*
 * Empty class with no fields or methods.
 */
package com.draratro.spe.bdj;

public class Placeholder
{

}
