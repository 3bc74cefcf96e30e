/*
 * Maps fourteen field-data column codes to the shared quantity names, for example "QOTOT" to
 * "Cum_oil_prod" and "PWF" to "BHP". "PKH" maps to itself. Keys are case-sensitive, so "Pres" and
 * "PRES" differ.
 */
package com.obtetec;

import java.util.HashMap;

final class FieldKeywordMap extends HashMap<String, String>
{
	FieldKeywordMap()
	{
		this.put("QOTOT", "Cum_oil_prod");
		this.put("QO", "Oil_rate_prod");
		this.put("QGTOT", "Cum_gas_prod");
		this.put("QG", "Gas_rate_prod");
		this.put("QWITOT", "Cum_water_inj");
		this.put("QWI", "Water_rate_inj");
		this.put("QWTOT", "Cum_water_prod");
		this.put("QW", "Water_rate_prod");
		this.put("WCUT", "Water_cut");
		this.put("PWF", "BHP");
		this.put("PKH", "PKH");
		this.put("PBL", "Grid_block_pressure");
		this.put("Pres", "RFT_pressure");
		this.put("Sw", "RFT_Sw");
	}
}
