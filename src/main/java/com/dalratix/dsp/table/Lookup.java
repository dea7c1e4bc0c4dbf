package com.dalratix.dsp.table;

/**
 * A coefficient table read by parameter and sampling-rate code.
 */
interface Lookup {
	int lookup(int parameter, int fsCode);
}
