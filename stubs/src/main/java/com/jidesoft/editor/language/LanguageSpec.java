// Stand-in for the JIDE code editor (com.jidesoft.editor), which no registry serves: called members only.
package com.jidesoft.editor.language;

import com.jidesoft.editor.CodeEditor;

/**
 * A programming language a code editor can be set up for; set-up gives the editor a four-space tab (no colouring).
 */
public class LanguageSpec {
    private final String _name;

    public LanguageSpec(String name) {
        _name = name;
    }

    public void configureCodeEditor(CodeEditor editor) {
        editor.getTextArea().setTabSize(4);
    }
}
