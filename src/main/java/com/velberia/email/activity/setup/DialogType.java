/*
 * Two dialog presentation styles, default and bottom-in, each with its own check.
 */
package com.velberia.email.activity.setup;

public enum DialogType {
	DEFAULT, BOTTOM_IN;
	
	public boolean isBottomIn(){
		return this == BOTTOM_IN;
	}

	public boolean isDefault() {
		return this == DEFAULT;
	}
}
