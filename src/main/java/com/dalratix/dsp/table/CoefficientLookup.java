/*
 * Maps a parameter through the filter tables for row fsCode: it transforms with that row's primary
 * and secondary factors, then scales by its output factor.
 */
package com.dalratix.dsp.table;

final class CoefficientLookup implements Lookup {

	private CoefficientLookup() {
	}

	CoefficientLookup(final byte marker) {
		this();
	}

	@Override
	public final int lookup(final int parameter, final int fsCode) {
		return FilterTables.scale(
				FilterTables.transform(parameter, FilterTables.primaryFactors[fsCode], FilterTables.secondaryFactors[fsCode]),
				FilterTables.outputFactors[fsCode]);
	}
}
