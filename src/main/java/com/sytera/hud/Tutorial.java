/*
 * Declares an enum with no constants, so it has no instances.
 */
package com.sytera.hud;

public enum Tutorial
{
		;
}
