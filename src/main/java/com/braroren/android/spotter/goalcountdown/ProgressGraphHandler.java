/*
 * Builds, once at construction, the JSON text that a page script reads through two bridge getters:
 * the progress points that fall in the graphed month, sorted by date, and that month's bounds. The
 * getters only return the stored strings, so later changes to the map are never seen.
 */
package com.braroren.android.spotter.goalcountdown;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * The "testhandler" bridge of flot/stats_graph.html. It hands the page the points of the month
 * shown and that month's range, as JSON text, since the bridge carries only strings and numbers.
 */
public class ProgressGraphHandler 
{
	String data;
	String range;
	public ProgressGraphHandler(WebView webView, Map<Long, Integer> dataPoints, Calendar currentDate)
	{
		long[] graphRange = GoalCountdownStaticData.getGraphRange(currentDate);
		// The TreeMap sorts the points by date. Only points from the start of the first day to
		// the start of the last day are kept, as getGraphRange gives them.
		StringBuilder points = new StringBuilder("[");
		for(Map.Entry<Long, Integer> point : new TreeMap<Long, Integer>(dataPoints).entrySet())
		{
			if(point.getKey() >= graphRange[0] && point.getKey() <= graphRange[1])
			{
				// A comma goes before every point except the first, because the builder holds only
				// "[" until a point is added; for example, 1000→2 and 3000→5 become
				// [[1000,2],[3000,5]].
				points.append(points.length() > 1 ? "," : "").append("[").append(point.getKey()).append(",").append(point.getValue()).append("]");
			}
		}
		data = points.append("]").toString();
		range = "[" + graphRange[0] + "," + graphRange[1] + "]";
	}
	
	// The points as "[[date in ms,value],...]".
	@JavascriptInterface
	public String getData()
	{
		return data;
	}
	
	// The month as "[start of first day in ms,start of last day in ms]".
	@JavascriptInterface
	public String getRange()
	{
		return range;
	}
}
