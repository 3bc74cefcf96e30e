/*
 * Loads a well's 'History' result arrays through the JDBC connection that Hibernate passes to
 * execute, and plots them as black, point-only series on an interactive chart. With an RFT id it
 * pairs the chosen variable with the well's Depth arrays; without one it pairs it with the well's
 * Time arrays. Each history row is matched by position with the next row of that second query,
 * expanded from its firstRepeats prefix into chart points, and added to the chart as its own
 * model. Every statement and result set that was opened is closed in the finally block.
 */
package com.obtetec;

import com.jidesoft.chart.PointShape;
import com.jidesoft.chart.style.ChartStyle;

import java.awt.Color;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

public class WellHistoryWork implements Work{

	private Integer wellId;
	private Integer wellVariableId;
	/**
	 * Chooses the mode: non-null plots against Depth and filters the results by this RFT id, null
	 * plots against Time.
	 */
	private Integer rftId;
	private InteractiveChart chart;
	private String seriesName;
	
    /**
     * These start out null, and each execute assigns only the statements its mode needs, so the
     * null checks in finally skip the others.
     */
    PreparedStatement historyStatement;
    PreparedStatement timeStatement;
    PreparedStatement depthStatement;
    
	final WellPlotCache loader;
	
    public WellHistoryWork(WellPlotCache loader, Integer wellId, Integer wellVariableId, String seriesName, Integer rftId, InteractiveChart chart) {
        this.loader = loader;
		this.wellId = wellId;
		this.wellVariableId = wellVariableId;
		this.rftId = rftId;
		this.chart = chart;
		this.seriesName = seriesName;
    } 

	@Override
	public void execute(Connection connection) {
		
		  ResultSet historyResultSet = null;
		  ResultSet timeResultSet = null;
		  ResultSet depthResultSet = null;
		
	        try {


	        	// RFT mode binds three parameters for history but only well and RFT for Depth,
	        	// because the Depth query selects its variable by name.
	        	if (rftId != null){
		        	this.historyStatement = connection.prepareStatement(
		        			   "select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
		        			   " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
	        				   " WHERE WELLRESULT.WELLID = ? AND WELLRESULT.WELLVARIABLEID = ? " +
		        			   " AND WELLRESULT.RFTID = ? AND WELLRESULT.TYPE = 'History'");
		        	 this.historyStatement.setInt(1, wellId); 
		             this.historyStatement.setInt(2, wellVariableId);
		             this.historyStatement.setInt(3, rftId);
		        	 historyResultSet = historyStatement.executeQuery();
		        	
		        	 this.depthStatement = connection.prepareStatement(
		    			   "select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
		    			   " JOIN WELLVARIABLE  ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID" +
	        			   " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID" +
		    			   " WHERE WELLRESULT.WELLID = ? " + 
		    			   " AND WELLRESULT.RFTID = ? AND WELLVARIABLE.NAME = 'Depth' " + 
		    			   " AND WELLRESULT.TYPE = 'History'");
		    			depthStatement.setInt(1, wellId);
		    			depthStatement.setInt(2, rftId);
		    			depthResultSet = depthStatement.executeQuery();            
	        	} else {

		        	 
		        	this.historyStatement = connection.prepareStatement(
		        			   "select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
		        			   " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
	        				   " WHERE WELLRESULT.WELLID = ? AND WELLRESULT.WELLVARIABLEID = ? AND WELLRESULT.TYPE = 'History'");
		        	 this.historyStatement.setInt(1, wellId); 
		             this.historyStatement.setInt(2, wellVariableId);
	        		 historyResultSet = historyStatement.executeQuery();
		        	
		        	 this.timeStatement = connection
			           .prepareStatement(
	    			   "select doubleArray.firstRepeats, doubleArray.doubleArray from doubleArray " +
	    			   " JOIN WELLVARIABLE  ON WELLRESULT.WELLVARIABLEID = WELLVARIABLE.ID" +
        			   " JOIN WELLRESULT ON WELLRESULT.ID = DOUBLEARRAY.WELLRESULTID " +
	        		   "WHERE WELLRESULT.WELLID = ? AND WELLVARIABLE.NAME = 'Time' " + 
	        		   " AND WELLRESULT.TYPE = 'History'");
	        			 timeStatement.setInt(1, wellId);
	        			 timeResultSet = timeStatement.executeQuery();

	        	}
	         
			  // Rows are paired by position only, and the Depth or Time cursor advances once per
			  // history row whatever next() returns, so both queries have to yield rows in the
			  // same order and number.
			  while (historyResultSet.next()){
				   
					  int historyFirstRepeats = historyResultSet.getInt("firstRepeats");
					  java.sql.Array historyDoubleArrray = historyResultSet.getArray("doubleArray");
					  
					  int commonVariableFirstRepeats = 0;
					  java.sql.Array commonVariableDoubleArray = null;
					  
					  if (rftId != null){
						  
						  depthResultSet.next();
						  commonVariableFirstRepeats = depthResultSet.getInt("firstRepeats");
						  commonVariableDoubleArray = depthResultSet.getArray("doubleArray");
					  } else {
						  timeResultSet.next();
						  commonVariableFirstRepeats = timeResultSet.getInt("firstRepeats");
						  commonVariableDoubleArray = timeResultSet.getArray("doubleArray");
					  }

						  // The Depth or Time row has already been consumed, so skipping here
						  // keeps the next history row paired with the next Depth or Time row.
						  if (historyDoubleArrray == null) continue;
						
						  if (commonVariableDoubleArray != null){
					
							  // Each history row becomes its own model on the chart, so a well
							  // with several history rows gets several overlapping series.
							  TransformedChartModel model = new TransformedChartModel();
	
							  model.setName("History");
					  
							  Object[] historyDoubleArray = (Object[])historyDoubleArrray.getArray();
							  Object[] commonDoubleArray = (Object[])commonVariableDoubleArray.getArray();

							  int historyArrayIndex = 0;
							  int timeArrayIndex = 0;
	
							  int dataPointRepeats = 0;
							  // The first value of each array is repeated firstRepeats times before the index advances
							  for (int i = dataPointRepeats; 
									  i < historyFirstRepeats + historyDoubleArray.length - 1; i++){
	
								  // The index stays at 0 while i < firstRepeats and then advances
								  // once per step. For example, with firstRepeats 2 and 4
								  // elements, i runs 0..4 and reads indexes 0,0,1,2,3, giving
								  // firstRepeats + length - 1 points. The Depth or Time index
								  // follows the same rule with its own firstRepeats.
								  if (i > historyFirstRepeats -1) historyArrayIndex++; 
								  if (i > commonVariableFirstRepeats -1) timeArrayIndex++;
	
								  // The array elements are Float objects, so they are cast before
								  // widening to double.
								  double value = Float.valueOf(((Float)historyDoubleArray[historyArrayIndex])).doubleValue();
	
								  double time  = Float.valueOf(((Float)commonDoubleArray[timeArrayIndex])).doubleValue();
	
								   // Inside the repeated prefix, a pair with a NaN on either side
								   // is dropped. After the prefix, every pair is added, including
								   // those holding NaN.
								   if (i > historyFirstRepeats -1 || (!Double.isNaN(value) && !Double.isNaN(time))) {
									   // In time mode the point is (time, value). In RFT mode the
									   // axes swap to (value, depth), so depth runs along the
									   // second coordinate.
									   if (rftId == null){
											   model.addPoint(new DateTimeChartPoint(time, value), false);
									   }
									   else {
										   model.addPoint(new DateTimeChartPoint(value, time), false);
									   }
								   }
	      					 											 
								}
							  
						  // The history series is drawn as black size-5 boxes with zero-width
						  // hidden lines, so only the points show.
						  ChartStyle chartStyle = new ChartStyle(Color.black, PointShape.BOX, Color.black);
						  chartStyle.setPointSize(5);
						  chartStyle.setLineWidth(0);
						  chartStyle.setLinesVisible(false);
	
						  chart.addModel(model, chartStyle);
						  // A z-order of 2 sets where these history points sit in the stack
						  // relative to the chart's other models.
						  chart.setZOrder(model, 2);
					  }
			  }
	        } catch (SQLException e) {

	            // Any models added before the failure stay on the chart; the exception is only
	            // logged, with an empty message.
	            WellPlotCache.getLogger().log(Level.SEVERE, "", e);

	        } finally{
	        	
	        	// Each close has its own try, so one failure is logged without skipping the rest,
	        	// and result sets are closed before their statements.
	        	if (historyResultSet != null) {
		        	try {
		        		historyResultSet.close();
		        	} catch (Exception e) {
		        		WellPlotCache.getLogger().log(Level.SEVERE, "", e);
					}
	        	}
	        	
	        	if (timeResultSet != null) {
		        	try {
		        		timeResultSet.close();
		        	} catch (Exception e) {
		        		WellPlotCache.getLogger().log(Level.SEVERE, "", e);
					}
	        	}

	        	if (depthResultSet != null) {
		        	try {
		        		depthResultSet.close();
		        	} catch (Exception e) {
		        		WellPlotCache.getLogger().log(Level.SEVERE, "", e);
					}
	        	}

	        	if (historyStatement != null) {
		        	try {
		        		historyStatement.close();
		        	} catch (Exception e) {
		        		WellPlotCache.getLogger().log(Level.SEVERE, "", e);
					}
	        	}
	        	
		        if (depthStatement != null) {

		            try {
		            	depthStatement.close();
		            } catch (Exception e) {
		            	WellPlotCache.getLogger().log(Level.SEVERE, "", e);
		            }
		        }

		        if (timeStatement != null) {

		            try {
		            	timeStatement.close();
		            } catch (Exception e) {
		            	WellPlotCache.getLogger().log(Level.SEVERE, "", e);
		            }
		        }

	        }
		
	}


	
}
