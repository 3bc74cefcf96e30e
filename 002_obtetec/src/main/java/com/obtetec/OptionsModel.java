/*
 * Holds the options of the scenario named "Base" as bound properties: deck location, simulator and
 * its commands, work directory, experiment, base date and the ModifyInclude flag. openData reads
 * that scenario from the database and pushes each field through its setter, so registered
 * listeners hear about every changed value. saveData writes the current values back and commits.
 * Both methods do nothing without an open project, and both finish by flushing, clearing and
 * closing the shared persistent session even when the inner load or save fails. dataChanged lets a
 * caller tell listeners to reload with an "update" event.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Scenario;
import com.obtetec.data.ScenarioCriteria;
import com.jidesoft.app.framework.BasicDataModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Session;
import org.orm.PersistentException;
import org.orm.PersistentTransaction;

public class OptionsModel extends BasicDataModel {
   /**
    * The listener list used by every setter and by dataChanged; addPropertyChangeListener and
    * removePropertyChangeListener manage it.
    */
   private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
   protected String deckDirectory;
   protected String deckFileName;
   protected String simulator;
   protected String pre_command;
   protected String post_command;
   protected String simulator_command;
   protected String workDirectory;
   protected String experiment;
   private String base_date;
   private boolean ModifyInclude;
   private final Logger log = Logger.getLogger("ObteTec");

   public OptionsModel() {
      super(false);
   }

   public void dataChanged() {
      // The values false and true always differ, so this event is always delivered. The setters
      // are different: PropertyChangeSupport stays silent for them when the old and new values are
      // equal and non-null.
      propertyChangeSupport.firePropertyChange("update", false, true);
   }

   public String getDeckDirectory() {
      return deckDirectory;
   }

   public void setDeckDirectory(String deckDirectory) {
      String oldDeckDirectory = this.deckDirectory;
      this.deckDirectory = deckDirectory;
      // For example, setting "runs" when the field already holds "runs" fires nothing, while a
      // change from null to "runs" fires.
      propertyChangeSupport.firePropertyChange("deckDirectory", oldDeckDirectory, deckDirectory);
   }

   public String getDeckFileName() {
      return deckFileName;
   }

   public void setDeckFileName(String deckFileName) {
      String oldDeckFileName = this.deckFileName;
      this.deckFileName = deckFileName;
      propertyChangeSupport.firePropertyChange("deckFileName", oldDeckFileName, deckFileName);
   }

   public String getSimulator() {
      return simulator;
   }

   public void setSimulator(String simulator) {
      String oldSimulator = this.simulator;
      this.simulator = simulator;
      propertyChangeSupport.firePropertyChange("simulator", oldSimulator, simulator);
   }

   public String getPre_command() {
      return pre_command;
   }

   public void setPre_command(String pre_command) {
      String oldPre_command = this.pre_command;
      this.pre_command = pre_command;
      propertyChangeSupport.firePropertyChange("pre_command", oldPre_command, pre_command);
   }

   public String getPost_command() {
      return post_command;
   }

   public void setPost_command(String post_command) {
      String oldPost_command = this.post_command;
      this.post_command = post_command;
      propertyChangeSupport.firePropertyChange("post_command", oldPost_command, post_command);
   }

   public String getWorkDirectory() {
      return workDirectory;
   }

   public void setWorkDirectory(String work_directory) {
      String oldWork_directory = this.workDirectory;
      this.workDirectory = work_directory;
      propertyChangeSupport.firePropertyChange("workDirectory", oldWork_directory, work_directory);
   }

   public String getExperiment() {
      return experiment;
   }

   public void setExperiment(String experiment) {
      String oldExperiment = this.experiment;
      this.experiment = experiment;
      propertyChangeSupport.firePropertyChange("experiment", oldExperiment, experiment);
   }

   public String getSimulator_command() {
      return simulator_command;
   }

   public void setSimulator_command(String simulator_command) {
      String oldSimulator_command = this.simulator_command;
      this.simulator_command = simulator_command;
      propertyChangeSupport.firePropertyChange("simulator_command", oldSimulator_command, simulator_command);
   }

   public String getBase_date() {
      return base_date;
   }

   public void setBase_date(String base_date) {
      String oldBase_date = this.base_date;
      this.base_date = base_date;
      // Listeners see this change under the name "PROP_BASE_DATE", not "base_date".
      propertyChangeSupport.firePropertyChange("PROP_BASE_DATE", oldBase_date, base_date);
   }


   public void openData() {
      // Without an open project nothing is loaded, and the fields keep their current values.
      if (!((ObteTec) getApplication()).getProjectOpen()) {
         return;
      }
      try {
         Session targetSession =
                 ObteTecPersistentManager.instance().getSession().getHibernateSession();
         ObteTecPersistentManager.instance().getSession().beginTransaction();

         try {
            ScenarioCriteria scenarioCriteria = new ScenarioCriteria();
            // Only the scenario named "Base" is read; saveData uses the same criterion, so both
            // methods act on the same scenario.
            scenarioCriteria.name.eq("Base");
            Scenario sc = Scenario.loadScenarioByCriteria(scenarioCriteria);
            // Each setter fires its own change event, so listeners are called once for each value
            // that differs. If a step throws, the setters already run keep their new values, the
            // rest are skipped, and the catches below log the error.
            setBase_date(sc.getBase_date());
            setPre_command(sc.getPre_command());
            setPost_command(sc.getPost_command());
            setSimulator_command(sc.getSimulator_command());
            setSimulator(sc.getSimulator());
            setWorkDirectory(sc.getWork_directory());
            setExperiment(sc.getExperiment());
            setModifyInclude(sc.getModifyInclude());

            String fullPath = sc.getDeck();
            // The stored path is split back into parts: "runs/A.DATA" gives name "A.DATA" and
            // directory "runs", while a bare "A.DATA" gives a null directory. With no deck stored,
            // both deck fields keep their previous values.
            if (fullPath != null) {
               File check = new File(fullPath);
               String deckFileName = check.getName();
               String deckDirectory = check.getParent();

               setDeckFileName(deckFileName);
               setDeckDirectory(deckDirectory);
            }

            // Runs only after every field has been copied; a failure here is logged like the
            // loading errors.
            ScenarioRunner.loadScenario();


         } catch (PersistentException ex) {
            log.log(Level.SEVERE, "", ex);
         } catch (Exception e) {
            log.log(Level.SEVERE, "", e);
         }
         // Reached after the inner catches too, so the session is flushed, cleared and closed
         // whether or not loading worked. The outer catches take failures from getting the
         // session, beginning the transaction or closing it.
         targetSession.flush();
         targetSession.clear();
         targetSession.close();
         ObteTecPersistentManager.instance().getSession().flush();
         ObteTecPersistentManager.instance().getSession().clear();
         ObteTecPersistentManager.instance().getSession().close();
      } catch (PersistentException ex) {
         log.log(Level.SEVERE, "", ex);
      } catch (Exception e) {
         log.log(Level.SEVERE, "", e);
      }

   }

   public void saveData() {
      // Without an open project nothing is written.
      if (!((ObteTec) getApplication()).getProjectOpen()) {
         return;
      }
      try {
         Session targetSession =
                 ObteTecPersistentManager.instance().getSession().getHibernateSession();
         PersistentTransaction transaction = ObteTecPersistentManager.instance().getSession().beginTransaction();


         try {
            ScenarioCriteria scenarioCriteria = new ScenarioCriteria();
            scenarioCriteria.name.eq("Base");
            Scenario sc = Scenario.loadScenarioByCriteria(scenarioCriteria);
            // Model values overwrite the stored ones, nulls included; only the deck is guarded
            // against a missing value.
            sc.setBase_date(getBase_date());
            sc.setPre_command(getPre_command());
            sc.setPost_command(getPost_command());
            sc.setSimulator_command(getSimulator_command());
            sc.setSimulator(getSimulator());
            sc.setWork_directory(getWorkDirectory());
            sc.setExperiment(getExperiment());
            sc.setModifyInclude(getModifyInclude());

            //concatentate file name and directory
            // Directory and name are rejoined; "/data/decks" and "CASE.DATA" give
            // "/data/decks/CASE.DATA". A null directory leaves just the name, and with no name
            // the stored deck is kept, as openData keeps the shown one.
            if (getDeckFileName() != null) {
               String fullFile = new File(
                       getDeckDirectory(), getDeckFileName()).getPath();
               sc.setDeck(fullFile);
            }
            sc.save();

            // The commit happens only if everything above succeeded; an exception earlier is
            // logged and the transaction is left uncommitted.
            transaction.commit();
         } catch (PersistentException ex) {
            log.log(Level.SEVERE, "", ex);
         } catch (Exception e) {
            log.log(Level.SEVERE, "", e);
         }
         // As in openData, the session is flushed, cleared and closed on both success and failure.
         targetSession.flush();
         targetSession.clear();
         targetSession.close();
         ObteTecPersistentManager.instance().getSession().flush();
         ObteTecPersistentManager.instance().getSession().clear();
         ObteTecPersistentManager.instance().getSession().close();
      } catch (PersistentException ex) {
         log.log(Level.SEVERE, "", ex);
      } catch (Exception e) {
         log.log(Level.SEVERE, "", e);
      }

   }

   public void addPropertyChangeListener(PropertyChangeListener listener) {
      propertyChangeSupport.addPropertyChangeListener(listener);
   }

   public void removePropertyChangeListener(PropertyChangeListener listener) {
      propertyChangeSupport.removePropertyChangeListener(listener);
   }

   public boolean getModifyInclude() {
      return ModifyInclude;
   }

   public void setModifyInclude(boolean modify) {
      boolean oldModify = ModifyInclude;
      this.ModifyInclude = modify;
      // With boolean values, the event fires only when the flag actually flips.
      propertyChangeSupport.firePropertyChange("ModifyInclude", oldModify, modify);
   }
}
