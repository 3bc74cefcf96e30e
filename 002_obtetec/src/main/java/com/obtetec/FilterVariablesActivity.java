/*
 * Sets which well variables are visible, and in what plot order, inside one database transaction,
 * then notifies the plots model. The names come from the constructor. Every variable is first
 * hidden, then each named variable is shown with its list index as its plot order. An empty list
 * returns before any change, leaving the earlier visibility in place.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.WellVariable;
import com.obtetec.data.WellVariableCriteria;
import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.util.ArrayList;
import java.util.logging.Level;

import org.orm.PersistentException;
import org.orm.PersistentTransaction;

public class FilterVariablesActivity extends GUIActivity {
	
    /**
     * Held by reference from the one-argument constructor; the no-argument constructor leaves it
     * empty, which makes activityPerformed return without changes.
     */
    private ArrayList variableNames = new ArrayList();
	
    private ProgressFeedback			progressFeedback = null;

    public FilterVariablesActivity(){
        super("Filter Variables");
        setCanCancel(false);
    }
    
    public FilterVariablesActivity(ArrayList variableNames){
    	this();
    	this.variableNames = variableNames;
    }
  
    public void activityPerformed() throws Exception {
    	try {
    		if (this.variableNames.size() <= 0){
    			return;
    		}
    		
    		GUIApplication application = (GUIApplication)getApplication();
    		
    		DockingApplicationFeature dockingApplicationFeature = (DockingApplicationFeature)application.getApplicationFeature(DockingApplicationFeature.class);
            
            try {
            	// Hiding and showing share one transaction, so a commit applies both and a
            	// rollback keeps the earlier visibility intact.
            	PersistentTransaction t = ObteTecPersistentManager.instance().getSession().beginTransaction();
		    	try {
		    		// hide every variable, then show the selected ones in the given order
		    		WellVariable[] wv = WellVariable.listWellVariableByQuery(null, null);
		    		for (int i = 0; i < wv.length; ++i){
		    			wv[i].setVisible(false);
		    			// Every hidden variable gets plot order -1, which is below any index given
		    			// to a shown one.
		    			wv[i].setPlotorder(-1);
		    			wv[i].save();
		    		}
		    		
		    		for (int i = 0; i < this.variableNames.size(); ++i){
            			String s = (String)this.variableNames.get(i);
            			
            			WellVariableCriteria wvCriteria = new WellVariableCriteria();
            			wvCriteria.name.eq(s);
            			WellVariable wv0 = WellVariable.loadWellVariableByCriteria(wvCriteria);
            			
            			// For names A then B, A gets order 0 and B gets order 1; a name listed
            			// twice keeps the later index.
            			wv0.setPlotorder(i);
            			wv0.setVisible(true);
            			wv0.save();
            		}
		    		
		    		t.commit();
		    	}catch(PersistentException e){
		    		// Both catches roll back and log without rethrowing, so the plots model is
		    		// still notified below.
		    		t.rollback();
		    		ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
		    	}catch(Exception e){
		    		// Other exceptions roll back as well.
		    		t.rollback();
		    		ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
		    	}
            }catch(PersistentException e){
    			// These outer catches cover failures outside the inner try, such as getting the
    			// session or beginning the transaction.
    			ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
            }catch(Exception e){
    			ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
            }
    		
            // Reached after a commit or a rollback alike, since the inner catches do not rethrow.
            PlotsModel plotsModel = (PlotsModel)dockingApplicationFeature.getDataModel("Plots");
            plotsModel.dataChanged();
            
    	} catch (Exception e){
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
        }
    }
    
    public void progressStart(final ProgressEvent event) {
        progressFeedback = new ProgressFeedback((GUIApplication)getApplication(), "ObteTecProgress", false, true);
        progressFeedback.setCompletionText("Finished");
        progressFeedback.progressStart(event);
    }

    public void progressProgressing(final ProgressEvent event) {
        try{
        	progressFeedback.progressProgressing(event);
        }catch(NullPointerException e){
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
        }
    }

    public void progressEnd(final ProgressEvent event) {
        progressFeedback.progressEnd(event);
    }
}
