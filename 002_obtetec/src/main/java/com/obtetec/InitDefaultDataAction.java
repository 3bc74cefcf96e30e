/*
 * Seeds a project with default optimisation data and then refreshes the views. It creates an npv
 * estimator point for the whole field and one npv_period_N point per entry of the time table,
 * writing run values for each point. It then saves one Geology modifier plus one Control modifier
 * per well and quarter in a single transaction. Finally it calls dataChanged on the Modifiers,
 * Qualities and Estimator Points data models.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.Modifier;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

import org.hibernate.Session;
import org.orm.PersistentException;
import org.orm.PersistentTransaction;

/**
 * Creates the default field estimator points and the well control modifiers,
 * then tells the data models that their data changed.
 */
public class InitDefaultDataAction extends com.jidesoft.app.framework.gui.GUIApplicationAction {


	@Override
	public void actionPerformedDetatched(ActionEvent e) {
		
		String[] wellNames = {"PROD-1","PROD-2","PROD-3","PROD-4","PROD-5",
				"PROD-6","PROD-7","PROD-8","PROD-9","PROD-10","PROD-11","INJ-1",
				"INJ-2","INJ-3","INJ-4","INJ-5","INJ-6","INJ-7"};
		
		String[] wellResultNames = {"PROD-1","PROD-2","PROD-3","PROD-4","PROD-5",
				"PROD-6","PROD-7","PROD-8","PROD-9","PROD-10","PROD-11","INJ-1",
				"INJ-2","INJ-3","INJ-4","INJ-5","INJ-6","INJ-7"};
		
		// Eighty period end times, which matches the 20 years of 4 quarters used for control
		// modifiers below; the last value equals the end time of the whole-field point.
		Double[] time = {91.,182.,274.,366.,456.,547.,
				639.,731.,821.,912.,1004.,1096.,
				1186.,1277.,1369.,1461.,1552.,1643.,
				1735.,1827.,1917.,2008.,2100.,2192.,
				2282.,2373.,2465.,2557.,2647.,2738.,
				2830.,2922.,3013.,3104.,3196.,3288.,
				3378.,3469.,3561.,3653.,3743.,3834.,
				3926.,4018.,4108.,4199.,4291.,4383.,
				4474.,4565.,4657.,4749.,4839.,4930.,
				5022.,5114.,5204.,5295.,5387.,5479.,
				5569.,5660.,5752.,5844.,5935.,6026.,
				6118.,6210.,6300.,6391.,6483.,6575.,
				6665.,6756.,6848.,6940.,7030.,7121.,
				7213.,7305.};
		
		// The whole-field point passes 0 as its last argument, while each period point below
		// passes its 1-based index, from 1 up to 80.
		EstimatorPoint ep = EstimatorDataStore.addEstimatorPoint("npv","Field",
				false,false,true,1.0,7305.,null,1000.,0);
		
		EstimatorDataStore.writeRunValues(ep);
		
		// These calls sit outside the try block below, so any exception thrown here ends the
		// action before any modifier is saved and before any model is notified.
		for (int i=0;i<time.length;i++){
			ep = EstimatorDataStore.addEstimatorPoint(
					"npv_period_" + (i+1),"Field",
					false,false,true,1.0,time[i],
					null,1000.,i+1);
			
			ObteTecLogger.getLogger().log(Level.FINE,"add field estimator point " + i);
			
			EstimatorDataStore.writeRunValues(ep);
			
			ObteTecLogger.getLogger().log(Level.FINE,"add field values " + i);
		}

		
		try{
			Session s = ObteTecPersistentManager.instance().getSession().getHibernateSession();
			// All 1441 modifier saves, one Geology plus 18 wells times 80 quarters, share this
			// transaction, so they are committed together or rolled back together.
			PersistentTransaction t = ObteTecPersistentManager.instance().getSession().beginTransaction();
			try
			{
				Modifier modifier = Modifier.createModifier();
				
				modifier.setTransform("Linear");
				modifier.setName("Model");
				modifier.setPeriod(0);
				modifier.setType("Geology");
				modifier.setDiscrete(true);
				modifier.setTransform("Linear");
				modifier.setNumber_type("Category"); 
				modifier.setRangemin(0.);
				modifier.setRangemax(50.);
				modifier.setRangemost(25.);
				modifier.setActive(true);
				modifier.save();
				
				// one control modifier per well and quarter, named WELL-YEAR-QUARTER
				for (int year=2016;year<2036;year++){
					for (int quarter=1;quarter<5;quarter++){
						for (int well=0;well < wellNames.length; well++){
							modifier = Modifier.createModifier();
							modifier.setTransform("Linear");
							String name = wellNames[well] + "-" + year + "-" + quarter;
							modifier.setName(name);
							// Periods run from 1 to 80: 2017 quarter 3 gives (2017-2016)*4+3 = 7,
							// and 2035 quarter 4 gives 19*4+4 = 80.
							modifier.setPeriod((year-2016)*4+quarter);
							modifier.setType("Control");
							modifier.setDiscrete(false);
							modifier.setTransform("Linear");
							modifier.setNumber_type("Real");
							modifier.setActive(true);
							// Only the INJ name prefix decides the range: injectors get
							// 150/200/235 as min/most/max, and producers get 150/180/225.
							boolean injector = name.startsWith("INJ");
							if (injector){
								modifier.setRangemin(150.);
								modifier.setRangemost(200.);
								modifier.setRangemax(235.);
							}else{
								modifier.setRangemin(150.);
								modifier.setRangemost(180.);
								modifier.setRangemax(225.);
							}
							modifier.save();
						}
					}
				}
				t.commit();
			}
			catch (PersistentException re) {
				// Failures are logged and not rethrown, so the sessions are still closed and the
				// data models are still notified.
				t.rollback();
				ObteTecLogger.getLogger().log(Level.SEVERE,"",re);
			} catch (Exception ex) {
				t.rollback();
				ObteTecLogger.getLogger().log(Level.SEVERE,"",ex);
			}
			// Both the raw Hibernate session and the manager's session are flushed, cleared and
			// closed after either a commit or a rollback.
			s.flush(); 
			s.clear(); 
			s.close(); 
			ObteTecPersistentManager.instance().getSession().flush(); 
			ObteTecPersistentManager.instance().getSession().clear(); 
			ObteTecPersistentManager.instance().getSession().close(); 
		} 
		catch (PersistentException e2) {
			ObteTecLogger.getLogger().log(Level.SEVERE,"",e2);
		} 
		catch (Exception e2) {
			ObteTecLogger.getLogger().log(Level.SEVERE,"",e2);
		} 

		
		// Listeners are notified even if the save failed, so views reload whatever the database
		// holds.
		DockingApplicationFeature dAppFeature = (DockingApplicationFeature)getApplication()
			.getApplicationFeature(DockingApplicationFeature.class);
		ModifiersModel modModel = ((ModifiersModel)dAppFeature.getDataModel("Modifiers"));
		modModel.dataChanged();
		ObteTecLogger.getLogger().log(Level.FINE,"modifiers changed");
		QualitiesModel qualModel = ((QualitiesModel)dAppFeature.getDataModel("Qualities"));
		qualModel.dataChanged();
		ObteTecLogger.getLogger().log(Level.FINE,"qualities changed");
		EstimatorPointsModel estModel = ((EstimatorPointsModel)dAppFeature.getDataModel("Estimator Points"));
		estModel.dataChanged();
		ObteTecLogger.getLogger().log(Level.FINE,"estimator points changed");
	}

}
