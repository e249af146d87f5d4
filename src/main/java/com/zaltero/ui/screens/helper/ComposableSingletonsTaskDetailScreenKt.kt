/*
 * Holds one shared composable lambda for each named block used by the task detail screen, so each
 * lambda is built once and reused rather than made again on every composition. Each field wraps
 * its block with composableLambdaInstance under its own integer key, passing false as the tracked
 * flag, then casts the result to the function shape the receiving slot expects. Function2 fields
 * take a Composer and an Int of change flags. Function3 fields also take a RowScope receiver. The
 * object keeps no mutable state, and its fields are set once, in declaration order, when the
 * object is first used.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The casts are unchecked because generic type arguments are erased at runtime. Only the Function2
 * or Function3 interface is checked, so each wrapped block must really accept its field's
 * RowScope, Composer and Int arguments.
 */
@Suppress("UNCHECKED_CAST")
public object `ComposableSingletons$TaskDetailScreenKt` {
    /**
     * The first argument is the key Compose uses to identify this lambda. All 24 keys in this
     * object differ, so a new field needs a key not used here. The third argument is the block
     * that runs when the lambda is invoked.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1309003592, false, TaskDetailTopBarTitle
    ) as Function2<Composer, Int, Unit>

    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1010772039, false, TopBarBackArrow
    ) as Function2<Composer, Int, Unit>

    /**
     * This is the first RowScope-receiver field. Its block runs with the enclosing row as
     * receiver, so it can use row-only modifiers such as weight.
     */
    internal val lambda_3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        69224887, false, CounterOfferButtonLabel
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1670023885, false, CounterOfferSheetTitle
    ) as Function2<Composer, Int, Unit>

    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -240657155, false, ProposedPriceFieldLabel
    ) as Function2<Composer, Int, Unit>

    internal val lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1799407630, false, RupeePricePrefix
    ) as Function2<Composer, Int, Unit>

    internal val lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(
        981602982, false, RequesterNoteFieldLabel
    ) as Function2<Composer, Int, Unit>

    internal val lambda_8: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1615901991, false, RequesterNotePlaceholder
    ) as Function2<Composer, Int, Unit>

    internal val lambda_9: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1278534631, false, SendCounterOfferContent
    ) as Function3<RowScope, Composer, Int, Unit>

    /**
     * The field numbers say nothing about the referenced lambdas, so pair them by the name in
     * each call, not by number.
     */
    internal val lambda_10: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        574462394, false, CounterOfferCancelLabel
    ) as Function3<RowScope, Composer, Int, Unit>

    /**
     * The two field types alternate with no pattern. Passing a Function3 field to a slot that
     * takes no receiver, or the reverse, is a type error, so match each field's declared type to
     * its slot.
     */
    internal val lambda_11: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1862955086, false, SheetDragHandle
    ) as Function2<Composer, Int, Unit>

    internal val lambda_12: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1133299043, false, AcceptSheetTitle
    ) as Function2<Composer, Int, Unit>

    internal val lambda_13: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1471465832, false, AcceptSheetConfirmLabel
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_14: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -380602330, false, AcceptSheetDismissLabel
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_15: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -732986979, false, PickupHeader
    ) as Function2<Composer, Int, Unit>

    internal val lambda_16: Function2<Composer, Int, Unit> = composableLambdaInstance(
        2030683614, false, DropOffHeader
    ) as Function2<Composer, Int, Unit>

    internal val lambda_17: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -617188242, false, OpenInMapsLabel
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_18: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1578107749, false, ViewRouteLabel
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_19: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1825949367, false, DescriptionHeader
    ) as Function2<Composer, Int, Unit>

    internal val lambda_20: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1639179973, false, AcceptTaskLabel
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_21: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -398167231, false, VolunteerForFreeLabel
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_22: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -25369682, false, PostedByHeader
    ) as Function2<Composer, Int, Unit>

    /**
     * Because the fields are initialized in order on first access, each block name must already be
     * initialized when this object loads.
     */
    internal val lambda_23: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1391879779, false, LoadingIndicator
    ) as Function2<Composer, Int, Unit>

    /**
     * A new field here needs the same three parts: the matching Function type, a fresh key and the
     * cast.
     */
    internal val lambda_24: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1061631644, false, TopBarChatIcon
    ) as Function2<Composer, Int, Unit>
}
