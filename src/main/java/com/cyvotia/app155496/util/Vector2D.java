/*
 * Mutable pair of integer coordinates.
 */
package com.cyvotia.app155496.util;

public final class Vector2D {
	  public int x, y;
	}
