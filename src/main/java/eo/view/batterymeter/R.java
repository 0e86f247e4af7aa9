package eo.view.batterymeter;

public final class R {
	private R() {
	}

	public static final class attr {
		public static final int batteryMeterChargeLevel = 2130903133;
		public static final int batteryMeterChargingColor = 2130903134;
		public static final int batteryMeterColor = 2130903135;
		public static final int batteryMeterCriticalChargeLevel = 2130903136;
		public static final int batteryMeterCriticalColor = 2130903137;
		public static final int batteryMeterIndicatorColor = 2130903138;
		public static final int batteryMeterIsCharging = 2130903139;
		public static final int batteryMeterStyle = 2130903140;
		public static final int batteryMeterTheme = 2130903141;
		public static final int batteryMeterUnknownColor = 2130903142;

		private attr() {
		}
	}

	public static final class dimen {
		public static final int battery_meter_intrinsic_size = 2131099733;

		private dimen() {
		}
	}

	public static final class id {
		public static final int rounded = 2131231124;
		public static final int sharp = 2131231152;

		private id() {
		}
	}

	public static final class raw {
		public static final int battery_shapes_rounded = 2131755008;
		public static final int battery_shapes_sharp = 2131755009;

		private raw() {
		}
	}

	public static final class style {
		public static final int Widget_BatteryMeter = 2131886866;

		private style() {
		}
	}

	public static final class styleable {
		/**
		 * Attributes that can be used with a BatteryMeterView.
		 *
		 * @see #BatteryMeterView_batteryMeterChargeLevel
		 * @see #BatteryMeterView_batteryMeterChargingColor
		 * @see #BatteryMeterView_batteryMeterColor
		 * @see #BatteryMeterView_batteryMeterCriticalChargeLevel
		 * @see #BatteryMeterView_batteryMeterCriticalColor
		 * @see #BatteryMeterView_batteryMeterIndicatorColor
		 * @see #BatteryMeterView_batteryMeterIsCharging
		 * @see #BatteryMeterView_batteryMeterTheme
		 * @see #BatteryMeterView_batteryMeterUnknownColor
		 */
		public static final int[] BatteryMeterView = new int[]{2130903133, 2130903134, 2130903135, 2130903136,
				2130903137, 2130903138, 2130903139, 2130903141, 2130903142};
		/**
		 * <p>This symbol is the offset where the {@link eo.view.batterymeter.R.attr#batteryMeterChargeLevel}
		 * attribute's value can be found in the {@link #BatteryMeterView} array.
		 *
		 * @attr name eo.view.batterymeter:batteryMeterChargeLevel
		 */
		public static final int BatteryMeterView_batteryMeterChargeLevel = 0;
		/**
		 * <p>This symbol is the offset where the {@link eo.view.batterymeter.R.attr#batteryMeterChargingColor}
		 * attribute's value can be found in the {@link #BatteryMeterView} array.
		 *
		 * @attr name eo.view.batterymeter:batteryMeterChargingColor
		 */
		public static final int BatteryMeterView_batteryMeterChargingColor = 1;
		/**
		 * <p>This symbol is the offset where the {@link eo.view.batterymeter.R.attr#batteryMeterColor}
		 * attribute's value can be found in the {@link #BatteryMeterView} array.
		 *
		 * @attr name eo.view.batterymeter:batteryMeterColor
		 */
		public static final int BatteryMeterView_batteryMeterColor = 2;
		/**
		 * <p>This symbol is the offset where the {@link eo.view.batterymeter.R.attr#batteryMeterCriticalChargeLevel}
		 * attribute's value can be found in the {@link #BatteryMeterView} array.
		 *
		 * @attr name eo.view.batterymeter:batteryMeterCriticalChargeLevel
		 */
		public static final int BatteryMeterView_batteryMeterCriticalChargeLevel = 3;
		/**
		 * <p>This symbol is the offset where the {@link eo.view.batterymeter.R.attr#batteryMeterCriticalColor}
		 * attribute's value can be found in the {@link #BatteryMeterView} array.
		 *
		 * @attr name eo.view.batterymeter:batteryMeterCriticalColor
		 */
		public static final int BatteryMeterView_batteryMeterCriticalColor = 4;
		/**
		 * <p>This symbol is the offset where the {@link eo.view.batterymeter.R.attr#batteryMeterIndicatorColor}
		 * attribute's value can be found in the {@link #BatteryMeterView} array.
		 *
		 * @attr name eo.view.batterymeter:batteryMeterIndicatorColor
		 */
		public static final int BatteryMeterView_batteryMeterIndicatorColor = 5;
		/**
		 * <p>This symbol is the offset where the {@link eo.view.batterymeter.R.attr#batteryMeterIsCharging}
		 * attribute's value can be found in the {@link #BatteryMeterView} array.
		 *
		 * @attr name eo.view.batterymeter:batteryMeterIsCharging
		 */
		public static final int BatteryMeterView_batteryMeterIsCharging = 6;
		/**
		 * <p>This symbol is the offset where the {@link eo.view.batterymeter.R.attr#batteryMeterTheme}
		 * attribute's value can be found in the {@link #BatteryMeterView} array.
		 *
		 * @attr name eo.view.batterymeter:batteryMeterTheme
		 */
		public static final int BatteryMeterView_batteryMeterTheme = 7;
		/**
		 * <p>This symbol is the offset where the {@link eo.view.batterymeter.R.attr#batteryMeterUnknownColor}
		 * attribute's value can be found in the {@link #BatteryMeterView} array.
		 *
		 * @attr name eo.view.batterymeter:batteryMeterUnknownColor
		 */
		public static final int BatteryMeterView_batteryMeterUnknownColor = 8;

		private styleable() {
		}
	}
}
