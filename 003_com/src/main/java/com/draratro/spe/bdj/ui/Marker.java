/*
 * Empty marker interface with no members.
 */
package com.draratro.spe.bdj.ui;

public interface Marker{}
