/*
 * Holds a fixed set of composable lambda instances for the active task screen. Each one is built
 * once, when the object is first accessed, and then reused. Every field passes an existing
 * composable value to composableLambdaInstance with its own integer key and tracked set to false,
 * then casts the result to the plain function type its slot expects. Fields typed
 * Function2<Composer, Int, Unit> take no receiver, while fields typed Function3<RowScope,
 * Composer, Int, Unit> run with a RowScope receiver. Each field is paired with an internal getter
 * that returns it.
 */
package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The suppression covers every cast in the object, from the wrapper that composableLambdaInstance
 * returns to a FunctionN type. The casts are unchecked because generic type arguments are erased
 * at runtime, so the compiler cannot verify the Composer, Int and RowScope parameters.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$ActiveTaskScreenKt` {
	/**
	 * The first argument is the key that identifies this lambda's group in the composition. All 24
	 * keys in this object differ from one another, and changing one gives that group a new
	 * identity.
	 */
	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(2005955984, false, ActiveErrandTitle) as Function2<Composer, Int, Unit>

	/**
	 * Returns whatever lambda_1 holds at the moment of the call. Because the field is a var, any
	 * reassignment is also seen through this getter.
	 */
	internal fun getLambda_1(): Function2<Composer, Int, Unit> = lambda_1

	/**
	 * Field numbers do not follow the lambda names: lambda_2 wraps TopBarBackArrow and
	 * lambda_10 wraps LockTeamConfirmLabel. Go by the wrapped value, not the number, when
	 * wiring a slot.
	 */
	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(843669585, false, TopBarBackArrow) as Function2<Composer, Int, Unit>

	internal fun getLambda_2(): Function2<Composer, Int, Unit> = lambda_2

	/**
	 * This shape takes RowScope as its first parameter, followed by Composer and Int, so it only
	 * fits slots whose content is invoked with a row receiver.
	 */
	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-661370161, false, CancelDialogDismissLabel) as Function3<RowScope, Composer, Int, Unit>

	internal fun getLambda_3(): Function3<RowScope, Composer, Int, Unit> = lambda_3

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(-615115484, false, DropSheetDragHandle) as Function2<Composer, Int, Unit>

	internal fun getLambda_4(): Function2<Composer, Int, Unit> = lambda_4

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(-1017228787, false, ProgressHeader) as Function2<Composer, Int, Unit>

	internal fun getLambda_5(): Function2<Composer, Int, Unit> = lambda_5

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_6: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1120833470, false, MessageHelperButtonContent) as Function3<RowScope, Composer, Int, Unit>

	internal fun getLambda_6(): Function3<RowScope, Composer, Int, Unit> = lambda_6

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_7: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-600209668, false, ViewRouteButtonContent) as Function3<RowScope, Composer, Int, Unit>

	internal fun getLambda_7(): Function3<RowScope, Composer, Int, Unit> = lambda_7

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_8: Function2<Composer, Int, Unit> = composableLambdaInstance(108174949, false, HelpersHeader) as Function2<Composer, Int, Unit>

	internal fun getLambda_8(): Function2<Composer, Int, Unit> = lambda_8

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_9: Function2<Composer, Int, Unit> = composableLambdaInstance(-293938354, false, LoadingIndicator) as Function2<Composer, Int, Unit>

	internal fun getLambda_9(): Function2<Composer, Int, Unit> = lambda_9

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_10: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1844123903, false, LockTeamConfirmLabel) as Function3<RowScope, Composer, Int, Unit>

	internal fun getLambda_10(): Function3<RowScope, Composer, Int, Unit> = lambda_10

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_11: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(123080765, false, LockTeamDismissLabel) as Function3<RowScope, Composer, Int, Unit>

	internal fun getLambda_11(): Function3<RowScope, Composer, Int, Unit> = lambda_11

	/**
	 * The two dialog titles, this one and lambda_13, use the receiver-less Function2 shape. Their
	 * button labels (lambda_10, lambda_11, lambda_18 and lambda_3) use the RowScope shape, so a
	 * title and a label cannot be swapped between slots.
	 */
	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_12: Function2<Composer, Int, Unit> = composableLambdaInstance(831465382, false, LockTeamDialogTitle) as Function2<Composer, Int, Unit>

	internal fun getLambda_12(): Function2<Composer, Int, Unit> = lambda_12

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_13: Function2<Composer, Int, Unit> = composableLambdaInstance(1507139893, false, CancelDialogTitle) as Function2<Composer, Int, Unit>

	internal fun getLambda_13(): Function2<Composer, Int, Unit> = lambda_13

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_14: Function2<Composer, Int, Unit> = composableLambdaInstance(-1190176458, false, DropSheetTitle) as Function2<Composer, Int, Unit>

	internal fun getLambda_14(): Function2<Composer, Int, Unit> = lambda_14

	/**
	 * The drop sheet is spread over five fields. The drag handle (lambda_4), title (lambda_14) and
	 * subtitle (this field) are Function2. The dismiss label (lambda_16) and the confirm label
	 * (lambda_21) are RowScope-based.
	 */
	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_15: Function2<Composer, Int, Unit> = composableLambdaInstance(-2103373497, false, DropSheetSubtitle) as Function2<Composer, Int, Unit>

	internal fun getLambda_15(): Function2<Composer, Int, Unit> = lambda_15

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_16: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1608727284, false, DropSheetDismissLabel) as Function3<RowScope, Composer, Int, Unit>

	internal fun getLambda_16(): Function3<RowScope, Composer, Int, Unit> = lambda_16

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_17: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-839669488, false, RateHelperButtonContent) as Function3<RowScope, Composer, Int, Unit>

	internal fun getLambda_17(): Function3<RowScope, Composer, Int, Unit> = lambda_17

	/**
	 * Three fields wrap RowScope button content: this confirm label, the back-to-feed label in
	 * lambda_19 and the requester message content in lambda_20. Each has its own key, so they form
	 * separate groups even when shown side by side.
	 */
	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_18: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-420536146, false, CancelTaskConfirmLabel) as Function3<RowScope, Composer, Int, Unit>

	internal fun getLambda_18(): Function3<RowScope, Composer, Int, Unit> = lambda_18

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_19: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1980744662, false, BackToFeedLabel) as Function3<RowScope, Composer, Int, Unit>

	internal fun getLambda_19(): Function3<RowScope, Composer, Int, Unit> = lambda_19

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_20: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1715318036, false, MessageRequesterButtonContent) as Function3<RowScope, Composer, Int, Unit>

	internal fun getLambda_20(): Function3<RowScope, Composer, Int, Unit> = lambda_20

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_21: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-251208122, false, DropErrandConfirmLabel) as Function3<RowScope, Composer, Int, Unit>

	internal fun getLambda_21(): Function3<RowScope, Composer, Int, Unit> = lambda_21

	/**
	 * Three separate fields wrap chat icon values: TopBarChatIcon here, ChatIcon and
	 * LargeChatIcon. Each has its own key and instance, so choose the field by the value it wraps.
	 */
	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_22: Function2<Composer, Int, Unit> = composableLambdaInstance(1048591489, false, TopBarChatIcon) as Function2<Composer, Int, Unit>

	internal fun getLambda_22(): Function2<Composer, Int, Unit> = lambda_22

	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_23: Function2<Composer, Int, Unit> = composableLambdaInstance(-906360940, false, ChatIcon) as Function2<Composer, Int, Unit>

	internal fun getLambda_23(): Function2<Composer, Int, Unit> = lambda_23

	/**
	 * This is the last field. Any new entry needs a key that no other field in the object uses,
	 * plus a matching internal getter.
	 */
	@Suppress("ObjectPropertyName")
	@JvmField
	var lambda_24: Function2<Composer, Int, Unit> = composableLambdaInstance(-571626739, false, LargeChatIcon) as Function2<Composer, Int, Unit>

	internal fun getLambda_24(): Function2<Composer, Int, Unit> = lambda_24
}
