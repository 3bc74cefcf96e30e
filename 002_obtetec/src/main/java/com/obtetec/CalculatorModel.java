/*
 * Holds one text value and mirrors it with the result_calculator field of the scenario named
 * "Base" in the database. openData reads that field through a Hibernate session. saveData writes
 * it inside a transaction, and setData sets the value and then saves it. openData and saveData
 * both do nothing when no project is open. Listeners get a "resultCalculator" event from each
 * setter call that changes the value, and an "update" event from dataChanged.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Scenario;
import com.obtetec.data.ScenarioCriteria;
import com.jidesoft.app.framework.BasicDataModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.orm.PersistentException;
import org.orm.PersistentTransaction;

public class CalculatorModel extends BasicDataModel {

    /**
     * Event support for this model's own listeners. CalculatorView registers through
     * addPropertyChangeListener.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    private String result_calculator;

    public CalculatorModel() {
        super(false);
        // Starts as an empty string, not null.
        result_calculator = "";
    }

    public void dataChanged() {
        // The old and new values (false and true) always differ, so PropertyChangeSupport delivers
        // this event on every call.
        propertyChangeSupport.firePropertyChange("update", false, true);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    private final Logger log = Logger.getLogger("ObteTec");

    /**
     * Loads the "Base" scenario's text into this model. Errors are logged and not passed on, so
     * callers such as CalculatorView.updateView continue with whatever value was there before.
     */
    public void openData() {
        try {
            if (!((ObteTec) getApplication()).getProjectOpen()) {
                return;
            }
        } catch (PersistentException pex) {
            throw pex;
        }
        org.hibernate.Session session;

        try {
            session = ObteTecPersistentManager.instance().getSession().getHibernateSession();
            try {
                Scenario ralcm;
                ScenarioCriteria c = new ScenarioCriteria();
                // Matches the scenario whose name equals "Base". Both openData and saveData use
                // this same criterion.
                c.name.eq("Base");
                ralcm = Scenario.loadScenarioByCriteria(c);
                // Goes through the setter, so listeners get a "resultCalculator" event when the
                // loaded text differs from the current value.
                setResult_calculator(ralcm.getResult_calculator());

            } catch (PersistentException ex) {
                log.log(Level.SEVERE, "", ex);
            } catch (Exception ex) {
                log.log(Level.SEVERE, "", ex);
            }
            // This cleanup sits outside the inner try, so the session is flushed, cleared and
            // closed even after a logged load failure.
            session.flush();
            session.clear();
            session.close();
            // Also flushes, clears and closes the persistent manager's own session object.
            ObteTecPersistentManager.instance().getSession().flush();
            ObteTecPersistentManager.instance().getSession().clear();
            ObteTecPersistentManager.instance().getSession().close();

        } catch (PersistentException pex) {
            log.log(Level.SEVERE, "", pex);
        } catch (Exception ex) {
            log.log(Level.SEVERE, "", ex);
        }

    }

    public void saveData() {
        try {
            if (!((ObteTec) getApplication()).getProjectOpen()) {
                return;
            }
        } catch (PersistentException pex) {
            throw pex;
        }
        PersistentTransaction t = null;
        // Any failure is logged, the transaction is rolled back and the error is passed on to the caller.
        try {
            // The transaction is begun before the scenario is loaded, so the load and the save
            // happen within the same transaction.
            t = ObteTecPersistentManager.instance().getSession().beginTransaction();
            ScenarioCriteria c = new ScenarioCriteria();
            c.name.eq("Base");
            Scenario ralcm = Scenario.loadScenarioByCriteria(c);
            ralcm.setResult_calculator(getResult_calculator());
            ralcm.save();
            t.commit();
        } catch (PersistentException pex) {
            log.log(Level.SEVERE, "", pex);
            rollbackQuietly(t);
            throw pex;
        } catch (Exception ex) {
            log.log(Level.SEVERE, "", ex);
            rollbackQuietly(t);
            throw new RuntimeException(ex);
        }

    }

    /**
     * t is null when beginTransaction itself failed. A failing rollback is only logged, so the
     * exception that saveData throws is still the original one.
     */
    private void rollbackQuietly(PersistentTransaction t) {
        if (t == null) {
            return;
        }
        try {
            t.rollback();
        } catch (Exception ex) {
            log.log(Level.SEVERE, "", ex);
        }
    }

    /** Sets the text and saves it to the "Base" scenario, as the Calculator frame's OK does. */
    public void setData(String result_calculator) {
        setResult_calculator(result_calculator);
        saveData();
    }

    /**
     * @return the result_calculator
     */
    public String getResult_calculator() {
        return result_calculator;
    }

    /**
     * @param result_calculator the result_calculator to set
     */
    public void setResult_calculator(String result_calculator) {
        String oldResult_calculator = this.result_calculator;
        this.result_calculator = result_calculator;
        // PropertyChangeSupport sends no event when the old and new values are equal and non-null.
        // Setting "abc" twice therefore notifies listeners only once.
        propertyChangeSupport.firePropertyChange("resultCalculator", oldResult_calculator, result_calculator);
    }
}
