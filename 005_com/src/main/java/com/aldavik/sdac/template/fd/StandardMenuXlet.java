/*
 * Subclasses BDJApp and adds nothing beyond the inherited applyPatches.
 */
package com.aldavik.sdac.template.fd;

import com.draratro.spe.bdj.BDJApp;

public class StandardMenuXlet extends BDJApp {

	protected void applyPatches() {
		super.applyPatches();
	}

}
