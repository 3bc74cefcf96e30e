/*
 * Runs a scoping batch as a framework GUI activity and reports its progress. activityPerformed
 * fetches the docked data models by name, reads the run count and simultaneous-run count from the
 * scoping-runs model, and applies them through Config.applyRunSettings with the refinement flag
 * false. It then fires dataChanged on the dependent models and on the application's run filter
 * models. The progress callbacks share one ProgressFeedback field that progressStart fills, so the
 * start event must arrive before any progressing or end event. A missing license stops
 * activityPerformed and the progress callbacks, and progressStart shows a message instead.
 */
package com.obtetec;

import com.jidesoft.app.framework.ProgressEvent;
import com.jidesoft.app.framework.activity.GUIActivity;
import com.jidesoft.app.framework.activity.ProgressFeedback;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.MessageDialogRequest;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;

import java.util.logging.Level;

public class ScopingRunActivity extends GUIActivity {
    /**
     * Replaced on every licensed progressStart; the later progress callbacks forward to this
     * instance.
     */
    private ProgressFeedback progressFeedback;

    public ScopingRunActivity() {
        super("Run Scoping");
        setCanCancel(false);
    }

    @Override
    public void activityPerformed() throws Exception {
        // Without a license nothing below runs, and the user is told from progressStart rather
        // than here.
        if (LicenseChecker.isLicensed()) {

            try {

                DockingApplicationFeature docking = (DockingApplicationFeature) (((GUIApplication) getApplication()).getApplicationFeature(DockingApplicationFeature.class));
                // Despite its variable name, this holds the scoping-runs model, whose run counts
                // drive this batch.
                ScopingRunsModel refinementRunsModel = (ScopingRunsModel) docking.getDataModel("Scoping Runs");
                MainModel mainModel = (MainModel) docking.getDataModel("Main");
                RunsModel runsModel = (RunsModel) docking.getDataModel("Runs");
                PlotsModel plotsModel = (PlotsModel) docking.getDataModel("Plots");
                QualitiesModel qualitiesModel = (QualitiesModel) docking.getDataModel("Qualities");
                CalculatorModel calculatorModel = (CalculatorModel) docking.getDataModel("Calculator");
                MessagesModel messagesModel = (MessagesModel) docking.getDataModel("Messages");
                // Passing false is the only difference from the refinement activity's call, so the
                // settings are applied in scoping mode.
                Config.applyRunSettings(refinementRunsModel.getNRuns(), refinementRunsModel.getNSimultaneous(), mainModel, runsModel, qualitiesModel, calculatorModel, messagesModel, false);

                // Notifications follow applyRunSettings so that views and filters refresh against
                // the updated run state.
                qualitiesModel.dataChanged();
                runsModel.dataChanged();
                plotsModel.dataChanged();

                ((ModifierValuesModel) docking.getDataModel("ModifierValues")).dataChanged();
                ((PredictionModel) docking.getDataModel("Prediction")).dataChanged();
                ((SensitivityModel) docking.getDataModel("Sensitivity")).dataChanged();
                ((ObteTec) getApplication()).getWellPlotRunFilterModel().dataChanged();
                ((ObteTec) getApplication()).getPredictionRunFilterModel().dataChanged();
                ((ObteTec) getApplication()).getQualityRunFilterModel().dataChanged();
                ((ObteTec) getApplication()).getModifierValueRunFilterModel().dataChanged();
                ((ObteTec) getApplication()).getCalcFilterModel().dataChanged();
            } catch (Exception e) {
                // Errors from lookup, casting, settings or notification are logged at SEVERE with
                // an empty message and swallowed.
                ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
            }
        }
    }

    @Override
    public void progressStart(ProgressEvent event) {
        if (!LicenseChecker.isLicensed()) {
            MessageDialogRequest.showMessageDialog((GUIApplication) getApplication(), "This is a trial or unlicensed copy. You are not able to make runs.", -1);
            return;
        }
        else {
            // A new feedback is built per run and given its completion text before the start event
            // is forwarded to it.
            progressFeedback = new ProgressFeedback((GUIApplication) getApplication(), "ObteTecProgress", false, true);
            progressFeedback.setCompletionText("Finished");
        }
        progressFeedback.progressStart(event);
    }

    @Override
    public void progressProgressing(ProgressEvent event) {
        if (!LicenseChecker.isLicensed()) {
            return;
        }
        try {
            // Unlike the refinement activity, this catches every Exception, so any failure while
            // forwarding progress is logged and the run continues.
            progressFeedback.progressProgressing(event);
        } catch (Exception e) {
            ObteTecLoggerHolder.getLogger().log(Level.SEVERE, "", e);
        }
    }

    @Override
    public void progressEnd(ProgressEvent event) {
        // Skipped when unlicensed, because progressStart then returns before creating the
        // feedback.
        if (LicenseChecker.isLicensed()) {
            progressFeedback.progressEnd(event);
        }
    }

}
