/*
 * Maps shared quantity names back to field-data codes, mostly reversing FieldKeywordMap: "BHP"
 * gives "PWF". "WOR" maps to itself and has no FieldKeywordMap entry, while "PKH" has no entry
 * here.
 */
package com.obtetec;

import java.util.HashMap;

final class InverseFieldKeywordMap extends HashMap<String, String>
{
	InverseFieldKeywordMap()
	{
		this.put("Cum_oil_prod", "QOTOT");
		this.put("Oil_rate_prod", "QO");
		this.put("Cum_gas_prod", "QGTOT");
		this.put("Gas_rate_prod", "QG");
		this.put("Cum_water_inj", "QWITOT");
		this.put("Water_rate_inj", "QWI");
		this.put("Cum_water_prod", "QWTOT");
		this.put("Water_rate_prod", "QW");
		this.put("WOR", "WOR");
		this.put("Water_cut", "WCUT");
		this.put("BHP", "PWF");
		this.put("Grid_block_pressure", "PBL");
		this.put("RFT_pressure", "Pres");
		this.put("RFT_Sw", "Sw");
	}
}
