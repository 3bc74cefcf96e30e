package com.obtetec;

import com.obtetec.data.Modifier;
import com.obtetec.data.ModifierValue;
import com.obtetec.data.Run;

/** Rows the project tests store in an open project. */
final class TestData {

	/** An active, uniform, linear Geology modifier whose most likely value is the range's middle. */
	static Modifier modifier(String name, double min, double max) {
		Modifier modifier = Modifier.createModifier();
		modifier.setName(name);
		modifier.setRangemin(min);
		modifier.setRangemax(max);
		modifier.setRangemost((min + max) / 2);
		modifier.setTransform("Linear");
		modifier.setShape("Uniform");
		modifier.setType("Geology");
		modifier.setActive(true);
		modifier.save();
		return modifier;
	}

	static void value(Modifier modifier, Run run, double v) {
		ModifierValue value = ModifierValue.createModifierValue();
		value.setModifier(modifier);
		value.setRun(run);
		value.setValue(v);
		value.save();
	}
}
