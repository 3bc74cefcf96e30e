// Stand-in for the JIDE application framework (com.jidesoft.app.framework.gui.framed), which no registry serves: called members only.
package com.jidesoft.app.framework.gui.framed;

import com.jidesoft.action.DefaultDockableBarDockableHolder;
import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.DataView;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;

import java.awt.Component;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Data models, their views and the dockable frames holding them, all by key. A frame's name is its
 * key. Floating frames start hidden; toggleFrame shows them in a window of their own.
 */
public class DockingApplicationFeature {

    private final GUIApplication application;
    private final Map<String, DataModel> models = new HashMap<String, DataModel>();
    private final Map<String, DockableFrame> frames = new LinkedHashMap<String, DockableFrame>();
    private final Map<DockableFrame, DataView> views = new HashMap<DockableFrame, DataView>();
    private final Map<DataView, DataModel> viewModels = new HashMap<DataView, DataModel>();
    private final Set<String> floating = new HashSet<String>();
    private DockingManager dockingManager;

    public DockingApplicationFeature(GUIApplication application) {
        this.application = application;
    }

    /**
     * Registers a model and its view under a key: the application is set on the model, then on the
     * view (which builds itself), and the view is put into a frame named by the key.
     */
    public DockableFrame addDataView(String key, DataModel model, DataView view, boolean floatingFrame) {
        models.put(key, model);
        viewModels.put(view, model);
        model.init(application);
        view.init(application);
        DockableFrame frame;
        if (view.getViewComponent() instanceof DockableFrame) {
            frame = (DockableFrame) view.getViewComponent();
            frame.setName(key);
        } else {
            frame = new DockableFrame(key);
            frame.add((Component) view.getViewComponent());
        }
        frames.put(key, frame);
        views.put(frame, view);
        if (floatingFrame) {
            floating.add(key);
        }
        application.fireDataViewOpening(view);
        return frame;
    }

    public DataModel getDataModel(String key) {
        return models.get(key);
    }

    public DataModel getDataModel(DataView view) {
        return viewModels.get(view);
    }

    public DockableFrame getDockableFrame(String key) {
        return frames.get(key);
    }

    public DataView getDataView(DockableFrame frame) {
        return views.get(frame);
    }

    /** Docks the frames in the main window. */
    public void install(DefaultDockableBarDockableHolder window) {
        dockingManager = window.getDockingManager();
        for (Map.Entry<String, DockableFrame> entry : frames.entrySet()) {
            if (floating.contains(entry.getKey())) {
                dockingManager.addFloatingFrame(entry.getValue());
            } else {
                dockingManager.addFrame(entry.getValue());
            }
        }
    }

    /** Shows a hidden frame or hides a shown one; true when it is now shown. */
    public boolean toggleFrame(String key) {
        if (dockingManager.isFrameShown(key)) {
            dockingManager.hideFrame(key);
            return false;
        }
        dockingManager.showFrame(key);
        return true;
    }
}
