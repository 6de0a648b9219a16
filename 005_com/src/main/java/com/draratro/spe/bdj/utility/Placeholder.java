/*
 * Declares an empty public class with no members.
 */
package com.draratro.spe.bdj.utility;

public class Placeholder {
}
