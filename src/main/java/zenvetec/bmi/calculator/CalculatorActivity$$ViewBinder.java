/*
 * Connects CalculatorActivity to its layout. bind looks up each required view in source, stores it
 * in the activity's fields, and attaches click and text listeners that forward to the activity's
 * handler methods. unbind clears the stored fields again. The finder does the lookup and the cast,
 * so source can be anything the finder knows how to search. Edits to the height, weight and age
 * text all go to recalculate, and every click goes through a debouncing listener.
 */
package zenvetec.bmi.calculator;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Implements the finder-based binding contract for CalculatorActivity, with bind and unbind as its
 * only two members.
 */
public class CalculatorActivity$$ViewBinder implements ButterKnife.ViewBinder<CalculatorActivity> {
  /**
   * Each field is bound with findRequiredView followed by castView. The quoted description names
   * the field or method in the failure message when an id is absent or has the wrong type, so a
   * layout missing any of these ids makes binding fail rather than leave a field null.
   */
  @Override public void bind(ButterKnife.Finder finder, final CalculatorActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.meter_view, "field 'mHeightControl'");
    target.mHeightControl = finder.castView(view, R.id.meter_view, "field 'mHeightControl'");
    view = finder.findRequiredView(source, R.id.scale_view, "field 'mWeightControl'");
    target.mWeightControl = finder.castView(view, R.id.scale_view, "field 'mWeightControl'");
    view = finder.findRequiredView(source, R.id.date_selector_view, "field 'mBirthDateControl'");
    target.mBirthDateControl = finder.castView(view, R.id.date_selector_view, "field 'mBirthDateControl'");
    view = finder.findRequiredView(source, R.id.result_view, "field 'bmiResultView'");
    target.bmiResultView = finder.castView(view, R.id.result_view, "field 'bmiResultView'");
    view = finder.findRequiredView(source, R.id.result_text_view, "field 'bmiResultTitle'");
    target.bmiResultTitle = finder.castView(view, R.id.result_text_view, "field 'bmiResultTitle'");
    view = finder.findRequiredView(source, R.id.male_button, "field 'maleButton' and method 'setMaleGender'");
    target.maleButton = finder.castView(view, R.id.male_button, "field 'maleButton'");
    // Clicks pass through DebouncingOnClickListener, which drops repeat clicks that arrive before
    // it re-arms, so a fast double tap calls setMaleGender once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.setMaleGender();
      }
    });
    view = finder.findRequiredView(source, R.id.female_button, "field 'femaleButton' and method 'setFemaleGender'");
    target.femaleButton = finder.castView(view, R.id.female_button, "field 'femaleButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.setFemaleGender();
      }
    });
    // Stored without castView because the field is declared as a plain View.
    target.genderButtons = finder.findRequiredView(source, R.id.gender_buttons_view, "field 'genderButtons'");
    view = finder.findRequiredView(source, R.id.age_form, "field 'ageTabContent'");
    target.ageTabContent = finder.castView(view, R.id.age_form, "field 'ageTabContent'");
    view = finder.findRequiredView(source, R.id.middle_layout, "field 'measuresTabContent'");
    target.measuresTabContent = finder.castView(view, R.id.middle_layout, "field 'measuresTabContent'");
    view = finder.findRequiredView(source, R.id.height_units_button, "field 'heightUnitsToggle' and method 'toggleHeightUnits'");
    target.heightUnitsToggle = finder.castView(view, R.id.height_units_button, "field 'heightUnitsToggle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.toggleHeightUnits();
      }
    });
    view = finder.findRequiredView(source, R.id.weight_units_button, "field 'weightUnitsToggle' and method 'toggleWeightUnits'");
    target.weightUnitsToggle = finder.castView(view, R.id.weight_units_button, "field 'weightUnitsToggle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.toggleWeightUnits();
      }
    });
    view = finder.findRequiredView(source, R.id.age_info_text_view, "field 'infoAges'");
    target.infoAges = finder.castView(view, R.id.age_info_text_view, "field 'infoAges'");
    view = finder.findRequiredView(source, R.id.age_text_view, "field 'dateResult' and method 'recalculate'");
    target.dateResult = finder.castView(view, R.id.age_text_view, "field 'dateResult'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.recalculate();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
    // The tab indicators and age preset buttons are looked up only to attach listeners and are not
    // kept in fields.
    view = finder.findRequiredView(source, R.id.ageTabIndicator, "method 'showAgeTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.showAgeTab();
      }
    });
    view = finder.findRequiredView(source, R.id.measuresTabIndicator, "method 'showMeasuresTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.showMeasuresTab();
      }
    });
    view = finder.findRequiredView(source, R.id.maxAgeButton, "method 'setMaxAge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.setMaxAge();
      }
    });
    view = finder.findRequiredView(source, R.id.medAgeButton, "method 'setMedAge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.setMedAge();
      }
    });
    view = finder.findRequiredView(source, R.id.minAgeButton, "method 'setMinAge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.setMinAge();
      }
    });
    view = finder.findRequiredView(source, R.id.info_button, "method 'showInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.showInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.help, "method 'hideHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        // The clicked view itself is handed over, so hideHelp hides exactly the overlay that was
        // tapped.
        target.hideHelp(clickedView);
      }
    });
    // The height and weight labels feed the same recalculate as the age label, so a change to any
    // of the three refreshes the BMI result.
    view = finder.findRequiredView(source, R.id.height_text_view, "method 'recalculate'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.recalculate();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
    view = finder.findRequiredView(source, R.id.weight_text_view, "method 'recalculate'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.recalculate();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
  }

  /**
   * Clears only the stored fields; the listeners attached in bind stay on their views.
   */
  @Override public void unbind(CalculatorActivity target) {
    target.mHeightControl = null;
    target.mWeightControl = null;
    target.mBirthDateControl = null;
    target.bmiResultView = null;
    target.bmiResultTitle = null;
    target.maleButton = null;
    target.femaleButton = null;
    target.genderButtons = null;
    target.ageTabContent = null;
    target.measuresTabContent = null;
    target.heightUnitsToggle = null;
    target.weightUnitsToggle = null;
    target.infoAges = null;
    target.dateResult = null;
  }
}
