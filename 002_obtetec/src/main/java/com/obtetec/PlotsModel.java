/*
 * Builds the data behind the well plots view from the open project's database. openData reads well
 * names, well variables and RFT results through work objects run on one Hibernate session, then
 * lists the completed runs, and passes these lists to a fresh chart renderer and cell editor. It
 * also builds a table with one row per well and one column per variable, holding placeholder
 * cells. dataChanged fires an update property change, and listeners can then read the table,
 * renderer and editor through the getters.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Run;
import com.jidesoft.app.framework.BasicDataModel;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.grid.DefaultMultiTableModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Session;
import org.orm.PersistentException;

public class PlotsModel extends BasicDataModel {

    /**
     * This field and the renderer and editor below stay null until openData runs with a project
     * open, and each such call replaces them.
     */
    private PlotsTableModel mainMultiTableModel;
    
    private PlotChartRenderer chartRenderer;

	private WellPlotCellEditor chartEditor;

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	
	private static final Logger log = Logger.getLogger("ObteTec");

    public PlotsModel() {
        super(false);
    }
    
    public void dataChanged(){
    	// PropertyChangeSupport skips events whose old and new values are equal, so passing false
    	// then true makes every call reach the listeners.
    	propertyChangeSupport.firePropertyChange("update", false, true);
    }

    public void openData() {
    	// With no project open, nothing is loaded, and the table, renderer and editor keep their
    	// previous values.
    	if (!((ObteTec)getApplication()).getProjectOpen()) return;
    	ObteTecPersistentManager manager;
    	Session hibernateSession = null;
		ArrayList wellNames = new ArrayList();
		ArrayList variableNames = new ArrayList();
		ArrayList runNames = new ArrayList();
		ArrayList wellIds = new ArrayList();
		ArrayList variableIds = new ArrayList();
		ArrayList runIds = new ArrayList();
		// variableNames, variableIds, rftTimes and rftIds are parallel lists, so entry i of each
		// one describes the same variable.
		ArrayList rftTimes = new ArrayList();
		ArrayList rftIds = new ArrayList();
    	try {
    		try {
	        	manager = (ObteTecPersistentManager) ObteTecPersistentManager.instance();
	        	hibernateSession = manager.getSession().getHibernateSession();
		    	WellListLoader wl = new WellListLoader();
		    	hibernateSession.doWork(wl);
		    	ArrayList wellList = wl.getNames();
		    	ArrayList wIds = wl.getIds();
		    	for (int i=0; i<wellList.size();i++){
		    		String wellName = (String)wellList.get(i);
		    		// wellIds is filtered in step with the names, so each kept name keeps its own
		    		// id.
		    		if ((!wellName.equalsIgnoreCase("General")) && (!wellName.equals(""))){
		    			wellNames.add(wellName);
		    			wellIds.add(wIds.get(i));
		    		}
		    	}
		    	
		    	WellVariableLoader vl = new WellVariableLoader();
		    	hibernateSession.doWork(vl);
		    	ArrayList varList = vl.getNames();
		    	ArrayList vIds = vl.getIds();
		    	for (int i=0; i<varList.size();i++){
		    		String varName = (String)varList.get(i);
		    		if ((!varName.equalsIgnoreCase("Time")) && (!varName.equalsIgnoreCase("Years")) 
		    				&& (!varName.equalsIgnoreCase("Year")) && (!varName.equalsIgnoreCase("Day"))){
		    			variableNames.add(varName);
		    			variableIds.add(vIds.get(i));
		    			// Plain well variables have no RFT time or id, so nulls are added to keep
		    			// the four parallel lists aligned.
		    			rftTimes.add(null);
		    			rftIds.add(null);
		    		}
		    	}
		    	
		    	RftResultLoader rl = new RftResultLoader();
		    	hibernateSession.doWork(rl);
		    	ArrayList rftNames = rl.getNames();
		    	ArrayList rIds = rl.getIds();
		    	ArrayList rfTimes = rl.getRftTimes();
		    	ArrayList rfIds = rl.getRftIds();
		    	for (int i=0; i<rftNames.size();i++){
		    		String varName = (String)rftNames.get(i);
		    		// RFT results are appended after the well variables, skipping Depth, and each
		    		// carries its RFT time and id.
		    		if (!varName.equalsIgnoreCase("Depth")){
		    			variableNames.add(varName);
		    			variableIds.add(rIds.get(i));
		    			rftTimes.add(rfTimes.get(i));
		    			rftIds.add(rfIds.get(i));
		    		}
		    	}
		    	 
		        hibernateSession.flush();
		        hibernateSession.clear();
    		}
    		catch (PersistentException e) {
    			log.log(Level.SEVERE, "",e);
    		}
    		finally {
    			// Closing in finally releases the session even when a loader throws.
    			if (hibernateSession != null) {
    				hibernateSession.close();
    			}
    		}
	    	
	    	Run[] runList;
	    	// Only runs with status Complete are listed, ordered by id, and runNames and runIds
	    	// are filled in step.
	    	runList = Run.listRunByQuery("Run.status='Complete'", "Run.id");
	    	for (int i=0; i<runList.length;i++){
	    		runNames.add(runList[i].getName());
	    		runIds.add(Integer.valueOf(runList[i].getId()));
	    	}
    	} 
    	catch (Exception e) {
			log.log(Level.SEVERE, "",e);
    	} 
    	
    	// The renderer and editor are recreated on every open, but they get data only when there
    	// is at least one completed run, one well and one variable.
    	chartRenderer = new PlotChartRenderer();
    	chartEditor = new WellPlotCellEditor();
    	
    	if (runNames.size()>0){

    		if (wellNames.size()>0){
    			if (variableNames.size()>0){

    				getChartRenderer().getDataSource().setWellNames(wellNames);
    				getChartRenderer().getDataSource().setVariableNames(variableNames);
    				getChartRenderer().getDataSource().setStartIndexes(wellIds);
    				getChartRenderer().getDataSource().setEndIndexes(variableIds);
    				getChartRenderer().getDataSource().setDepths(rftTimes);
    				getChartRenderer().getDataSource().setSourceIds(rftIds);
    				getChartRenderer().setWellNames(wellNames);
    				getChartRenderer().setVariableNames(variableNames);
    				getChartRenderer().setRunNames(runNames);
    				getChartRenderer().setWellIds(wellIds);
    				getChartRenderer().setVariableIds(variableIds);
    				getChartRenderer().setRunIds(runIds);
    				getChartRenderer().setRftTimes(rftTimes);
    				getChartRenderer().setRftIds(rftIds);
    				getChartRenderer().render();
    				getChartEditor().setXValues(wellNames);
    				getChartEditor().setYValues(variableNames);
    				getChartEditor().setLabels(rftTimes);
    				getChartEditor().setApplication((GUIApplication)getApplication());
    			}
    		}
    	}
    	System.currentTimeMillis();
    	// The table is built even when there are no runs: for example, 3 wells and 4 variables
    	// give the columns Well plus the 4 names, and 3 rows that each hold a well name and 4
    	// placeholder objects.
    	int rowNum = wellNames.size();
		int colNum = variableNames.size();
		Vector columnIdentifiers = new Vector();
		columnIdentifiers.add("Well");
		for (int col = 0; col < colNum; col ++){
			columnIdentifiers.add(variableNames.get(col));
		}
		Vector rows = new Vector();
		for (int i=0; i<rowNum; i++){
        	Vector nextRow = new Vector();
        	nextRow.add(wellNames.get(i));
        	for (int g=0; g<colNum; g++){
        		nextRow.add(new Object());
        	}
        	rows.add(nextRow);
		}
		mainMultiTableModel = new PlotsTableModel();
		mainMultiTableModel.setDataVector(rows, columnIdentifiers);

    }

    
    public void addPropertyChangeListener(PropertyChangeListener pcl){
    	propertyChangeSupport.addPropertyChangeListener(pcl);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener pcl){
    	propertyChangeSupport.removePropertyChangeListener(pcl);
    }
    
	public PlotsTableModel getMainMultiTableModel() {
		return mainMultiTableModel;
	}

	public PlotChartRenderer getChartRenderer() {
		return chartRenderer;
	}

	public WellPlotCellEditor getChartEditor() {
		return chartEditor;
	}

	public class PlotsTableModel extends DefaultMultiTableModel  {

	    // the first column (well name) is the header column, the rest are regular columns
	    public int getColumnType(int columnIndex) {
	    	// Column 0 returns 1 and every other column returns 0; for example, column 2 returns
	    	// 0.
	    	return columnIndex<1?1:0; 
	    }

	}
}
