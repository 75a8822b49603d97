/*
 * Lets the user edit the pressure ranges and temperature thresholds stored for the first vehicle
 * profile, and choose the pressure and temperature units. onCreate loads that profile's
 * MonitorData into `monitor`, builds one 0–92 RangeSeekBar per axle for pressure, and binds plain
 * SeekBars for temperature. Slider listeners, unit pickers and the reset button all write into
 * `monitor`, while PresenterRange turns values into label text and calls back through the
 * ContractRange.View methods. PressureRangeDrawer redraws the pressure labels from those
 * callbacks. Nothing is persisted until the back button or bottom-bar back calls
 * saveMonitorSettings, which writes `monitor` into the first profile and sends a local broadcast.
 */
package com.pelrotia.tpms.feature.settings.range;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelrotia.CustomBottomBarActivity;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.math.BigDecimal;
import java.util.List;

import me.draridor.chopsticks.U;

/**
 * Acts as the presenter's view, as the listener for the temperature seek bars, and as the click
 * handler for the temperature radios and the reset button, so one onClick and one
 * onProgressChanged dispatch on view id.
 */
public class RangeActivity extends CustomBottomBarActivity implements ContractRange.View, SeekBar.OnSeekBarChangeListener,
    View.OnClickListener {

  RadioButton radio_temp_c, radio_temp_f;
  LinearLayout llFrontPreasureValue, llRearPreasureValue, llTrailerPreasureValue;
  /**
   * Built in code rather than inflated, each spanning 0–92 in the units that
   * getPressureRangeByUnit treats as psi, and added into the matching LinearLayout container.
   */
  RangeSeekBar<Float> sbFrontPressureRange;
  RangeSeekBar<Float> sbRearPressureRange;
  RangeSeekBar<Float> sbTrailerPressureRange;
  /**
   * Working copy of the first profile's monitor settings that every handler edits in place; it
   * stays null when onCreate returns early because there is no profile.
   */
  private MonitorData monitor;
  PreferenceHelper helper;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_range);

    getBottomBarBack().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        saveMonitorSettings();
        finish();
      }
    });
    getBottomBarDone().setVisibility(View.GONE);
    helper = new PreferenceHelper(this);
    List<ProfileVehicle> list = helper.getProfileList();
    // With a null or empty profile list, the screen keeps its layout but nothing is bound and
    // presenter stays null; onClick checks for that, and saveMonitorSettings rechecks the list
    // before touching monitor.
    if (list == null) {
      return;
    }
    if (list.size() == 0) {
      return;
    }
    // Only the first profile in the stored list is ever edited here.
    monitor = list.get(0).getMonitorData();
    radio_temp_c = findViewById(R.id.radio_temp_c);
    radio_temp_c.setOnClickListener(this);
    radio_temp_f = findViewById(R.id.radio_temp_f);
    radio_temp_f.setOnClickListener(this);
    findViewById(R.id.rl_pressureUnit).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showPressureDialog();
      }
    });
    tvPressureSetting = findViewById(R.id.tvPressureSetting);
    tvPressureSetting.setText(monitor.getPressureUnitString(this));
    view_range_seekbar = findViewById(R.id.view_range_seekbar);
    // The plain left and right pressure SeekBars are hidden below, and pressure is edited only
    // through the RangeSeekBars added later in this method.
    view_range_seekbar.setVisibility(View.GONE);
    llFrontPreasureValue = findViewById(R.id.llFrontPreasureValue);
    llRearPreasureValue = findViewById(R.id.llRearPreasureValue);
    llTrailerPreasureValue = findViewById(R.id.llTrailerPreasureValue);
    view_progress_front_tire = findViewById(R.id.view_progress_front_tire);
    view_progress_rear_tire = findViewById(R.id.view_progress_rear_tire);
    view_progress_trailer_tire = findViewById(R.id.view_progress_trailer_tire);
    tv_title_front_tire = findViewById(R.id.tv_title_front_tire);
    tv_title_rear_tire = findViewById(R.id.tv_title_rear_tire);
    tv_title_trailer_tire = findViewById(R.id.tv_title_trailer_tire);
    tv_pressure_front_tire = findViewById(R.id.tv_pressure_front_tire);
    tv_temperature_front_tire = findViewById(R.id.tv_temperature_front_tire);
    sb_front_tire_pressure_left = findViewById(R.id.sb_front_tire_pressure_left);
    sb_front_tire_pressure_left.setVisibility(View.GONE);
    sb_front_tire_pressure_right = findViewById(R.id.sb_front_tire_pressure_right);
    sb_front_tire_pressure_right.setVisibility(View.GONE);
    sb_front_tire_temperature = findViewById(R.id.sb_front_tire_temperature);
    // Only the three temperature bars get this activity as listener, so their progress reaches
    // onProgressChanged.
    sb_front_tire_temperature.setOnSeekBarChangeListener(this);
    tv_pressure_rear_tire = findViewById(R.id.tv_pressure_rear_tire);
    tv_temperature_rear_tire = findViewById(R.id.tv_temperature_rear_tire);
    sb_rear_tire_pressure_left = findViewById(R.id.sb_rear_tire_pressure_left);
    sb_rear_tire_pressure_left.setVisibility(View.GONE);
    sb_rear_tire_pressure_right = findViewById(R.id.sb_rear_tire_pressure_right);
    sb_rear_tire_pressure_right.setVisibility(View.GONE);
    sb_rear_tire_temperature = findViewById(R.id.sb_rear_tire_temperature);
    sb_rear_tire_temperature.setOnSeekBarChangeListener(this);
    tv_pressure_trailer_tire = findViewById(R.id.tv_pressure_trailer_tire);
    tv_temperature_trailer_tire = findViewById(R.id.tv_temperature_trailer_tire);
    sb_trailer_tire_pressure_left = findViewById(R.id.sb_trailer_tire_pressure_left);
    sb_trailer_tire_pressure_left.setVisibility(View.GONE);
    sb_trailer_tire_pressure_right = findViewById(R.id.sb_trailer_tire_pressure_right);
    sb_trailer_tire_pressure_right.setVisibility(View.GONE);
    sb_trailer_tire_temperature = findViewById(R.id.sb_trailer_tire_temperature);
    sb_trailer_tire_temperature.setOnSeekBarChangeListener(this);
    btn_restore_default = findViewById(R.id.btn_reset_default);
    btn_restore_default.setOnClickListener(this);

    // The label is filled from the stored range before the bar exists, so it is correct even if
    // the bar never fires its listener.
    tv_pressure_front_tire.setText(getPressureRangeByUnit(monitor.getPressureUnit(), (float) (monitor
        .getFrontTireRangeStart()), (float) (monitor.getFrontTireRangeEnd())));

    // The thumbs start at the stored front range, cast from the double values that MonitorData
    // returns.
    sbFrontPressureRange = new RangeSeekBar<Float>(0f, 92f, this);
    sbFrontPressureRange.setSelectedMinValue((float) (monitor.getFrontTireRangeStart()));
    sbFrontPressureRange.setSelectedMaxValue((float) (monitor.getFrontTireRangeEnd()));
    sbFrontPressureRange.setOnRangeSeekBarChangeListener(
        new RangeSeekBar.OnRangeSeekBarChangeListener<Float>() {
          @Override
          public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Float minValue,
              Float maxValue) {
            // keep at least one unit between the thumbs and the bar ends
            if (minValue > 91) {
              // For example, a min thumb dragged to 91.5 is snapped back to 91 both in the value
              // and on the bar, and a max thumb at 0.4 is raised to 1.
              minValue = 91f;
              sbFrontPressureRange.setSelectedMinValue(minValue);
            }
            if (maxValue < 1) {
              maxValue = 1f;
              sbFrontPressureRange.setSelectedMaxValue(maxValue);
            }
            // Writing straight into monitor means saveMonitorSettings stores whatever the thumbs
            // show, with no need to read the bars back.
            monitor.setFrontTireRangeStart(minValue);
            monitor.setFrontTireRangeEnd(maxValue);
            tv_pressure_front_tire.setText(
                getPressureRangeByUnit(monitor.getPressureUnit(), minValue, maxValue));
          }
        });
    llFrontPreasureValue.addView(sbFrontPressureRange);

    tv_pressure_rear_tire.setText(getPressureRangeByUnit(monitor.getPressureUnit(),
        (float) (monitor.getRearTireRangeStart()), (float) (monitor.getRearTireRangeEnd())));
    // Same setup and clamping as the front bar, bound to the rear range fields of monitor.
    sbRearPressureRange = new RangeSeekBar<Float>(0f, 92f, this);
    sbRearPressureRange.setSelectedMinValue((float) (monitor.getRearTireRangeStart()));
    sbRearPressureRange.setSelectedMaxValue((float) (monitor.getRearTireRangeEnd()));
    sbRearPressureRange.setOnRangeSeekBarChangeListener(
        new RangeSeekBar.OnRangeSeekBarChangeListener<Float>() {
          @Override
          public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Float minValue,
              Float maxValue) {
            if (minValue > 91) {
              minValue = 91f;
              sbRearPressureRange.setSelectedMinValue(minValue);
            }
            if (maxValue < 1) {
              maxValue = 1f;
              sbRearPressureRange.setSelectedMaxValue(maxValue);
            }
            monitor.setRearTireRangeStart(minValue);
            monitor.setRearTireRangeEnd(maxValue);
            tv_pressure_rear_tire.setText(
                getPressureRangeByUnit(monitor.getPressureUnit(), minValue, maxValue));
          }
        });
    llRearPreasureValue.addView(sbRearPressureRange);

    tv_pressure_trailer_tire.setText(getPressureRangeByUnit(monitor.getPressureUnit(),
        (float) (monitor.getTrailerTireRangeStart()),
        (float) (monitor.getTrailerTireRangeEnd())));
    // Same setup and clamping again, bound to the trailer range fields; this bar is built whatever
    // the tire count is.
    sbTrailerPressureRange = new RangeSeekBar<Float>(0f, 92f, this);
    sbTrailerPressureRange.setSelectedMinValue((float) (monitor.getTrailerTireRangeStart()));
    sbTrailerPressureRange.setSelectedMaxValue((float) (monitor.getTrailerTireRangeEnd()));
    sbTrailerPressureRange.setOnRangeSeekBarChangeListener(
        new RangeSeekBar.OnRangeSeekBarChangeListener<Float>() {
          @Override
          public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Float minValue,
              Float maxValue) {
            if (minValue > 91) {
              minValue = 91f;
              sbTrailerPressureRange.setSelectedMinValue(minValue);
            }
            if (maxValue < 1) {
              maxValue = 1f;
              sbTrailerPressureRange.setSelectedMaxValue(maxValue);
            }
            monitor.setTrailerTireRangeStart(minValue);
            monitor.setTrailerTireRangeEnd(maxValue);
            tv_pressure_trailer_tire.setText(
                getPressureRangeByUnit(monitor.getPressureUnit(), minValue, maxValue));
          }
        });
    llTrailerPreasureValue.addView(sbTrailerPressureRange);

    // The drawer holds the three pressure labels and redraws them when the presenter reports new
    // range starts or ends.
    drawer = new PressureRangeDrawer();
    drawer.setFrontTireRangeText(tv_pressure_front_tire);
    drawer.setRearTireRangeText(tv_pressure_rear_tire);
    drawer.setTrailerTireRangeText(tv_pressure_trailer_tire);

    nameVehicle = list.get(0).getName();
    // The tire count is the length of the vehicle's tire array and selects the layout variant in
    // the switch below.
    countTires = list.get(0).getVehicle().getTires().length;
    presenter = new PresenterRange(this, helper);
    int screenWidth = U.UI.getScreenWidth(this);
    int paddingWidth = U.UI.getPx(this, 16);
    // The presenter gets the screen width and a 16 dp padding converted to pixels to size the
    // range display.
    presenter.mearsureRangeWidth(screenWidth, paddingWidth);
    maxRange = getResources().getInteger(R.integer.seekbar_max_range);
    // maxTemperature is the scale passed with every temperature progress value, both to the
    // presenter and to the local conversions.
    maxTemperature = getResources().getInteger(R.integer.seekbar_max_temperature);

    // Counts 2, 6, 10 and 16 all title and initialise front and rear and hide the trailer progress
    // view; 2 and 10 also hide the rear divider, and 16 hides the trailer divider. Any other count
    // leaves titles and presenter settings untouched.
    switch (countTires) {
      case 2:
        tv_title_front_tire.setText(getResources().getString(R.string.tires_front));
        tv_title_rear_tire.setText(getResources().getString(R.string.tires_rear));
        presenter.initFrontTireSettings();
        presenter.initRearTireSettings();
        view_progress_trailer_tire.setVisibility(View.GONE);
        findViewById(R.id.view_divider_rear_tire).setVisibility(View.GONE);
        break;
      case 6:
        tv_title_front_tire.setText(getResources().getString(R.string.tires_front));
        tv_title_rear_tire.setText(getResources().getString(R.string.tires_rear));
        presenter.initFrontTireSettings();
        presenter.initRearTireSettings();
        view_progress_trailer_tire.setVisibility(View.GONE);
        break;
      case 10:
        tv_title_front_tire.setText(getResources().getString(R.string.tires_front));
        tv_title_rear_tire.setText(getResources().getString(R.string.tires_rear));
        presenter.initFrontTireSettings();
        presenter.initRearTireSettings();
        view_progress_trailer_tire.setVisibility(View.GONE);
        findViewById(R.id.view_divider_rear_tire).setVisibility(View.GONE);
        break;
      case 16:
        tv_title_front_tire.setText(getResources().getString(R.string.tires_front));
        tv_title_rear_tire.setText(getResources().getString(R.string.tires_rear));
        presenter.initFrontTireSettings();
        presenter.initRearTireSettings();
        view_progress_trailer_tire.setVisibility(View.GONE);
        findViewById(R.id.view_divider_trailer_tire).setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  /**
   * Reads the profile list again from preferences, swaps the working monitor into the first
   * profile, writes the whole list back, and leaves the other profiles as they were read.
   */
  public void saveMonitorSettings() {
    System.out.println("*****************");
    List<ProfileVehicle> list = helper.getProfileList();
    if (list == null) {
      return;
    }
    if (list.size() == 0) {
      return;
    }
    ProfileVehicle profile = list.get(0);
    Log.v("test", "test7:" + monitor.getFrontTireRangeStart());

    profile.setMonitor(monitor);
    list.set(0, profile);
    helper.setProfileList(list);
    // The local broadcast tells receivers registered for this action that the settings have been
    // saved.
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.ACTION.tab_release));
  }

  /**
   * Maps a bar position from 0..max onto 40..80; with max 100 and position 50 the threshold is
   * 40/100*50+40 = 60.
   */
  public void onTemperatureRearTireChanged(int max, int position) {
    monitor.setRearTireTemperature((double) 40 / (double) max * (double) position + 40);
    System.out.println("18888");
  }

  public void onTemperatureFrontTireChanged(int max, int position) {
    monitor.setFrontTireTemperature((double) 40 / (double) max * (double) position + 40);
  }

  /**
   * The trailer bar covers only 60..80; with max 100 and position 25 the threshold is 20/100*25+60
   * = 65.
   */
  public void onTemperatureTrailerTireChanged(int max, int position) {
    monitor.setTrailerTireTemperature((double) 20 / (double) max * (double) position + 60);
  }

  /**
   * Each temperature bar first lets the presenter format the label and then stores the converted
   * value in monitor. fromUser is not checked, so progress set in code is stored the same way. The
   * two pressure cases only log, since those bars are hidden and have no listener.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    switch (seekBar.getId()) {
      case R.id.sb_front_tire_temperature:
        presenter.onTemperatureFrontTireChanged(maxTemperature, progress);
        onTemperatureFrontTireChanged(maxTemperature, progress);
        break;
      case R.id.sb_rear_tire_temperature:
        presenter.onTemperatureRearTireChanged(maxTemperature, progress);
        onTemperatureRearTireChanged(maxTemperature, progress);
        break;
      case R.id.sb_trailer_tire_temperature:
        presenter.onTemperatureTrailerTireChanged(maxTemperature, progress);
        onTemperatureTrailerTireChanged(maxTemperature, progress);
        break;
      case R.id.sb_front_tire_pressure_right:
        U.log(RangeActivity.class.getSimpleName(), "sb_front_tire_pressure_right position = " + progress);
        break;
      case R.id.sb_trailer_tire_pressure_right:
        U.log(RangeActivity.class.getSimpleName(), "position=" + progress);
        break;
      default:
        break;
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

  /**
   * Pressure start and end callbacks each update one bound in the drawer and redraw that axle's
   * label at once.
   */
  @Override
  public void onFrontTirePressureStartChanged(double start) {
    drawer.setFrontTireRangeStart(start);
    drawer.drawFrontTirePressure();
  }

  @Override
  public void onFrontTirePressureEndChanged(double end) {
    drawer.setFrontTireRangeEnd(end);
    drawer.drawFrontTirePressure();
  }

  /**
   * The presenter supplies the temperature label already formatted, so this view only displays it.
   */
  @Override
  public void onFrontTireTemperatureChanged(String temperature) {
    tv_temperature_front_tire.setText(temperature);
  }

  @Override
  public void setFrontTirePressureRange(int min, int max, int pressureMin, int pressureMax) {
  }

  @Override
  public void onRearTirePressureStartChanged(double start) {
    drawer.setRearTireRangeStart(start);
    drawer.drawRearTirePressure();
  }

  @Override
  public void onRearTirePressureEndChanged(double end) {
    drawer.setRearTireRangeEnd(end);
    drawer.drawRearTirePressure();
  }

  @Override
  public void onRearTireTemperatureChanged(String temperature) {
    tv_temperature_rear_tire.setText(temperature);
  }

  @Override
  public void setRearTirePressureRange(int min, int max, int pressureMin, int pressureMax) {
  }

  @Override
  public void onTrailerTirePressureStartChanged(double start) {
    drawer.setTrailerTireRangeStart(start);
    drawer.drawTrailerTirePressure();
  }

  @Override
  public void onTrailerTirePressureEndChanged(double end) {
    drawer.setTrailerTireRangeEnd(end);
    drawer.drawTrailerTirePressure();
  }

  @Override
  public void onTrailerTireTemperatureChanged(String temperature) {
    tv_temperature_trailer_tire.setText(temperature);
  }

  @Override
  public void setTrailerTirePressureRange(int min, int max, int pressureMin, int pressureMax) {
  }

  /**
   * SeekBar fires no change callback when the new progress equals the current one, so for 0 the
   * presenter is called directly to make sure the label is produced even if the bar already rests
   * at 0.
   */
  @Override
  public void setFrontTireTemperature(int temperature) {
    sb_front_tire_temperature.setProgress(temperature);
    if (temperature == 0) {
      presenter.onTemperatureFrontTireChanged(maxTemperature, temperature);
    }
  }

  @Override
  public void setRearTireTemperature(int temperature) {
    sb_rear_tire_temperature.setProgress(temperature);
    if (temperature == 0) {
      presenter.onTemperatureRearTireChanged(maxTemperature, temperature);
    }
  }

  @Override
  public void setTrailerTireTemperature(int temperature) {
    sb_trailer_tire_temperature.setProgress(temperature);
    if (temperature == 0) {
      presenter.onTemperatureTrailerTireChanged(maxTemperature, temperature);
    }
  }

  /**
   * Any unit other than TEMPERATURE_C checks the Fahrenheit radio.
   */
  @Override
  public void initTemperatureSelection(int unit) {
    if (unit == Constants.MONITORING.TEMPERATURE_C) {
      radio_temp_c.setChecked(true);
    } else {
      radio_temp_f.setChecked(true);
    }
  }

  /**
   * An unrecognised unit leaves the pressure unit text as it was.
   */
  @Override
  public void initPressureUnitSelection(int unit) {
    switch (unit) {
      case Constants.MONITORING.PRESSURE_UNIT_KPA:
        tvPressureSetting.setText(R.string.pressure_unit_kpa);
        break;
      case Constants.MONITORING.PRESSURE_UNIT_PSI:
        tvPressureSetting.setText(R.string.pressure_unit_psi);
        break;
      case Constants.MONITORING.PRESSURE_UNIT_BAR:
        tvPressureSetting.setText(R.string.pressure_unit_bar);
        break;
      case Constants.MONITORING.PRESSURE_UNIT_KGCM2:
        tvPressureSetting.setText(R.string.pressure_unit_kgcm2);
        break;
    }
  }

  /**
   * Replays each bar's current progress through the presenter so the labels are redone in the new
   * temperature unit; the stored thresholds themselves do not change.
   */
  @Override
  public void refreshTemperatureUnit() {
    presenter.onTemperatureFrontTireChanged(maxTemperature, sb_front_tire_temperature.getProgress());
    presenter.onTemperatureRearTireChanged(maxTemperature, sb_rear_tire_temperature.getProgress());
    presenter.onTemperatureTrailerTireChanged(maxTemperature, sb_trailer_tire_temperature.getProgress());
  }

  /**
   * The unit comes from monitor, but the values come from the bars' thumbs, which the range
   * listeners and the reset keep in step with monitor.
   */
  @Override
  public void refreshPressureUnit() {
    tvPressureSetting.setText(monitor.getPressureUnitString(this));
    tv_pressure_front_tire.setText(
        getPressureRangeByUnit(monitor.getPressureUnit(), sbFrontPressureRange.getSelectedMinValue(),
            sbFrontPressureRange.getSelectedMaxValue()));
    tv_pressure_rear_tire.setText(
        getPressureRangeByUnit(monitor.getPressureUnit(), sbRearPressureRange.getSelectedMinValue(),
            sbRearPressureRange.getSelectedMaxValue()));
    tv_pressure_trailer_tire.setText(
        getPressureRangeByUnit(monitor.getPressureUnit(), sbTrailerPressureRange.getSelectedMinValue(),
            sbTrailerPressureRange.getSelectedMaxValue()));
  }

  /**
   * Only the unit is stored; the thresholds in monitor keep their values.
   */
  public void onTemperatureUnitSelected(int temperatureUnit) {
    monitor.setTemperatureUnit(temperatureUnit);
  }

  @Override
  public void onClick(View v) {
    // presenter is null only when onCreate returned early for lack of a profile, and every branch
    // below needs it.
    if (presenter == null) {
      return;
    }
    switch (v.getId()) {
      case R.id.btn_reset_default:
        // The defaults keep the current temperature and pressure units. The progress is the
        // inverse of onTemperatureFrontTireChanged on a 100-step scale, so a default of 60 gives
        // (60-40)/40*100 = 50.
        MonitorData dataDefault = new MonitorData(monitor.getTemperatureUnit(), monitor.getPressureUnit());
        int frontProgress = (int) ((dataDefault.getFrontTireTemperature() - 40) / 40 * 100);
        presenter.onTemperatureFrontTireChanged(maxTemperature, frontProgress);
        onTemperatureFrontTireChanged(maxTemperature, frontProgress);
        // Moving the bar fires onProgressChanged if the value changed, which stores the same
        // threshold again into the old monitor object.
        setFrontTireTemperature(frontProgress);

        int rearProgress = (int) ((dataDefault.getRearTireTemperature() - 40) / 40 * 100);
        presenter.onTemperatureRearTireChanged(maxTemperature, rearProgress);
        onTemperatureRearTireChanged(maxTemperature, rearProgress);
        setRearTireTemperature(rearProgress);

        tv_pressure_front_tire.setText(
            getPressureRangeByUnit(dataDefault.getPressureUnit(), (float) (dataDefault.getFrontTireRangeStart()),
                (float) (dataDefault.getFrontTireRangeEnd())));
        // The label above is set from the defaults directly, and only the thumbs are moved here.
        sbFrontPressureRange.setSelectedMinValue((float) (dataDefault.getFrontTireRangeStart()));
        sbFrontPressureRange.setSelectedMaxValue((float) (dataDefault.getFrontTireRangeEnd()));

        tv_pressure_rear_tire.setText(
            getPressureRangeByUnit(dataDefault.getPressureUnit(), (float) (dataDefault.getRearTireRangeStart()),
                (float) (dataDefault.getRearTireRangeEnd())));
        sbRearPressureRange.setSelectedMinValue((float) (dataDefault.getRearTireRangeStart()));
        sbRearPressureRange.setSelectedMaxValue((float) (dataDefault.getRearTireRangeEnd()));

        // The trailer maps 60-80 onto the same scale, so its default of 80 gives 100.
        int trailerProgress = (int) ((dataDefault.getTrailerTireTemperature() - 60) / 20 * 100);
        presenter.onTemperatureTrailerTireChanged(maxTemperature, trailerProgress);
        onTemperatureTrailerTireChanged(maxTemperature, trailerProgress);
        setTrailerTireTemperature(trailerProgress);

        tv_pressure_trailer_tire.setText(
            getPressureRangeByUnit(dataDefault.getPressureUnit(), (float) (dataDefault.getTrailerTireRangeStart()),
                (float) (dataDefault.getTrailerTireRangeEnd())));
        sbTrailerPressureRange.setSelectedMinValue((float) (dataDefault.getTrailerTireRangeStart()));
        sbTrailerPressureRange.setSelectedMaxValue((float) (dataDefault.getTrailerTireRangeEnd()));

        // Replacing monitor at the end makes the defaults the working copy, so any values the
        // callbacks above wrote into the previous object are dropped. The reset is saved only on
        // leaving.
        monitor = dataDefault;
        break;
      // Each radio informs the presenter and records the unit in monitor.
      case R.id.radio_temp_c:
        presenter.onTemperatureUnitSelected(Constants.MONITORING.TEMPERATURE_C);
        onTemperatureUnitSelected(Constants.MONITORING.TEMPERATURE_C);
        break;
      case R.id.radio_temp_f:
        presenter.onTemperatureUnitSelected(Constants.MONITORING.TEMPERATURE_F);
        onTemperatureUnitSelected(Constants.MONITORING.TEMPERATURE_F);
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // Saves before leaving, the same way the bottom-bar back button does.
    saveMonitorSettings();
    finish();

    super.onBackPressed();
  }

  /**
   * These fields are filled by onCreate. maxTemperature is the scale of all three temperature
   * bars, and countTires picks the layout variant.
   */
  int countTires, maxRange, maxTemperature;
  View view_progress_front_tire, view_progress_rear_tire, view_progress_trailer_tire;
  SeekBar sb_front_tire_pressure_left, sb_front_tire_pressure_right, sb_front_tire_temperature,
      sb_rear_tire_pressure_left, sb_rear_tire_pressure_right, sb_rear_tire_temperature,
      sb_trailer_tire_pressure_left, sb_trailer_tire_pressure_right, sb_trailer_tire_temperature;
  Button btn_restore_default;
  TextView tv_title_front_tire, tv_title_rear_tire, tv_title_trailer_tire;
  TextView tv_pressure_front_tire, tv_pressure_rear_tire, tv_pressure_trailer_tire;
  TextView tv_temperature_front_tire, tv_temperature_rear_tire, tv_temperature_trailer_tire;
  private String nameVehicle;
  /**
   * drawer and presenter are created near the end of onCreate, so the callbacks that use them
   * depend on onCreate having run fully.
   */
  PressureRangeDrawer drawer;
  PresenterRange presenter;
  TextView tvPressureSetting;
  View view_range_seekbar;

  private void showPressureDialog() {
    // The item order kPa, psi, bar, kg/cm² must match the position cases 0–3 in the callback
    // below.
    CharSequence[] pressureUnits =
        {getString(R.string.pressure_unit_kpa), getString(R.string.pressure_unit_psi),
            getString(R.string.pressure_unit_bar), getString(R.string.pressure_unit_kgcm2)};
    new MaterialDialog.Builder(this).items(pressureUnits)
        .itemsCallback(new MaterialDialog.ListCallback() {
          @Override
          public void onSelection(MaterialDialog dialog, View itemView, int position,
              CharSequence text) {
            switch (position) {
              case 0:
                // monitor gets the unit before the presenter hears of it, so any refresh that
                // reads monitor.getPressureUnit() already sees the new choice.
                monitor.setPressureUnit(Constants.MONITORING.PRESSURE_UNIT_KPA);
                presenter.onPressureUnitSelected(Constants.MONITORING.PRESSURE_UNIT_KPA);
                break;
              case 1:
                monitor.setPressureUnit(Constants.MONITORING.PRESSURE_UNIT_PSI);
                presenter.onPressureUnitSelected(Constants.MONITORING.PRESSURE_UNIT_PSI);
                break;
              case 2:
                monitor.setPressureUnit(Constants.MONITORING.PRESSURE_UNIT_BAR);
                presenter.onPressureUnitSelected(Constants.MONITORING.PRESSURE_UNIT_BAR);
                break;
              case 3:
                monitor.setPressureUnit(Constants.MONITORING.PRESSURE_UNIT_KGCM2);
                presenter.onPressureUnitSelected(Constants.MONITORING.PRESSURE_UNIT_KGCM2);
                break;
              default:
                break;
            }
          }
        })
        .itemsGravity(GravityEnum.CENTER)
        .show();
  }

  /**
   * min and max are treated as psi. kPa, bar and kg/cm² multiply by their factors and round
   * half-up to one decimal, while psi rounds to a whole number. For 30 psi this gives 206.8 kPa,
   * 2.1 Bar and 2.1 Kg/cm². An unknown unit yields an empty string.
   */
  private String getPressureRangeByUnit(int unit, float min, float max) {
    switch (unit) {
      case Constants.MONITORING.PRESSURE_UNIT_KPA:
        //kpa
        return String.valueOf(
            new BigDecimal(min * 6.89476f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue())
            + " - " + String.valueOf(
            new BigDecimal(max * 6.89476f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue())
            + " " + "kPa";
      case Constants.MONITORING.PRESSURE_UNIT_PSI:
        //psi
        return new BigDecimal(min).setScale(0, BigDecimal.ROUND_HALF_UP) + " - " + new BigDecimal(max).setScale(0,
            BigDecimal.ROUND_HALF_UP) + " Psi";
      case Constants.MONITORING.PRESSURE_UNIT_BAR:
        //bar
        return String.valueOf(
            new BigDecimal(min * 0.0689476f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue())
            + " - " + String.valueOf(
            new BigDecimal(max * 0.0689476f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue())
            + " " + "Bar";
      case Constants.MONITORING.PRESSURE_UNIT_KGCM2:
        //kgcm2
        return String.valueOf(
            new BigDecimal(min * 0.070307f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue())
            + " - " + String.valueOf(
            new BigDecimal(max * 0.070307f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue())
            + " " + "Kg/cm\u00b2";
      default:
        return "";
    }
  }
}
