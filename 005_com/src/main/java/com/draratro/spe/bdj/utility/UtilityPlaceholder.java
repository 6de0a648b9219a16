/*
 * Declares an empty public class with no fields or methods.
 */
package com.draratro.spe.bdj.utility;

public 
class UtilityPlaceholder {
}
