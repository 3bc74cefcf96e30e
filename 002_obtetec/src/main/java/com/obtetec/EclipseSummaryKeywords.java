/*
 * Maps eighteen three-letter simulator summary codes to the quantity names shared with the other
 * keyword maps, for example "OPR" to "Oil_rate_prod". "BHP" and "THP" map to themselves. An
 * unlisted code returns null, as with any HashMap.
 */
package com.obtetec;

import java.util.HashMap;

final class EclipseSummaryKeywords extends HashMap<String, String>
{
	EclipseSummaryKeywords()
	{
		this.put("OPR", "Oil_rate_prod");
		this.put("OPT", "Cum_oil_prod");
		this.put("OIR", "Oil_rate_inj");
		this.put("OIT", "Cum_oil_inj");
		this.put("WPR", "Water_rate_prod");
		this.put("WPT", "Cum_water_prod");
		this.put("WIR", "Water_rate_inj");
		this.put("WIT", "Cum_water_inj");
		this.put("GPR", "Gas_rate_prod");
		this.put("GPT", "Cum_gas_prod");
		this.put("GIR", "Gas_rate_inj");
		this.put("GIT", "Cum_gas_inj");
		this.put("WCT", "Water_cut");
		this.put("GOR", "Gas_oil_ratio");
		this.put("OGR", "Oil_gas_ratio");
		this.put("BHP", "BHP");
		this.put("THP", "THP");
		this.put("BP9", "Grid_block_pressure");
	}
}
