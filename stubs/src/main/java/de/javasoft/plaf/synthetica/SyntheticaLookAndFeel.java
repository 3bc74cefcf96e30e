// Stand-in for the Synthetica look and feel (de.javasoft.plaf.synthetica), which no registry serves: a plain renderer.
package de.javasoft.plaf.synthetica;

import de.javasoft.plaf.synthetica.painter.TablePainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.plaf.synth.ColorType;
import javax.swing.plaf.synth.Region;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthPainter;
import javax.swing.plaf.synth.SynthStyle;
import javax.swing.plaf.synth.SynthStyleFactory;

/**
 * A Synth look and feel whose one style paints table header backgrounds as TablePainter does.
 */
public class SyntheticaLookAndFeel extends SynthLookAndFeel {
    private static final SynthPainter PAINTER = new SynthPainter() {
        @Override
        public void paintTableHeaderBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
            TablePainter.getInstance().paintTableHeaderBackground(null, new SyntheticaState(context.getComponentState()), g, x, y, w, h);
        }
    };

    private static final SynthStyle STYLE = new SynthStyle() {
        @Override
        protected Color getColorForState(SynthContext context, ColorType type) {
            return type == ColorType.BACKGROUND ? TablePainter.HEADER_BACKGROUND : Color.BLACK;
        }

        @Override
        protected Font getFontForState(SynthContext context) {
            return new Font(Font.DIALOG, Font.PLAIN, 12);
        }

        @Override
        public SynthPainter getPainter(SynthContext context) {
            return PAINTER;
        }
    };

    @Override
    public UIDefaults getDefaults() {
        UIDefaults table = super.getDefaults();
        table.put("ComboBox.buttonBackground", TablePainter.HEADER_BACKGROUND);
        table.put("ComboBox.buttonShadow", TablePainter.HEADER_EDGE);
        table.put("ComboBox.buttonDarkShadow", Color.BLACK);
        table.put("ComboBox.buttonHighlight", Color.WHITE);
        return table;
    }

    @Override
    public void initialize() {
        super.initialize();
        // In this stub, every component and region gets the one STYLE, so all are painted alike;
        // the real Synthetica look and feel gives each region its own style from its theme.
        setStyleFactory(new SynthStyleFactory() {
            @Override
            public SynthStyle getStyle(JComponent c, Region id) {
                return STYLE;
            }
        });
    }
}
