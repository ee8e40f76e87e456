/*
 * Three leading states in order none, waiting and active, with ordinals 0, 1 and 2.
 */
package com.rensabex;

public enum LeadingType {
	LEADINGTYPE_NONE, LEADINGTYPE_WAIT, LEADINGTYPE_ACTIVE;
}
