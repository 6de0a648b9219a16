/*
 * Declares an empty public class with no fields or methods.
 */
package com.draratro.spe;

public class PlaceholderOne {}
