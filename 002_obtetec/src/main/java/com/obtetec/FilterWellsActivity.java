/*
 * Makes only a given list of wells visible, in list order, and then refreshes the Plots data
 * model. activityPerformed does the work in one persistence transaction. First every stored well
 * is hidden and given plot order -1. Then each named well is loaded, shown and given its list
 * index as plot order. Failures are rolled back and logged rather than thrown, and the progress
 * methods share progressFeedback, which progressStart creates.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Well;
import com.obtetec.data.WellCriteria;
import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.util.ArrayList;
import java.util.logging.Level;

import org.orm.PersistentException;
import org.orm.PersistentTransaction;

public class FilterWellsActivity extends GUIActivity {
	
	private ProgressFeedback progressFeedback;
	/**
	 * Names in plot order; the no-argument constructor leaves this empty, and then
	 * activityPerformed changes nothing and refreshes nothing.
	 */
	private ArrayList wellNames = new ArrayList();

	public FilterWellsActivity() {
		super("Filter Wells");
		setCanCancel(false);
	}
	
	public FilterWellsActivity(ArrayList wellNames) {
		this();
		this.wellNames = wellNames;
	}

	public void activityPerformed() throws Exception {
		try {
			if(wellNames.size() > 0) {
				DockingApplicationFeature dockingApplicationFeature =
						(DockingApplicationFeature)((GUIApplication)getApplication()).getApplicationFeature(DockingApplicationFeature.class);

				try {
					PersistentTransaction t = ObteTecPersistentManager.instance().getSession().beginTransaction();		
					try {
						int i = 0;
						// clear all wells
						Well[] wells = Well.listWellByQuery(null, null);
						for(i = 0; i < wells.length; i++) {
							try {
								wells[i].setVisible(false);
								wells[i].setPlotorder(-1);
								wells[i].save();
							} catch(PersistentException e) {
								throw e;
							}
						}
						// find wells
						i = 0;
						// The loop index doubles as plot order: for names ["B", "A"], well B gets
						// 0 and A gets 1, while every other well stays hidden at -1.
						while(i < wellNames.size()) {
							String wellName = (String)wellNames.get(i);
							WellCriteria wellCriteria = new WellCriteria();
							wellCriteria.name.eq(wellName);
							Well well = Well.loadWellByCriteria(wellCriteria);
							try {
								well.setPlotorder(i);
								well.setVisible(true);
								well.save();
							} catch(PersistentException e) {
								throw e;
							}
							i++;
						}
						t.commit();
					}
					catch (PersistentException e) {
						t.rollback();
						ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
					}
					catch (Exception e) {
						t.rollback();
						ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
					}
				}
				catch (PersistentException e) {
					ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
				}
				catch (Exception e) {
					ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
				}

				// Reached after a commit, a rollback or a failed beginTransaction alike, so the
				// Plots model refreshes in every case once the list is non-empty.
				PlotsModel plotsModel = (PlotsModel)dockingApplicationFeature.getDataModel("Plots");

				plotsModel.dataChanged();
			}
		}
		catch(Exception e) {
			ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
		}
	}

	public void progressStart(ProgressEvent progressEvent) {
		progressFeedback = new ProgressFeedback((GUIApplication)getApplication(),
				"ObteTecProgress", false, true);
		progressFeedback.setCompletionText("Finished");
		progressFeedback.progressStart(progressEvent);
	}

	public void progressProgressing(ProgressEvent progressEvent) {
		try {
			progressFeedback.progressProgressing(progressEvent);
		}
		catch(NullPointerException e) {
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
		}
	}

	public void progressEnd(ProgressEvent progressEvent) {
		progressFeedback.progressEnd(progressEvent);
	}
}
