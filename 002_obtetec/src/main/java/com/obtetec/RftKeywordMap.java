/*
 * Maps four RFT column headers to quantity names, for example "PRESSURE" to "RFT_pressure".
 */
package com.obtetec;

import java.util.HashMap;

final class RftKeywordMap extends HashMap<String, String>
{
	RftKeywordMap()
	{
		this.put("DEPTH", "Depth");
		this.put("PRESSURE", "RFT_pressure");
		this.put("SWAT", "RFT_swat");
		this.put("SGAS", "RFT_sgas");
	}
}
